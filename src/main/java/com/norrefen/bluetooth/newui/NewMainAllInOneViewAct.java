/*
 * Runs the home screen of a Bluetooth LE device app: it builds a grid of feature tiles, tracks
 * whether a device link is live, and sends the user either to a feature screen or to a login,
 * scan, connect or upgrade prompt. Connection state lives in the static isSuccess flag, which is
 * written only by the ConnecteStateEvent handler, and that handler is reached both through
 * EventBus and through the heartbeat broadcast receiver. Tile clicks check a login token first
 * where needed, then a saved device in preferences, then that no firmware upgrade is running, and
 * only then isSuccess. onCreate registers EventBus, the receiver and the BLE observer, and
 * onDestroy releases them.
 */
package com.norrefen.bluetooth.newui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog.Builder;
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
import com.norrefen.bluetooth.common.TimerUtil.OnTimerCallBack;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.UpdateManager;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.common.ble.BleObserver;
import com.norrefen.bluetooth.common.ble.BleObserverManager;
import com.norrefen.bluetooth.database.UserInfoDB;
import com.norrefen.bluetooth.newui.adapter.NewMainGridAdapter;
import com.norrefen.bluetooth.service.AutoSyncService;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.service.reveicer.PrefStore;
import com.norrefen.bluetooth.ui.DeviceScanActivity;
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

import java.lang.reflect.Field;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives BLE observer callbacks, raw device messages through BLECallBackDelegate, and
 * EasyPermissions results, and also acts as the click target for the layout's login, language,
 * update and connect rows.
 */
public class NewMainAllInOneViewAct extends BaseAppCompatActivity      implements BleObserver, BLECallBackDelegate ,EasyPermissions.PermissionCallbacks {

	public static final int CONNECTE_TIME = 10;

	String TAG = NewMainAllInOneViewAct.class.getSimpleName();

	private boolean isUpgradeFPGA = false;

	ImageView light_icon;

	TextView light_icon_txt;
	TextView introduce_tv_show;


	/**
	 * Returns false when the platform lacks the Bluetooth LE system feature. onCreate only logs
	 * that result and carries on.
	 */
	private boolean EnsureBleExist() {
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return false;
		}
		return true;
	}

	/**
	 * When a machine address is stored under AUTO_CONNECTE_MACHINE, starts an auto connect to it
	 * and shows the progress dialog. With an empty or missing address it opens the connect-hint
	 * screen instead.
	 */
	private void autoConnect() {
		PreferenceUtil.init(NewMainAllInOneViewAct.this);
		String address = PreferenceUtil.getString("AUTO_CONNECTE_MACHINE", "");
		if (StringUtils.isNotEmpty(address)) {
			AutoConnectBleKit.getInstance().startAutoConnect(address, false);
			UIHelper.ToastMessage(NewMainAllInOneViewAct.this, R.string.start_auto_connect);
			show();
		} else {
			Intent intent = new Intent();
			intent.setClass(NewMainAllInOneViewAct.this, IteamAct_Hint_Connect.class);

			startActivity(intent);
		}

	}

	/**
	 * 已保存设备时返回true，否则按需跳转扫描界面
	 */
	final boolean connectBluetooth(final int requset_code, boolean showInSetting) {

		Intent mIntent = new Intent();

		PreferenceUtil.init(NewMainAllInOneViewAct.this);
		String name = PreferenceUtil.getString("DEVICE_NAME", "");
		String address = PreferenceUtil.getString("DEVICE_ADDRESS", "");
		if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(address)) {
			return true;
		} else {
			if (showInSetting) {
				mIntent.setClass(NewMainAllInOneViewAct.this, DeviceScanActivity.class);
				mIntent.putExtra("EXTRAS_TO_NEXT", true);
				mIntent.putExtra("POSITION", requset_code);
				startActivity(mIntent);
			}
			return false;
		}
	}

	/**
	 * Stops auto connect first, then posts a disconnected event so the state handler sets
	 * isSuccess false and updates the label, and only then destroys the BleManager instance.
	 */
	final void disConnect() {
		AutoConnectBleKit.getInstance().startDisConnect();
		EventBus.getDefault().post(new ConnecteStateEvent(false));
		BleManager.getInstance().destroy();
	}

	/**
	 * Closes the progress dialog if one is showing; any exception raised by dismissing is caught
	 * and printed, so callers never fail here.
	 */
	final void dismissDialog() {
		try {
			if (mDialog != null && mDialog.isShow()) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the stored mobile number when the language is zh_CN and the stored email otherwise. If
	 * no user record exists or reading it throws, the label falls back to the login text; if the
	 * chosen field is empty, the label keeps whatever initView set.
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
	 * 初始化控件
	 */
	private void initView() {

		((TextView) findViewById(R.id.txt_login_show_name))
				.setText(getString(R.string.login));

		((TextView) findViewById(R.id.msoftware_update))
				.setText(getString(R.string.software_update));

		((TextView) findViewById(R.id.textView_notice_show))
				.setText(getString(R.string.select_language));


		 ( (TextView) findViewById( R.id.tv_connecte_state )).setText(getString(R.string.un_connecte_device));

		 ( (TextView) findViewById( R.id.tv_icon_right_top )).setText(getString(R.string.app_name));

		 ( (TextView) findViewById( R.id.tv_software_version_name )).setText(getString(R.string.main_software_version_));


 		// Replaces the default not-connected text when the shared flag already reports a live
 		// link, for example after a language refresh while connected.
 		if(isSuccess) {
			 ( (TextView) findViewById( R.id.tv_connecte_state )).setText(getString(R.string.connecte_success));

		  }


		light_icon = (ImageView) findViewById(R.id.light_icon);
		light_icon_txt = (TextView) findViewById(R.id.light_icon_txt);
		introduce_tv_show = (TextView) findViewById(R.id.introduce_tv_show);

		 // The light click listener below reads PreferenceUtil without initialising it, so it
		 // relies on this init call.
		 PreferenceUtil.init(this);
		// The persisted light_on_off flag decides whether the window keeps the screen on; it
		// defaults to off when never saved.
		boolean light_on_off=PreferenceUtil.getBoolean("light_on_off", false);

		// With the Polish language settings the extra introduction line is shown and given a fixed
		// caption; every other language hides it.
		if(Language.equals("PL")||LANG.equals("pl")){
			introduce_tv_show.setVisibility(View.VISIBLE);
			light_icon_txt.setText("KORAL - oficjalny dystrybutor spawarek Emberline w Polsce");
			introduce_tv_show.setText("");
			Log.e(TAG,"----->" + "device_name" + ": " +"如果是波兰语言");
		}else{
			introduce_tv_show.setVisibility(View.GONE);
		}

		if(light_on_off) {
			light_icon.setBackgroundResource(R.drawable.on_light_icon);
			light_icon_txt.setText(R.string.open_light);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			if(Language.equals("PL")||LANG.equals("pl")){
				introduce_tv_show.setText(R.string.open_light);
				light_icon_txt.setText("KORAL - oficjalny dystrybutor spawarek Emberline w Polsce");
			}

		}else{
			light_icon.setBackgroundResource(R.drawable.off_light_icon);
			light_icon_txt.setText("");
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			if(Language.equals("PL")||LANG.equals("pl")){
				introduce_tv_show.setText("");
				light_icon_txt.setText("KORAL - oficjalny dystrybutor spawarek Emberline w Polsce");
			}
		}

		// Each tap flips the stored flag and applies the matching icon, caption and keep-screen-on
		// flag straight away, so the setting survives restarts and takes effect without a reload.
		light_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean light_on_off=PreferenceUtil.getBoolean("light_on_off", false);

				if(light_on_off){

					PreferenceUtil.commitBoolean("light_on_off", false);
					light_icon.setBackgroundResource(R.drawable.off_light_icon);
					light_icon_txt.setText("");
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

					if(Language.equals("PL")||LANG.equals("pl")){
						introduce_tv_show.setText("");
						light_icon_txt.setText("KORAL - oficjalny dystrybutor spawarek Emberline w Polsce");
					}

				}else{

					PreferenceUtil.commitBoolean("light_on_off", true);
					light_icon.setBackgroundResource(R.drawable.on_light_icon);
					light_icon_txt.setText(R.string.open_light);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

					if(Language.equals("PL")||LANG.equals("pl")){
						introduce_tv_show.setText(R.string.open_light);
						light_icon_txt.setText("KORAL - oficjalny dystrybutor spawarek Emberline w Polsce");
					}
				}
			}
		});

		center_icon =(ImageView)findViewById(R.id.center_icon);
		tv_connecte_state =(TextView)findViewById(R.id.tv_connecte_state);
		tv_software_version =(TextView)findViewById(R.id.tv_software_version) ;

		String version = DeviceUtil.getCurrentVersion(this);
		// Prefixes the current app version, so a version of 2.1 is shown as " V 2.1".
		tv_software_version.setText(" V ".concat(String.valueOf(version)));


		String[] names;
		Integer[] imageID;
		 // Tile titles and icons are matched by index, and the grid position is the switch index
		 // in the click handler below. This branch has 11 entries, ending with after-service and
		 // the assist tile; the other has 10, so adding or reordering a tile means changing both
		 // arrays and the switch cases together.
		 if(FlavorUtils.isShowAfterService(Language)){
			  names = new String[]{getString(R.string.main_study_),
						 getString(R.string.main_read_record_),
						 getString(R.string.intelligent_lock),
						 getString(R.string.heat_time),
						 getString(R.string.optical_fiber_type),
						 getString(R.string.welding_adjust),
						 getString(R.string.main_setting_),
						 getString(R.string.fiber_set_icon_cutter),
						 getString(R.string.main_activation_electrodes_),
						 getString(R.string.main_after_service_),
						 getString(R.string.aio_assist_fuction)
			  };
			 imageID = new Integer[]{R.drawable.main_icon_1,
					 R.drawable.main_icon_2,
					 R.drawable.main_icon_3,
					 R.drawable.main_icon_4,
					 R.drawable.main_icon_5,
					 R.drawable.main_icon_6,
					 R.drawable.main_icon_7,
					 R.drawable.main_icon_cutter,
					 R.drawable.main_icon_99,
					 R.drawable.main_icon_9,
					 R.drawable.main_icon_aio,
			 };

		 }else{
			 names = new String[]{getString(R.string.main_study_),
						 getString(R.string.main_read_record_),
						 getString(R.string.intelligent_lock),
						 getString(R.string.heat_time),
						 getString(R.string.optical_fiber_type),
						 getString(R.string.welding_adjust),
						 getString(R.string.main_setting_),
						 getString(R.string.fiber_set_icon_cutter),
						 getString(R.string.main_activation_electrodes_),
				 		 getString(R.string.aio_assist_fuction)
			 };
			 imageID = new Integer[]{R.drawable.main_icon_1,
					 R.drawable.main_icon_2,
					 R.drawable.main_icon_3,
					 R.drawable.main_icon_4,
					 R.drawable.main_icon_5,
					 R.drawable.main_icon_6,
					 R.drawable.main_icon_7,
					 R.drawable.main_icon_cutter,
				     R.drawable.main_icon_99,
					 R.drawable.main_icon_aio,
			 };
		 }


		NewMainGridAdapter mAdapter = new NewMainGridAdapter(this,names,imageID);

		txt_login_show_name = (TextView) findViewById(R.id.txt_login_show_name);
		MyGridView gridView = (MyGridView) findViewById(R.id.homepage_gridView_);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Log.e(TAG, "arg2: " + arg2);

				Intent intent = new Intent();

				// arg2 is the tile's position in the grid, which follows the order of the names
				// array built above.
				switch (arg2) {

				case 0:
					
					intent.setClass(NewMainAllInOneViewAct.this, ItemAct_Study.class);
					startActivity(intent);

					break;

				 
				case 1:
						boolean connecteSuccess = false;
					    final Context context = NewMainAllInOneViewAct.this;
					PreferenceUtil.init(NewMainAllInOneViewAct.this);
					// Reading records needs a login: an empty or missing token shows a prompt
					// whose OK opens the login screen and whose cancel does nothing.
					String token = PreferenceUtil.getString("Token", null);
					if (StringUtils.isEmpty(token)) {
						new AlertDialog(context).builder().setTitle(context.getString(R.string.hint))
								.setMsg(context.getString(R.string.pls_login_after_enter))
								.setPositiveButton(context.getString(R.string.sure), new OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent it = new Intent(context, LoginActivity.class);
												context.startActivity(it);
											}
										}).setNegativeButton(context.getString(R.string.cancle), new OnClickListener() {

											@Override
											public void onClick(View v) {

											}
										}).show();
					} else {


							// Passing true opens the scan screen when no device is saved; in that
							// case connecteSuccess is false and nothing else happens here.
							connecteSuccess=connectBluetooth(-1, true);

						if(connecteSuccess) {

							// While firmware is being upgraded every device tile only shows a
							// toast, so no feature screen can talk to the device at the same time.
							final boolean updating_firmware = appContext.isUpgrading();
							if (!updating_firmware) {
								if (isSuccess) {
									intent.setClass(NewMainAllInOneViewAct.this, IteamAct_ReadRecord.class);

									startActivity(intent);
								}else {
									plsConnectedEntrance();
								}
							}else {
								UIHelper.ToastMessage(NewMainAllInOneViewAct.this, getString(R.string.updateding_firmware_done_entrance));
							}

						}

					}
					break;

				case 2:

					connecteSuccess = false;
					final Context context2 = NewMainAllInOneViewAct.this;

					PreferenceUtil.init(NewMainAllInOneViewAct.this);
					token = PreferenceUtil.getString("Token", null);
					if (StringUtils.isEmpty(token)) {
						new AlertDialog(context2).builder().setTitle(context2.getString(R.string.hint))
								.setMsg(context2.getString(R.string.pls_login_after_entrance))
								.setPositiveButton(context2.getString(R.string.sure), new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent it = new Intent(context2, LoginActivity.class);
										context2.startActivity(it);
									}
								}).setNegativeButton(context2.getString(R.string.cancle), new OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}).show();
					} else {

                        // Unlike the other device tiles, this one passes false, so a missing saved
                        // device opens no scan screen; both a missing device and a missing link
                        // lead to the machine-manager prompt instead.
                        connecteSuccess = connectBluetooth(-1, false);
                        if(connecteSuccess) {

							final boolean updating_firmware = appContext.isUpgrading();
							if (!updating_firmware) {

								if (isSuccess) {
									intent.setClass(NewMainAllInOneViewAct.this, Intellect_lock_Act.class);
									startActivity(intent);
								}else {
									redirectToManagerAct();
								}

							}else {
								UIHelper.ToastMessage(NewMainAllInOneViewAct.this, getString(R.string.updateding_firmware_done_entrance));
							}
						}else {
							redirectToManagerAct();
						}

					}
					break;

				case 3:

					boolean connected = connectBluetooth(-1, true);
					if (connected) {
						final boolean updating_firmware = appContext.isUpgrading();
						if (!updating_firmware) {

							if (isSuccess) {
								intent.setClass(NewMainAllInOneViewAct.this, IteamAct_HeatTime.class);

								startActivity(intent);
							}else {
								plsConnectedEntrance();
							}

						}else {
							UIHelper.ToastMessage(NewMainAllInOneViewAct.this, getString(R.string.updateding_firmware_done_entrance));
						}
					}

					break;
				
				case 4:

					connected = connectBluetooth(-1, true);
					if (connected) {
						final boolean updating_firmware = appContext.isUpgrading();
						if (!updating_firmware) {
							if (isSuccess) {
								intent.setClass(NewMainAllInOneViewAct.this, IteamAct_FiberType.class);

								startActivity(intent);
							}else {
								plsConnectedEntrance();
							}
						}else {
							UIHelper.ToastMessage(NewMainAllInOneViewAct.this, getString(R.string.updateding_firmware_done_entrance));
						}

					}

					break;
					
				case 5:

					connected = connectBluetooth(-1, true);
					if (connected) {
						final boolean updating_firmware = appContext.isUpgrading();
						if (!updating_firmware) {
							if (isSuccess) {
								// A live link still needs the user to confirm a hint before the
								// discharge-correction screen opens; cancel leaves the user on the
								// home screen.
								new AlertDialog(NewMainAllInOneViewAct.this.context)
										.builder()
										.setTitle(NewMainAllInOneViewAct.this.context.getString(R.string.hint))
										.setMsg(
												NewMainAllInOneViewAct.this.context.getString(R.string.simple_hint_discharge_correction_mode))
										.setPositiveButton(
												NewMainAllInOneViewAct.this.context.getString(R.string.sure),
												new OnClickListener() {

													@Override
													public void onClick(View v) {
														Intent it = new Intent(
																NewMainAllInOneViewAct.this.context,
																IteamAct_DischargeCorrection.class);
														startActivity(it);

													}
												})
										.setNegativeButton(NewMainAllInOneViewAct.this.context.getString(R.string.cancle),
												new OnClickListener() {

													@Override
													public void onClick(View v) {

													}
												}).show();

							}else {
								plsConnectedEntrance();
							}
						}else {
							UIHelper.ToastMessage(NewMainAllInOneViewAct.this, getString(R.string.updateding_firmware_done_entrance));
						}

					}

					break;

				case 6:

					connected = connectBluetooth(-1, true);
					if (connected) {
						final boolean updating_firmware = appContext.isUpgrading();
						if (!updating_firmware) {
							if (isSuccess) {
								intent.setClass(NewMainAllInOneViewAct.this, IteamAct_Setting.class);

								startActivity(intent);
							}else {
								plsConnectedEntrance();
							}
						}else {
							UIHelper.ToastMessage(NewMainAllInOneViewAct.this, getString(R.string.updateding_firmware_done_entrance));
						}

					}

					break; 
					
				case 7:

					break;
				case 8:
	 					// This handler runs only when isShowAfterService holds for the current
	 					// language. It requires a token, and then a live link before the electrode
	 					// screen opens.
	 					if(FlavorUtils.isShowAfterService(Language)) {
							final Context activateContext = NewMainAllInOneViewAct.this;
							PreferenceUtil.init(NewMainAllInOneViewAct.this);
							token = PreferenceUtil.getString("Token", null);
							if (StringUtils.isEmpty(token)) {
								new AlertDialog(activateContext).builder().setTitle(activateContext.getString(R.string.hint))
										.setMsg(activateContext.getString(R.string.pls_login_after_activate))
										.setPositiveButton(activateContext.getString(R.string.sure), new OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent it = new Intent(activateContext, LoginActivity.class);
												activateContext.startActivity(it);
											}
										})
										.setNegativeButton(activateContext.getString(R.string.cancle), new OnClickListener() {

											@Override
											public void onClick(View v) {

											}
										}).show();
							}else{
								try {

									boolean activationAuthentication = isSuccess;
									if (activationAuthentication) {
										intent.setClass(NewMainAllInOneViewAct.this, ReplaceElectrodeAct.class);
										startActivity(intent);
									}else {

										// Without a live link a non-cancelable hint is shown whose
										// only button closes it.
										AlertDialog warnDailog =  new AlertDialog(activateContext).builder();
										warnDailog.setCancelable(false);
										warnDailog.setTitle(activateContext.getString(R.string.hint))
												.setMsg(activateContext.getString(R.string.pls_login_after_activate))
												.setPositiveButton(activateContext.getString(R.string.sure), new OnClickListener() {
													@Override
													public void onClick(View v) { }
												}).show();
									}


								   } catch (Exception e) {
									    e.printStackTrace();
				 				  }
							}

	 					}


					break; 
				case 9:

						// After-service opens without any login or connection check; the current
						// link state goes along as the extras_connecte_state extra.
						if(FlavorUtils.isShowAfterService(Language)) {

								intent.setClass(NewMainAllInOneViewAct.this, IteamAct_AfterService.class);
                                intent.putExtra("extras_connecte_state",isSuccess);

								startActivity(intent);

						}


					break; 
				case 10:
					if(FlavorUtils.isShowAfterService(Language)) {


					}

					break; 

				default:
					break;
				}

			}
		});
	}

	/**
	 * 登录或者个人中心
	 */
	final void login() {
		// An existing token means the user is signed in, so the personal center opens; an empty
		// token opens the login screen. Exceptions are caught and printed.
		try {
			Intent intent = new Intent();
			PreferenceUtil.init(NewMainAllInOneViewAct.this);
			String token = PreferenceUtil.getString("Token", "");
			if (!StringUtils.isEmpty(token)) {
				intent.setClass(NewMainAllInOneViewAct.this, PersonalCenterAct.class);
				startActivity(intent);
			} else {
				intent.setClass(NewMainAllInOneViewAct.this, LoginActivity.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Can be called from anywhere without an activity reference. It posts a relogin event with the
	 * ok flag set, which the matching main-thread handler turns into a relogin dialog.
	 */
	public  static void needReLogin() {
		EventBus.getDefault().post(new EventBusRelogin("", true));
	}


	/**
	 * 请先连接设备后再进入该菜单
	 */
	final void plsConnectedEntrance() {
		// The dialog cannot be dismissed by back or an outside tap; its only button just closes
		// it.
		AlertDialog exit = new AlertDialog(this).builder();
		exit.setCancelable(false);
		exit.setTitle(getString(R.string.hint)).setMsg(getString(R.string.pls_connected_device_after_entrance))
				.setPositiveButton(getString(R.string.sure), new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();

	}
	/**
	 *设备未连接跳转MachinesManagerAct页面
	 */
	 final void redirectToManagerAct() {
		// Asks before leaving: OK opens the machine-manager screen and cancel just closes the
		// dialog.
		new AlertDialog(this).builder().setTitle(getString(R.string.hint))
				.setMsg(getString(R.string.disconnecte_entrance_to_manager_act)).setPositiveButton(getString(R.string.sure),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(NewMainAllInOneViewAct.this, MachinesManagerAct.class);
						startActivity(mIntent);
					}
				}).setNegativeButton(getString(R.string.cancle), new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();

	}

	/**
	 *  已连接则进入升级界面，否则提示先连接设备
	 */
	private void redirectToUpgradAct(boolean isAutoIn) {
		Log.e(TAG,"redirectToUpgradAct 开始进入升级模式！");

		// The upgrade screen opens only while the shared flag reports a live link; otherwise the
		// connect-first hint is shown.
		if(isSuccess) {
			ItemAct_Update_Act.show(NewMainAllInOneViewAct.this);
		}else {
			plsConnectedEntrance();
		}
	}

	/**
	 * 注册广播接收器
	 */
	private void registerReceiver() {
		try {
			// Listens only for the heartbeat action that the receiver below handles. On API 33 and
			// later a runtime receiver must declare whether it is exported, and
			// RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps. Registration errors are
			// caught and printed.
			IntentFilter intentFilter = new IntentFilter("exra_action_heart");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, intentFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;

	/**
	 * EasyPermissions calls a method carrying this annotation again once every permission of the
	 * request code is granted. It requests the permissions listed in the permissions array only
	 * when some are missing.
	 */
	@AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
	private void  requestCodeQRCodePermissions() {

		if(!(EasyPermissions.hasPermissions(NewMainAllInOneViewAct.this, permissions))) {
			EasyPermissions.requestPermissions(NewMainAllInOneViewAct.this, getString(R.string.write_read_permissions),
					REQUEST_CODE_QRCODE_PERMISSIONS, permissions);
			return;
		}

	}

	/**
	 * 显示dialog
	 */
	private void show() {
		// Closes any previous dialog first so at most one progress dialog is tracked in mDialog.
		dismissDialog();
		mDialog = new ProgressAlertDialog(context).builder();
		mDialog.setTitle(context.getString(R.string.connete_pls_wating))
				.setMsg(context.getString(R.string.connete_pls_dont_cancel))
				.setPositiveButton(context.getString(R.string.cancel_connecte), new OnClickListener() {
					@Override
					public void onClick(View v) {
						disConnect();
					}
				});
		mDialog.show();
		// The timer closes the dialog after 10 units even if no connection result arrives. An
		// auto-connect result closes it earlier through the state handler.
		TimerUtil.getInstance().startTimer(10, new OnTimerCallBack() {

			@Override
			public void done() {
				dismissDialog();
			}
		});
	}

	/**
	 * 提示验证成功
	 */
	private void showDialogActivation() {
		// OK finishes this activity.
		new AlertDialog(context).builder().setTitle(context.getString(R.string.hint))
				.setMsg(context.getString(R.string.verification_success))
				.setPositiveButton(context.getString(R.string.sure), new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}).show();
	}

	/**
	 * 启动自动同步
	 */
	private void startSync() {
		try {
			Log.e(TAG, "--------> startSync(): 开启自动同步");

			Intent serIntent = new Intent(NewMainAllInOneViewAct.this, AutoSyncService.class);
			// On the first sync the service is told not to sync messages; later starts leave the
			// extra unset, so the service uses its own default.
			boolean is_first_sync = PrefStore.isFirstSync(this);
			if (is_first_sync){
				/**
				 * 首次同步不同步消息
				 */
				serIntent.putExtra("auto_sysn_messages", false);
			}
			startService(serIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void testGet() {
		Log.e(TAG, "testGet() ");
		// Reads every public field of Build by reflection and logs each name and value. These
		// fields are static, so the object passed to get is ignored. A failing field is caught on
		// its own and the loop goes on.
		Field[] fields = Build.class.getFields(); //获得所有的字段（全部）
		for (Field f :  fields) {
			try {
				String key = f.getName(); //获取字段的属性名字
				Object val = f.get(key); //获取字段值
				Log.e( TAG,"testGet() key:" + key + ":value:" + val);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void unregisterReceiver() {
		try {
			// Exceptions from unregistering, such as a receiver that was never registered, are
			// caught and printed so onDestroy always completes.
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void OnClickLanguageSwitch(View view) {
		Intent intent = new Intent(this , LanguageSwitchAct.class);
		startActivity(intent);
	}

	@Override
	public void connected() { }

	@Override
	public void disConnected(BleDevice device) {
		// Only logs the device; the UI learns of disconnects through ConnecteStateEvent and the
		// heartbeat broadcast.
		Log.e(TAG,"DEVICE: " + device);
	}

	@Override
	public void disconnected() { }

	private ImageView center_icon;
	private TextView tv_connecte_state;
	private TextView tv_software_version;

	public void onClick(View arg0) {
		Intent intent = new Intent();
		// Dispatches on the id of the tapped layout view; ids not listed here do nothing.
		switch (arg0.getId()) {

		case R.id.linear_update:
			onUpdateClick();
			break;
		case  R.id.item_linear_4:
			// 链接/断开蓝牙
			final boolean updating_firmware = appContext.isUpgrading();
			// With a live link this asks before disconnecting and names the saved device when one
			// is stored, so a saved name X gives the has-connected text, then X, then a space and
			// the confirm text.
			if (!updating_firmware) {
				if(isSuccess) {
					PreferenceUtil.init(NewMainAllInOneViewAct.this);
					String name = PreferenceUtil.getString("DEVICE_NAME", "");

					String devicename = "";
					if (!StringUtils.isEmpty(name)) {
						devicename = getString(R.string.has_connecte_to) + name;
					}
					new AlertDialog(context).builder()
							.setTitle(context.getString(R.string.hint))
							.setMsg(devicename + " " + context.getString(R.string.disconnect_sure_))
							.setPositiveButton(context.getString(R.string.sure), new OnClickListener() {
								@Override
								public void onClick(View v) {
									disConnect();
								}
							}).setNegativeButton(context.getString(R.string.cancle), new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();

				}else {
					try {
						// Any running scan is stopped before the scan screen opens, and an
						// exception from stopping it is ignored.
						BleManager.getInstance().cancelScan();
					}catch(Exception e){
						e.printStackTrace();
					}

					intent.setClass(NewMainAllInOneViewAct.this, DeviceScanActivity.class);
					intent.putExtra("extras_connecte_state",isSuccess);
					startActivity(intent);
				}

			}else {
				UIHelper.ToastMessage(NewMainAllInOneViewAct.this, getString(R.string.updateding_firmware_done_entrance));
			}
			 break;

		case  R.id.item_linear_3:
			OnClickLanguageSwitch(null);
			break;
		case R.id.linear_login:
			login();
			break;

		default:
			break;
		}

	}

	/**
	 * Called after a language change so every label is read again from resources.
	 */
	public void refreshView() {
		initView();
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	@SuppressLint("LongLogTag")
	public void onMessageEventMainThread(EventBusRelogin event) {
		Log.e("-----> onEvent mEventBusRelogin", "" + event.toString());
		// Only events with the ok flag set show the dialog. When isFastDoubleClick reports true
		// the dialog is skipped, which keeps repeated relogin events from stacking dialogs.
		if (event != null && event.isOk()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (CommonUtils.isFastDoubleClick()) {
						return;
					}
					try {
						final Context context =  NewMainAllInOneViewAct.this;
						Builder builder = new Builder(context);
						// The user cannot dismiss it with back; the only button leads to login(),
						// which opens the login screen or, if a token is still stored, the
						// personal center.
						builder.setCancelable(false);
						builder.setTitle(context.getString(R.string.hint));
						builder.setMessage(context.getString(R.string.pls_relogin));
						builder.setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								login();
							}
						});
						builder.create().show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onMessageEventMainThread(ExitEvent event) {
		Log.e("-----> MainThread", Thread.currentThread().getName());
		// An exit event with the exit flag set refreshes the account label.
		if (event.isExit()) {
			initData();
		}
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onMessageEventMainThread(String event) {
		Log.e("-----> onEvent str", event);
		byte dateBase = -1;
		// The hash case only narrows the search; the equals check confirms the text. Only
		// refresh_language sets dateBase to 0, and any other string leaves it at -1, so nothing
		// happens.
		switch (event.hashCode()) {
		case -367183812:
		if (event.equals("refresh_language")) {
			dateBase = 0;
		}
		break;
		}
			switch (dateBase) {
			case 0:
				// Language data is reloaded before the views are rebuilt so initView reads the new
				// strings.
				initBaseLanguageData();
				refreshView();
				break;
		}

	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onMessageEventMainThread(ConnecteStateEvent connecteState) {
		Log.e("-----> MainThread", Thread.currentThread().getName());
		// Stores the result in the shared flag that every tile and the update path read.
		isSuccess = connecteState.isSuccess();
		// An auto-connect result also closes the progress dialog opened by autoConnect and shows a
		// success toast.
		if (connecteState.isAutoConnext()) {
			dismissDialog();
			UIHelper.ToastMessage(NewMainAllInOneViewAct.this, R.string.auto_connect_success);
		}

		if(isSuccess) {
			tv_connecte_state.setText(getString(R.string.connecte_success));
			// Once connected, the device sound is played and device information is requested.
			FlavorUtils.PlayOemVoice(NewMainAllInOneViewAct.this);
			queryDeviceInfo(NewMainAllInOneViewAct.this);
		}else{
			tv_connecte_state.setText(getString(R.string.un_connecte_device));
		}
	}

	public void onUpdateClick() {
		// Passing true sends a user with no saved device to the scan screen; the upgrade path runs
		// only when one is saved.
		boolean connected = connectBluetooth(-1, true);
		if (connected) {
			redirectToUpgradAct(false);
		}
	}

	public void onUpdateSoftClick(View view) {
		// Runs the app update check; onCreate also calls this with a null view so the check runs
		// at startup.
		UpdateManager.getUpdateManager().checkAppUpdate(NewMainAllInOneViewAct.this,null,false,"",1);
	}

	private   BroadcastReceiver receiver=	new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The heartbeat carries the link state under state, and a missing extra counts as
			// disconnected. Only a change from the current flag is passed on, so steady heartbeats
			// do not redo the UI work. The receiver is registered without a handler, so this runs
			// on the main thread like the EventBus handler it calls.
			if (intent.getAction().equals("exra_action_heart")) {
				boolean state =intent.getBooleanExtra("state",false);
				if (state != isSuccess) {
					ConnecteStateEvent connectState = new ConnecteStateEvent(state);
					onMessageEventMainThread(connectState);
				}
			}
		}
	};

	@Override
	protected void	onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before anything else so the connection events posted by auto connect and
		// disConnect reach this activity.
		EventBus.getDefault().register(this);

		setContentView(R.layout.new_main_all_in_one_gridview_act);
		// Must run before setMainActIcon below, because center_icon is assigned only in initView.
		initView();
		//检查是否支持BLE
		if (!this.EnsureBleExist()) {
			Log.e(TAG,"This device do not support BLE");
		}

		try {
			Intent mIntent= getIntent();
			// An intent that asks to continue an upgrade goes straight to the upgrade path, which
			// still requires a live link.
			boolean isContinueUpgrade =mIntent.getBooleanExtra("extra_continue_upgrade", false);
			if(isContinueUpgrade) {
				redirectToUpgradAct(true);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		// 开启自动同步
		startSync();

		onUpdateSoftClick(null);
		registerReceiver();

		FlavorUtils.setMainActIcon(center_icon);

		// The observer and callback registrations hook this activity into BLE state changes and
		// raw messages; onDestroy removes the observer.
		BleObserverManager.getInstance().addObserver(this);
		// 自动连接
		autoConnect();
		BleGlobalKit.getInstance().setBLECallBack(this);
		testGet();

	}

	@Override
	protected void onStart() {
		super.onStart();
		//动态请求权限
		checkPermissions();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the account label each time the screen returns, for example after login or
		// logout.
		initData();

		PreferenceUtil.init(context);
		// When the isShowOneHintAct flag is stored as true the error-hint screen opens on every
		// resume until something else clears it.
		boolean isShowOneHintAct =  PreferenceUtil.getBoolean("isShowOneHintAct", false);
		if(isShowOneHintAct) {
			Hint_Error_Act.show(context);
		}
	}

	@Override
	protected void onDestroy() {
		// The broadcast receiver, the EventBus registration and the BLE observer are released
		// here.
		super.onDestroy();
		unregisterReceiver();
		EventBus.getDefault().unregister(this);
		BleObserverManager.getInstance().deleteObserver(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handed to UIHelper.ExitE; every other key keeps its default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UIHelper.ExitE(NewMainAllInOneViewAct.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private ProgressAlertDialog mDialog;
	/**
	 * Static, so the same link state is seen by every instance of this activity and by any code
	 * that reads it through the class.
	 */
	public static boolean isSuccess;
	private TextView txt_login_show_name;


	@Override
	public void receivedMsg(String message) {
		// Messages beginning with the 7E 7E 45 prefix are dropped here; all others go to
		// handleReceivedMsg.
		if (message.startsWith("7E 7E 45")) {
			return;
 		}
		handleReceivedMsg(message) ;
	}

	private  String FileName = "AI8_01_Main_V02(3).bin";

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
		// EasyPermissions handles the request result.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

	}

}
