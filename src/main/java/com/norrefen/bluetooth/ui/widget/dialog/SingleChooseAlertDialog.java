package com.norrefen.bluetooth.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.norrefen.bluetooth.app.nag.R;

/**
 * 选择需要升级的软件: the AlertDialog with one choice among the main, control and logic
 * software (R.layout.view_single_choose_alertdialog).
 */
public class SingleChooseAlertDialog extends AlertDialog {
    private RadioGroup radioGroup;

    public SingleChooseAlertDialog(Context context) {
        super(context);
    }

    @Override
    public SingleChooseAlertDialog builder() {
        View view = build(R.layout.view_single_choose_alertdialog);
        // Looked up in the view build() inflated; getChooseValue() needs builder() to have run.
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        return this;
    }

    /**
     * The chosen row: 0 = main, 1 = control, 2 = logic; -1 when none is checked.
     */
    public int getChooseValue() {
        // -1 when no button is checked, and it falls through to the -1 below.
        int checkedId = radioGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.radio1) {
            return 0;
        } else if (checkedId == R.id.radio2) {
            return 1;
        } else if (checkedId == R.id.radio3) {
            return 2;
        }
        return -1;
    }
}
