package com.norrefen.downloadfile.listener;

/**
 * Stages of a file download.
 */
public interface DownloadListener {
    /**
     * Separate callbacks per stage; this interface fixes no thread and no call order.
     */
    void onStart();

    void onProgress(int progress);

    void onFinish(String path);

    void onFailure(String errInfo);
}
