package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;

/**
 * One setting row: a title on top, then a number field and two buttons, "Setting" (button 1,
 * left) and "Query" (button 2, right). A second field in front of the first ("center" value) is
 * hidden until setEditTextVisibility shows it.
 *
 * A View.OnClickListener set with setOnClickListener hears button 1 only, with this view as the
 * clicked view. The two listener interfaces below hear both buttons.
 */
public class SettingBarView extends LinearLayout {

	/** Hears both buttons: button 1 is the left one, button 2 the right one. */
	public interface OnBarClickListener {
		void onLeftBtnClick();

		void onRightBtnClick();
	}

	/** Hears both buttons. */
	public interface OnSettingBarViewClickListener {
		void onBtn1Click();

		void onBtn2Click();
	}

	private final TextView topTitle;
	private final EditText editTextCenter;
	private final EditText editText;
	private final Button btn1;
	private final Button btn2;

	private View.OnClickListener onClickListener;
	private OnSettingBarViewClickListener onSettingBarViewClickListener;
	private OnBarClickListener onBarClickListener;

	public SettingBarView(Context context) {
		this(context, null);
	}

	public SettingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		topTitle = new TextView(context);
		addView(topTitle);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		editTextCenter = new EditText(context);
		editTextCenter.setInputType(InputType.TYPE_CLASS_NUMBER);
		editTextCenter.setVisibility(GONE);
		row.addView(editTextCenter, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		editText = new EditText(context);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		btn1 = new Button(context);
		btn1.setText(R.string.setting);
		row.addView(btn1);

		btn2 = new Button(context);
		btn2.setText(R.string.query);
		row.addView(btn2);

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onClick(SettingBarView.this);
				}
				if (onSettingBarViewClickListener != null) {
					onSettingBarViewClickListener.onBtn1Click();
				}
				if (onBarClickListener != null) {
					onBarClickListener.onLeftBtnClick();
				}
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onSettingBarViewClickListener != null) {
					onSettingBarViewClickListener.onBtn2Click();
				}
				if (onBarClickListener != null) {
					onBarClickListener.onRightBtnClick();
				}
			}
		});
	}

	/** Called with this view when button 1 is clicked. */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		onClickListener = l;
	}

	public void setOnClickListener(OnSettingBarViewClickListener l) {
		onSettingBarViewClickListener = l;
	}

	public void setOnBarClickListener(OnBarClickListener l) {
		onBarClickListener = l;
	}

	public void setTopTitle(String title) {
		topTitle.setText(title);
	}

	public void setBtn1Text(String text) {
		btn1.setText(text);
	}

	public void setBtn2Text(String text) {
		btn2.setText(text);
	}

	public EditText getEditText() {
		return editText;
	}

	public String getEditTextValue() {
		return editText.getText().toString();
	}

	public void setEditTextValue(String value) {
		editText.setText(value);
	}

	public String getEditTextCenterValue() {
		return editTextCenter.getText().toString();
	}

	public void setEditTextCenterValue(String value) {
		editTextCenter.setText(value);
	}

	/** Shows or hides the center field. */
	public void setEditTextVisibility(int visibility) {
		editTextCenter.setVisibility(visibility);
	}
}
