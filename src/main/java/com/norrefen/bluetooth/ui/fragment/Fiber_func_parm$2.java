/*
 * Runnable that blocks its thread for two seconds and then calls the fragment's delayQuery.
 */
package com.norrefen.bluetooth.ui.fragment;

/**
 * 等待两秒后执行延迟查询。
 */
class Fiber_func_parm$2 implements Runnable {
    final Fiber_func_parm fragment;

    Fiber_func_parm$2(Fiber_func_parm fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // An interruption during the sleep skips delayQuery, and any exception from either
            // call is only printed.
            Thread.sleep(2000);
            this.fragment.delayQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
