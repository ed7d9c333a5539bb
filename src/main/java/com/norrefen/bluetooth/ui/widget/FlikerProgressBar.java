package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download/upgrade progress bar (0 to 100 percent) with the percentage written in its middle.
 * While it runs, a light band sweeps over the filled part; setStop(true) holds the band still,
 * finishLoad() ends the run and setProgressError() turns the bar red.
 */
public class FlikerProgressBar extends View {

	private static final int COLOR_LOADING = Color.rgb(0x21, 0x96, 0xF3);
	private static final int COLOR_ERROR = Color.rgb(0xE5, 0x39, 0x35);
	private static final int COLOR_BACKGROUND = Color.rgb(0xE0, 0xE0, 0xE0);

	private float progress;
	private boolean isStop;
	private boolean isFinish;
	private boolean isError;
	/** Left edge of the light band, as a fraction of the filled width. */
	private float flikerPosition;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float radius;

	public FlikerProgressBar(Context context) {
		this(context, null);
	}

	public FlikerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Sets the progress in percent, kept inside 0..100. */
	public void setProgress(float progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	/** true holds the sweeping band still, false lets it run again. */
	public void setStop(boolean stop) {
		isStop = stop;
		invalidate();
	}

	/** Back to an empty, running bar. */
	public void reset() {
		progress = 0;
		isStop = false;
		isFinish = false;
		isError = false;
		flikerPosition = 0;
		invalidate();
	}

	/** Ends the run: the band stops and the bar keeps its progress. */
	public void finishLoad() {
		isFinish = true;
		isStop = true;
		invalidate();
	}

	/** Shows the bar in red, as a failed run. */
	public void setProgressError() {
		isError = true;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int height = (int) (getPaddingTop() + 2 * (fm.descent - fm.ascent) + getPaddingBottom());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		int color = isError ? COLOR_ERROR : COLOR_LOADING;

		paint.setColor(COLOR_BACKGROUND);
		rect.set(left, top, right, bottom);
		canvas.drawRoundRect(rect, radius, radius, paint);

		float filled = (right - left) * progress / 100;
		paint.setColor(color);
		rect.set(left, top, left + filled, bottom);
		canvas.drawRoundRect(rect, radius, radius, paint);

		boolean running = !isStop && !isFinish && !isError && progress > 0 && progress < 100;
		if (running) {
			float bandWidth = filled / 4;
			float bandLeft = left + (filled + bandWidth) * flikerPosition - bandWidth;
			paint.setColor(Color.argb(0x60, 0xFF, 0xFF, 0xFF));
			canvas.save();
			canvas.clipRect(left, top, left + filled, bottom);
			canvas.drawRect(bandLeft, top, bandLeft + bandWidth, bottom, paint);
			canvas.restore();
		}

		String text = ((int) (progress * 100)) / 100f + "%";
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		textPaint.setColor(progress >= 50 ? Color.WHITE : color);
		canvas.drawText(text, (left + right) / 2, (top + bottom) / 2 - (fm.ascent + fm.descent) / 2, textPaint);

		if (running) {
			flikerPosition += 0.02f;
			if (flikerPosition > 1) {
				flikerPosition = 0;
			}
			postInvalidateDelayed(30);
		}
	}
}
