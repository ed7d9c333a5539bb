/*
 * Keeps a list of BleObserver instances, and notifyObserver calls disConnected on each one in the
 * order they were added. A holder class creates the shared instance lazily, but the public
 * constructor still allows separate managers.
 */
package com.norrefen.bluetooth.common.ble;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class BleObserverManager implements BleObservable {

    private List<BleObserver> observers;

    public BleObserverManager() {
        observers = new ArrayList<>();
    }

    public static BleObserverManager getInstance() {
        return ObserverManagerHolder.sObserverManager;
    }

    @Override
    public void addObserver(BleObserver observer) {
        // Duplicates are allowed, so an observer added twice is notified twice.
        observers.add(observer);
    }

    @Override
    public void deleteObserver(BleObserver observer) {
        // Removes only the first occurrence.
        if (observers.indexOf(observer) >= 0) {
            observers.remove(observer);
        }
    }

    @Override
    public void notifyObserver(BleDevice bleDevice) {
        for (int i = 0; i < observers.size(); i++) {
            BleObserver observer = observers.get(i);
            observer.disConnected(bleDevice);
        }
    }

    static class ObserverManagerHolder {
        static final BleObserverManager sObserverManager = new BleObserverManager();

        private ObserverManagerHolder() {
        }
    }
}
