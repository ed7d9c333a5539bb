package com.norrefen.bluetooth.ui.widget;

import android.os.AsyncTask;

class LongTouchRelativeLayout$LongTouchTask extends AsyncTask{
	
	
	final LongTouchRelativeLayout layout;
	LongTouchRelativeLayout$LongTouchTask(LongTouchRelativeLayout paramLongTouchRelativeLayout){
		layout = paramLongTouchRelativeLayout;
	}
	
	// Publishes a progress tick every mtime milliseconds while the layout is held down
	private Void doInBackgroundLoop()
	{
		// Reads clickdown again after each sleep, so the loop ends within one interval after
		// release.
		while (layout.clickdown)
		{
			try
			{
				Thread.sleep(layout.mtime);
			}
			catch (Exception localException)
			{
				localException.printStackTrace();
			}
			// The progress value is ignored. Each publish only triggers one onProgressUpdate on
			// the UI thread.
			publishProgress(new Integer[] {Integer.valueOf(0) });
		}
		return null;
	}

	private static void onPostExecuteEmpty()
	{
	}

	private void notifyListener()
	{
		if ((layout.mListener != null) && (layout.clickdown))
			layout.mListener.onLongTouch();
	}
	protected Object doInBackground(Object[] paramArrayOfObject){
		return doInBackgroundLoop();}

	protected void onPostExecute(Object paramVoid){
	}

	/**
	 * clickdown is checked again here because the finger may lift between publishProgress and this
	 * UI-thread delivery, and that late tick must not fire.
	 */
	protected void onProgressUpdate(Object[] paramArrayOfObject){
		if ((layout.mListener != null) && (layout.clickdown))
			layout.mListener.onLongTouch();
	}
}
