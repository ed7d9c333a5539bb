/*
 * Click listener that CRC-wraps an empty payload with Utils.crc16, logs the printed frame, and
 * writes it through the activity's startWriteBytes rather than sendBleMsg.
 */
package com.norrefen.bluetooth.ui;

import android.util.Log;
import android.view.View;

import com.norrefen.bluetooth.common.Utils;

class ItemAct_Update_Act$7 implements View.OnClickListener {

	final ItemAct_Update_Act activity;

	ItemAct_Update_Act$7(ItemAct_Update_Act update_Act) {
		this.activity = update_Act;
	}

	@Override
	public void onClick(View v) {
		byte[] data = new byte[]{};
		byte[] boundary = Utils.crc16(data);
		Log.e(this.activity.logTag, "" + Utils.print(boundary));
		this.activity.startWriteBytes(boundary);
	}
}
