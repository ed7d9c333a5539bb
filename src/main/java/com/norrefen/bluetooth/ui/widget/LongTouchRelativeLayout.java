/*
 * A layout that keeps notifying a listener for as long as it is held pressed. A press sets the
 * shared clickdown flag and starts a LongTouchTask. The task's background loop sleeps mtime
 * milliseconds each round and then publishes progress. Each progress update runs on the UI thread
 * and calls the listener's onLongTouch if the flag is still set. A release or cancel clears the
 * flag, which ends the loop and stops further callbacks.
 */
package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LongTouchRelativeLayout extends LinearLayout {
  /**
   * Milliseconds between repeated callbacks; the first callback comes one interval after the
   * press.
   */
  int mtime = 800;
  LongTouchListener mListener;
  /**
   * Shared between the UI thread and the task's background loop, which checks it once per
   * interval.
   */
  boolean clickdown = false;

  private void sleep(int millis){
    try {
      Thread.sleep(millis);
      return;
    }
    catch(InterruptedException e)
    {
      e.printStackTrace();
    }
  }

  public boolean onTouchEvent(MotionEvent event){
    // Each press starts a new task, which runs until the matching release or cancel clears
    // clickdown.
    if(event.getAction() == MotionEvent.ACTION_DOWN)
    {
      clickdown = true;
      new LongTouchTask(this).execute(new Void[0]);
    }
    else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
    {
      clickdown = false;
    }
    return super.onTouchEvent(event);
  }

  public void setOnLongTouchListener(LongTouchListener listener , int time){
    mListener = listener;
  }

  public LongTouchRelativeLayout(Context context , AttributeSet attrs){
    super(context , attrs);
  }

public interface LongTouchListener {
	public void onLongTouch();
}

/**
 * The name Fiber_factory_menu uses for the same listener.
 */
public interface OnLongTouchListener extends LongTouchListener {
}

static class LongTouchTask extends AsyncTask{
	
	
	final LongTouchRelativeLayout layout;
	LongTouchTask(LongTouchRelativeLayout layout){
		this.layout = layout;
	}
	
	// Publishes a progress tick every mtime milliseconds while the layout is held down
	private Void doInBackgroundLoop()
	{
		while (layout.clickdown)
		{
			try
			{
				Thread.sleep(layout.mtime);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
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
	protected Object doInBackground(Object[] params){
		return doInBackgroundLoop();}

	protected void onPostExecute(Object result){
	}

	protected void onProgressUpdate(Object[] values){
		// The flag is checked again here because a tick published just before release can arrive
		// after clickdown was cleared.
		if ((layout.mListener != null) && (layout.clickdown))
			layout.mListener.onLongTouch();
	}
}

}
