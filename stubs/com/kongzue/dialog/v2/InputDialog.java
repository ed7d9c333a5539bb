/**
 * Stand-in for Kongzue Dialog v2's InputDialog (library not served by any registry): a text-input
 * dialog over android.app.AlertDialog with an EditText. OK hands the typed text to the
 * InputDialogOkButtonClickListener and leaves closing the dialog to it; Cancel closes the dialog.
 */
package com.kongzue.dialog.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.kongzue.dialog.listener.InputDialogOkButtonClickListener;
import com.kongzue.dialog.util.InputInfo;

public class InputDialog {
    private final AlertDialog dialog;
    private final EditText editText;

    private InputDialog(Context context, String title, String tip,
                        final InputDialogOkButtonClickListener listener) {
        editText = new EditText(context);
        editText.setSingleLine(true);
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(tip)
                .setView(editText)
                // The click handler is replaced after show() so that OK does not close the dialog
                // by itself.
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(dialog, editText.getText().toString());
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    public static InputDialog show(Context context, String title, String tip,
                                   InputDialogOkButtonClickListener listener) {
        InputDialog inputDialog = new InputDialog(context, title, tip, listener);
        inputDialog.dialog.show();
        return inputDialog;
    }

    /** Applies the maximum length and input type to the dialog's text field. */
    public InputDialog setInputInfo(InputInfo inputInfo) {
        if (inputInfo == null) {
            return this;
        }
        if (inputInfo.getMAX_LENGTH() > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputInfo.getMAX_LENGTH())});
        }
        int type = inputInfo.getInputType();
        if (type != 0) {
            // A bare variation such as TYPE_TEXT_VARIATION_PASSWORD carries no class; it is a text
            // variation, so the text class is added for it to take effect (masking for passwords).
            if ((type & InputType.TYPE_MASK_CLASS) == 0) {
                type |= InputType.TYPE_CLASS_TEXT;
            }
            editText.setInputType(type);
        }
        return this;
    }
}
