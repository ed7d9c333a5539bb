/*
 * Click handler that clears a preference flag and, unless an upgrade is running, sends a
 * CRC-wrapped BLE frame. For DeviceType 0 it first runs onTestClick and sends a frame built from
 * an empty payload; otherwise it requests the cutter's running firmware.
 */
package com.norrefen.bluetooth.ui;

import android.util.Log;
import android.view.View;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.Utils;

class ItemAct_Update_Act$3 implements View.OnClickListener {

	final ItemAct_Update_Act activity;

	ItemAct_Update_Act$3(ItemAct_Update_Act update_Act) {
		this.activity = update_Act;
	}

	@Override
	public void onClick(View v) {
		// init binds the preference store to the activity context and must precede commitBoolean.
		PreferenceUtil.init(this.activity.context);
		PreferenceUtil.commitBoolean("", false);
		// Nothing is sent while appContext reports an upgrade in progress.
		if (!this.activity.appContext.isUpgrading()) {
			if (this.activity.DeviceType == 0) {
				this.activity.onTestClick(null);
				byte[] data1 = new byte[]{};
				byte[] boundary = Utils.crc16(data1);
				Log.e(this.activity.logTag, "" + Utils.print(boundary));

				this.activity.sendBleMsg(boundary, this.activity);
				return;
			}
			//获取切割刀当前固件
			byte[] data4 = Utils.crc16(CMD.cutter_running_firmware);
			Log.e(this.activity.logTag, "" + Utils.print(data4));
			this.activity.sendBleMsg(data4);
		}
	}
}
