/*
 * Shows a factory settings screen that reads a cutter's cut count and parameters over BLE and
 * writes edited values back. On creation initView sends a cutting-information query, then a
 * device-parameter query 600 ms later. Replies arrive as hex text in receivedMsg, which fills the
 * fields and, for a 0x28 reply, keeps the parsed bean. Save sends a framed cut-count command
 * first, then 600 ms later a parameter frame built from that same bean with the edited serial
 * number, sliding value and mode. Save therefore relies on a parameter reply having filled
 * knife_deviceInfoBean first.
 */
package com.norrefen.bluetooth.ui.knife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.Knife_DeviceInfoBean;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.CMDUtils;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class KnifeFactorySetAct extends BaseAppCompatActivity implements BLECallBackDelegate {
	String TAG = "KnifeFactorySetAct";
	public static void show(Context context) {
		context.startActivity(new Intent(context, KnifeFactorySetAct.class));
	}
	EditText knife_device_serial_number;
	EditText knife_device_times;
	EditText knife_device_sliding_discriminant;
	public RadioButton radioButton_model_1;
	public RadioButton radioButton_model_2;
	/**
	 * Set from each 0x28 reply and then edited in place by Save, so fields not on this screen keep
	 * the device's last reported values.
	 */
	Knife_DeviceInfoBean knife_deviceInfoBean;
	public void initView() {
		knife_device_serial_number = (EditText)  findViewById(R.id.knife_device_serial_number_value);
		knife_device_times = (EditText)  findViewById(R.id.knife_device_times_value);
		knife_device_sliding_discriminant = (EditText)  findViewById(R.id.knife_device_sliding_discriminant_value);
		radioButton_model_1 = (RadioButton) findViewById(R.id.radioButton_model_1);
		radioButton_model_2 = (RadioButton) findViewById(R.id.radioButton_model_2);
		radioButton_model_1.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
		radioButton_model_2.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String device_times = knife_device_times.getText().toString();
				// Text that StringUtils.toInt cannot use gives the 0 passed here as its fallback.
				int times = StringUtils.toInt(device_times, 0);
				byte[] knive_times_bytes = Utils.decimaTo4ByteArrayHightLow((int) times);
				Log.e(TAG, "device_times: " + Utils.print(knive_times_bytes));
				// The length byte counts the payload after it: one data byte plus the count bytes,
				// so 1 + 4 = 5 for a four-byte count.
				byte[]  lengthBytes =  Utils.decimaToHexArray(knive_times_bytes.length + 1);
				byte[] cmds = new byte[]{(byte) 0x7e,(byte) 0x7e,(byte) 0xfc};
				byte[] dataByte = new byte[]{100};
				// Frame order is the three header bytes, the length, the single data byte 100,
				// then the count bytes; crc16 turns this into the bytes actually sent.
				byte[] data = Utils.addBytesMergerAll(cmds, lengthBytes,dataByte,knive_times_bytes);

				Log.e(TAG, "data: "+ Utils.print(data));
				byte[] cmdTimes = Utils.crc16(data);
				Log.e(TAG, "cmdTimes: "+ Utils.print(cmdTimes));
				sendBleMsg(cmdTimes);


				String device_serial_number = knife_device_serial_number.getText().toString().toUpperCase();
				String device_sliding_discriminant = knife_device_sliding_discriminant.getText().toString();
				int sliding_discriminant = StringUtils.toInt(device_sliding_discriminant, 0);
				// Mode 0 when the first button is checked, 1 otherwise; this matches how
				// receivedMsg sets the buttons from a reply.
				int model_value = radioButton_model_1.isChecked() == false?1:0;
				int blade_life_value = 0;
				// Blade life is copied from the last reply, so the parameter write sends back the
				// value the device reported.
				if(knife_deviceInfoBean !=null) blade_life_value = knife_deviceInfoBean.getP21_22_blade_life();

				knife_deviceInfoBean.setP9_20_machine_No(device_serial_number);
				knife_deviceInfoBean.setP23_slidingDiscriminant(sliding_discriminant);
				knife_deviceInfoBean.setP24_work_model_value(model_value);
				knife_deviceInfoBean.setP21_22_blade_life(blade_life_value);
				byte[]  hexStr = CMDUtils.setBytesFromDeviceInfoBean(knife_deviceInfoBean);
				Log.e(TAG, "hexStr: " + hexStr);

				final byte[] bytes = hexStr;
				// The parameter frame goes out 600 ms after the count frame, delivered on the main
				// thread, instead of right behind it.
				addSubscription( Observable.timer(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<Long>() {
							@Override
							public void call(Long aLong) {
								sendBleMsg(bytes);
							}
						}) );
			}
		});

		// The cutting query is sent at once and the parameter query 600 ms later on the main
		// thread, so the two writes are spaced apart.
		byte[] quceryBytes = Utils.crc16(CMD.cutter_query_cutting_information);
		final byte[] queryBytes = Utils.crc16(CMD.cutter_query_device_parameters);

		sendBleMsg(quceryBytes);
		addSubscription( Observable.timer(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Long>() {
					@Override
					public void call(Long aLong) {
						Log.e(TAG, "-->查询设备信息： " + Utils.print(queryBytes));
						sendBleMsg(queryBytes);
					}
				}) );
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knife_factory_set_act);
		initView();
		// Registration runs after initView, so it comes after the first query is sent.
		BleGlobalKit.getInstance().setBLECallBack(this);
	}

	@Override
	public void rxBusEventsAccept(Object object) {
		Log.e(TAG, "-----> MainThread object:" + object);
		Log.e(TAG, "-----> MainThread " + Thread.currentThread().getName());
	}

	@Override
	public void disconnected() {

	}

	@Override
	public void connected() {

	}

	@Override
	public void receivedMsg(String str) {
		Log.e(TAG, "receivedMsg: " + str);
		// A reply is hex bytes separated by spaces; index 2 holds the command code that picks the
		// branch below.
		String[] strs = str.split(" ");
		// 26 characters is nine two-digit bytes joined by single spaces, so shorter replies are
		// ignored.
		if(str!=null && str.length() >=26) {
			UIHelper.ToastIsSetSuccess(this,strs);
			int cmd = Utils.hexStringToDecimal(strs[2]);
			if(cmd == Utils.hexStringToDecimal("24")) {
				//切割次数
				String hour_0 = strs[5];
				String hour_1 = strs[6];
				String hour_2 = strs[7];
				String hour_3 = strs[8];
				// Bytes 5 to 8 hold the count low byte first; joining them from 8 down to 5 gives
				// big-endian hex, e.g. "10 27 00 00" becomes "00002710", which is 10000.
				int cuttingNumber = Utils.hexStringToDecimal(Utils.hexString2Bytes(hour_3+hour_2+hour_1+hour_0));
				Log.e(TAG, "cuttingNumber: " + cuttingNumber);
				knife_device_times.setText(String.valueOf(cuttingNumber));
			}
			else if(cmd == Utils.hexStringToDecimal("26")) {
				// nothing to update for this response
			}
			else if(cmd == Utils.hexStringToDecimal("6B")) {
				Log.e(TAG, "hexStringToDecimal 6B: ");
				UIHelper.ToastIsSetSuccess(this,strs);
			}
			else if(cmd == Utils.hexStringToDecimal("28")) {
				// This parsed bean replaces the one that Save later edits and writes back.
				knife_deviceInfoBean = CMDUtils.readDeviceInfoBeanFromBytes(strs);
				knife_device_sliding_discriminant.setText("" + knife_deviceInfoBean.getP23_slidingDiscriminant());
				String machineNo = knife_deviceInfoBean.getP9_20_machine_No();
				int work_model_value = knife_deviceInfoBean.getP24_work_model_value();
				Log.e(TAG, "machineNo: " + machineNo);
				this.knife_device_serial_number.setText(machineNo);
				// Mode 0 selects the first button; any other value selects the second.
				if(work_model_value==0) {
					this.radioButton_model_1.setChecked(true);
				} else
					this.radioButton_model_2.setChecked(true);
			}
		}
	}

}
