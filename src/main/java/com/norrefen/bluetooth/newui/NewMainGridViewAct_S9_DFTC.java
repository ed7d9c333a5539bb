package com.norrefen.bluetooth.newui;

import android.os.Bundle;

import com.baidu.location.LocationClient;
import com.norrefen.bluetooth.ui.map.MyLocationListenerUtils;

/**
 * Main screen of the FAI9_DFTC flavor: the same nine-tile screen as FAI9's NewMainGridViewAct_S9,
 * under its own class so that FlavorUtils (startAct, reLogin, finishOtherAllAct) and
 * MyLocationListenerUtils can tell it apart. needReLogin() is S9's. While it is open, the device's
 * location goes to MyLocationListenerUtils, which keeps and uploads each fix.
 */
public class NewMainGridViewAct_S9_DFTC extends NewMainGridViewAct_S9 {

	private LocationClient mLocationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocationClient = new LocationClient(this);
		// Registered before start() so the very first fix already reaches the listener.
		mLocationClient.registerLocationListener(new MyLocationListenerUtils(this));
		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		// Stopped before super.onDestroy() so no fix reaches the listener once the activity is
		// torn down.
		mLocationClient.stop();
		super.onDestroy();
	}
}
