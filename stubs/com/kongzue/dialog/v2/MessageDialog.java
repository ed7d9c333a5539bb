/**
 * Stand-in for Kongzue Dialog v2's MessageDialog (library not served by any registry): a message
 * dialog with one button, over android.app.AlertDialog.
 */
package com.kongzue.dialog.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MessageDialog {
    private final AlertDialog dialog;

    private MessageDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /** Shows the message; the button closes the dialog and then calls onOkButtonClickListener. */
    public static MessageDialog show(Context context, String title, String message, String okText,
                                     DialogInterface.OnClickListener onOkButtonClickListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, onOkButtonClickListener)
                .create();
        dialog.show();
        return new MessageDialog(dialog);
    }
}
