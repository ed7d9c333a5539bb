package com.norrefen.bluetooth.common.ble;

/**
 * The holder class gives lazy, thread-safe creation of the singleton on first getInstance().
 */
class BleObserverManager$ObserverManagerHolder {
    static final BleObserverManager sObserverManager = new BleObserverManager();

    private BleObserverManager$ObserverManagerHolder() {
    }
}
