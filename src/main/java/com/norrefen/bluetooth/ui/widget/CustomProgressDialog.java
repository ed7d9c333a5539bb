package com.norrefen.bluetooth.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;

/**
 * The one "loading" dialog shown while a request runs. Only one is shown at a time: showing a new
 * one closes the previous one.
 */
public class CustomProgressDialog extends Dialog {

	private static CustomProgressDialog dialog;

	private CustomProgressDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView message = new TextView(context);
		message.setText(R.string.loading_);
		message.setPadding(padding, 0, 0, 0);
		layout.addView(message);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	/** Shows the dialog; Back cancels it. */
	public static void show(Context context) {
		show(context, null);
	}

	/** Shows the dialog; Back cancels it and then calls the listener. */
	public static void show(Context context, DialogInterface.OnCancelListener cancelListener) {
		open(context, true, cancelListener);
	}

	/** Shows the dialog that the user cannot cancel; only finish() closes it. */
	public static void showNoListenerCancel(Context context) {
		open(context, false, null);
	}

	private static void open(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		finish();
		dialog = new CustomProgressDialog(context);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
	}

	/** Closes the dialog if one is shown. */
	public static void finish() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				// The window of a finished activity is already gone.
				e.printStackTrace();
			}
			dialog = null;
		}
	}

	/** Same as finish(). */
	public static void dismissdialog() {
		finish();
	}
}
