/*
 * Click listener that sets a fixed .bin file name on the BleUpgradeUtils singleton, then starts
 * the activity's shakeHandsAndUpgrade sequence.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

import com.norrefen.bluetooth.ui.task.BleUpgradeUtils;

class ItemAct_Update_Act$8 implements View.OnClickListener {

	final ItemAct_Update_Act activity;

	ItemAct_Update_Act$8(ItemAct_Update_Act update_Act) {
		this.activity = update_Act;
	}

	@Override
	public void onClick(View v) {
		BleUpgradeUtils.getInstance().setFileName("AI8_01_Main_V20.bin");
		this.activity.shakeHandsAndUpgrade();
	}
}
