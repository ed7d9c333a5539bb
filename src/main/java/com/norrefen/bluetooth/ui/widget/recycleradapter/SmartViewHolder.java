package com.norrefen.bluetooth.ui.widget.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Row holder of BaseRecyclerAdapter. A click on the row goes to the adapter's item click listener
 * with the row view and its position (the AdapterView argument is null).
 */
public class SmartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	private final AdapterView.OnItemClickListener mListener;

	public SmartViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
		super(itemView);
		mListener = listener;
		// The holder itself handles the row click.
		itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int position = getAdapterPosition();
		// The position is NO_POSITION while the row is being removed or not yet laid out; such
		// clicks are dropped.
		if (mListener != null && position != RecyclerView.NO_POSITION) {
			// getItemId is NO_ID unless the adapter uses stable ids.
			mListener.onItemClick(null, v, position, getItemId());
		}
	}

	/** Sets the text of the TextView with the given id in this row. */
	public SmartViewHolder text(int id, CharSequence text) {
		((TextView) itemView.findViewById(id)).setText(text);
		return this;
	}
}
