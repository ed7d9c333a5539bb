/*
 * Each startTimer overload wraps its listener in a Runnable and passes it to schedule, which posts
 * it on the main-thread Handler of the shared instance. The wrapper clears pending before it calls
 * the listener.
 */
package com.norrefen.bluetooth.common;

import android.os.Handler;
import android.os.Looper;

/**
 * 单次定时器
 * <p>
 * Runs one callback on the main thread a number of seconds after startTimer. There is one pending
 * callback at a time: a new startTimer replaces the one still waiting, and releaseTimer drops it.
 */
public class TimerUtil {

    private static final TimerUtil INSTANCE = new TimerUtil();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The wrapper posted last and not yet run, guarded by the instance lock; null when none is
     * waiting.
     */
    private Runnable pending;

    private TimerUtil() {
    }

    public static TimerUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 定时结束回调
     */
    public interface OnTimerCallBack {
        void done();
    }

    public interface Callback {
        void Timer();
    }

    public interface OnTimerListener {
        void onTimer();
    }

    public void startTimer(int seconds, final OnTimerCallBack callBack) {
        schedule(seconds, new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.done();
                }
            }
        });
    }

    public void startTimer(int seconds, final Callback callback) {
        schedule(seconds, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.Timer();
                }
            }
        });
    }

    public void startTimer(int seconds, final OnTimerListener listener) {
        schedule(seconds, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTimer();
                }
            }
        });
    }

    /**
     * 释放：drops the callback still waiting, if any.
     */
    public synchronized void releaseTimer() {
        if (pending != null) {
            mHandler.removeCallbacks(pending);
            pending = null;
        }
    }

    private synchronized void schedule(int seconds, final Runnable task) {
        // The lock is reentrant, so removing the old callback and storing the new one happen as
        // one step.
        releaseTimer();
        pending = new Runnable() {
            @Override
            public void run() {
                synchronized (TimerUtil.this) {
                    // Clears pending only while it still points at this wrapper, so a newer timer
                    // scheduled meanwhile stays cancellable.
                    if (pending == this) {
                        pending = null;
                    }
                }
                task.run();
            }
        };
        // Negative seconds become 0, and the long product cannot overflow int: 3 gives 3000 ms.
        mHandler.postDelayed(pending, Math.max(0, seconds) * 1000L);
    }
}
