/*
 * Shows a full-screen hint that can wake the device and appear over the lock screen. show() starts
 * it as a new task only when at least 27 seconds have passed since the time stored under
 * LAST_LOCATION_TIMES, and confirming writes the current time to that key, which throttles repeat
 * launches. Confirming also clears isShowOneHintAct, closes other activities through FlavorUtils
 * and turns off the upgrade flag of AutoConnectBleKit.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.DateTimeUtil;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class Hint_Error_Act extends BaseBLEActivity {
	private static final String TAG = Hint_Error_Act.class.getSimpleName();
	private Button btn_neg, btn_pos;

	private void initView() {
		btn_neg = (Button) findViewById(R.id.btn_neg);
		btn_pos = (Button) findViewById(R.id.btn_pos);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the confirm time that show() compares against, then finishes this and the
				// other activities and clears the upgrade flag.
				PreferenceUtil.init(context);
				PreferenceUtil.commitBoolean("isShowOneHintAct",false);
				PreferenceUtil.commitString("LAST_LOCATION_TIMES", DateTimeUtil.DateToString(new Date()));
				finish();
				FlavorUtils.finishOtherAllAct();
				AutoConnectBleKit.getInstance().setUpgrade(false);
			}
		});
		// Hides the negative button and its divider, leaving the confirm button as the only
		// visible choice.
		findViewById(R.id.btn_neg).setVisibility(View.GONE);
		findViewById(R.id.img_line).setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_hint_error_act);
		initView();
		Observable.timer(300, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Long>() {
					@Override
					public void call(Long aLong) {
					}
				});
		Log.e(TAG, "Hint_Error_Act   onCreate() ");

		// These flags dismiss the keyguard, switch the screen on and keep it on while the hint is
		// shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
		}
		// Back presses are always consumed and do nothing, so the hint cannot be left with the
		// back key.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	public static void show(Context context1){
		PreferenceUtil.init(context1);
		String lastLocaTimes= PreferenceUtil.getString("LAST_LOCATION_TIMES",PreferenceUtil.LAST_LOCATION_TIMES_DEFAULTDATE);
		// Seconds between now and the stored time; when nothing was stored, PreferenceUtil's
		// default date is used.
		double seconds= DateTimeUtil.getSecondsNumDif(DateTimeUtil.DateToString(new Date()),lastLocaTimes);
		long delay= (long) 30*1000;
		Log.e(TAG, "Observable onNext : seconds : "+ seconds);
		Log.e(TAG, "Observable onNext : delay : "+ delay);

		Log.e(TAG, "Observable onNext : seconds : "+ seconds);


		// only shown again once at least 27 seconds have passed since the stored time
		if(seconds >= 27){

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK is required because context1 may not be an activity, for example a service.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.setClass(context1, Hint_Error_Act.class);
			context1.startActivity(intent);
		}



	}
	@Override
	public void disconnected() {
		Log.e(TAG, "disconnected()");



	}

	public void ok(View view) {

	}

	public void cancel(View view) {
		finish();
	}
}
