/*
 * Draws a horizontal scale under a fixed centre pointer and lets a sideways drag move the scale
 * beneath it. currentScale is the one value that drawing and touch share: onTouchEvent shifts it
 * by the drag distance, onDraw places every 0.1 mark relative to it, and setFirstScale rounds it
 * to one decimal and clamps it. On release the touch handler calls setFirstScale, so the value
 * comes to rest on a 0.1 step. onMeasure derives the height from the text sizes and the density,
 * and the width comes from the parent.
 */
package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal ruler read at a fixed pointer in its middle. Dragging it sideways moves the scale
 * under the pointer; the value under the pointer is currentScale, shown above the pointer and
 * kept in 0.1 steps between MIN_SCALE and MAX_SCALE (the cutting-length limits of
 * KnifeCuttingLengthAct, in millimetres).
 */
public class RulerView extends View {

	/**
	 * These limits bound both the value and the drawn marks: onDraw walks tenths from 100 to 250,
	 * which is 151 marks.
	 */
	private static final float MIN_SCALE = 10.0f;
	private static final float MAX_SCALE = 25.0f;

	/** The value under the pointer. */
	public float currentScale = MIN_SCALE;

	/** Pixels between two 0.1 marks. */
	private final float tickSpace;
	/**
	 * Kept for the dp lengths in onDraw; scaledDensity is needed only here, for the text sizes.
	 */
	private final float density;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX;

	public RulerView(Context context) {
		this(context, null);
	}

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// One whole unit spans 10 * tickSpace = 80dp; at density 2 that is 160 px per unit.
		tickSpace = 8 * density;
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(density);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(12 * scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
		valuePaint.setTextSize(20 * scaledDensity);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setStrokeWidth(2 * density);
	}

	/** Puts the given value under the pointer. */
	public void setFirstScale(float scale) {
		// Example: 12.37 becomes round(123.7) = 124, so 12.4; 30 is clamped to 25.
		currentScale = clamp(Math.round(scale * 10) / 10f);
		invalidate();
	}

	private static float clamp(float scale) {
		return Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Value row (1.5 times its text size), 32dp for ticks and pointer, then the label row;
		// resolveSize lets an EXACTLY spec override this, and an AT_MOST spec caps it.
		int height = (int) (getPaddingTop() + valuePaint.getTextSize() * 1.5f + 32 * density
				+ textPaint.getTextSize() * 1.5f + getPaddingBottom());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		float valueBaseline = getPaddingTop() + valuePaint.getTextSize();
		float rulerTop = getPaddingTop() + valuePaint.getTextSize() * 1.5f;
		float longTick = 24 * density;

		// Rounded again because during a drag currentScale is not on a 0.1 step.
		canvas.drawText(String.valueOf(Math.round(currentScale * 10) / 10f), centerX, valueBaseline, valuePaint);
		canvas.drawLine(0, rulerTop, getWidth(), rulerTop, linePaint);

		// Marks are counted in integer tenths, so i % 10 and i % 5 pick out whole and half units
		// exactly.
		int first = Math.round(MIN_SCALE * 10);
		int last = Math.round(MAX_SCALE * 10);
		for (int i = first; i <= last; i++) {
			// Example: with currentScale 12.0, i = 125 lies 5 * tickSpace to the right of the
			// centre.
			float x = centerX + (i / 10f - currentScale) * 10 * tickSpace;
			if (x < 0 || x > getWidth()) {
				continue;
			}
			// Whole units get the full tick, halves three quarters of it, and all other tenths
			// half of it.
			float length = i % 10 == 0 ? longTick : (i % 5 == 0 ? longTick * 3 / 4 : longTick / 2);
			canvas.drawLine(x, rulerTop, x, rulerTop + length, linePaint);
			if (i % 10 == 0) {
				canvas.drawText(String.valueOf(i / 10), x, rulerTop + longTick + textPaint.getTextSize() * 1.2f, textPaint);
			}
		}

		// the pointer
		canvas.drawLine(centerX, rulerTop, centerX, rulerTop + longTick + 8 * density, valuePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				// Keeps a scrolling parent from taking over the horizontal drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				// Dragging to the left brings larger values under the pointer.
				currentScale = clamp(currentScale - (event.getX() - lastX) / (10 * tickSpace));
				// lastX moves with each event, so every move adds only its own delta; an 80dp drag
				// changes the value by exactly 1.0.
				lastX = event.getX();
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Snaps the resting value to a 0.1 step and clamps it.
				setFirstScale(currentScale);
				getParent().requestDisallowInterceptTouchEvent(false);
				return true;
		}
		return super.onTouchEvent(event);
	}
}
