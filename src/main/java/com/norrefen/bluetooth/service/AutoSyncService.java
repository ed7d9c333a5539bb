/*
 * Uploads pending records in the background each time the service is started, then stops itself.
 * onStart launches at most one worker thread at a time, guarded by the static sIsRunning flag
 * under a class lock. The worker holds a partial wake lock and a Wi-Fi lock for its whole run. It
 * calls backup, which sends the records through Net.up_fusion_batch and blocks on a latch until
 * the network callback reports back; failed uploads are retried. When the worker ends, it stops
 * the service, schedules the next alarm and releases both locks.
 */
package com.norrefen.bluetooth.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.norrefen.bluetooth.bean.Record_Version2;
import com.norrefen.bluetooth.database.RecordDB;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.netwok.utils.HttpRequestManager;
import com.norrefen.bluetooth.service.reveicer.Alarms;
import com.norrefen.bluetooth.service.reveicer.PrefStore;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AutoSyncService extends Service {
	private static final String TAG = "AutoSyncService";

	private static AutoSyncService.SmsSyncState sState = AutoSyncService.SmsSyncState.IDLE;
	private static PowerManager.WakeLock sWakeLock;
	private static WifiManager.WifiLock sWifiLock;

	static boolean sIsRunning;
	private static boolean isRun=true;

	// The SMS Sync state

	public static enum SmsSyncState {
		IDLE, CALC, LOGIN, SYNC, AUTH_FAILED, GENERAL_ERROR, CANCELED;
	}
	
	
	List<Record_Version2>records;

	/**
	 * The locks are created once and kept in static fields, then acquired on every call;
	 * releaseWakeLock in the worker's finally block balances each acquire.
	 */
	private static void acquireWakeLock(Context context) {
		if (sWakeLock == null) {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			sWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			sWifiLock = wifiManager.createWifiLock("SMS Backup");
		}
		sWakeLock.acquire();
		sWifiLock.acquire();
	}

	final void backup(Context context) throws Exception {
		Log.e(TAG, "Starting backup...");
		try {
			records=RecordDB.queryNoUpload(context,0, 100);
			Log.e(TAG, " >>>>> records.size(): " + records.size());
			// An empty result returns without throwing, which the retry loop counts as a success.
			if(records==null||(records!=null&&records.size()==0)){
				return;
			}else{
				Log.e(TAG, " >>>>> records.size(): " + records.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String jsonDatas = RecordDB.listsToString(records);
		
		Log.e(TAG, "jsonDatas: "+jsonDatas);
		
		// The upload completes on a callback, so this thread waits on the latch. The one-element
		// array lets the anonymous listener report success, since captured locals must be
		// effectively final.
		final CountDownLatch latch = new CountDownLatch(1);
		final boolean[] uploaded = new boolean[1];
		HTTPRequest request = Net.up_fusion_batch(getApplicationContext(), jsonDatas, new ABSTaskListener() {

			@Override
			public void onTaskFinished(HTTPRequest request, boolean isok, String rcode, String data, String message, JSONBase<String> response) {
				Log.i(TAG, "request: " + request);
				Log.i(TAG, "isok: " + isok);
				Log.i(TAG, "status: " + rcode);
				Log.i(TAG, "data: " + data);
				Log.i(TAG, "message: " + message);
				Log.i(TAG, "response: " + response);

				boolean requestSuccess = request.toString().contains("");
				try {
					if(isok){
						Log.e(TAG, "上传成功！");
						RecordDB.modifyState(context, records);
						uploaded[0] = true;
					}
				} finally {
					// Counting down in finally releases the waiting thread even if modifyState
					// throws; uploaded then stays false and backup fails.
					latch.countDown();
				}
			}
		});
		HttpRequestManager.getAppManager(context).addHTTPRequest(request);
		latch.await();
		// Throwing here is what sends the worker into its retry path.
		if (!uploaded[0]) {
			throw new Exception("Upload failed");
		}
		
	}

	static void releaseWakeLock(Context context) {
		sWakeLock.release();
		sWifiLock.release();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is used only through start requests.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy()");
		isRun=false;
		sendBroadcast(new Intent("com.norrefen.service.reciver.StartReceiver"));
		super.onDestroy();
	}
	
	@Override
	public void onStart(final Intent intent, int startId) {
		super.onStart(intent, startId);
		System.out.println("Service start");
		// The class lock makes the check and set of sIsRunning atomic, so a second start during a
		// sync only logs and returns.
		synchronized (getClass()) {
			if (!sIsRunning) {
				acquireWakeLock(this);
				sIsRunning = true;
				
				Thread thread = new Thread() {
					public void run() {
						android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

						try {
							int numRetries;
							if ((PrefStore.isFirstSync(AutoSyncService.this)) && (!intent.hasExtra("auto_sysn_messages"))) {
								System.out.println("R.string.err_first_sync_needs_skip_flag: ");
							}
							boolean skipMessages = intent.getBooleanExtra("auto_sysn_messages",false);
							numRetries = intent.getIntExtra("auto_sync_num_retries", 0);
							
							Log.e(TAG, "numRetries: " + numRetries);
							Log.e(TAG, "skipMessages: " + skipMessages);

							// Do a backup, up to numRetries retries.
							while (numRetries >= 0) {
								try {
									backup(AutoSyncService.this);
									// Successful.
									return;
								} catch (Exception e) {
									Log.w("auto_Sync", e.getMessage());
									Log.i("auto_Sync", "Retrying sync in 2 seconds. (" + (numRetries - 1) + ")");
									if ((numRetries - 1) > 0) {
										// Around 2 seconds.
										try {
											Thread.sleep(2000L);
										} catch (InterruptedException ie) {
											ie.printStackTrace();
										}
									}
									numRetries--;
								}
							}
						} catch (Exception e) {
							Log.i("auto_Sync", "", e);
						} finally {
							// This block runs however the worker ends (success, final failure or
							// another exception), so the service stops, reschedules and releases
							// its locks.
							AutoSyncService.this.stopSelf();
							Alarms.scheduleRegularSync(AutoSyncService.this, Alarms.Alarms_TYPE.AutoUpload);
							AutoSyncService.sIsRunning = false;
							AutoSyncService.releaseWakeLock(AutoSyncService.this);
						}
					}
				};
				thread.start();
			} else {
				Log.i(TAG, "SmsSyncService.onStart(): Already running.");
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand()");
		// The default Service.onStartCommand dispatches to onStart, which is where the sync is
		// started.
		return super.onStartCommand(intent, flags, startId);
	}
}
