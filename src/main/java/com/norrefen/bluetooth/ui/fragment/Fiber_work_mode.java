/*
 * Lets the user view and change a device's work mode through six radio buttons, exchanging byte
 * frames with the hosting IteamAct_Setting activity over BLE. onCreateView inflates the layout,
 * lets Utils.isStaffX decide whether modes 5 and 6 are shown, wires the buttons and sends one
 * query 300 ms later. Replies come back as space-separated hex tokens in receivedMsgBle, which
 * branches on the third token; a 0x43 reply checks the matching radio button and only then
 * attaches listeners that call save(). save() waits 200 ms on a worker thread, then on its Handler
 * sends a frame and shows or hides the aging-time row. The isCanSave flag, set by a TimerUtil
 * timer, keeps success toasts back until that timer has fired.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.TimerUtil;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.ui.IteamAct_Setting;
import com.norrefen.bluetooth.ui.base.BaseFragment;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 工作模式
 */
public class Fiber_work_mode extends BaseFragment {
	/**
	 * Looked up in onActivityCreated, so it is null until the activity is created, even though the
	 * view already exists.
	 */
	public TextView textShow;
	RelativeLayout laohuaLayout;
	EditText et_laohua;
	public static final String TAG = Fiber_work_mode.class.getSimpleName();
	public RadioButton radioButton_modle_1, radioButton_modle_2, radioButton_modle_3,
			radioButton_modle_4, radioButton_modle_5, radioButton_modle_6;
	/**
	 * Supplied through setContext and needed before onCreateView, because initData, the toasts and
	 * receivedMsgBle read it; receivedMsgBle does nothing unless it is an IteamAct_Setting.
	 */
	Context mContext;

	@Override
	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fiber_work_mode, container, false);
		initData(view);
		initView(view);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		textShow = (TextView) getView().findViewById(R.id.showContent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
	}


	private void initData(View view) {
		try{
			// The callback sets the visibility of modes 5 and 6: visible when isStaffx is true,
			// gone otherwise.
			Utils.isStaffX(mContext, new Utils.OnStaffObservableListener() {
				@Override
				public void callOnNext(boolean isStaffx) {
					if (isStaffx){
						view.findViewById(R.id.radioButton_modle_5).setVisibility(View.VISIBLE);
						view.findViewById(R.id.radioButton_modle_6).setVisibility(View.VISIBLE);
					}else{
						view.findViewById(R.id.radioButton_modle_5).setVisibility(View.GONE);
						view.findViewById(R.id.radioButton_modle_6).setVisibility(View.GONE);
					}
				}
			});
		}catch (Exception e){
			// If isStaffX throws, both extra modes are hidden, the same as a false result.
			view.findViewById(R.id.radioButton_modle_5).setVisibility(View.GONE);
			view.findViewById(R.id.radioButton_modle_6).setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	@SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
	private void initView(View view) {

		view.findViewById(R.id.onBackClickLayout).setOnClickListener(//返回
				(v)-> fragBackToAct(mContext)
		);

		radioButton_modle_1 = (RadioButton) view
				.findViewById(R.id.radioButton_modle_1);
		radioButton_modle_2 = (RadioButton) view
				.findViewById(R.id.radioButton_modle_2);
		radioButton_modle_3 = (RadioButton) view
				.findViewById(R.id.radioButton_modle_3);
		radioButton_modle_4 = (RadioButton) view
				.findViewById(R.id.radioButton_modle_4);
		radioButton_modle_5 = (RadioButton) view
				.findViewById(R.id.radioButton_modle_5);
		radioButton_modle_6 = (RadioButton) view
				.findViewById(R.id.radioButton_modle_6);

		Button mBtn_read_data_real = (Button) view
				.findViewById(R.id.right_btn1);
		Button mBtn_read_data_real_1 = (Button) view
				.findViewById(R.id.right_btn2);
		
		Button mBtn_save = (Button) view.findViewById(R.id.btn_setting);

		mBtn_save.setOnClickListener(v-> this.save());
		// Both header buttons send the same query frame as the delayed query below.
		mBtn_read_data_real.setOnClickListener(v-> sendBleMsg(Utils.crc16(new byte[] {})));
		mBtn_read_data_real_1.setOnClickListener(v-> sendBleMsg(Utils.crc16(new byte[]{})));

		{//延时后发送一次查询
			// The frame is built once; the timer waits 300 ms off the main thread and then sends
			// it on the main thread, and addDisposable registers the subscription with the base
			// fragment.
			byte[] bytes = Utils.crc16(new byte[]{});
			addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)//多久后发送
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe((Long aLong)-> sendBleMsg(bytes)));
		}

		laohuaLayout = (RelativeLayout) view.findViewById(R.id.laohuaLayout);
		// et_laohua and its click handler exist only in this flavor, so et_laohua stays null in
		// every other build.
		if (FlavorUtils.isTouBiao()) {//投标模式下的老化时间设置
			et_laohua = (EditText) view.findViewById(R.id.et_laohua);
			view.findViewById(R.id.et_laohuaShow).setOnClickListener(v->{
				// Text that is not a number becomes -1 and is rejected, so only 0 to 2000
				// inclusive gets through; for "150", 150 passes the check and is turned into hex
				// bytes and appended to the frame.
				int laohua_tmp = StringUtils.toInt(et_laohua.getText().toString(), -1);
				if (laohua_tmp<0 || laohua_tmp>2000){
					UIHelper.ToastMessage(mContext,"");
					return;
				}
				byte[] laohuaArr = Utils.decimaToHexArray(Utils.decimaToHex(laohua_tmp));
				byte[] sendArr = new byte[]{};
				sendArr = Utils.addBytes(sendArr, laohuaArr);
				sendBleMsg(Utils.crc16(sendArr));
			});
		}

		// The aging row always starts hidden; only save() can show it later.
		laohuaLayout.setVisibility(View.GONE);
	}

	/**
	 * The no-argument Handler binds to the Looper of the calling thread, so save() must run on a
	 * thread with a Looper, such as the UI thread that runs the radio listeners.
	 */
	public void save() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only what == 1 sends a frame, and the worker thread below always posts that
				// value; the aging-row visibility update that follows runs for any message.
				if (msg.what == 1) {
					Log.e(TAG, "save()");
					byte modle = 0;
					// The checks run in order, so the first checked button decides the index: mode
					// 1 gives 0 and mode 6 gives 5.
					if (radioButton_modle_1.isChecked()) {
						modle = 0;
						Log.e(TAG, "radioButton_modle_1");
					} else if (radioButton_modle_2.isChecked()) {
						modle = 1;
						Log.e(TAG, "radioButton_modle_2");
					} else if (radioButton_modle_3.isChecked()) {
						modle = 2;
						Log.e(TAG, "radioButton_modle_3");
					} else if (radioButton_modle_4.isChecked()) {
						modle = 3;
						Log.e(TAG, "radioButton_modle_4");
					} else if (radioButton_modle_5.isChecked()) {
						modle = 4;
						Log.e(TAG, "radioButton_modle_5");
					} else if (radioButton_modle_6.isChecked()){
						modle = 5;
						Log.e(TAG, "radioButton_modle_5");
					}
					byte[] update = new byte[] {};
					byte[] send_update = Utils.crc16(update);

					sendBleMsg(send_update);
				}
				//老化时间
				if (FlavorUtils.isTouBiao()) {
					// The aging row is shown only in the TouBiao flavor while mode 6 is checked.
					if (radioButton_modle_6.isChecked()){
						laohuaLayout.setVisibility(View.VISIBLE);
					}else{
						laohuaLayout.setVisibility(View.GONE);
					}
				}
				else {
					laohuaLayout.setVisibility(View.GONE);
				}


			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The 200 ms sleep runs on a new thread, so the UI thread is not blocked; if
					// the thread is interrupted, nothing is posted.
					Thread.sleep(200);
					handler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Starts false and becomes true when TimerUtil's timer fires, so replies that arrive before
	 * then change the UI without a success toast.
	 */
	boolean isCanSave = false;

	/**
	 * A frame is dropped without notice when the fragment is not hosted by IteamAct_Setting,
	 * including when it is detached and getActivity() returns null.
	 */
	final void sendBleMsg(byte[] byteArr) {
		if (getActivity() instanceof IteamAct_Setting)
			((IteamAct_Setting) getActivity()).sendBleMsg(byteArr);
	}

	public void receivedMsgBle(final String result) {
		Log.e(TAG, "receivedMsg: " + result);
		// Tokens are split on single spaces; index 2 holds the reply code, and the payload starts
		// at index 5.
		final String[] resultArray = result.split(" ");
		if (mContext instanceof IteamAct_Setting) {
			((IteamAct_Setting) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// A reply with 8 or fewer tokens is ignored.
					if (resultArray.length > 8) {

						// A new timer is started on each reply that passes the length check.
						TimerUtil.getInstance().startTimer(1, new TimerUtil.OnTimerCallBack() {
							@Override
							public void done() {
								isCanSave = true;
							}
						});

						int p = Utils.hexStringToDecimal(resultArray[2]);
						// The code token is compared as a number, so "43" matches 0x43 (67).
						if (p == Utils.hexStringToDecimal("43")) {
							int modle = Utils.hexStringToDecimal(
									Utils.hexString2Bytes(resultArray[5]));
							if (isCanSave) {
								UIHelper.ToastIsSetSuccess(getActivity(), resultArray);
							}
							// Values 0 to 5 check modes 1 to 6, and any other value leaves the
							// selection as it is; on a later 0x43 reply the listeners from an
							// earlier reply are still in place, so a change of checked button here
							// calls save().
							switch (modle) {
							case 0:
								radioButton_modle_1.setChecked(true);
								break;
							case 1:
								radioButton_modle_2.setChecked(true);
								break;
							case 2:
								radioButton_modle_3.setChecked(true);
								break;
							case 3:
								radioButton_modle_4.setChecked(true);
								break;
							case 4:
								radioButton_modle_5.setChecked(true);
								break;
							case 5:
								radioButton_modle_6.setChecked(true);
								break;

							default:
								break;
							}


							// Listeners are attached only after the selection above, so the mode
							// the device reports on its first reply does not trigger save(); every
							// 0x43 reply replaces them with new ones.
							radioButton_modle_1.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked){
										save();
									}
								}
							});
							radioButton_modle_2.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked){
										save();
									}
								}
							});
							radioButton_modle_3.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked){
										save();
									}
								}
							});
							radioButton_modle_4.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked){
										save();
									}
								}
							});
							radioButton_modle_5.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked){
										save();
									}
								}
							});
							radioButton_modle_6.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked){
										save();
									}
								}
							});

						} else if (p == Utils.hexStringToDecimal("39")) {
							// A 0x39 reply fills the date and time fields from tokens 5 to 10, one
							// token per field.
							year = Utils.decimaToHex(
									Utils.hexStringToDecimal(resultArray[5]));
							month = Utils.decimaToHex(
									Utils.hexStringToDecimal(resultArray[6]));
							day = Utils.decimaToHex(
									Utils.hexStringToDecimal(resultArray[7]));
							hour = Utils.decimaToHex(
									Utils.hexStringToDecimal(resultArray[8]));
							min = Utils.decimaToHex(
									Utils.hexStringToDecimal(resultArray[9]));
							seconds = Utils.decimaToHex(
									Utils.hexStringToDecimal(resultArray[10]));

						} else if (p == Utils.hexStringToDecimal("25")) {

							// The four payload tokens are joined in order, so "00", "00", "01",
							// "F4" become "000001F4" before conversion.
							String value_tmp = resultArray[5] + resultArray[6]
									+ resultArray[7] + resultArray[8];
							Log.e(TAG, "value_tmp: " + value_tmp);
							value = Utils.hexStringToDecimal(
									Utils.hexString2Bytes(value_tmp));
							Log.e(TAG, "value: " + value);
						} else if (p == Utils.hexStringToDecimal("42")) {

							int resultBLv = Utils.hexStringToDecimal(resultArray[5]);
							// For a 0x42 reply, a success toast appears only when token 5 equals
							// 0x66 and isCanSave is already true.
							if (resultBLv == Utils.hexStringToDecimal("66")) {
								if (isCanSave) {
									UIHelper.ToastIsSetSuccess(getActivity(), resultArray);
								}
							}

						}
					}
				}

			});
		}
	}

	/**
	 * Written only by 0x39 replies in receivedMsgBle.
	 */
	byte year,month,day,hour,min,seconds;
	/**
	 * Written only by 0x25 replies in receivedMsgBle.
	 */
	int value;

	/**
	 * Left empty; BLE replies reach this fragment through receivedMsgBle instead.
	 */
	@Override
	public void receivedMsg(String msg) {

	}

	@Override
	public void connected() {
	}

	public void connectedBle() {
		Log.e(TAG, "connected()");
	}

	@Override
	public void disconnected() {
	}

	public void disconnectedBle() {
		Log.e(TAG, "disconnected()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "->>>>onDestroy");
		// Called after super.onDestroy() to clear the base fragment's RxBus subscriptions.
		clearRxBusDisposables();
	}

	@Override
	public void release() {
	}

}
