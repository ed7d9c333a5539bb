/*
 * Runs the home screen for a Bluetooth LE device. It builds a nine-tile grid whose taps open
 * feature screens, shows the connection state and the login name, and starts auto-connect, server
 * sync and an app update check when created. The static isSuccess flag holds the last known
 * connection state. Only the ConnecteStateEvent handler writes it; that handler is fed both by
 * EventBus posts and by the "exra_action_heart" broadcast receiver. Most tiles pass three gates in
 * order: a saved device (connectBluetooth), no firmware upgrade in progress, then isSuccess; some
 * tiles first need a saved Token. onCreate registers with EventBus, the broadcast receiver and the
 * BLE observer list, and onDestroy removes those three registrations.
 */
package com.norrefen.bluetooth.newui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.hss01248.notifyutil.NotifyUtil;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.UserInfo_Version2;
import com.norrefen.bluetooth.bean.callback.ConnecteStateEvent;
import com.norrefen.bluetooth.bean.callback.EventBusRelogin;
import com.norrefen.bluetooth.bean.callback.ExitEvent;
import com.norrefen.bluetooth.common.CommonUtils;
import com.norrefen.bluetooth.common.DeviceUtil;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.TimerUtil;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.UpdateManager;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.common.ble.BleObserver;
import com.norrefen.bluetooth.common.ble.BleObserverManager;
import com.norrefen.bluetooth.database.UserInfoDB;
import com.norrefen.bluetooth.newui.adapter.NewMainGridAdapter_AI9;
import com.norrefen.bluetooth.service.AutoSyncService;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.service.reveicer.PrefStore;
import com.norrefen.bluetooth.ui.DeviceScanActivity;
import com.norrefen.bluetooth.ui.FiberLightAct;
import com.norrefen.bluetooth.ui.Hint_Error_Act;
import com.norrefen.bluetooth.ui.Intellect_lock_Act;
import com.norrefen.bluetooth.ui.IteamAct_AfterService;
import com.norrefen.bluetooth.ui.IteamAct_DischargeCorrection;
import com.norrefen.bluetooth.ui.IteamAct_FiberType;
import com.norrefen.bluetooth.ui.IteamAct_HeatTime;
import com.norrefen.bluetooth.ui.IteamAct_Hint_Connect;
import com.norrefen.bluetooth.ui.IteamAct_ReadRecord;
import com.norrefen.bluetooth.ui.IteamAct_Setting;
import com.norrefen.bluetooth.ui.ItemAct_Study;
import com.norrefen.bluetooth.ui.ItemAct_Update_Act;
import com.norrefen.bluetooth.ui.LanguageSwitchAct;
import com.norrefen.bluetooth.ui.LoginActivity;
import com.norrefen.bluetooth.ui.MachinesManagerAct;
import com.norrefen.bluetooth.ui.PersonalCenterAct;
import com.norrefen.bluetooth.ui.ReplaceElectrodeAct;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;
import com.norrefen.bluetooth.ui.widget.MyGridView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.dialog.ProgressAlertDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 *
 * GridViewAct styles for AI9 , S9
 */

public class NewMainGridViewAct_S9 extends BaseAppCompatActivity implements BleObserver, BLECallBackDelegate,
		EasyPermissions.PermissionCallbacks {
	String TAG = NewMainGridViewAct_S9.class.getSimpleName();

	/**
	 * Passed to TimerUtil.startTimer in show(); when that timer's done callback fires, the
	 * connecting dialog is dismissed.
	 */
	public static final int CONNECTE_TIME = 10;

	private static final int	REQUEST_CODE_QRCODE_PERMISSIONS	= 1;

	private TextView tv_connecte_state,
			tv_software_version;
	private TextView txt_login_show_name;// 侧拉框显示账号登录信息

	/**
	 * Static, so it outlives any single instance of this screen; initView reads it to restore the
	 * connected label when the view is rebuilt. Only onMessageEventMainThread(ConnecteStateEvent)
	 * assigns it.
	 */
	public static boolean isSuccess;

	/**
	 * Progress dialog shown while auto-connect runs; show() replaces it. It is closed by the
	 * timer, by an auto-connect success event, or through dismissDialog.
	 */
	private ProgressAlertDialog mDialog;

	private boolean isUpgradeFPGA =  false;

	ImageView light_icon;
	TextView light_icon_txt;

	private String FileName = "AI8_01_Main_V02(3).bin";

	/**
	 * Turns a heartbeat broadcast into a ConnecteStateEvent and calls the handler directly rather
	 * than posting it, so broadcast and EventBus updates share one path. A receiver registered
	 * without a handler runs on the main thread, so the handler can touch views.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("exra_action_heart")) {
				boolean connecte_state = intent.getBooleanExtra("state", false);
				onMessageEventMainThread(new ConnecteStateEvent(connecte_state));
			}
		}
	};

	/**
	 * True when the package manager reports the BLE feature; onCreate only logs a false result and
	 * carries on.
	 */
	private boolean EnsureBleExist() {
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return false;
		}
		return true;
	}

	/**
	 * Connect  to  the Device
	 */

	private void autoConnect() {

		// A non-empty AUTO_CONNECTE_MACHINE preference starts background auto-connect with that
		// value, shows a toast and puts up the progress dialog. With no saved value, the
		// connect-hint screen opens so the user connects by hand.
		PreferenceUtil.init(this);
		String auto_connecte_machine = PreferenceUtil.getString("AUTO_CONNECTE_MACHINE", "");

		if ( StringUtils.isNotEmpty(auto_connecte_machine)) { // Auto connecte
			//***开启自动连接***
			AutoConnectBleKit.getInstance().startAutoConnect(auto_connecte_machine, false);
			UIHelper.ToastMessage(NewMainGridViewAct_S9.this, R.string.start_auto_connect);
			show();
		} else { // Manual connection
			Intent intent = new Intent();
			intent.setClass(NewMainGridViewAct_S9.this, IteamAct_Hint_Connect.class);
			startActivity(intent);
		}

	}

	/**
	 * Returns true only when both DEVICE_NAME and DEVICE_ADDRESS preferences are non-empty; it
	 * checks for a saved device, not a live link, which isSuccess covers. When one is missing and
	 * isEntrance is true, it opens DeviceScanActivity with EXTRAS_TO_NEXT and POSITION extras.
	 * Every caller in this class passes -1 as the position.
	 */
	final boolean connectBluetooth(int position, boolean isEntrance) {

		Intent intent = new Intent();
		PreferenceUtil.init(NewMainGridViewAct_S9.this);
		String device_name = PreferenceUtil.getString("DEVICE_NAME", "");
		String device_address = PreferenceUtil.getString("DEVICE_ADDRESS", "");

		if (StringUtils.isEmpty(device_name) || StringUtils.isEmpty(device_address)) {
			if (isEntrance) {
				intent.setClass(NewMainGridViewAct_S9.this, DeviceScanActivity.class);
				intent.putExtra("EXTRAS_TO_NEXT", true);
				intent.putExtra("POSITION", position);
				startActivity(intent);
			}
			return false;
		}
		return true;
	}

	/**
	 * During a firmware upgrade this only shows a toast. When connected, it asks the user to
	 * confirm a disconnect, naming the saved device if one exists; confirming runs the same three
	 * steps as disConnect. When not connected, it stops any scan and opens the scanner with the
	 * current state as an extra.
	 */
	final void connecteBle() {
		if ( !appContext.isUpgrading() ) {
			if (isSuccess) {
				PreferenceUtil.init(NewMainGridViewAct_S9.this);
				String device_name = PreferenceUtil.getString("DEVICE_NAME", "");
				String message = "";
				if (!StringUtils.isEmpty(device_name)) {
					message = getString(R.string.has_connecte_to) + device_name;
				}
				new AlertDialog(NewMainGridViewAct_S9.this.context).builder()
						.setTitle(context.getString(R.string.hint))
						.setMsg(message + " " + context.getString(R.string.disconnect_sure_))
						.setPositiveButton(context.getString(R.string.sure), new OnClickListener() {// true false

							public void onClick(View v) {
								//***断开自动连接*亦断开蓝牙连接***
								AutoConnectBleKit.getInstance().startDisConnect();
								//***更新连接状态***
								EventBus.getDefault().post(new ConnecteStateEvent(false));
								//***释放当前连接资源***
								BleManager.getInstance().destroy();
							}
						})
						.setNegativeButton(context.getString(R.string.cancle), new OnClickListener() {

							public void onClick(View v) {

							}
						})
						.show();
			} else {
				// Any exception from cancelScan is printed and ignored, so the scanner screen
				// still opens.
				try {
					BleManager.getInstance().cancelScan();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				intent.setClass(NewMainGridViewAct_S9.this, DeviceScanActivity.class);
				intent.putExtra("extras_connecte_state", isSuccess);
				startActivity(intent);
			}
		} else {
			UIHelper.ToastMessage(NewMainGridViewAct_S9.this, getString(R.string.updateding_firmware_done_entrance));
		}
	}

	/**
	 * Stops auto-connect (which also drops the link), posts a false ConnecteStateEvent so this
	 * screen's handler clears isSuccess and resets the label, then releases the BleManager
	 * resources.
	 */
	final void disConnect () {
		//***断开自动连接*亦断开蓝牙连接***
		AutoConnectBleKit.getInstance().startDisConnect();
		//***更新连接状态***
		EventBus.getDefault().post(new ConnecteStateEvent(false));
		//***释放当前连接资源***
		BleManager.getInstance().destroy();
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden; exceptions from dismiss are
	 * printed and swallowed.
	 */
	final void dismissDialog() {
		try {
			if ( mDialog != null && mDialog.isShow() ) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the account label from the stored user. For the zh_CN language it shows the mobile
	 * number, otherwise the email. If that field is empty, the label keeps its current text. A
	 * null user or any exception shows the login prompt. The method needs txt_login_show_name,
	 * which initView assigns, so it must run after initView.
	 */
	private void initData() {
		try {
			UserInfo_Version2 userInfo = UserInfoDB.get(this);
			if (userInfo != null) {
				String email = userInfo.getEmail();
				String mobile = userInfo.getMobile();
				if (userInfo != null) {
					if (Language.equalsIgnoreCase("zh_CN")) {
						if (!StringUtils.isEmpty(mobile)) {
							txt_login_show_name.setText(mobile);
						}
					} else {
						if (!StringUtils.isEmpty(email)) {
							txt_login_show_name.setText(email);
						}
					}
				} else {
					txt_login_show_name.setText(getString(R.string.login));
				}
			} else {
				txt_login_show_name.setText(getString(R.string.login));
			}
		} catch (Exception e) {
			txt_login_show_name.setText(getString(R.string.login));
			e.printStackTrace();
		}
	}

	/**
	 * Resets the fixed texts, wires the click handlers, restores the keep-screen-on state and
	 * builds the grid. refreshView runs it again after a language change, so every getString call
	 * here picks up the new language.
	 */
	private void initView() {

		((TextView)findViewById(R.id.txt_login_show_name)).setText(getString(R.string.login));
		((TextView)findViewById(R.id.textView_notice_show)).setText(getString(R.string.select_language));
		((TextView)findViewById(R.id.tv_connecte_state)).setText(getString(R.string.un_connecte_device));
		((TextView)findViewById(R.id.tv_icon_right_top)).setText(getString(R.string.app_name));
		((TextView)findViewById(R.id.tv_software_version_name)).setText(getString(R.string.firmware_update_));

		NotifyUtil.init(getApplicationContext());

		findViewById(R.id.tv_icon_right_top).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Because isSuccess is static, a rebuilt view shows "connected" right away instead of
		// waiting for the next event.
		if ( isSuccess ) {
			((TextView)findViewById(R.id.tv_connecte_state)).setText(getString(R.string.connecte_success));
		}

		light_icon = (ImageView) findViewById(R.id.light_icon);
		light_icon_txt = (TextView) findViewById(R.id.light_icon_txt);

		findViewById(R.id.tv_software_version_name).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onUpdateClick();
			}
		});

		findViewById(R.id.tv_connecte_state).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				connecteBle();
			}
		});

		findViewById(R.id.item_linear_2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});

		PreferenceUtil.init(this);

		// The "light_on_off" preference drives both the light icon and FLAG_KEEP_SCREEN_ON. It is
		// applied here so a rebuilt view matches the stored choice.
		if ( PreferenceUtil.getBoolean("light_on_off", false) ) {
			light_icon.setBackgroundResource(R.drawable.on_light_icon);
			light_icon_txt.setText(R.string.open_light);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			light_icon.setBackgroundResource(R.drawable.off_light_icon);
			light_icon_txt.setText("");
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		light_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap reads the stored value and commits its inverse, then updates the icon,
				// the text and the window flag to match. For example, stored true becomes false,
				// with the off icon, empty text and the flag cleared.
				if ( PreferenceUtil.getBoolean("light_on_off", false) ) {
					PreferenceUtil.commitBoolean("light_on_off", false);
					light_icon.setBackgroundResource(R.drawable.off_light_icon);
					light_icon_txt.setText("");
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				}  else {
					PreferenceUtil.commitBoolean("light_on_off", true);
					light_icon.setBackgroundResource(R.drawable.on_light_icon);
					light_icon_txt.setText(R.string.open_light);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});


		// The connection-state handler writes to tv_connecte_state, so it has to be assigned
		// before any ConnecteStateEvent arrives.
		tv_connecte_state = (TextView) findViewById(R.id.tv_connecte_state);
		tv_software_version = (TextView) findViewById(R.id.tv_software_version);
		String version_name = DeviceUtil.getCurrentVersion(NewMainGridViewAct_S9.this);
		// For example, a version name of 1.2 gives " V 1.2"; String.valueOf turns a null name into
		// the text "null".
		tv_software_version.setText(" V ".concat(String.valueOf(version_name)));

		// Both arrays hold nine entries, and the grid position doubles as the index that the click
		// switch uses. The two language branches differ only in the last tile's label and icon.
		final String[] arrText;
		Integer[] imgIds = null;

		String lang = Language;

		// The case 8 click handler repeats this language test, so the ninth tile's action matches
		// its label.
		if (lang.equalsIgnoreCase("TW") || lang.equalsIgnoreCase("HK") || lang.equalsIgnoreCase("zh_CN")) {
			arrText = new String[] {getString(R.string.main_study_), getString(R.string.main_read_record_),
					getString(R.string.intelligent_lock), getString(R.string.heat_time),
					getString(R.string.optical_fiber_type), getString(R.string.welding_adjust),
					getString(R.string.main_setting_), getString(R.string.fiber_set_light_8), getString(R.string.main_after_service_)};
			imgIds = new Integer[] {R.drawable.icon_ai9_1, R.drawable.icon_ai9_2,
					R.drawable.icon_ai9_3, R.drawable.icon_ai9_4, R.drawable.icon_ai9_5,
					R.drawable.icon_ai9_6, R.drawable.icon_ai9_7, R.drawable.icon_ai9_8, R.drawable.icon_ai9_9};
		} else {
			arrText = new String[] {getString(R.string.main_study_), getString(R.string.main_read_record_),
					getString(R.string.intelligent_lock), getString(R.string.heat_time),
					getString(R.string.optical_fiber_type), getString(R.string.welding_adjust),
					getString(R.string.main_setting_), getString(R.string.fiber_set_light_8), getString(R.string.main_activation_electrodes_)};
			imgIds = new Integer[] {R.drawable.icon_ai9_1, R.drawable.icon_ai9_2,
					R.drawable.icon_ai9_3, R.drawable.icon_ai9_4, R.drawable.icon_ai9_5,
					R.drawable.icon_ai9_6, R.drawable.icon_ai9_7, R.drawable.icon_ai9_8, R.drawable.icon_ai9_99};
		}

		NewMainGridAdapter_AI9 adapter = new NewMainGridAdapter_AI9(this, arrText, imgIds);

		// initData writes to this field, so it must be assigned before onResume runs initData.
		txt_login_show_name = (TextView) this.findViewById(R.id.txt_login_show_name);

		MyGridView gridView = (MyGridView) this.findViewById(R.id.homepage_gridView_);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new OnItemClickListener() {
			// arg2 == returned item
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				Log.e(TAG, "arg2: ".concat(String.valueOf(arg2)));

				Intent intent = new Intent();

				// Cases follow the order of arrText, from 0 to 8; any other position does nothing.
				switch (arg2) {

					case 0: // study
						intent.setClass(NewMainGridViewAct_S9.this, ItemAct_Study.class);
						NewMainGridViewAct_S9.this.startActivity(intent);
						break;
					case 1: // read_record

						// Info：请先登录之后再操作

						PreferenceUtil.init(NewMainGridViewAct_S9.this);
						// A missing or empty Token blocks entry with a dialog whose confirm button
						// opens the login screen.
						String token = PreferenceUtil.getString("Token", null);

						if ( StringUtils.isEmpty(token) ) {
							final Context context = NewMainGridViewAct_S9.this;
							new AlertDialog(context).builder()
									.setTitle(context.getString(R.string.hint))
									.setMsg(context.getString(R.string.pls_login_after_enter))
									.setPositiveButton(context.getString(R.string.sure), new OnClickListener() {

										public void onClick(View v) {
											Intent intent = new Intent(context, LoginActivity.class);
											context.startActivity(intent);
										}
									})
									.setNegativeButton(context.getString(R.string.cancle), new OnClickListener() {

										public void onClick(View v) {

										}
									})
									.show();

						} else {

							// With no saved device, connectBluetooth has already opened the
							// scanner and returns false, so nothing else happens here.
							if ( connectBluetooth(-1, true) ) {
								if ( !appContext.isUpgrading() ) {
									if ( isSuccess ) {
										intent.setClass(NewMainGridViewAct_S9.this, IteamAct_ReadRecord.class);
										NewMainGridViewAct_S9.this.startActivity(intent);
									} else {
										plsConnectedEntrance();
									}
								} else {
									UIHelper.ToastMessage(NewMainGridViewAct_S9.this, getString(R.string.updateding_firmware_done_entrance));
								}
							}
						}
						break;
					// Unlike the other tiles, this one passes isEntrance false. A missing saved
					// device and a lost link both lead to redirectToManagerAct, not to the scanner
					// or the plain please-connect dialog.
					case 2: // 智能锁
						// Info：请先登录之后再操作

						PreferenceUtil.init(NewMainGridViewAct_S9.this);
						String token2 = PreferenceUtil.getString("Token", null);

						if ( StringUtils.isEmpty(token2) ) {
							final Context context = NewMainGridViewAct_S9.this;
							new AlertDialog(context).builder()
									.setTitle(context.getString(R.string.hint))
									.setMsg(context.getString(R.string.pls_login_after_entrance))
									.setPositiveButton(context.getString(R.string.sure), new OnClickListener() {

										public void onClick(View v) {
											Intent intent = new Intent(context, LoginActivity.class);
											context.startActivity(intent);
										}
									})
									.setNegativeButton(context.getString(R.string.cancle), new OnClickListener() {

										public void onClick(View v) {

										}
									})
									.show();

						} else {

							if ( connectBluetooth(-1, false) ) {
								if ( !appContext.isUpgrading() ) {
									if ( isSuccess ) {
										intent.setClass(NewMainGridViewAct_S9.this, Intellect_lock_Act.class);
										NewMainGridViewAct_S9.this.startActivity(intent);
									} else {
										redirectToManagerAct();
									}
								} else {
									UIHelper.ToastMessage(NewMainGridViewAct_S9.this, getString(R.string.updateding_firmware_done_entrance));
								}
							} else {
								redirectToManagerAct();
							}
						}
						break;
					// Heat time, fiber type (case 4) and settings (case 6) need no login. They use
					// only the saved-device, upgrade and connection gates.
					case 3: // 熔接加热
						// 请先改成连接状态！
						if ( connectBluetooth(-1, true) ) {
							if ( !appContext.isUpgrading() ) {
								if ( isSuccess ) {
									intent.setClass(NewMainGridViewAct_S9.this, IteamAct_HeatTime.class);
									NewMainGridViewAct_S9.this.startActivity(intent);
								} else {
									plsConnectedEntrance();
								}
							} else {
								UIHelper.ToastMessage(NewMainGridViewAct_S9.this, getString(R.string.updateding_firmware_done_entrance));
							}
						}
						break;

					case 4: // 光纤类型

						if ( connectBluetooth(-1, true) ) {
							if ( !appContext.isUpgrading() ) {
								if ( isSuccess ) {
									intent.setClass(NewMainGridViewAct_S9.this, IteamAct_FiberType.class);
									NewMainGridViewAct_S9.this.startActivity(intent);
								} else {
									plsConnectedEntrance();
								}
							} else {
								UIHelper.ToastMessage(NewMainGridViewAct_S9.this, getString(R.string.updateding_firmware_done_entrance));
							}
						}
						break;

					case 5: // 放电调整

						if ( connectBluetooth(-1, true) ) {
							// When connected, a confirm dialog comes first; only its confirm
							// button opens the discharge correction screen, and cancel does
							// nothing.
							if ( !appContext.isUpgrading() ) {
								if ( isSuccess ) {
									final Context context = NewMainGridViewAct_S9.this.context;
									new AlertDialog(context).builder()
											.setTitle(context.getString(R.string.hint))
											.setMsg(context.getString(R.string.simple_hint_discharge_correction_mode))
											.setPositiveButton(context.getString(R.string.sure), new OnClickListener() {

												public void onClick(View v) {
													Intent intent = new Intent(context, IteamAct_DischargeCorrection.class);
													NewMainGridViewAct_S9.this.startActivity(intent);
												}
											})
											.setNegativeButton(context.getString(R.string.cancle), new OnClickListener() {

												public void onClick(View v) {

												}
											})
											.show();

								} else {
									plsConnectedEntrance();
								}
							} else {
								UIHelper.ToastMessage(NewMainGridViewAct_S9.this, getString(R.string.updateding_firmware_done_entrance));
							}
						}
						break;

					case 6: // 设 置

						if ( connectBluetooth(-1, true) ) {
							if ( !appContext.isUpgrading() ) {
								if ( isSuccess ) {
									intent.setClass(NewMainGridViewAct_S9.this, IteamAct_Setting.class);
									NewMainGridViewAct_S9.this.startActivity(intent);
								} else {
									plsConnectedEntrance();
								}
							} else {
								UIHelper.ToastMessage(NewMainGridViewAct_S9.this, getString(R.string.updateding_firmware_done_entrance));
							}
						}
						break;
					case 7: // 光纤辅助灯

						// Reads without calling init, since initView already called
						// PreferenceUtil.init. The model check comes before the usual gates.
						String device_name = PreferenceUtil.getString("DEVICE_NAME", "");
						Log.e(TAG, "device_name: ".concat(String.valueOf(device_name)));

						// Only names starting with AI-9, ai-9, S9 or s9 go on. For example,
						// "S9-01" passes, while "AI-8" gets the not-supported toast and the
						// handler returns.
						if ( device_name.startsWith("AI-9") || device_name.startsWith("ai-9")
								|| device_name.startsWith("S9") || device_name.startsWith("s9")  ) {
							;
						} else {
							UIHelper.ToastMessage(NewMainGridViewAct_S9.this,  getString(R.string.machine_not_supported));
							return;
						}

						if ( connectBluetooth(-1, true) ) {
							if ( !appContext.isUpgrading() ) {
								if ( isSuccess ) {
									intent.setClass(NewMainGridViewAct_S9.this, FiberLightAct.class);
									NewMainGridViewAct_S9.this.startActivity(intent);
								} else {
									plsConnectedEntrance();
								}
							} else {
								UIHelper.ToastMessage(NewMainGridViewAct_S9.this, getString(R.string.updateding_firmware_done_entrance));
							}
						}
						break;

					case 8:// 電極激活 || 售后查询

						if ( arrText != null && arrText.length >= 4 ) {

							String lang = Language;
							// After-service opens when Language is TW, HK or zh_CN, as the tile
							// shows. Any other language takes the electrode activation path below,
							// which needs a token.
							if ( lang.equalsIgnoreCase("TW") || lang.equalsIgnoreCase("HK") || lang.equalsIgnoreCase("zh_CN")) {
								intent.setClass(NewMainGridViewAct_S9.this, IteamAct_AfterService.class);
								intent.putExtra("extras_connecte_state", isSuccess);
								NewMainGridViewAct_S9.this.startActivity(intent);
							} else {
								// The electrode activation path needs a Token but skips the
								// saved-device check and tests only isSuccess. When not connected,
								// it builds the same non-cancelable please-connect dialog as
								// plsConnectedEntrance.
								PreferenceUtil.init(NewMainGridViewAct_S9.this);
								String token3 = PreferenceUtil.getString("Token", null);

								// 弹框提示，点击确定跳转到登录页面
								if ( StringUtils.isEmpty(token3) ) {

									final Context context = NewMainGridViewAct_S9.this;
									new AlertDialog(context).builder()
											.setTitle(context.getString(R.string.hint))
											.setMsg(context.getString(R.string.pls_login_after_activate))
											.setPositiveButton(context.getString(R.string.sure), new OnClickListener() {

												public void onClick(View v) {
													Intent intent = new Intent(context, LoginActivity.class);
													context.startActivity(intent);
												}
											})
											.setNegativeButton(context.getString(R.string.cancle), new OnClickListener() {

												public void onClick(View v) {

												}
											})
											.show();

									// Returns after the login prompt so the connection check below
									// does not run as well.
									return;
								}
								try {
									if ( isSuccess ) {
										intent.setClass(NewMainGridViewAct_S9.this, ReplaceElectrodeAct.class);
										NewMainGridViewAct_S9.this.startActivity(intent);
									} else {
										Context context = NewMainGridViewAct_S9.this;
										AlertDialog dialog = new AlertDialog(context).builder();
										dialog.setCancelable(false);
										dialog.setTitle(context.getString(R.string.hint))
												.setMsg(context.getString(R.string.pls_connected_device_after_entrance))
												.setPositiveButton(context.getString(R.string.sure), new OnClickListener() {
													public void onClick(View v) {
												}
											})
												.show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * A non-empty Token opens the personal center; otherwise the login screen opens. The re-login
	 * dialog also routes through this method.
	 */
	final void login() {
		try {
			Intent intent = new Intent();
			// 跳转到登录页面
			PreferenceUtil.init(NewMainGridViewAct_S9.this);
			String token = PreferenceUtil.getString("Token", "");
			// 已登录状态,跳转到个人中心
			if (!StringUtils.isEmpty(token)) {
				intent.setClass(NewMainGridViewAct_S9.this, PersonalCenterAct.class);
				startActivity(intent);

			} else {
				intent.setClass(NewMainGridViewAct_S9.this, LoginActivity.class);
				startActivity(intent);
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, so any code can ask for a re-login. When the posted event reports isOk, the
	 * EventBusRelogin handler of a registered instance shows a non-cancelable dialog.
	 */
	public static void needReLogin() {
		EventBus.getDefault().post(new EventBusRelogin("", true));
	}

	/**
	 * Shown when a tile needs a live link and isSuccess is false. The dialog cannot be cancelled,
	 * and its only button has an empty handler.
	 */
	final void plsConnectedEntrance() {
		// 未连接条目
		AlertDialog dialog = new AlertDialog(NewMainGridViewAct_S9.this).builder();
		dialog.setCancelable(false);
		dialog.setTitle(getString(R.string.hint))
				.setMsg(getString(R.string.pls_connected_device_after_entrance))
				.setPositiveButton(getString(R.string.sure), new OnClickListener() {
					public void onClick(View v) {
					}
				})
				.show();
	}

	/**
	 * Offers to open MachinesManagerAct; the cancel button does nothing.
	 */
	final void redirectToManagerAct() {
		new AlertDialog(NewMainGridViewAct_S9.this).builder()
				.setTitle(getString(R.string.hint))
				.setMsg(getString(R.string.disconnecte_entrance_to_manager_act))
				.setPositiveButton(getString(R.string.sure), new OnClickListener() {

					public void onClick(View v) {
						// go asset management
						Intent intent = new Intent(NewMainGridViewAct_S9.this, MachinesManagerAct.class);
						NewMainGridViewAct_S9.this.startActivity(intent);
					}
				})
				.setNegativeButton(getString(R.string.cancle), new OnClickListener() {

					public void onClick(View v) {

					}
				})
				.show();
	}

	/**
	 * Opens the update screen only while connected, passing continueUpdate as
	 * extra_continue_upgrade. onCreate passes true when it was itself launched with that extra
	 * set, and onUpdateClick passes false; without a link the please-connect dialog appears.
	 */
	private void redirectToUpgradAct(boolean continueUpdate) {
		Log.e(TAG, "redirectToUpgradAct 开始进入升级模式！");
		// 直接跳升级界面升级
		if ( isSuccess ) {
			Intent intent = new Intent();
			intent.setClass(NewMainGridViewAct_S9.this, ItemAct_Update_Act.class);
			intent.putExtra("extra_continue_upgrade", continueUpdate);
			startActivity(intent);
		} else {
			plsConnectedEntrance();
		}
	}

	/**
	 * A no-argument overload that calls the platform registerReceiver for the heartbeat action.
	 * Exceptions are printed and ignored.
	 */
	private void  registerReceiver () {
		try {
			IntentFilter intentFilter = new IntentFilter("exra_action_heart");
			registerReceiver(receiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If any listed permission is missing, EasyPermissions asks for them with request code 1. The
	 * annotation makes EasyPermissions run this method again once all of them are granted. The
	 * permissions array is inherited.
	 */
	@AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
	private void requestCodeQRCodePermissions() {
		if (!EasyPermissions.hasPermissions(this, permissions)) {
			EasyPermissions.requestPermissions(this, getString(R.string.write_read_permissions), REQUEST_CODE_QRCODE_PERMISSIONS, permissions);
		}
	}

	private void show() {
		// Dismissing first keeps at most one progress dialog on screen. Its button runs
		// disConnect, and the timer closes the dialog after CONNECTE_TIME whether or not a link
		// was made.
		dismissDialog();
		mDialog = new ProgressAlertDialog(context).builder();
		mDialog.setTitle(context.getString(R.string.connete_pls_wating))
				.setMsg(context.getString(R.string.connete_pls_dont_cancel))
				.setPositiveButton(context.getString(R.string.cancel_connecte), new View.OnClickListener() {

					public void onClick(View view) {
						disConnect();
					}
				});
		mDialog.show();
		TimerUtil.getInstance().startTimer(CONNECTE_TIME, new TimerUtil.OnTimerCallBack() {

			@Override
			public void done() {
				dismissDialog();
			}
		});
	}
	
	/**
	 * show dialog for activation
	 */
	private void showDialogActivation() {
		// Confirming the success dialog finishes this activity.
		new AlertDialog(NewMainGridViewAct_S9.this.context).builder()
			.setTitle(NewMainGridViewAct_S9.this.context.getString(R.string.hint))
			.setMsg(context.getString(R.string.verification_success))
			.setPositiveButton(NewMainGridViewAct_S9.this.context.getString(R.string.sure), new OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			})
			.show();
	}

	/**
	 * 开启服务器自动同步.
	 */
	private void startSync() {
		try {
			Log.e(TAG, "--------> startSync(): 开启自动同步");
			Intent intent = new Intent(NewMainGridViewAct_S9.this, AutoSyncService.class);
			// Before the first sync, auto_sysn_messages is set to false; on later launches the
			// extra is left off. A failure to start the service is printed and ignored.
			if (PrefStore.isFirstSync(NewMainGridViewAct_S9.this)) {
				intent.putExtra("auto_sysn_messages", false);// -> 第一次同步
			}
			startService(intent);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	private void unregisterReceiver() {
		try {
			// Unregistering a receiver that was never registered throws IllegalArgumentException;
			// the catch absorbs it, for example when registration failed in onCreate.
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/************************************ OnClick ************************************/
	// linear的点击事件
	public void OnClickLanguageSwitch(View view) {
		// The view argument is not read, so onClick calls this with null.
		startActivity(new Intent(NewMainGridViewAct_S9.this, LanguageSwitchAct.class));
	}

	/********************************* BleObserver **********************************/
	@Override
	public void connected() {}

	@Override
	public void disConnected(BleDevice bleDevice) {
		// Only logs. The connection state shown on screen comes from ConnecteStateEvent, not from
		// these observer callbacks.
		Log.e(TAG, "DEVICE: ".concat(String.valueOf(bleDevice)));
	}

	@Override
	public void disconnected() {}

	public void onClick(View view) {

		Intent intent = new Intent();

		// linear_update goes through the same saved-device check as the firmware update label.
		// item_linear_4 follows the same flow as connecteBle.
		switch ( view.getId() ) {
			case R.id.linear_update:
				onUpdateClick();
				break;

			case R.id.item_linear_3: // 语言切换
				OnClickLanguageSwitch(null);
				break;

			case R.id.item_linear_4: // 蓝牙连接
				if ( !appContext.isUpgrading() ) {

					if (isSuccess) {

						PreferenceUtil.init(this);
						String device_name = PreferenceUtil.getString("DEVICE_NAME", "");
						String message = "";
						if (!StringUtils.isEmpty(device_name)) {
							message = getString(R.string.has_connecte_to) + device_name;
						}

						new AlertDialog(NewMainGridViewAct_S9.this.context).builder()
								.setTitle(context.getString(R.string.hint))
								.setMsg(message + " " + context.getString(R.string.disconnect_sure_))
								.setPositiveButton(context.getString(R.string.sure), new OnClickListener() {// true false

									public void onClick(View v) {
										//***断开自动连接*亦断开蓝牙连接***
										AutoConnectBleKit.getInstance().startDisConnect();
										//***更新连接状态***
										EventBus.getDefault().post(new ConnecteStateEvent(false));
										//***释放当前连接资源***
										BleManager.getInstance().destroy();
									}
								})
								.setNegativeButton(context.getString(R.string.cancle), new OnClickListener() {

									public void onClick(View v) {

									}
								})
								.show();
					} else {
						try {
							BleManager.getInstance().cancelScan();
						} catch (Exception e) {
							e.printStackTrace();
						}
						intent.setClass(NewMainGridViewAct_S9.this, DeviceScanActivity.class);
						intent.putExtra("extras_connecte_state", isSuccess);
						startActivity(intent);
					}
				} else {
					UIHelper.ToastMessage(NewMainGridViewAct_S9.this, getString(R.string.updateding_firmware_done_entrance));
				}
				break;


		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// EventBus registration comes before initView so that events posted during setup can reach
		// the handlers.
		EventBus.getDefault().register(this);
		setContentView(R.layout.new_main_grideview_ai9);

		// Runs before the receiver, observer and auto-connect are set up, because the
		// connection-state handler writes to tv_connecte_state, which initView assigns.
		initView();

		if (!EnsureBleExist()) {
			Log.e(TAG, "This device do not support BLE");
		}

		try {
			// 统一升级完成之后的处处理
			if ( getIntent().getBooleanExtra("extra_continue_upgrade", false) ) {
				redirectToUpgradAct(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		startSync();
		// 自动检测新版本
		onUpdateSoftClick(null);

		registerReceiver();

		// The observer is added before autoConnect starts so that callbacks from the auto-connect
		// attempt can reach this screen.
		BleObserverManager.getInstance().addObserver(this);
		autoConnect();

		// 蓝牙广播回调
		BleGlobalKit.getInstance().setBLECallBack(this);
	}

	@Override
	protected void onDestroy() {
		// Removes the EventBus, broadcast receiver and observer registrations made in onCreate.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		unregisterReceiver();
		BleObserverManager.getInstance().deleteObserver(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handed to UIHelper.ExitE and consumed; every other key gets the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UIHelper.ExitE(NewMainGridViewAct_S9.this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onMessageEventMainThread(ConnecteStateEvent event) {
		Log.e("-----> MainThread",Thread.currentThread().getName());

		// This is the only place isSuccess is written; both EventBus posts and the heartbeat
		// receiver arrive here.
		isSuccess = event.isSuccess();

		// 自动连接成功的提示功能
		if ( event.isAutoConnext() ) {
			dismissDialog();
			UIHelper.ToastMessage(NewMainGridViewAct_S9.this, R.string.auto_connect_success);
		}

		// On connect, the label changes, FlavorUtils plays its voice cue, and the inherited
		// queryDeviceInfo runs; on disconnect, only the label resets.
		if( isSuccess ) {
			tv_connecte_state.setText(getString(R.string.connecte_success));
			FlavorUtils.PlayOemVoice(this);
			queryDeviceInfo(this);

		} else {
			tv_connecte_state.setText(getString(R.string.un_connecte_device));
		}
	}

	@SuppressLint("LongLogTag")
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onMessageEventMainThread(EventBusRelogin eventBusRelogin) {

		Log.e("-----> onEvent mEventBusRelogin", "" + eventBusRelogin.toString());

		// Events without isOk are logged and ignored. The dialog is built inside runOnUiThread.
		// When CommonUtils.isFastDoubleClick reports a quick repeat, no dialog is shown, so bursts
		// of events do not stack dialogs. The dialog cannot be cancelled, and its one button runs
		// login().
		if ( eventBusRelogin != null && eventBusRelogin.isOk() ) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if ( CommonUtils.isFastDoubleClick() )
						return;
					try {
						Context context = NewMainGridViewAct_S9.this;
						android.support.v7.app.AlertDialog.Builder mDialog = new android.support.v7.app.AlertDialog.Builder(context);
						mDialog.setCancelable(false);
						mDialog.setTitle(context.getString(R.string.hint));
						mDialog.setMessage(context.getString(R.string.pls_relogin));
						mDialog.setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
							// Go to login
							public void onClick(DialogInterface dialogInterface, int i) {
								login();
							}
						});
						mDialog.create().show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onMessageEventMainThread(ExitEvent exitEvent) {
		Log.e("-----> MainThread",Thread.currentThread().getName());
		// isExit=true 时重新加载个人资料
		if (exitEvent.isExit()) {
			initData();
		}
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onMessageEventMainThread(String str) {
		Log.e("-----> onEvent str",str);
		// Only "refresh_language" is acted on: the inherited language data reloads first, then
		// refreshView rebuilds every text. Other strings are only logged.
		switch (str) {
			case "refresh_language":
				initBaseLanguageData();
				refreshView();
				break;
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwarding the result lets EasyPermissions call onPermissionsGranted or
		// onPermissionsDenied and rerun the annotated request method.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, NewMainGridViewAct_S9.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running initData on every resume updates the account label after the user returns from
		// the login or personal center screens.
		initData();
		PreferenceUtil.init(context);

		// When the isShowOneHintAct preference is true, Hint_Error_Act is shown on every resume
		// until something clears that value.
		if ( PreferenceUtil.getBoolean("isShowOneHintAct", false) ) {
			Hint_Error_Act.show(context);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		checkPermissions();
	}

	// 升级软件
	public void onUpdateClick() {
		// With no saved device, connectBluetooth opens the scanner instead; with one,
		// redirectToUpgradAct still requires a live link.
		if ( connectBluetooth(-1, true) ) {
			redirectToUpgradAct(false);
		}
	}

	public void onUpdateSoftClick(View v) {
		// The view is ignored; onCreate calls this with null to check for a newer app version at
		// startup.
		UpdateManager.getUpdateManager().checkAppUpdate(NewMainGridViewAct_S9.this, null, false, "", 1);
	}

	@Override
	public void receivedMsg(String str) {
		// Messages starting with "7E 7E 45" stop here; every other message goes to the inherited
		// handleReceivedMsg.
		if (str.startsWith("7E 7E 45")) {
			return;
		}
		handleReceivedMsg(str);
	}
	
	/**
	 * 刷新界面
	 */
	public void refreshView() {
		// Rebuilds the whole screen through initView, so texts, grid labels and listeners are all
		// created again.
		initView();
	}
}
