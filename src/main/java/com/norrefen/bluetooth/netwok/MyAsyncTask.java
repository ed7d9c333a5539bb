/*
 * Runs a batch of HTTPRequests off the main thread, one after another, and logs in again
 * synchronously when a response mentions an illegal token. onPostExecute then logs the response of
 * each request that has a listener and is not cancelled.
 */
package com.norrefen.bluetooth.netwok;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class MyAsyncTask extends AsyncTask<HTTPRequest, Object, List<HTTPRequest>>{

	private Context ctx;
	private String TAG = "MyAsyncTask";

	protected void onPreExecute() {
		// 执行前准备
	};

	/**
	 * Static, so every instance shares it and no two batches run doInBackground at once.
	 */
	private static final Object lock = new Object();

	public MyAsyncTask(Context ctx)
	{
		super();
		this.ctx = ctx;
	}


	@Override
	protected void onPostExecute(List<HTTPRequest> tasks) {

		for (HTTPRequest task : tasks) {
			if (task.getListner() != null && !task.isCanceled()) {

				String response = task.getResponse();
				Log.e(TAG, "response:"+response);
			}
		}
	}

	private static void onProgressUpdate() {
	}

	protected List<HTTPRequest> doInBackground(HTTPRequest... requests) {
		 synchronized(lock){
			 for (HTTPRequest task : requests) {
				 String response = task.doRequest(ctx);
				 // token 失效时重新登录
				 if(response!=null&&(response.contains("非法token")||response.contains("非法token"))){
					 task.SYNCLogin(ctx);
				 }
			 }
			 try {
				 Thread.sleep(10);
			 } catch (InterruptedException e) {
				 e.printStackTrace();
			 }
			 return Arrays.asList(requests);
		 }
	}
}
