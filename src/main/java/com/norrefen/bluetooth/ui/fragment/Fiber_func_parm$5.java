/*
 * Click handler that builds and shows an action sheet with four items, labelled by the min_1,
 * min_2, min_5 and min_10 strings. All four items share the fragment's sheetItemClickListener.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.view.View;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.ui.widget.dialog.ActionSheetDialog;
import com.norrefen.bluetooth.ui.widget.dialog.ActionSheetDialog.SheetItemColor;

class Fiber_func_parm$5 implements View.OnClickListener {
    final Fiber_func_parm fragment;

    Fiber_func_parm$5(Fiber_func_parm fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // setCancelable(false) and setCanceledOnTouchOutside(false) stop the sheet from being
        // dismissed by the back key or a touch outside it. The order of the items matters: the
        // shared listener maps which 1 to 4 to 1, 2, 5 and 10, so reordering the items here
        // changes the value written to et_9.
        new ActionSheetDialog(this.fragment.mContext)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(this.fragment.mContext.getString(R.string.min_1), ActionSheetDialog.SheetItemColor.Blue,
                        this.fragment.sheetItemClickListener)
                .addSheetItem(this.fragment.mContext.getString(R.string.min_2), ActionSheetDialog.SheetItemColor.Blue,
                        this.fragment.sheetItemClickListener)
                .addSheetItem(this.fragment.mContext.getString(R.string.min_5), ActionSheetDialog.SheetItemColor.Blue,
                        this.fragment.sheetItemClickListener)
                .addSheetItem(this.fragment.mContext.getString(R.string.min_10), ActionSheetDialog.SheetItemColor.Blue,
                        this.fragment.sheetItemClickListener).show();
    }
}
