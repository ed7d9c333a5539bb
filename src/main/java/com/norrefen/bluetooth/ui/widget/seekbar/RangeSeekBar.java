package com.norrefen.bluetooth.ui.widget.seekbar;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A seek bar with one thumb over the values 0 to 100, dragged by touch or set with setValue. A
 * description text (setProgressDescription) is drawn above the thumb.
 */
public class RangeSeekBar extends View {

	/**
	 * Told about value changes. The bar has one thumb, so leftValue is its value and rightValue
	 * the top of the range. Every method has an empty default, so a listener overrides only the
	 * ones it needs.
	 */
	public interface OnRangeChangedListener {
		/** Called on each change, after the four-argument form. */
		default void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue) {
		}

		/** Called on each change; isFromUser is false when setValue made it. */
		default void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
		}

		/** Called when the finger leaves the bar after dragging. */
		default void onRangeChangedTouchUpEvent(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
		}
	}

	private final float mMin = 0;
	private final float mMax = 100;
	/**
	 * The bar starts at 0.
	 */
	private float mValue = mMin;
	private String mProgressDescription;
	private OnRangeChangedListener mListener;

	private final float mDensity;
	private final float mThumbRadius;
	private final float mTrackHeight;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RangeSeekBar(Context context) {
		this(context, null);
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		// Sizes are given in dp and multiplied by density to get pixels.
		mThumbRadius = 10 * mDensity;
		mTrackHeight = 4 * mDensity;
		// scaledDensity makes the text follow the user's font size setting.
		mTextPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		mTextPaint.setColor(Color.DKGRAY);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public float getValue() {
		return mValue;
	}

	/** Sets the value (kept inside 0..100); the listener hears of it if it changed. */
	public void setValue(float value) {
		changeValue(value, false);
	}

	public void setOnRangeChangedListener(OnRangeChangedListener listener) {
		mListener = listener;
	}

	public void setProgressDescription(String progressDescription) {
		mProgressDescription = progressDescription;
		invalidate();
	}

	/**
	 * Switches the view and everything in it from enabled to disabled or back, for example to lock a
	 * group of settings while a switch is off. Does nothing once the fragment has left its
	 * activity.
	 */
	public static void setEnableDisable(Fragment fragment, View view) {
		if (!fragment.isAdded()) {
			return;
		}
		// The new state is the opposite of this view's own state, and every descendant gets that
		// same state, even those that differed before.
		setEnabledAll(view, !view.isEnabled());
	}

	private static void setEnabledAll(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setEnabledAll(group.getChildAt(i), enabled);
			}
		}
	}

	private void changeValue(float value, boolean isFromUser) {
		// Values outside 0..100 are clamped. A value equal to the current one returns early, so
		// dragging past an end notifies nothing.
		value = Math.max(mMin, Math.min(mMax, value));
		if (value == mValue) {
			return;
		}
		mValue = value;
		invalidate();
		if (mListener != null) {
			// The four-argument call comes first, as the interface documents.
			mListener.onRangeChanged(this, mValue, mMax, isFromUser);
			mListener.onRangeChanged(this, mValue, mMax);
		}
	}

	private float trackLeft() {
		// Insetting by the thumb radius keeps the whole thumb inside the view at 0 and at 100.
		return getPaddingLeft() + mThumbRadius;
	}

	private float trackRight() {
		return getWidth() - getPaddingRight() - mThumbRadius;
	}

	private float textHeight() {
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is the text line plus the thumb diameter plus padding; the width comes from the
		// parent.
		int height = (int) (getPaddingTop() + textHeight() + 2 * mThumbRadius + getPaddingBottom());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = trackLeft();
		float right = trackRight();
		float centerY = getPaddingTop() + textHeight() + mThumbRadius;
		// E.g. with left 10, right 210 and value 25, the thumb is at 10 + 200 × 25 / 100 = 60.
		float thumbX = left + (right - left) * (mValue - mMin) / (mMax - mMin);
		int accent = isEnabled() ? Color.rgb(0x21, 0x96, 0xF3) : Color.GRAY;

		mPaint.setColor(Color.LTGRAY);
		canvas.drawRect(left, centerY - mTrackHeight / 2, right, centerY + mTrackHeight / 2, mPaint);
		mPaint.setColor(accent);
		canvas.drawRect(left, centerY - mTrackHeight / 2, thumbX, centerY + mTrackHeight / 2, mPaint);
		canvas.drawCircle(thumbX, centerY, mThumbRadius, mPaint);

		if (mProgressDescription != null) {
			canvas.drawText(mProgressDescription, thumbX,
					getPaddingTop() - mTextPaint.getFontMetrics().ascent, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// A disabled bar returns false, so its touches go to other views.
			return false;
		}
		float left = trackLeft();
		float right = trackRight();
		// A finger outside the track gives a value below 0 or above 100, which changeValue clamps.
		float value = mMin + (event.getX() - left) / (right - left) * (mMax - mMin);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Keeps a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				changeValue(value, true);
				return true;
			case MotionEvent.ACTION_MOVE:
				changeValue(value, true);
				return true;
			case MotionEvent.ACTION_UP:
				changeValue(value, true);
				// fall through
			case MotionEvent.ACTION_CANCEL:
				// Cancel also reports the end of the touch with isFromUser true, keeping the last
				// value.
				getParent().requestDisallowInterceptTouchEvent(false);
				if (mListener != null) {
					mListener.onRangeChangedTouchUpEvent(this, mValue, mMax, true);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
