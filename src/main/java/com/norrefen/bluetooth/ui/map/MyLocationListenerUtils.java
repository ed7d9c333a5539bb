/*
 * Handles each Baidu location fix. If the fix has no address text and GPS is off, it shows a toast
 * asking for GPS and opens the system location settings. Otherwise it posts work to the UI thread
 * of the NewMainGridViewAct_S9_DFTC host. That work passes the static five-second throttle in
 * isFastClick, saves fixes that have an address name to GpsDB, notifies the registered
 * LocationListener and queues an upload through Net.machineGpsAdd.
 */
package com.norrefen.bluetooth.ui.map;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.baidu.location.Address;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.bean.GpsBean;
import com.norrefen.bluetooth.bean.LocationBean;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.database.GpsDB;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.netwok.utils.HttpRequestManager;
import com.norrefen.bluetooth.newui.NewMainGridViewAct_S9_DFTC;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.picker.common.LogUtils;
import com.norrefen.bluetooth.utils.GpsUtil;

import org.json.JSONObject;

public class MyLocationListenerUtils extends BDAbstractLocationListener {
	Context mContext;
	String TAG = MyLocationListenerUtils.class.getSimpleName();
	long mLastClickTime = 0;
	/**
	 * Shared by every instance and starts at 0, so the first isFastClick call returns true, since
	 * the wall clock is far past 5000 ms.
	 */
	private static long lastClickTime;  
    private final static int MIN_CLICK_DELAY_TIME = 5000;  
    /**
     * Returns true only when at least TIME_INTERVAL (5000 ms) has passed since the last call that
     * returned true; only those calls update lastClickTime. The state is static, so all instances
     * share one throttle.
     */
    public static boolean isFastClick() {  
        long curClickTime = System.currentTimeMillis();  
        long timeInterval = curClickTime - lastClickTime;  
        if (timeInterval >=  TIME_INTERVAL) {  
            lastClickTime = curClickTime;  
            return true;  
        } else {  
            return false;  
        }  
    } 
	/**
	 * Only a NewMainGridViewAct_S9_DFTC context gets more than logging, because both
	 * activity-specific branches check for that type.
	 */
	public MyLocationListenerUtils(Context context) {
		mContext = context;
	}
	
	@Override
	public void onReceiveLocation(final BDLocation location) {
		LogUtils.e("onReceiveLocation: "+location+location.getLocType()+location.getLocTypeDescription());
		final Address address = location.getAddress();
		
		// Both conditions must hold; a fix with address text is processed even when GPS is off.
		if (StringUtils.isEmpty(location.getAddrStr())&&!GpsUtil.isOPen(mContext)) {
			UIHelper.ToastMessage(mContext, "需要打开GPS定位");
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			
			// The return stops this fix only when the host activity is present; request code
			// 0x3090 lets that activity match the result.
			if (mContext instanceof NewMainGridViewAct_S9_DFTC) {
				((NewMainGridViewAct_S9_DFTC)mContext).startActivityForResult(intent,0x3090);
				return;
			}
		}
		LogUtils.e("getLatitude: "+location.getLatitude()+"getLongitude: "+location.getLongitude()+"getAddrStr: "+location.getAddrStr()+"getAddress: "+location.getAddress().address+"getDistrict: "+location.getDistrict());
		// For any other context the fix is only logged, because nothing below runs.
		if (mContext instanceof NewMainGridViewAct_S9_DFTC) {
			((NewMainGridViewAct_S9_DFTC)mContext).runOnUiThread(new Runnable() {
				
				public void run() {
					String time = StringUtils.getCurrentTime2();
					String addressname = address.address;
					GpsBean gpaBean = new GpsBean(); 
					double latitude = location.getLatitude();//定位纬度
					double longitude = location.getLongitude(); //定位经度
					//目前使用deviceName做为设备id
					String mac = PreferenceUtil.getString("DEVICE_NAME", "");
					gpaBean.setMachine_id(mac);
					gpaBean.setAddress(addressname);
					gpaBean.setLatitude(latitude);
					gpaBean.setLongitude(longitude);
					gpaBean.setDate(time);
					long currentTimeMillis = System.currentTimeMillis();
					// Throttles saving and uploading to one fix per 5 s. Example: fixes at 0 s, 3
					// s and 6 s give true, false, true, because the 6 s call is measured from the
					// 0 s call.
					if (isFastClick()) {
						// A fix without an address name is neither saved nor uploaded, yet it has
						// already used up the current five-second throttle slot.
						if (StringUtils.isNotEmpty(addressname)) {
							// The save result is only logged; the listener call and the upload go
							// ahead even when the save fails.
							boolean isSaved = GpsDB.save(mContext, gpaBean );
							LogUtils.e("onReceiveLocation: isSaved:"+isSaved+"getLatitude: "+location.getLatitude()+"getLongitude: "+location.getLongitude()+"getAddrStr: "+location.getAddrStr()+"getAddress: "+location.getAddress().address+"getDistrict: "+location.getDistrict());
							/**
							 * 成功定位并保存位置信息
							 */
							if (mLocationListener != null) {
								mLocationListener.Done();
							}
							LocationBean bean = new LocationBean();
							bean.setLat(latitude);
							bean.setLng(longitude);
							bean.setAddr(addressname);
							bean.setTime(time);
							// The request is queued with HttpRequestManager rather than sent
							// inline; the result arrives later in onTaskFinished.
							HttpRequestManager.getAppManager().addHTTPRequest(Net.machineGpsAdd(mContext, mac, bean, new ABSTaskListener() {
								
								public void onTaskFinished(HTTPRequest request, boolean isok, String code,
										String result, String msg, JSONBase<String> response) {
									CustomProgressDialog.finish();
									Log.e(TAG,"request: "+request);
									Log.e(TAG,"response: "+response);
									Log.e(TAG,"isok: "+isok);
									try {
										// The result is parsed only for logging; any parse
										// failure, such as a non-JSON body, is caught and printed.
										JSONObject jsonObject = new JSONObject(result);
										Log.e(TAG,"jsonObject: "+jsonObject);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}));
						}
						mLastClickTime = currentTimeMillis;
					}
				}
			});
		}
	}
	
	/**
	 * 定位成功接口
	 */
	public interface LocationListener {
		/**
		 * Called on the UI thread after each throttled fix whose address name is non-empty.
		 */
		void Done();
	}
	/**
	 * 定位成功接口
	 */
	LocationListener mLocationListener;
	/**
	 * Minimum gap in milliseconds between fixes that isFastClick lets through.
	 */
	public static final long TIME_INTERVAL = 5000;
	
	/**
	 * Replaces any earlier listener; passing null turns notifications off, because
	 * onReceiveLocation checks for null.
	 */
	public void setOnLocationListener(LocationListener listener) {
		mLocationListener = listener;
	}
}
