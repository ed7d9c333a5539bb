package com.norrefen.bluetooth.common;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * 事件总线 (RxJava 1)
 * <p>
 * Events posted here go to every current subscriber of a matching type. Subscriptions are kept
 * per owner (an activity) so that the owner can drop all of them at once.
 */
public class RxBus {

    /**
     * volatile makes the double-checked locking below correct; without it, another thread could
     * see a partly built instance.
     */
    private static volatile RxBus instance;

    /**
     * SerializedSubject lets post run on any thread. A bare PublishSubject requires onNext calls
     * not to overlap, and it replays nothing to late subscribers.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<Object, Object>(PublishSubject.create());

    /**
     * Guarded by the synchronized methods. An owner that never calls unSubscribe keeps its entry
     * and its subscriptions.
     */
    private final Map<Object, CompositeSubscription> subscriptions = new HashMap<Object, CompositeSubscription>();

    private RxBus() {
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * 发送事件
     */
    public void post(Object event) {
        if (event != null) {
            bus.onNext(event);
        }
    }

    /**
     * The events of the given type posted from now on.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    /**
     * 保存订阅，以便 unSubscribe(owner) 时取消
     */
    public synchronized void addSubscription(Object owner, Subscription subscription) {
        if (owner == null || subscription == null) {
            return;
        }
        CompositeSubscription composite = subscriptions.get(owner);
        if (composite == null) {
            composite = new CompositeSubscription();
            subscriptions.put(owner, composite);
        }
        composite.add(subscription);
    }

    /**
     * 取消 owner 的全部订阅
     */
    public synchronized void unSubscribe(Object owner) {
        if (owner == null) {
            return;
        }
        // The entry is removed, so a later addSubscription for the same owner starts a new group.
        CompositeSubscription composite = subscriptions.remove(owner);
        if (composite != null) {
            composite.unsubscribe();
        }
    }
}
