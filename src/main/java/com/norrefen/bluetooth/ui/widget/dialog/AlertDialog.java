/*
 * Wraps an Android Dialog showing a title, a message and up to two buttons from an inflated
 * layout. builder(), or a subclass calling build with its own layout, must run first, because it
 * looks up the views and creates the dialog that every setter uses. The button setters record
 * which buttons were set up, and show() applies the visibility: each button that was set up
 * appears, and the divider img_line appears only when both do.
 */
package com.norrefen.bluetooth.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;

/**
 * 提示对话框: 标题、内容、确定/取消按钮 (R.layout.view_alertdialog).
 * Use: new AlertDialog(ctx).builder().setTitle(..).setMsg(..).setPositiveButton(..).show().
 * A button press closes the dialog and then calls the caller's listener.
 */
public class AlertDialog {
    protected Context context;
    protected Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private View img_line;
    /**
     * Set by the button setters and read by show(); the buttons themselves stay hidden until then.
     */
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        build(R.layout.view_alertdialog);
        return this;
    }

    /**
     * Inflates the given layout, which holds txt_title, txt_msg, btn_neg, img_line and btn_pos,
     * and puts it in a dialog. Subclasses with their own layout call this from builder().
     */
    protected View build(int layoutResId) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(layoutResId, null);

        // 获取自定义Dialog布局中的控件
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        img_line = view.findViewById(R.id.img_line);
        // Everything starts hidden, so a dialog with no button setters called shows no buttons and
        // no divider.
        btn_neg.setVisibility(View.GONE);
        btn_pos.setVisibility(View.GONE);
        img_line.setVisibility(View.GONE);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Returned so a subclass can look up the extra views in its own layout.
        return view;
    }

    public AlertDialog setTitle(String title) {
        // An empty title shows the default resource text.
        if ("".equals(title)) {
            txt_title.setText(context.getString(R.string.title));
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    public AlertDialog setMsg(String msg) {
        // As in setTitle, only the exact empty string falls back to the resource text; any other
        // text, whitespace included, is shown as given.
        if ("".equals(msg)) {
            txt_msg.setText(context.getString(R.string.content));
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        showPosBtn = true;
        bindButton(btn_pos, text, R.string.sure, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        showNegBtn = true;
        bindButton(btn_neg, text, R.string.cancle, listener);
        return this;
    }

    /**
     * Blank text falls back to the given string; a press closes the dialog, then calls the listener.
     */
    private void bindButton(Button button, String text, int fallback, final View.OnClickListener listener) {
        // Example: setPositiveButton("", l) shows the R.string.sure text.
        button.setText("".equals(text) ? context.getString(fallback) : text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the caller's listener runs, and a null listener just
                // closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void show() {
        btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        // The divider separates the two buttons, so it is shown only when both are visible.
        img_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    public boolean isShow() {
        // False before builder() has run, since no dialog exists yet.
        return dialog != null && dialog.isShowing();
    }
}
