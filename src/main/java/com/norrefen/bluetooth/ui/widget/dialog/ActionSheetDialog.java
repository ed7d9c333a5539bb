/*
 * Builds a bottom-anchored dialog whose rows are created in code from a list of queued items. The
 * calls depend on order: builder() inflates the layout and creates the Dialog that setCancelable,
 * setCanceledOnTouchOutside and show all use. addSheetItem only queues an item; show() turns the
 * queue into TextViews inside lLayout_content and then shows the dialog. Pressing any row or the
 * cancel text dismisses the dialog.
 */
package com.norrefen.bluetooth.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选择列表 (R.layout.view_actionsheet): one row per addSheetItem and a cancel row.
 * Use: new ActionSheetDialog(ctx).builder().addSheetItem(..).addSheetItem(..).show().
 * A row press closes the sheet and passes the row's number, counted from 1 in the order added.
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_content;
    /**
     * Null until the first addSheetItem call.
     */
    private List<SheetItem> sheetItemList;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Anchored to the bottom; setLayout after setContentView makes the window as wide as the
        // screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        // Created lazily, so a sheet with no items keeps this field null.
        if (sheetItemList == null) {
            sheetItemList = new ArrayList<SheetItem>();
        }
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    private void setSheetItems() {
        // With no items queued, only the cancel row is shown.
        if (sheetItemList == null) {
            return;
        }
        // Counting from 1 makes the listener's number 1-based; the third item added reports
        // onClick(3).
        for (int i = 1; i <= sheetItemList.size(); i++) {
            // Final copies so each row's listener keeps its own index and item.
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i - 1);

            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            // 48dp converted to pixels; at density 3 that is 144 px.
            textView.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
            // The colour comes from the resource id held by the item's enum constant.
            textView.setTextColor(context.getResources().getColor(sheetItem.color.getColorResId()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the listener runs; a row with a null listener only
                    // closes the sheet.
                    dialog.dismiss();
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onClick(index);
                    }
                }
            });
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void show() {
        // Rows are built only here, at show time, from everything queued so far.
        setSheetItems();
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        /**
         * The only colour constant the enum declares.
         */
        Blue(R.color.actionsheet_blue);

        private final int colorResId;

        SheetItemColor(int colorResId) {
            this.colorResId = colorResId;
        }

        public int getColorResId() {
            return colorResId;
        }
    }

    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }
}
