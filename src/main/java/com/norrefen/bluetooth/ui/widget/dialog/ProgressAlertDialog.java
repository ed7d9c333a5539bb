package com.norrefen.bluetooth.ui.widget.dialog;

import android.content.Context;

import com.norrefen.bluetooth.app.nag.R;

/**
 * 进度提示对话框: the AlertDialog with a turning progress bar above the message
 * (R.layout.view_progress_alertdialog). The caller closes it with dismiss().
 */
public class ProgressAlertDialog extends AlertDialog {

    public ProgressAlertDialog(Context context) {
        super(context);
    }

    /**
     * The layout must hold the same view ids as R.layout.view_alertdialog, since build() looks
     * them up.
     */
    @Override
    public ProgressAlertDialog builder() {
        build(R.layout.view_progress_alertdialog);
        return this;
    }

    public void dismiss() {
        // Does nothing before builder() has created the dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
