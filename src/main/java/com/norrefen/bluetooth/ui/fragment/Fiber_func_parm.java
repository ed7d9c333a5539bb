/*
 * Drives a settings screen for a Bluetooth device. It wires up radio buttons, switches, a language
 * grid, a numeric field and a range seek bar, asks the device for its current settings and clock,
 * and writes edits back. Outgoing frames go through sendBleMsg to the hosting IteamAct_Setting.
 * Incoming text frames arrive in receivedMsgBle, which fills the controls from a 0x13 reply and
 * the clock labels from a 0x39 reply. The isReRead flag starts true and turns false on the first
 * received message, so change listeners only call save after device data has been seen. save reads
 * the controls back into a 14-byte payload in the same field order that receivedMsgBle decodes.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.common.MyListener;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.TimerUtil;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.ui.IteamAct_Setting;
import com.norrefen.bluetooth.ui.adapter.BtnGridAdapter;
import com.norrefen.bluetooth.ui.base.BaseFragment;
import com.norrefen.bluetooth.ui.widget.CustomSwitch;
import com.norrefen.bluetooth.ui.widget.MyGridView;
import com.norrefen.bluetooth.ui.widget.dialog.ActionSheetDialog;
import com.norrefen.bluetooth.ui.widget.seekbar.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Fiber_func_parm extends BaseFragment {
	public static final String TAG = Fiber_func_parm.class
			.getSimpleName();

	Context mContext;
	private MyGridView mGridView;

	public RadioButton radioButton_1_1, radioButton_1_2, radioButton_1_3,
			radioButton_1_4;
	public CustomSwitch mCustomSwitch2, mCustomSwitch3, mCustomSwitch4,
			mCustomSwitch5, mCustomSwitch6, mCustomSwitch7, CustomSwitch_11,
			mCustomSwitch_buzzer;
	public RadioButton radioButton_8_1, radioButton_8_2, radioButton_8_3,
			radioButton_8_4, radioButton_8_5;
	public TextView textShow;
	public TextView et_9;
	public CustomSwitch mCustomSwitch10;

	public RangeSeekBar mRangeSeekBar;

	RelativeLayout chooseTimeLayout;
	private RelativeLayout screenViewLayout;
	private RelativeLayout screenViewLayoutButton;
	private View voiceLayout;

	private TextView txt_date, txt_time;

	/**
	 * Becomes true only when the timer started in receivedMsgBle calls back. Until then, incoming
	 * replies do not raise the success toast.
	 */
	boolean isCanSave = false;
	/**
	 * Starts true so that listeners fired while the view is first built, before any device reply,
	 * do not send a save. receivedMsgBle clears it on the first non-null message, and nothing here
	 * sets it back.
	 */
	boolean isReRead = true;
	private BtnGridAdapter mBtnGridAdapter;
	boolean canSend = false;
	ActionSheetDialog.OnSheetItemClickListener sheetItemClickListener = new ActionSheetDialog.OnSheetItemClickListener() {

		@Override
		public void onClick(int which) {

		}
	};


	public void connectedBle() {
		Log.e(TAG, "connected()");

	}

	public void disconnectedBle() {
		Log.e(TAG, "disconnected()");

	}

	

	@Override
	public void connected() {

	}

	@Override
	public void disconnected() {

	}

	@Override
	public void receivedMsg(String msg) {

	}

	@Override
	public void release() {

	}

	@Override
	public void setContext(Context context) {
		// Used for PreferenceUtil, toasts and the date picker. initView passes it to
		// PreferenceUtil.init, so setContext has to run before the view is created.
		mContext = context;
	}

	final void autoSave() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fiber_func_parm, container, false);
		// initView also schedules the first device queries, and their replies write into these
		// views, so wiring must come before returning.
		initView(view);
		new Thread(new Runnable() {
			@Override
			public void run() {
				canSend = true;
			}
		}).start();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		// Looked up only here, after the view exists; initView does not set it.
		textShow = (TextView) getView().findViewById(R.id.showContent);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach");
	}

	private View.OnClickListener sharedClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ignore clicks until a device reply has arrived, the same isReRead guard the change
			// listeners use.
			if (isReRead)
				return;
			// A click on the view with id CustomSwitch_10 never saves from here. Any other view
			// registered with this listener sends the whole settings frame on each click.
			if (v.getId() != R.id.CustomSwitch_10) {
				save();
			}
		}
	};
	
	int extraValue1;
	int extraValue2;

	@SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
	private void initView(View arg1) {
		TextView tvAutoEntryPowerOffMode = (TextView) arg1
				.findViewById(R.id.textStandbyAfterPowerOff);
		TextView tvBling_car_lights = (TextView) arg1
				.findViewById(R.id.textBuzzer);
		TextView tvBling_car_lights____ = (TextView) arg1
				.findViewById(R.id.textWeldingRrrorImage);
		
		// In the FAI9_DFTC flavor two labels are blanked, and the buzzer row is relabelled as
		// buzzer and breathing light.
		if(FlavorUtils.isFAI9_DFTC()){
			tvAutoEntryPowerOffMode.setText("");
			tvBling_car_lights.setText("蜂鸣器和呼吸灯");
			tvBling_car_lights____.setText("");
		}
		
		screenViewLayout = (RelativeLayout) arg1.findViewById(R.id.screenViewLayout);
		screenViewLayoutButton = (RelativeLayout) arg1.findViewById(R.id.screenViewLayoutButton);
		chooseTimeLayout = (RelativeLayout) arg1
				.findViewById(R.id.chooseTimeLayout);

		chooseTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	

			}
		});

		mRangeSeekBar = (RangeSeekBar) arg1.findViewById(R.id.seekbar1);

		// Starts at 0 until a settings reply sets it to (code + 1) * 10.
		mRangeSeekBar.setValue(0);
		float seekBarValue = mRangeSeekBar.getValue();
		Log.e(TAG, ">>>>>> value: " + seekBarValue);

		mRangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
			@Override
			public void onRangeChanged(RangeSeekBar view, float leftValue,
					float rightValue, boolean isFromUser) {
				if (!isReRead) {
					save();
				}
			}
		});
		arg1.findViewById(R.id.onBackClickLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closes the host only when it is an IteamAct_Setting; otherwise the back row does
				// nothing.
				if (getActivity() instanceof IteamAct_Setting) {
					((IteamAct_Setting) getActivity()).finish();
				}

			}
		});

		radioButton_1_1 = (RadioButton) arg1.findViewById(R.id.radioButton_1_1);
		radioButton_1_2 = (RadioButton) arg1.findViewById(R.id.radioButton_1_2);
		radioButton_1_3 = (RadioButton) arg1.findViewById(R.id.radioButton_1_3);
		radioButton_1_4 = (RadioButton) arg1.findViewById(R.id.radioButton_1_4);
		mCustomSwitch2 = (CustomSwitch) arg1.findViewById(R.id.CustomSwitch_2);
		mCustomSwitch3 = (CustomSwitch) arg1.findViewById(R.id.CustomSwitch_3);
		mCustomSwitch4 = (CustomSwitch) arg1.findViewById(R.id.CustomSwitch_4);
		mCustomSwitch5 = (CustomSwitch) arg1.findViewById(R.id.CustomSwitch_5);
		mCustomSwitch6 = (CustomSwitch) arg1.findViewById(R.id.CustomSwitch_6);
		mCustomSwitch7 = (CustomSwitch) arg1.findViewById(R.id.CustomSwitch_7);
		mCustomSwitch_buzzer = (CustomSwitch) arg1
				.findViewById(R.id.CustomSwitch_buzzer);

		// Default shown before the device reply; receivedMsgBle overwrites it from the third
		// field.
		mCustomSwitch3.setChecked(true);

		mCustomSwitch3.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CustomSwitch customSwitch,
					boolean isChecked) {
				// Hands this fragment and the screen-view button row to RangeSeekBar's static
				// helper on every flip, before any save.
				RangeSeekBar.setEnableDisable(Fiber_func_parm.this, screenViewLayoutButton);
				if (!isReRead) {
					save();
				}
			}
		});
		mCustomSwitch7.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CustomSwitch customSwitch,
					boolean isChecked) {
				if (!isReRead) {
					save();
				}
			}
		});
		radioButton_8_1 = (RadioButton) arg1.findViewById(R.id.radioButton_8_1);
		radioButton_8_2 = (RadioButton) arg1.findViewById(R.id.radioButton_8_2);
		et_9 = (TextView) arg1.findViewById(R.id.et_9);
		mCustomSwitch10 = (CustomSwitch) arg1
				.findViewById(R.id.CustomSwitch_10);
		CustomSwitch_11 = (CustomSwitch) arg1
				.findViewById(R.id.CustomSwitch_11);


		mCustomSwitch10.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CustomSwitch customSwitch,
					boolean isChecked) {
				// On shows the time chooser and off hides it; receivedMsgBle does the same when it
				// loads field ten.
				if (!isChecked) {
					chooseTimeLayout.setVisibility(View.GONE);
				} else {
					chooseTimeLayout.setVisibility(View.VISIBLE);

				}
				if (!isReRead) {
					save();
				}
			}
		});
		((Button) arg1.findViewById(R.id.btn_check)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query();
			}
		});
		((Button) arg1.findViewById(R.id.btn_save)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});


		
		// The voice switch is a local preference only. Its state is read from and written to
		// PreferenceUtil under isPlayVoice, defaulting to on, and it never enters the device
		// frame.
		PreferenceUtil.init(mContext);
		boolean isPlayVoice = PreferenceUtil.getBoolean(
				"isPlayVoice", true);
		if (isPlayVoice) {
			CustomSwitch_11.setChecked(true);
		} else {
			CustomSwitch_11.setChecked(false);
		}

		CustomSwitch_11.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CustomSwitch customSwitch,
					boolean isChecked) {
				PreferenceUtil.commitBoolean(
						"isPlayVoice", isChecked);
				// Toast only when a context has been supplied through setContext.
				if (mContext != null)
					UIHelper.showToask(
							mContext,
							getResources().getString(
									R.string.text_set_success));

			}
		});

		// Both the button and the date/time row open the same picker. Confirming it sends a 0x31
		// frame with the chosen time.
		arg1.findViewById(R.id.right_btn11).setOnClickListener(setDateTimeListener);
		arg1.findViewById(R.id.date_time_picker).setOnClickListener(setDateTimeListener);

		((Button) arg1.findViewById(R.id.right_btn22)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryDateTime();

			}
		});

		txt_date = (TextView) arg1.findViewById(R.id.txt_date);
		txt_time = (TextView) arg1.findViewById(R.id.txt_time);

		mBtnGridAdapter = new BtnGridAdapter(getActivity(), BtnNames);
		// BtnNames is a field that outlives the view, so it is emptied before initData refills it.
		// Without this, a recreated view would list each language twice.
		BtnNames.clear();
		initData();
		mGridView = (MyGridView) arg1.findViewById(R.id.btn_gridView);
		mGridView.setAdapter(mBtnGridAdapter);

		mBtnGridAdapter.setOnItemClickListener(new BtnGridAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(boolean isChecked) {
				if (!isReRead) {
					save();
				}
			}
		});

		// Two delayed requests go out: the global settings query after 300 ms and the clock query
		// after 1500 ms. Both are delivered on the main thread and handed to addDisposable.
		Subscription disposable_a = Observable.timer(300, TimeUnit.MILLISECONDS )
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Long>() {
					@Override
					public void call(Long aLong1) {
						sendBleMsg(CMD.queryGlobal);
					}
				});
		addDisposable(disposable_a);

		Subscription disposable_b = Observable.timer(1500, TimeUnit.MILLISECONDS )
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Long>() {
					@Override
					public void call(Long aLong2) {
						queryDateTime();
					}
				});
		addDisposable(disposable_b);

		radioButton_1_1.setOnClickListener(sharedClickListener);
		radioButton_1_2.setOnClickListener(sharedClickListener);
		radioButton_1_3.setOnClickListener(sharedClickListener);
		radioButton_1_4.setOnClickListener(sharedClickListener);
		mCustomSwitch2.setOnClickListener(sharedClickListener);
		mCustomSwitch3.setOnClickListener(sharedClickListener);
		mCustomSwitch4.setOnClickListener(sharedClickListener);
		mCustomSwitch5.setOnClickListener(sharedClickListener);
		mCustomSwitch6.setOnClickListener(sharedClickListener);
		mCustomSwitch7.setOnClickListener(sharedClickListener);
		mCustomSwitch_buzzer.setOnClickListener(sharedClickListener);
		
		// NAG hides the voice row. Only AI7 shows the screen-view rows; every other flavor hides
		// them.
		if(FlavorUtils.isNAG()){
			voiceLayout = arg1.findViewById(R.id.voiceLayout);
			voiceLayout.setVisibility(View.GONE);
		}
		if (FlavorUtils.isAI7()) {
			screenViewLayout.setVisibility(View.VISIBLE);
			screenViewLayoutButton.setVisibility(View.VISIBLE);
		}else {
			screenViewLayout.setVisibility(View.GONE);
			screenViewLayoutButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Language entries for the grid. A position in this list is both what the adapter reports as
	 * checked and what a 0x13 reply selects.
	 */
	private List<BtnGridAdapter.BtnState> BtnNames = new ArrayList<BtnGridAdapter.BtnState>();

	byte languageCode = (byte) 0x00;

	/**
	 * Maps a grid position to the language byte sent by save; -1 means use the adapter's checked
	 * position. Greatek's list holds only English and Portuguese, so its positions 0 and 1 become
	 * codes 1 and 2, the indices those languages have in the full list. For example, Portuguese at
	 * position 1 is sent as 2. The result is also kept in languageCode.
	 */
	private byte getLanguage(int position) {
		int selectedPosition = position;
		if (selectedPosition == -1) {
			selectedPosition = mBtnGridAdapter.getCheckedPosition();
		}

		languageCode = Utils.decimaToHex(selectedPosition);
		if (FlavorUtils.isGreatek()) {
			Log.e(TAG, "BuildConfig.FLAVOR: Greatek");
			switch (selectedPosition) {
				case 0:

					languageCode = Utils.decimaToHex(1);

					break;
				case 1:

					languageCode = Utils.decimaToHex(2);

					break;
			}
		}

		Log.e(TAG, "MODEL: " + languageCode);
		return languageCode;
	}

	private void initData() {
		int[] langIds;


		// Order matters: the position of each string is the language code the device receives
		// through getLanguage.
		if(FlavorUtils.isGreatek()){
			Log.e(TAG, "BuildConfig.FLAVOR: Greatek");
			langIds = new int[]{R.string.language_en, R.string.language_pt};
		}else {
			langIds = new int[]{R.string.language_zh_cn, R.string.language_en, R.string.language_pt, R.string.language_fr,
					R.string.language_ru, R.string.language_es, R.string.language_pl, R.string.language_th, R.string.language_ar, R.string.language_it};
		}


		for (int langId : langIds) {
			String language = getString(langId);
			BtnGridAdapter.BtnState btnState = new BtnGridAdapter.BtnState(language, false);
			BtnNames.add(btnState);
		}

	}

	/**
	 * Every outgoing frame passes through here. If the host is not an IteamAct_Setting, the frame
	 * is only logged and not sent.
	 */
	final void sendBleMsg(byte[] msg) {
		Log.e(TAG, "sendBleMsg X:" + Utils.print(msg));
		if (getActivity() instanceof IteamAct_Setting) {
			((IteamAct_Setting) getActivity()).sendBleMsg(msg);
		}
	}

	public void query() {
		// Called by the check button; it sends whatever Utils.crc16 returns for an empty array.
		sendBleMsg(Utils.crc16(new byte[] {}));
	}

	final void queryDateTime() {
		sendBleMsg(CMD.queryDateTime);
	}

	private View.OnClickListener setDateTimeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			UIHelper.pickDateTime(Fiber_func_parm.this.mContext,
					new MyListener.DateTimePickListener() {

						@Override
						public void cancel() {
							UIHelper.closePickDateTime();
						}

						@Override
						public void ok(int year, int month, int day, int hour,
                                       int minute) {
							UIHelper.closePickDateTime();
							// Builds the hex header 55 AA 00 31, then year, month, day, hour and
							// minute each formatted by Utils.intTo16, then 00 for seconds. The
							// result is converted to bytes and passed through Utils.crc16.
							sendBleMsg(Utils.crc16(Utils.hexStringToBytes("55 AA 00 31" + Utils.intTo16(year) + "" + Utils.intTo16(month)
									+ "" + Utils.intTo16(day) + ""
									+ Utils.intTo16(hour) + ""
									+ Utils.intTo16(minute) + "" + "00")));
						}
					});
		}
	};
	
	/**
	 * msg is a space-separated string of hex bytes. Token 2 is the command, and payload fields
	 * start at token 5.
	 */
	public void receivedMsgBle(String msg) {
		if (msg == null)
			return;
		// A reply of any kind unlocks saving from the listeners.
		isReRead = false;
		Log.e(TAG, "receivedMsg: " + msg);
		String[] msgs = msg.split(" ");

		// Starts a TimerUtil timer with argument 1 on every message. Once its callback runs,
		// isCanSave stays true.
		TimerUtil.getInstance().startTimer(1, new TimerUtil.OnTimerCallBack() {
			@Override
			public void done() {
				isCanSave = true;
			}
		});


		// Replies that arrive before that callback, such as the answers to the first queries, show
		// no success toast.
		if (isCanSave) {
			UIHelper.ToastIsSetSuccess(getActivity(), msgs);
		}

		final int cmd = Utils.hexStringToDecimal(msgs[2]);

		// Clock reply: tokens 5 to 10 are year, month, day, hour, minute and second. Each is
		// zero-padded when below 10, so a day of 7 shows as 07.
		if (cmd == Utils.hexStringToDecimal("39")) {
			int year = Utils.hexStringToDecimal(msgs[5]);
			int mouth = Utils.hexStringToDecimal(msgs[6]);
			int day = Utils.hexStringToDecimal(msgs[7]);
			int hour = Utils.hexStringToDecimal(msgs[8]);
			int minute = Utils.hexStringToDecimal(msgs[9]);
			int seconds = Utils.hexStringToDecimal(msgs[10]);
			String year_string = year < 10 ? "0" + year : year + "";
			String mouth_string = mouth < 10 ? "0" + mouth : mouth + "";
			String day_string = day < 10 ? "0" + day : day + "";
			String hour_string = hour < 10 ? "0" + hour : hour + "";
			String minute_string = minute < 10 ? "0" + minute : minute + "";
			String seconds_string = seconds < 10 ? "0" + seconds : seconds + "";

			String date_string = year_string + "-" + mouth_string + "-"
					+ day_string;
			String time_string = hour_string + ":" + minute_string + ":"
					+ seconds_string;
			Log.e(TAG, ">>date: " + date_string);
			Log.e(TAG, ">>time: " + time_string);
			txt_date.setText(date_string);
			txt_time.setText(time_string);
		}

		// Settings reply: needs at least 20 tokens and command 0x13. Tokens 5 to 18 hold the
		// fourteen fields in the order save writes them.
		if (msgs.length >= 20) {
			Log.e(TAG, ">>>>>> cmd count: " + cmd);

			if (cmd != Utils.hexStringToDecimal("13")) {
				return;
			}

			int temp1 = Utils.hexStringToDecimal(msgs[5]);
			int temp2 = Utils.hexStringToDecimal(msgs[6]);
			int temp3 = Utils.hexStringToDecimal(msgs[7]);
			int temp4 = Utils.hexStringToDecimal(msgs[8]);
			int temp5 = Utils.hexStringToDecimal(msgs[9]);
			int temp6 = Utils.hexStringToDecimal(msgs[10]);
			int temp7 = Utils.hexStringToDecimal(msgs[11]);
			int temp8 = Utils.hexStringToDecimal(msgs[12]);
			int temp9 = Utils.hexStringToDecimal(msgs[13]);
			int temp10 = Utils.hexStringToDecimal(msgs[14]);
			int temp11 = Utils.hexStringToDecimal(msgs[15]);
			int temp12 = Utils.hexStringToDecimal(msgs[16]);
			// These last two fields are not shown on screen; they are kept so save can send them
			// back unchanged.
			extraValue1 = Utils.hexStringToDecimal(msgs[17]);
			extraValue2 = Utils.hexStringToDecimal(msgs[18]);
			// Field one picks one of four radio buttons. A value outside 0 to 3 leaves the current
			// selection as it is.
			switch (temp1) {
				case 0:
					radioButton_1_1.setChecked(true);
					break;
				case 1:
					radioButton_1_2.setChecked(true);
					break;
				case 2:
					radioButton_1_3.setChecked(true);
					break;
				case 3:
					radioButton_1_4.setChecked(true);
					break;
			}
			// For every switch, the device uses 0 for on and any other value for off, which
			// mirrors save sending on as 0 and off as 1.
			if (temp2 == 0) {
				mCustomSwitch2.setChecked(true);
			} else {
				mCustomSwitch2.setChecked(false);
			}
			if (temp3 == 0) {
				mCustomSwitch3.setChecked(true);
			} else {
				mCustomSwitch3.setChecked(false);
			}
			if (temp4 == 0) {
				mCustomSwitch4.setChecked(true);
			} else {
				mCustomSwitch4.setChecked(false);
			}
			if (temp5 == 0) {
				mCustomSwitch5.setChecked(true);
			} else {
				mCustomSwitch5.setChecked(false);
			}
			if (temp6 == 0) {
				mCustomSwitch6.setChecked(true);
			} else {
				mCustomSwitch6.setChecked(false);
			}
			if (temp7 == 0) {
				mCustomSwitch7.setChecked(true);
			} else {
				mCustomSwitch7.setChecked(false);
			}

			try {
				// temp8 indexes the language list directly. An index outside the list throws, is
				// caught, and leaves the grid unchanged.
				BtnGridAdapter.BtnState btnState = BtnNames.get(temp8);
				btnState.setChecked(true);
				BtnNames.set(temp8, btnState);
				mBtnGridAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			et_9.setText(String.valueOf(temp9));
			if (temp10 == 0) {
				mCustomSwitch10.setChecked(true);
				chooseTimeLayout.setVisibility(View.VISIBLE);

			} else {
				mCustomSwitch10.setChecked(false);
				chooseTimeLayout.setVisibility(View.GONE);
			}
			// Decodes the stored step into the bar value, for example code 4 becomes 50. save
			// reverses this.
			temp11 = (temp11 + 1) * 10;
			mRangeSeekBar.setValue(temp11);
			float seekBarValue = mRangeSeekBar.getValue();
			Log.e(TAG, ">>>>>> value: " + seekBarValue);

			if (temp12 == 0) {
				mCustomSwitch_buzzer.setChecked(true);
			} else {
				mCustomSwitch_buzzer.setChecked(false);
			}

		}
	}

	public void save() {
		byte b1 = (byte) 0;
		if (radioButton_1_1.isChecked()) {
			b1 = Utils.decimaToHex(0);
		} else if (radioButton_1_2.isChecked()) {
			b1 = Utils.decimaToHex(1);
		} else if (radioButton_1_3.isChecked()) {
			b1 = Utils.decimaToHex(2);
		} else if (radioButton_1_4.isChecked()) {
			b1 = Utils.decimaToHex(3);
		}
		// Switch fields are inverted: checked is sent as 0, unchecked as 1.
		byte b2 = mCustomSwitch2.isChecked() ? Utils.decimaToHex(0) : Utils.decimaToHex(1);
		byte b3 = mCustomSwitch3.isChecked() ? Utils.decimaToHex(0) : Utils.decimaToHex(1);
		byte b4 = mCustomSwitch4.isChecked() ? Utils.decimaToHex(0) : Utils.decimaToHex(1);
		byte b5 = mCustomSwitch5.isChecked() ? Utils.decimaToHex(0) : Utils.decimaToHex(1);
		byte b6 = mCustomSwitch6.isChecked() ? Utils.decimaToHex(0) : Utils.decimaToHex(1);
		byte b7 = mCustomSwitch7.isChecked() ? Utils.decimaToHex(0) : Utils.decimaToHex(1);

		byte b8 = getLanguage(-1);

		// The numeric field is sent as typed. Text that StringUtils.toInt cannot parse falls back
		// to its default of -1 before conversion.
		byte b9 = Utils.decimaToHex(StringUtils.toInt(et_9.getText().toString(), -1));
		byte b10 = mCustomSwitch10.isChecked() ? Utils.decimaToHex(0) : Utils.decimaToHex(1);

		// Inverse of the decode in receivedMsgBle: 50 becomes 0.5, then 0.4, then 40, then 4.
		// Rounding makes a result that lands slightly off 4 after the subtraction still give 4.
		double seekBarValue = mRangeSeekBar.getValue();
		seekBarValue /= 100; // the bar shows (value + 1) * 10 percent
		seekBarValue -= 0.1;
		seekBarValue *= 100; // 小数点移到后面
		seekBarValue /= 10;
		int seekBarValue_ = (int) Math.round(seekBarValue);
		Log.e(TAG, ">>>>seekBarValue: " + seekBarValue_);
		byte b11 = Utils.decimaToHex(seekBarValue_);
		byte b12 = mCustomSwitch_buzzer.isChecked() ? Utils.decimaToHex(0) : Utils.decimaToHex(1);
		// Echo the two trailing fields from the last settings reply; they are 0 if no such reply
		// has arrived.
		byte extra1 = (byte) extraValue1;
		byte extra2 = (byte) extraValue2;

		// The fourteen bytes, b1 to b12 then the two echoed fields, are appended to an empty array
		// by Utils.addBytes and passed through Utils.crc16 before sending.
		sendBleMsg(Utils.crc16(Utils.addBytes(new byte[] {}, new byte[] { b1,
				b2, b3, b4, b5, b6, b7, b8, b9, b10, b11, b12, extra1, extra2 })));

	}
}
