/*
 * A popup screen that asks whether to go ahead with an update. A touch that reaches the activity
 * closes it, and both the cancel and OK handlers stop Ble_WatcherService first. OK then finishes
 * the entry just below the end of AppManager's activity stack and opens ItemAct_Update_Act to
 * continue the upgrade, or hands over to FlavorUtils when there is no such entry. The builder and
 * setter methods fill a view_alertdialog layout, and builder must look up its views before any
 * setter runs.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrefen.bluetooth.app.AppManager;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.service.Ble_WatcherService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;

import java.util.Stack;

public class PopDialogActivity extends BaseAppCompatActivity {

    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private boolean isShow = false;
    private Context context;
    private String TAG = PopDialogActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_dialog_act);
        context = this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no child view handles closes the popup without stopping the watcher
        // service.
        finish();
        return true;
    }


    public void onCancelClick(View view) {
        Intent intent = new Intent(PopDialogActivity.this, Ble_WatcherService.class);
        stopService(intent);
        finish();
    }

    public void onOkClick(View view) {
        Intent intent = new Intent(PopDialogActivity.this, Ble_WatcherService.class);
        stopService(intent);
        //进行更新

         //先做页面的回退
        AppCompatActivity mAppCompatActivity = null;
        boolean bool = false;
        // The loop counts from 1 and stops where i equals size minus 1, the second entry from the
        // end in the stack's iteration order. For a stack of three it picks index 1; a stack of
        // one never matches, so bool stays false.
        Stack<AppCompatActivity> allClass = AppManager.getAppManager().getAllClass();
        if (allClass != null) {
            int length = allClass.size();
            int i = 1;
            for (AppCompatActivity activity : allClass) {
                Log.e(TAG, "mAppCompatActivity: " + activity);
                if (i == length - 1) {
                    Log.e(TAG, " >>>>> mAppCompatActivity: " + activity);
                    bool = true;
                    mAppCompatActivity = activity;
                    break;
                }
                i++;
            }
        }
        if (bool) {
            // The matched activity is finished before ItemAct_Update_Act starts with
            // extra_continue_upgrade set to true.
            AppManager.getAppManager().finishActivity(mAppCompatActivity);
            Intent intent2 = new Intent(PopDialogActivity.this, ItemAct_Update_Act.class);
            intent2.putExtra("extra_continue_upgrade",true);
            startActivity(intent2);
        } else {
            // Reached when the stack is null or holds fewer than two activities.
            FlavorUtils.PopDialogActivity(PopDialogActivity.this);
        }

        finish();
    }


    /**
     * Has to run before setTitle, setMsg and the button setters, since they all use the views it
     * looks up.
     */
    public void builder() {
        // 获取Dialog布局


        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);

        btn_pos = (Button) view.findViewById(R.id.btn_pos);


    }

    public void setTitle(String title) {
        // An empty title falls back to R.string.title; null does not equal "" and is passed to
        // setText as it is.
        if ("".equals(title)) {
            txt_title.setText(context.getString(R.string.title));
        } else
            txt_title.setText(title);
    }

    public void setMsg(String msg) {
        if ("".equals(msg)) {
            txt_msg.setText(context.getString(R.string.content));
        } else
            txt_msg.setText(msg);
    }

    public void setPositiveButton(String text, final View.OnClickListener listener) {
        // Empty text falls back to the sure string, and clicks are forwarded through
        // PositiveButtonClick to the caller's listener.
        if ("".equals(text)) {
            btn_pos.setText(context.getString(R.string.sure));
        } else {
            btn_pos.setText(text);
        }
        btn_pos.setOnClickListener(new PositiveButtonClick(this, listener));
    }

    public void setNegativeButton(String text, final View.OnClickListener listener) {
        if ("".equals(text)) {
            btn_neg.setText(context.getString(R.string.cancle));
        } else {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new NegativeButtonClick(this, listener));
    }


    public boolean isShow() {
        return isShow;
    }

    /**
     * Forwards each click unchanged to the listener given to setPositiveButton.
     */
    static class PositiveButtonClick implements View.OnClickListener {
        final PopDialogActivity activity;
        final View.OnClickListener listener;

        PositiveButtonClick(PopDialogActivity activity, View.OnClickListener onClickListener) {
            this.activity = activity;
            this.listener = onClickListener;
        }

        public void onClick(View v) {
            this.listener.onClick(v);
        }
    }

    static class NegativeButtonClick implements View.OnClickListener {
        final PopDialogActivity activity;
        final View.OnClickListener listener;

        NegativeButtonClick(PopDialogActivity activity, View.OnClickListener onClickListener) {
            this.activity = activity;
            this.listener = onClickListener;
        }

        public void onClick(View v) {
            this.listener.onClick(v);
        }
    }
}
