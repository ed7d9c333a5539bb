/*
 * Draws a track from min to max with a thumb at config.progress and maps touches back to values.
 * Every setting lives in the shared BubbleConfigBuilder. config() and setProgress clamp progress
 * into min..max. The track ends, the height and the text baseline are all worked out on demand
 * from the bubble radius, which depends on the widest formatted end value. A touch down sets
 * dragging, which makes onDraw replace the small thumb and the thumb text with a bubble showing
 * the value; release clears it and may snap progress to the nearest section mark.
 */
package com.norrefen.bluetooth.ui.widget.bubbleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * A seek bar divided into sections. While it is dragged the thumb swells into a bubble that shows
 * the value. Section marks, section texts and the value under the thumb are drawn when the
 * settings ask for them; the settings are changed through getConfigBuilder()...build().
 */
public class BubbleSeekBar extends View {

	/**
	 * Created once for this bar; the constructor writes defaults straight into its fields, and
	 * getConfigBuilder returns this same instance.
	 */
	private final BubbleConfigBuilder config = new BubbleConfigBuilder(this);
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
	 */
	private boolean dragging;

	private final float density;
	private final float scaledDensity;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BubbleSeekBar(Context context) {
		this(context, null);
	}

	public BubbleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		textPaint.setTextAlign(Paint.Align.CENTER);

		// Defaults: 0..100 in 10 sections; text sizes are in sp and are multiplied by
		// scaledDensity when drawn.
		int accent = Color.rgb(0x21, 0x96, 0xF3);
		config.min = 0;
		config.max = 100;
		config.progress = 0;
		config.sectionCount = 10;
		config.sectionTextInterval = 1;
		config.sectionTextPosition = BubbleConfigBuilder.TEXT_POSITION_SIDES;
		config.trackColor = Color.LTGRAY;
		config.secondTrackColor = accent;
		config.thumbColor = accent;
		config.sectionTextColor = Color.GRAY;
		config.thumbTextColor = accent;
		config.bubbleColor = accent;
		config.sectionTextSize = 14;
		config.thumbTextSize = 14;
		config.bubbleTextSize = 14;
	}

	/** The bar's own settings: change them in a chain and call build() to show them. */
	public BubbleConfigBuilder getConfigBuilder() {
		return config;
	}

	/**
	 * Called from build(); progress is clamped again because min or max may have changed, and
	 * requestLayout is needed because the height depends on the text sizes and on which texts are
	 * shown.
	 */
	void config() {
		config.progress = clamp(config.progress);
		requestLayout();
		invalidate();
	}

	public float getMax() {
		return config.max;
	}

	public float getProgress() {
		return config.progress;
	}

	/**
	 * Only a redraw is needed here, since a new progress does not change the size.
	 */
	public void setProgress(float progress) {
		config.progress = clamp(progress);
		invalidate();
	}

	private float clamp(float value) {
		return Math.max(config.min, Math.min(config.max, value));
	}

	/**
	 * Example: 0..100 in 10 sections gives a section of 10; 37 becomes round(3.7) * 10 = 40.
	 */
	private float snapToSection(float value) {
		float section = (config.max - config.min) / config.sectionCount;
		return clamp(config.min + Math.round((value - config.min) / section) * section);
	}

	private String format(float value) {
		// Locale.US keeps a dot as the decimal mark; otherwise the value is rounded to a whole
		// number, so 37.6 shows "38".
		return config.floatType ? String.format(Locale.US, "%.1f", value) : String.valueOf(Math.round(value));
	}

	private float bubbleRadius() {
		textPaint.setTextSize(config.bubbleTextSize * scaledDensity);
		float textWidth = Math.max(textPaint.measureText(format(config.min)), textPaint.measureText(format(config.max)));
		// Half the wider of the min and max texts plus 6dp, and never under 12dp; the track is
		// inset by this on both sides so the bubble fits at either end.
		return Math.max(textWidth / 2 + 6 * density, 12 * density);
	}

	private float textRowHeight() {
		if (!config.showSectionText && !config.showThumbText) {
			return 0;
		}
		// 1.2 times the larger of the two text sizes, or zero when neither text row is shown.
		return Math.max(config.sectionTextSize, config.thumbTextSize) * scaledDensity * 1.2f;
	}

	private float trackLeft() {
		return getPaddingLeft() + bubbleRadius();
	}

	private float trackRight() {
		return getWidth() - getPaddingRight() - bubbleRadius();
	}

	private float xOf(float value) {
		// Linear map from value to x; on 0..100, 25 lies a quarter of the way along the track.
		return trackLeft() + (trackRight() - trackLeft()) * (value - config.min) / (config.max - config.min);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (getPaddingTop() + 2 * bubbleRadius() + textRowHeight() + getPaddingBottom());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float bubbleRadius = bubbleRadius();
		float centerY = getPaddingTop() + bubbleRadius;
		float left = trackLeft();
		float right = trackRight();
		float thumbX = xOf(config.progress);
		float textBaseline = getPaddingTop() + 2 * bubbleRadius + textRowHeight() * 0.8f;

		paint.setStrokeWidth(2 * density);
		paint.setColor(config.trackColor);
		// The thin part right of the thumb is drawn first, then the thicker coloured part from the
		// left end to the thumb.
		canvas.drawLine(thumbX, centerY, right, centerY, paint);
		paint.setStrokeWidth(4 * density);
		paint.setColor(config.secondTrackColor);
		canvas.drawLine(left, centerY, thumbX, centerY, paint);

		float section = (config.max - config.min) / config.sectionCount;
		if (config.showSectionMark) {
			for (int i = 0; i <= config.sectionCount; i++) {
				float x = xOf(config.min + i * section);
				// Marks at or left of the thumb take the coloured track colour.
				paint.setColor(x <= thumbX ? config.secondTrackColor : config.trackColor);
				canvas.drawCircle(x, centerY, 3 * density, paint);
			}
		}

		float thumbTextHalfWidth = 0;
		// The bubble shows the value while dragging; thumbTextHalfWidth then stays 0, so the
		// section texts need no gap for it.
		if (config.showThumbText && !dragging) {
			textPaint.setTextSize(config.thumbTextSize * scaledDensity);
			textPaint.setColor(config.thumbTextColor);
			String text = format(config.progress);
			thumbTextHalfWidth = textPaint.measureText(text) / 2 + 2 * density;
			canvas.drawText(text, thumbX, textBaseline, textPaint);
		}

		if (config.showSectionText) {
			textPaint.setTextSize(config.sectionTextSize * scaledDensity);
			textPaint.setColor(config.sectionTextColor);
			for (int i = 0; i <= config.sectionCount; i++) {
				// BELOW_SECTION_MARK shows every sectionTextInterval-th mark, with an interval
				// below 1 taken as 1; any other position shows only the first and last marks.
				boolean shown = config.sectionTextPosition == BubbleConfigBuilder.TEXT_POSITION_BELOW_SECTION_MARK
						? i % Math.max(1, config.sectionTextInterval) == 0
						: i == 0 || i == config.sectionCount;
				float value = config.min + i * section;
				String text = format(value);
				float x = left + (right - left) * (value - config.min) / (config.max - config.min);
				// A section text that would run into the value under the thumb is left out.
				if (!shown || Math.abs(x - thumbX) < thumbTextHalfWidth + textPaint.measureText(text) / 2) {
					continue;
				}
				canvas.drawText(text, x, textBaseline, textPaint);
			}
		}

		if (dragging) {
			paint.setColor(config.bubbleColor);
			canvas.drawCircle(thumbX, centerY, bubbleRadius, paint);
			textPaint.setTextSize(config.bubbleTextSize * scaledDensity);
			textPaint.setColor(Color.WHITE);
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// Shifting the baseline by half of ascent plus descent centres the text vertically on
			// centerY.
			canvas.drawText(format(config.progress), thumbX, centerY - (fm.ascent + fm.descent) / 2, textPaint);
		} else {
			paint.setColor(config.thumbColor);
			canvas.drawCircle(thumbX, centerY, 8 * density, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Inverse of xOf; a touch beyond the track gives a value outside min..max, which
		// setProgress clamps.
		float value = config.min + (event.getX() - trackLeft()) / (trackRight() - trackLeft()) * (config.max - config.min);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				getParent().requestDisallowInterceptTouchEvent(true);
				dragging = true;
				// fall through
			case MotionEvent.ACTION_MOVE:
				// With seekBySection the thumb jumps between marks while dragging.
				setProgress(config.seekBySection ? snapToSection(value) : value);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				dragging = false;
				// Either setting snaps the resting value to the nearest mark.
				if (config.seekBySection || config.autoAdjustSectionMark) {
					config.progress = snapToSection(config.progress);
				}
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}
}
