/**
 * Stand-in for Kongzue Dialog v2's InputDialogOkButtonClickListener (library not served by any
 * registry): the OK-button callback of {@link com.kongzue.dialog.v2.InputDialog}, which receives the
 * dialog and the text typed into it.
 */
package com.kongzue.dialog.listener;

import android.app.Dialog;

public interface InputDialogOkButtonClickListener {
    /** Called when OK is pressed; the dialog stays open until the listener dismisses it. */
    void onClick(Dialog dialog, String inputText);
}
