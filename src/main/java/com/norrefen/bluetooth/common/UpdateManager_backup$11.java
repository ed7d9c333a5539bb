package com.norrefen.bluetooth.common;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

class UpdateManager_backup$11
implements Runnable {
    final UpdateManager_backup manager;

    UpdateManager_backup$11(UpdateManager_backup updateManager) {
        this.manager = updateManager;
    }

    public void run() {
        try {
            if (Environment.getExternalStorageState().equals("mounted")) {
                this.manager.savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AppVendor/Update/";
                File saveDir = new File(this.manager.savePath);
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                File oldApkFile = new File(this.manager.savePath + "hbmobile_APP" + ".apk");
                if (oldApkFile.exists()) {
                    oldApkFile.delete();
                }
                this.manager.apkFilePath = this.manager.savePath + "hbmobile_APP" + ".apk";
                this.manager.tmpFilePath = this.manager.savePath + "hbmobile_APP" + ".tmp";
            }
            if (this.manager.apkFilePath != null && this.manager.apkFilePath != "") {
                File apkFile = new File(this.manager.apkFilePath);
                if (apkFile.exists()) {
                    this.manager.mDownNotifycationUtil.cancelNotification();
                    this.manager.installApk();
                    return;
                }
                File tmpFile = new File(this.manager.tmpFilePath);
                FileOutputStream fileOutputStream = new FileOutputStream(tmpFile);
                HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(this.manager.apkUrl).openConnection();
                httpURLConnection.connect();
                int length = httpURLConnection.getContentLength();
                InputStream inputStream = httpURLConnection.getInputStream();
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                int lastProgress = 0;
                byte[] buffer = new byte[1024];
                int count = 0;
                do {
                    int numRead = inputStream.read(buffer);
                    if (numRead < 0) break;
                    count += numRead;
                    fileOutputStream.write(buffer, 0, numRead);
                    this.manager.progress = (int)((float)count / (float)length * 100.0f);
                    if (this.manager.progress - lastProgress > 4) {
                        this.manager.mHandler.sendEmptyMessage(1);
                        lastProgress = this.manager.progress;
                    }
                    if (this.manager.progress != 100) continue;
                    if (tmpFile.renameTo(apkFile)) {
                        this.manager.mHandler.sendEmptyMessage(2);
                    }
                    break;
                } while (!this.manager.interceptFlag);
                fileOutputStream.close();
                inputStream.close();
                return;
            }
            this.manager.mHandler.sendEmptyMessage(0);
            return;
        }
        catch (IOException iOException) {
            this.manager.mDownNotifycationUtil.downFailNotification("", this.manager.progress);
            iOException.printStackTrace();
            return;
        }
    }
}
