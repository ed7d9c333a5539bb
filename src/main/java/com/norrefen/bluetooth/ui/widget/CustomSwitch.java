package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * An on/off switch. Besides the CompoundButton listener it takes its own listener, which is handed
 * the CustomSwitch itself.
 */
public class CustomSwitch extends Switch {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(CustomSwitch customSwitch, boolean isChecked);
	}

	public CustomSwitch(Context context) {
		super(context);
	}

	public CustomSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any listener set before, of either kind. Like the CompoundButton one it also fires
	 * when setChecked changes the state.
	 */
	public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
		if (listener == null) {
			super.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
			return;
		}
		super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.onCheckedChanged(CustomSwitch.this, isChecked);
			}
		});
	}
}
