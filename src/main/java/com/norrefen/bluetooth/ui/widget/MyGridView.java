package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

	public MyGridView(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	public MyGridView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public MyGridView(Context paramContext) {
		super(paramContext);
	}

	public void onMeasure(int paramInt1, int paramInt2) {
		// Measures as AT_MOST with the largest size a spec can hold, so the grid reports the full
		// height of all rows. This lets it sit inside a scrolling parent without being cut to one
		// row.
		int i = View.MeasureSpec.makeMeasureSpec(536870911, -2147483648);
		super.onMeasure(paramInt1, i);
	}
}
