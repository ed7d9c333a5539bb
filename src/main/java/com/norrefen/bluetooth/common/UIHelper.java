package com.norrefen.bluetooth.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.norrefen.bluetooth.app.AppManager;
import com.norrefen.bluetooth.app.nag.R;

import java.util.Calendar;

/**
 * 界面帮助类：toasts, dialogs and the date-time picker.
 */
public class UIHelper {

    /**
     * Status byte of a reply frame that reports success (see ReplaceElectrodeAct, the 0xF2 reply
     * of the firmware upgrade and the 0x42 reply of Fiber_work_mode).
     */
    private static final int STATUS_SUCCESS = 0x66;

    /**
     * Command byte of the heartbeat frame (7E 7E 45 00 01 66 B9 B6 AA, see BleGlobalKit), which
     * carries the success byte but answers no setting.
     */
    private static final int CMD_HEARTBEAT = 0x45;

    /**
     * Static, so they keep their Context until closePickDateTime clears them.
     */
    private static DatePickerDialog datePickerDialog;
    private static TimePickerDialog timePickerDialog;

    private UIHelper() {
    }

    /* ----------------------------------------------------------------------------------------
     * Toasts
     * -------------------------------------------------------------------------------------- */

    /**
     * 弹出 Toast (short). Safe from any thread.
     */
    public static void ToastMessage(Context context, String msg) {
        ToastMessage(context, msg, Toast.LENGTH_SHORT);
    }

    public static void ToastMessage(Context context, int msgResId) {
        if (context == null) {
            return;
        }
        // getString needs a context, hence the check here as well.
        ToastMessage(context, context.getString(msgResId), Toast.LENGTH_SHORT);
    }

    /**
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public static void ToastMessage(final Context context, final String msg, final int duration) {
        if (context == null || msg == null) {
            return;
        }
        // Toasts are shown on the main thread. Called there, the toast is shown before this
        // returns; from another thread it is posted.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }

    public static void showToask(Context context, String msg) {
        ToastMessage(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 设置成功提示：toasts when the reply frame is a success reply (see isSuccessReply). Other
     * frames, such as query replies and the heartbeat, show nothing.
     */
    public static void ToastIsSetSuccess(Context context, String[] frameTokens) {
        if (context != null && isSuccessReply(frameTokens)) {
            ToastMessage(context, context.getString(R.string.text_set_success));
        }
    }

    /**
     * 清除成功提示：as ToastIsSetSuccess, with the "cleared" text.
     */
    public static void ToastIsClearSuccess(Context context, String[] frameTokens) {
        if (context != null && isSuccessReply(frameTokens)) {
            ToastMessage(context, context.getString(R.string.clean_success));
        }
    }

    /**
     * A success reply is a frame that passes Utils.dataValidation, has a one-byte payload
     * (length 00 01) holding 0x66, and is not the heartbeat.
     */
    static boolean isSuccessReply(String[] tokens) {
        // A one-byte reply is exactly nine tokens: 7E 7E cmd 00 01 66 crcHi crcLo AA.
        if (tokens == null || tokens.length != 9) {
            return false;
        }
        // dataValidation takes spaced text, so the tokens are joined back with single spaces.
        StringBuilder frame = new StringBuilder();
        for (String t : tokens) {
            if (frame.length() > 0) {
                frame.append(' ');
            }
            frame.append(t);
        }
        if (!Utils.dataValidation(frame.toString())) {
            return false;
        }
        // The length tokens are joined before parsing: "00" + "01" gives "0001", which is 1.
        return Utils.hexStringToDecimal(tokens[0]) == 0x7E
                && Utils.hexStringToDecimal(tokens[1]) == 0x7E
                && Utils.hexStringToDecimal(tokens[2]) != CMD_HEARTBEAT
                && Utils.hexStringToDecimal(tokens[3] + tokens[4]) == 1
                && Utils.hexStringToDecimal(tokens[5]) == STATUS_SUCCESS;
    }

    /* ----------------------------------------------------------------------------------------
     * Exit
     * -------------------------------------------------------------------------------------- */

    /**
     * 返回键退出：asks whether to leave the app; yes closes every screen.
     */
    public static void ExitE(final Activity activity) {
        // No dialog for a missing activity or one already finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.hint)
                .setMessage(R.string.dialog_exit_prompt)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ExitAll(activity);
                    }
                })
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 退出应用：finishes every open screen (the activity stack of AppManager, and context itself
     * when it is an activity). The process is left to the system.
     */
    public static void ExitAll(Context context) {
        // The pickers are closed first, while the screens they were opened on still exist.
        closePickDateTime();
        AppManager.getAppManager().finishAllActivity(null);
        // Finishes context too, unless it is already finishing, for instance after
        // finishAllActivity.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }

    /* ----------------------------------------------------------------------------------------
     * Date-time picker
     * -------------------------------------------------------------------------------------- */

    /**
     * 选择日期时间：a date dialog, then a time dialog. ok gets the two-digit year and a 1-based
     * month; backing out of either dialog calls cancel.
     */
    public static void pickDateTime(final Context context, final MyListener.DateTimePickListener listener) {
        // Any picker still open is closed, so the static fields track a single pair.
        closePickDateTime();
        // Read once, so the time dialog starts at the time the date dialog opened.
        final Calendar now = Calendar.getInstance();
        final DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        };
        datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int dayOfMonth) {
                // The time dialog exists only after a date has been set.
                timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        if (listener != null) {
                            // DatePicker months are 0-based, so year 2024 with month 0 gives
                            // ok(24, 1, ...).
                            listener.ok(year % 100, month + 1, dayOfMonth, hourOfDay, minute);
                        }
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
                // Backing out of either dialog reaches the same cancel. closePickDateTime
                // dismisses without calling it, since dismiss fires no cancel listener.
                timePickerDialog.setOnCancelListener(onCancel);
                timePickerDialog.show();
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setOnCancelListener(onCancel);
        datePickerDialog.show();
    }

    /**
     * 关闭日期时间选择框
     */
    public static void closePickDateTime() {
        if (datePickerDialog != null) {
            if (datePickerDialog.isShowing()) {
                datePickerDialog.dismiss();
            }
            // Cleared even when not showing, so the static field no longer holds the Context.
            datePickerDialog = null;
        }
        if (timePickerDialog != null) {
            if (timePickerDialog.isShowing()) {
                timePickerDialog.dismiss();
            }
            timePickerDialog = null;
        }
    }

    /* ----------------------------------------------------------------------------------------
     * Query dialog
     * -------------------------------------------------------------------------------------- */

    /**
     * 确认对话框：the listener gets the dialog and whether the cancel button was pressed; it
     * dismisses the dialog itself.
     */
    public static void showQueryDialog(Context context, String msg, String ok, String cancel,
                                       final DialogCustomListener listener) {
        // Not cancelable: back presses and outside touches do nothing, so only the two buttons
        // reach the listener.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    // Passes the outer dialog rather than d; false marks the ok button.
                    listener.onClick(dialog, false);
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onClick(dialog, true);
                }
            }
        });
        dialog.show();
    }

    /**
     * 对话框按钮回调
     */
    public interface DialogCustomListener {
        void onClick(Dialog dialog, boolean isCancel);
    }

    private static void runOnMain(Runnable r) {
        // Runs at once on the main thread, keeping order with the caller; other threads post to
        // the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
