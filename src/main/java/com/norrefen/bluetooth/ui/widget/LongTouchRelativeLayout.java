package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LongTouchRelativeLayout extends LinearLayout {
  /**
   * Delay in milliseconds before the first callback and between repeats, so holding 2 seconds
   * gives two callbacks, at 800 and 1600.
   */
  int mtime = 800;
  LongTouchRelativeLayout$LongTouchListener mListener;
  boolean clickdown = false;

  private void sleep(int paramInt){
    try {
      Thread.sleep(paramInt);
      return;
    }
    catch(InterruptedException localInterruptedException)
    {
      localInterruptedException.printStackTrace();
    }
  }

  public boolean onTouchEvent(MotionEvent paramMotionEvent){
    // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Each press starts a new task, which runs until
    // the matching release clears clickdown.
    if(paramMotionEvent.getAction() == 0)
    {
      clickdown = true;
      new LongTouchRelativeLayout$LongTouchTask(this).execute(new Void[0]);
    }
    else if(paramMotionEvent.getAction() == 1)
    {
      clickdown = false;
    }
    // Calling super keeps the normal click and pressed-state handling working alongside the
    // repeat.
    return super.onTouchEvent(paramMotionEvent);
  }

  public void setOnLongTouchListener(LongTouchRelativeLayout$LongTouchListener paramLongTouchListener , int paramInt){
    mListener = paramLongTouchListener;
  }

  public LongTouchRelativeLayout(Context paramContext , AttributeSet paramAttributeSet){
    super(paramContext , paramAttributeSet);
  }


}
