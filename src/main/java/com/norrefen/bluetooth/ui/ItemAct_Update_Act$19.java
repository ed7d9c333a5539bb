/*
 * Download listener that only logs each stage of a download (start, progress, finish and failure)
 * under the activity's log tag. It changes no state and starts no upgrade.
 */
package com.norrefen.bluetooth.ui;

import android.util.Log;

import com.norrefen.downloadfile.listener.DownloadListener;

class ItemAct_Update_Act$19 implements DownloadListener {
    final ItemAct_Update_Act activity;

     ItemAct_Update_Act$19(ItemAct_Update_Act activity) {
        this.activity = activity;
    }

    //下载失败回调
    @Override
    public void onFailure(String errInfo) {

        Log.e(activity.logTag, "onFailure: " + errInfo);
    }

    //下载完成
    @Override
    public void onFinish(String path) {
        // The finished file's path is only logged and is not passed on to any upgrade step.
        Log.e(activity.logTag, "onFinish: " + path);
    }

    //正在下载
    @Override
    public void onProgress(int progress) {
        Log.e(activity.logTag, "onLoading: " + progress);
    }

    //开始下载
    @Override
    public void onStart() {
        Log.e(activity.logTag, "onStart: ");
    }
}
