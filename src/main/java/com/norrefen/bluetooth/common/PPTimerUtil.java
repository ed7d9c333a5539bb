/*
 * Runs one shared countdown in one-second steps. startTimer schedules a java.util.Timer task that
 * posts message 0 to mHandler every 1000 ms. The handler reports the remaining seconds to the
 * single registered OnTimerCallBack, then decrements time or, at zero, calls releaseTimer, which
 * cancels the timer and fires stop and done. The singleton and its Handler are created when the
 * class loads, so that must happen on a thread with a Looper, where all callbacks then run.
 */
package com.norrefen.bluetooth.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer 工具类
 */
public class PPTimerUtil {

    /**
     * Static, so every caller shares one countdown value.
     */
    static int time;

    private final String TAG = PPTimerUtil.class.getSimpleName();
    private Timer timer;

    /**
     * 单例模式
     */
    private static final PPTimerUtil INSTANCE = new PPTimerUtil();

    private PPTimerUtil() {

    }

    public static PPTimerUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 释放资源
     */
    public void releaseTimer() {
        // stop and done fire only when a timer was actually running.
        if (this.timer != null) {
            timer.cancel();
            timer = null;
            if (mOnTimerCallBack != null) {
                mOnTimerCallBack.stop();
                mOnTimerCallBack.done();
            }
        }
        // 清除 handler 中未处理的消息
        if (mHandler != null) {
            // Clearing queued ticks stops an already-posted message from reporting after the
            // release.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 定时器状态回调
     */
    public interface OnTimerCallBack {
        /**
         * 刷新界面
         */
        void refreshView(int second);

        /**
         * 停止
         */
        void stop();

        /**
         * 开始
         */
        void start();

        /**
         * 结束
         */
        void done();
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reports before decrementing: starting from 3, refreshView sees 3, 2, 1 and 0, and
            // the tick that sees 0 releases the timer. That happens about 3 s after the start,
            // since the first tick has no delay.
            if (mOnTimerCallBack != null) {
                mOnTimerCallBack.refreshView(time);
            }
            if (msg.what == 0) {
                if (time > 0) {
                    --time;
                } else {
                    releaseTimer();
                }
            }
        }
    };

    OnTimerCallBack mOnTimerCallBack;

    /**
     * 绑定回调
     */
    public void setOnCallBackListener(OnTimerCallBack mOnTimerCallBack) {
        this.mOnTimerCallBack = mOnTimerCallBack;

    }

    /**
     * 设置时间
     *
     * @param time
     */
    public void setTime(int time) {
        this.time = time;
    }

    public void startTimer(int tm) {
        if (timer == null) {
            this.time = tm;
            //计时器
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            }, 0, 1000);
            if (mOnTimerCallBack != null) {
                mOnTimerCallBack.start();
            }
        } else {
            // While a timer is running, a new start only resets the remaining seconds; the
            // schedule and the start callback are not repeated.
            this.time = tm;
            Log.e(TAG, "更新倒计时时间!");
        }
    }
}
