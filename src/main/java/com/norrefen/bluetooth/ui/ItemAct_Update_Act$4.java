/*
 * Click handler that selects "cutter.bin" as the upgrade file, setting both the activity's static
 * FileName and the BleUpgradeUtils singleton, then calls shake. It stores a 500 ms RxJava timer in
 * subscriptionSendFram; the timer runs on the io scheduler and delivers to ItemAct_Update_Act$4$1
 * on the main thread.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

import com.norrefen.bluetooth.ui.task.BleUpgradeUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class ItemAct_Update_Act$4 implements View.OnClickListener {

	final ItemAct_Update_Act activity;

	ItemAct_Update_Act$4(ItemAct_Update_Act update_Act) {
		this.activity = update_Act;
	}

	@Override
	public void onClick(View v) {
		ItemAct_Update_Act.FileName = "cutter.bin";
		BleUpgradeUtils.getInstance().setFileName(ItemAct_Update_Act.FileName);
		this.activity.shake();
		this.activity.subscriptionSendFram = Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ItemAct_Update_Act$4$1(this));
	}
}
