package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * An on/off switch whose listener is handed the SwitchButton itself.
 */
public class SwitchButton extends Switch {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(SwitchButton view, boolean isChecked);
	}

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the listener set before. It also fires when setChecked changes the state.
	 */
	public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
		// A null listener clears the platform listener, so the checked state then changes without
		// any callback.
		if (listener == null) {
			super.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
			return;
		}
		// The platform callback passes a CompoundButton; the wrapper hands on SwitchButton.this
		// instead, so callers need no cast.
		super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.onCheckedChanged(SwitchButton.this, isChecked);
			}
		});
	}
}
