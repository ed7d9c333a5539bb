package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a one-pixel line between the items of a RecyclerView. The orientation is the direction of
 * the line: HORIZONTAL puts a line under each row of a vertical list, VERTICAL puts one to the
 * right of each item of a horizontal list.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

	private final int mOrientation;
	private final int mDividerHeight = 1;
	private final Paint mPaint;

	public RecycleViewDivider(Context context, int orientation) {
		mOrientation = orientation;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.LTGRAY);
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == LinearLayoutManager.HORIZONTAL) {
			outRect.set(0, 0, 0, mDividerHeight);
		} else {
			outRect.set(0, 0, mDividerHeight, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (mOrientation == LinearLayoutManager.HORIZONTAL) {
				int top = child.getBottom() + params.bottomMargin;
				c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
						top + mDividerHeight, mPaint);
			} else {
				int left = child.getRight() + params.rightMargin;
				c.drawRect(left, parent.getPaddingTop(), left + mDividerHeight,
						parent.getHeight() - parent.getPaddingBottom(), mPaint);
			}
		}
	}
}
