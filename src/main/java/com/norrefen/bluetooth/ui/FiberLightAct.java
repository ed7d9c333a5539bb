/*
 * Runs a BLE control screen for a fiber light device, where the buttons, a switch, two radio
 * groups and a button grid build command byte arrays and hand them to sendBleMsg with this
 * activity as callback delegate. On creation it fills the grid's state list and wires the views,
 * which ends in a query being sent. 300 ms later it asks for the machine number, and receivedMsg
 * decodes the reply into machineNo_. The save button turns a typed decimal value into a sign byte
 * plus integer and fraction bytes before passing the frame through Utils.crc16. A bind request's
 * result switches the bound icon and bind button and shows a dialog.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.adapter.BtnGridLightAdapter;
import com.norrefen.bluetooth.ui.adapter.BtnGridLightAdapter.BtnState;
import com.norrefen.bluetooth.ui.adapter.BtnGridLightAdapter.MyOnItemClickListener;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.CustomSwitch;
import com.norrefen.bluetooth.ui.widget.MyGridView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FiberLightAct extends BaseBLEActivity implements
		BLECallBackDelegate {
	static final String TAG = FiberLightAct.class.getSimpleName();
	Context mContext;
	private BtnGridLightAdapter mBtnGridAdapter;
	private MyGridView mGridView;
	/**
	 * Machine number decoded in receivedMsg; it stays null until a matching reply has been parsed.
	 */
	private String machineNo_;
	public TextView textShow;

	public RadioButton radioButton_modle_1;
	private boolean isCanSave = false;
	/**
	 * Per-button state for the grid; the adapter is built on this list in initView, and initData
	 * appends to it.
	 */
	private List<BtnState> BtnNames = new ArrayList<BtnState>();

	/**
	 * Either flavor branch appends six unchecked entries, so every call grows the list by six;
	 * callers must clear it first to avoid duplicates.
	 */
	private void initData() {
		if (FlavorUtils.isNAG()) {
			String[] str_array = {"", "", "", "", "", ""};
			for (String btn_Name : str_array) {
				BtnState btnstate = new BtnState(btn_Name, false);
				BtnNames.add(btnstate);
			}
		} else {
			String[] str_array = {"", "", "", "", "", ""};
			for (String btn_Name : str_array) {
				BtnState btnstate = new BtnState(btn_Name, false);
				BtnNames.add(btnstate);
			}
		}

	}

	private void initView() {
		textShow = (TextView) findViewById(R.id.showContent);


		((Button) findViewById(R.id.btn_check)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				query();
			}
		});

		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String valueTemp_=((EditText)findViewById(R.id.et_content)).getText().toString();
				double line=StringUtils.toDouble(valueTemp_,0.0d);
				// Accepted range is -70 to 6 inclusive; anything outside shows a hint toast and
				// nothing is sent.
				if (line >= -70 && line <= 6) {

				}else {
					UIHelper.ToastMessage(mContext, getString(R.string.fiber_red_light_hint_scope));
					return;
				}

				// The sign travels in its own byte while the digits are sent as absolute values,
				// so -3.5 gives opt 0x01, an integer byte from 3 and a fraction byte from 50.
				int opt = line >= 0 ? 0x00 : 0x01;
				Log.e(TAG," >>>>>>>>> valueTemp_: "+ valueTemp_);
				// A value without a decimal point is sent with a 0x00 fraction byte, e.g. "5"
				// gives opt 0x00 and an integer byte from 5.
				if (!valueTemp_.contains(".")){

					byte[] cmd = {0x7e, 0x7e, (byte) 0xA5,
							0x00,
							0x03,
							(byte) opt,
							Utils.decimaToHex(Math.abs(StringUtils.toInt(valueTemp_,0))),
							0x00};
					cmd = Utils.crc16(cmd);
					sendBleMsg(cmd, FiberLightAct.this);
					return;
				}
				// Splits at the first point; "-0.5" gives value1 "-0", whose integer loses the
				// sign, so only opt (taken from the double -0.5) keeps the value negative.
				int loc2=valueTemp_.indexOf(".");
				String value1=valueTemp_.substring(0,loc2);
				String value2=valueTemp_.substring(loc2+1,valueTemp_.length());
				// the fraction is always sent as two digits
				if(value2.length()==1){
					value2=value2+"0";
				}else if(value2.length()==2){
				}else if(value2.length()>=3){
					// Extra digits are cut, not rounded: "1.239" sends 23 as the fraction.
					value2=value2.substring(0,2);
				}
				Log.e(TAG," >>>>>>>>> value2: "+value2);

				byte[] cmd = {0x7e, 0x7e, (byte) 0xA5,
						0x00,
						0x03,
						(byte) opt,
						Utils.decimaToHex(Math.abs(StringUtils.toInt(value1,0))),
						Utils.decimaToHex(Math.abs(StringUtils.toInt(value2,0)))};
				cmd = Utils.crc16(cmd);
				sendBleMsg(cmd, FiberLightAct.this);
			}
		});

		findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte[] cmd = {};
				sendBleMsg(cmd, FiberLightAct.this);
			}
		});
		// The adapter gets BtnNames before it is cleared and refilled; because onCreate already
		// ran initData, the clear keeps six entries instead of twelve.
		mBtnGridAdapter = new BtnGridLightAdapter(mContext, BtnNames);
		BtnNames.clear();
		initData();

		mGridView = (MyGridView) findViewById(R.id.btn_gridView);

		((CustomSwitch) findViewById(R.id.CustomSwitch_1))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						byte[] cmd = isChecked ? new byte[]{} :
								new byte[]{};
						sendBleMsg(cmd, FiberLightAct.this);

					}
				});

		((RadioGroup) findViewById(R.id.mRadioGroup_redLight))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
												 @IdRes final int checkedId) {

							byte[] cmd;
						// Any other id returns without sending; the third button sends and returns
						// on its own, the first two fall through to the shared send below.
						switch (checkedId) {
							case R.id.radioButton_light_1:
								 cmd = new byte[]{};
								break;

							case R.id.radioButton_light_2:
								 cmd = new byte[]{};
								break;

							case R.id.radioButton_light_3:
								 cmd = new byte[]{};
								sendBleMsg(cmd, FiberLightAct.this);
								return;

							default:
								return;
						}
						sendBleMsg(cmd, FiberLightAct.this);

					}
				});

		((RadioGroup) findViewById(R.id.mRadioGroup_powerShow))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
												 @IdRes final int checkedId) {

						byte[] cmd;
						switch (checkedId) {
							case R.id.radioButton_power_1:
								cmd = new byte[]{};
								break;

							case R.id.radioButton_power_2:
								cmd = new byte[]{};
								break;

							case R.id.radioButton_power_3:
								cmd = new byte[]{};
								sendBleMsg(cmd, FiberLightAct.this);
								return;

							default:
								return;
						}
						sendBleMsg(cmd, FiberLightAct.this);

					}
				});

		mGridView.setAdapter(mBtnGridAdapter);

		mBtnGridAdapter.setOnItemClickListener(new MyOnItemClickListener() {

			@Override
			public void onItemClick(RadioButton btnt, int position) {
						// Every grid item sends the same frame, whatever position was clicked.
						byte[] cmd = Utils.crc16(new byte[]{});
						sendBleMsg(cmd, FiberLightAct.this);
			}
		});

		// Sends the query frame once all listeners are in place, the same one the check button
		// sends.
		query();

	}

	/**
	 * Builds the query frame, passes it through Utils.crc16 and sends it with this activity as
	 * delegate; used by the check button and by the end of initView.
	 */
	final void query() {
		byte[] cmd = {};
		cmd = Utils.crc16(cmd);
		sendBleMsg(cmd, FiberLightAct.this);
	}

	@SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.fiber_light_act);

		initData();
		initView();
		// Waits 300 ms, then sends the machine number query on the main thread; the reply is
		// handled in receivedMsg.
		Observable.timer(300, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Long>() {
					@Override
					public void call(Long aLong) {
						byte[] cmd = CMD.queryMachineNum;
						sendBleMsg(cmd, FiberLightAct.this);
					}
				});


	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the activity, but true is returned for every back
		// event, so held-key repeats are consumed and never reach the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			onBackClick();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	public void onBackClick() {
		finish();
	}

	@Override
	public void connected() {
		Log.e(TAG, "connected()");
		updateConnectionState(R.string.connected);

	}


	@Override
	public void disconnected() {
		Log.e(TAG, "disconnected()");
		updateConnectionState(R.string.disconnected);
	}


	@Override
	public void receivedMsg(String strtoup) {
		Log.e(TAG, "receivedMsg: " + strtoup);
		if (strtoup.startsWith("")) {
		} else {
			Log.e(TAG, "receivedMsg: " + strtoup);
			String[] array = strtoup.split(" ");
			// Only a reply with more than eight fields and a type field equal to 0x35 is decoded
			// as a machine number.
			if (array.length > 8 && Utils.hexStringToDecimal(array[2]) == Utils.hexStringToDecimal("35")) {
				// fields 3 and 4 hold the payload length, the payload starts at field 5
				String cmd_length = array[3] + array[4];
				int cmd_length_int = Utils.hexStringToDecimal(Utils.hexString2Bytes(cmd_length));
				// Guards the loop below: indexes 5 to 4+length must exist, so a nine-field reply
				// allows a length of at most 4; length 00 02 reads fields 5 and 6.
				if (cmd_length_int < 0 || cmd_length_int > array.length - 5) {
					Log.e(TAG, "receivedMsg: payload length out of range: " + cmd_length_int);
					return;
				}
				StringBuffer cmd_data = new StringBuffer();

				for (int i = 5; i <= 4 + cmd_length_int; i++) {
					cmd_data.append(array[i]);
				}

				Log.e(TAG, "cmd_data.tostring(): " + cmd_data.toString());

				// Joins the payload hex fields and decodes them into machineNo_.
				machineNo_ = Utils.hexStringToMachineNo(Utils.hexStringToByteArray(cmd_data.toString()));
				Log.e(TAG, "machineNo: " + machineNo_);

			}


		}
	}

	private void updateConnectionState(int resourceId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Registers the request manager, builds a bind request for the given machine number and adds
	 * it to the manager after creation.
	 */
	private void user_machine_bind(final String machineNo) {
		registToDistroyable(requestManager);

		Log.e(TAG, "loadData_tab(): ");
		PreferenceUtil.init(mContext);
		HTTPRequest r = Net.user_machine_bind(mContext, machineNo, new ABSTaskListener() {
			@Override
			public void onTaskFinished(HTTPRequest request, boolean isok, String jsonText,
									   String message, String detailText, JSONBase<String> resultObj) {
				// The progress dialog is closed first, whatever the outcome.
				CustomProgressDialog.finish();
				Log.e(TAG, "request: " + request);
				Log.e(TAG, "response: " + resultObj);
				Log.e(TAG, "isok: " + isok);
				// Code "0" shows the bound icon and hides the bind button; any other code hides
				// the icon and shows the button again.
				if (resultObj.getCode().equalsIgnoreCase("0")) {

					showBindDialog(R.string.binding_sucessed);
					findViewById(R.id.iv_icon).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_binding).setVisibility(View.GONE);
				} else {
					showBindDialog(R.string.binding_failed);
					findViewById(R.id.iv_icon).setVisibility(View.GONE);
					findViewById(R.id.btn_binding).setVisibility(View.VISIBLE);
				}

			}

		});
		requestManager.addHTTPRequest(r);
	}

	/**
	 * Shows a hint dialog with the given string resource as message and cancelable set to false;
	 * its confirm listener adds no action of its own.
	 */
	final void showBindDialog(final int id) {
		AlertDialog dialog = new AlertDialog(mContext).builder();
		dialog.setCancelable(false);
		dialog.setTitle(mContext.getString(R.string.hint))
				.setMsg(mContext.getString(id))
				.setPositiveButton(mContext.getString(R.string.sure), new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				})

				.show();
	}
}
