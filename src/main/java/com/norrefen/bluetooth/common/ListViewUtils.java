/*
 * Helpers for list item views. get caches findViewById results in a SparseArray stored as the
 * view's tag. The height methods size a list to show all its rows by measuring each adapter item
 * and adding the divider gaps.
 */
package com.norrefen.bluetooth.common;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norrefen.bluetooth.ui.widget.MyListView;

public class ListViewUtils {
    /**
     * The view's tag must be unset or this SparseArray; any other tag object makes the cast fail.
     * A null lookup is stored too, but since null counts as missing it is looked up again on the
     * next call.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }

    /**
     * Each row is built fresh with a null convertView and measured with unspecified size. For
     * example, 3 rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124. An empty adapter gives
     * height 0, a missing adapter leaves the list unchanged, and the list must already have layout
     * params.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 根据子项重新计算 MyListView 高度
     */
    public static void setListViewHeightBasedOnChildren(MyListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
