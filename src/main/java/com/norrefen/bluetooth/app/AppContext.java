package com.norrefen.bluetooth.app;

import android.app.Application;
import android.content.Context;

import com.clj.fastble.BleManager;
import com.norrefen.bluetooth.common.ble.AutoLockBleKit;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.ui.ItemAct_Update_Act;
import com.norrefen.bluetooth.ui.task.BleUpgradeUtils;

/**
 * The application: opens the preferences and hands itself to the BLE manager and the BLE kits,
 * which keep it as their Context.
 */
public class AppContext extends Application {

	/** The default ATT MTU of BLE; nothing negotiates a larger one. */
	private static final int DEFAULT_MTU = 23;

	private static AppContext instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the inits below, so getContext() is already non-null while they run; before
		// onCreate it returns null.
		instance = this;
		PreferenceUtil.init(this);
		BleManager.getInstance().init(this);
		BleGlobalKit.getInstance().init(this);
		AutoLockBleKit.getInstance().init(this);
		BleUpgradeUtils.getInstance().init(this);
	}

	public static Context getContext() {
		return instance;
	}

	public static AppContext getInstance() {
		return instance;
	}

	/**
	 * Always 23. With the 3-byte ATT header, that leaves 20 bytes of payload per write or
	 * notification.
	 */
	public int getMtu() {
		return DEFAULT_MTU;
	}

	/**
	 * True while the firmware upgrade screen is sending an image to the machine.
	 */
	public boolean isUpgrading() {
		return ItemAct_Update_Act.isUpgradeFlag;
	}

	/**
	 * A value kept in the app's preferences, or null when none is stored.
	 */
	public String getProperty(String key) {
		// Each accessor initialises PreferenceUtil itself instead of relying on the call in
		// onCreate.
		PreferenceUtil.init(this);
		return PreferenceUtil.getString(key, null);
	}

	public void setProperty(String key, String value) {
		PreferenceUtil.init(this);
		PreferenceUtil.commitString(key, value);
	}

	public void removeProperty(String... keys) {
		PreferenceUtil.init(this);
		for (String key : keys) {
			PreferenceUtil.removeKey(key);
		}
	}
}
