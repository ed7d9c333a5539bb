package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that shows all its rows, for use inside a scrolling parent (see
 * ListViewUtils.setListViewHeightBasedOnChildren).
 */
public class MyListView extends ListView {

	public MyListView(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	public MyListView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public MyListView(Context paramContext) {
		super(paramContext);
	}

	public void onMeasure(int paramInt1, int paramInt2) {
		// Same as MyGridView: AT_MOST with the largest size a spec can hold, so the list reports
		// the full height of all rows.
		int i = View.MeasureSpec.makeMeasureSpec(536870911, -2147483648);
		super.onMeasure(paramInt1, i);
	}
}
