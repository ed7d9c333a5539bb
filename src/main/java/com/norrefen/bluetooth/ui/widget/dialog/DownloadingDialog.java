/*
 * Shows a dialog with a determinate progress bar that the caller feeds through setProgress and
 * closes itself.
 */
package com.norrefen.bluetooth.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

import com.norrefen.bluetooth.app.nag.R;

/**
 * 下载进度对话框 (R.layout.view_downloading_dialog). It stays up until the caller dismisses it.
 */
public class DownloadingDialog extends Dialog {
    private ProgressBar mProgressBar;

    public DownloadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_downloading_dialog);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_downloading_content);
        // The back key and outside touches cannot close it; only dismiss() does.
        setCancelable(false);
    }

    public void setProgress(long progress, long maxProgress) {
        // Max is set before progress so that a value above the old max is not clamped to it; for
        // example, 512 of 2048 shows a quarter.
        mProgressBar.setMax((int) maxProgress);
        mProgressBar.setProgress((int) progress);
    }
}
