package com.norrefen.bluetooth.ui.widget;

/**
 * Called on the UI thread repeatedly while the layout is held.
 */
public interface LongTouchRelativeLayout$LongTouchListener {
	public void onLongTouch();
}
