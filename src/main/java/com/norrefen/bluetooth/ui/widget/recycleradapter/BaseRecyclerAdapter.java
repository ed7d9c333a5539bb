package com.norrefen.bluetooth.ui.widget.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter for one row layout. Subclasses fill a row from its item in
 * onBindViewHolder(SmartViewHolder, T); refresh replaces all items.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {

	private final int mLayoutId;
	private final List<T> mList = new ArrayList<>();
	private AdapterView.OnItemClickListener mListener;

	public BaseRecyclerAdapter(int layoutId) {
		mLayoutId = layoutId;
	}

	protected abstract void onBindViewHolder(SmartViewHolder holder, T model);

	@Override
	public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
		return new SmartViewHolder(view, mListener);
	}

	@Override
	public void onBindViewHolder(SmartViewHolder holder, int position) {
		// RecyclerView only asks for positions below getItemCount, which is the size of mList.
		onBindViewHolder(holder, mList.get(position));
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	/** Rows made after this call pass their clicks to the listener. */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListener = listener;
	}

	/** Shows the given items in place of the current ones (the collection is copied). */
	public void refresh(Collection<T> collection) {
		// collection must not be null: the old items are already gone when addAll fails.
		mList.clear();
		mList.addAll(collection);
		// Rebinds every row, since the whole list may differ.
		notifyDataSetChanged();
	}
}
