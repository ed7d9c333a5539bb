package com.norrefen.bluetooth.ui.widget.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.ui.widget.filter.model.FilterData;
import com.norrefen.bluetooth.ui.widget.filter.model.FilterEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-column filter: a head with the chosen entry's title (and the bind button, R.id.bindBtn,
 * which calls the activity's onBindClick(View)), and under it a drop-down list of the entries.
 * A click on the head is passed to the OnFilterClickListener, which opens the list with show().
 * A click on an entry selects it and closes the list; a long click asks to unbind it.
 */
public class FilterView extends LinearLayout {

	public interface OnFilterClickListener {
		void onFilterClick(int position);
	}

	public interface OnItemFilterClickListener {
		void onItemFilterClick(int position, FilterEntity entity);
	}

	public interface OnItemUnBindListener {
		void onItemUnBind(int position, FilterEntity entity);
	}

	private final TextView tvFilterTitle;
	private final ImageView ivFilterArrow;
	private final ListView lvRight;
	/**
	 * Row positions of the list index into this list, so it must match the adapter's rows.
	 */
	private List<FilterEntity> filters = new ArrayList<>();

	private OnFilterClickListener onFilterClickListener;
	private OnItemFilterClickListener onItemFilterClickListener;
	private OnItemUnBindListener onItemUnBindListener;

	public FilterView(Context context) {
		this(context, null);
	}

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_filter, this, true);
		tvFilterTitle = (TextView) findViewById(R.id.tv_filter_title);
		ivFilterArrow = (ImageView) findViewById(R.id.iv_filter_arrow);
		lvRight = (ListView) findViewById(R.id.lv_right);

		findViewById(R.id.ll_filter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A head click closes an open list; when closed, only the listener decides whether
				// to open it with show().
				if (isShowing()) {
					resetAllStatus();
				} else if (onFilterClickListener != null) {
					// Always column 0, the only one.
					onFilterClickListener.onFilterClick(0);
				}
			}
		});
		lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FilterEntity entity = filters.get(position);
				for (FilterEntity filter : filters) {
					// Only the clicked entry stays selected; the head then shows its value.
					filter.setSelected(filter == entity);
				}
				setFilterTitle(entity.getValue());
				// The list is closed before the listener runs.
				resetAllStatus();
				if (onItemFilterClickListener != null) {
					onItemFilterClickListener.onItemFilterClick(position, entity);
				}
			}
		});
		lvRight.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The list closes and nothing is selected; unbinding is left to the listener.
				resetAllStatus();
				if (onItemUnBindListener != null) {
					onItemUnBindListener.onItemUnBind(position, filters.get(position));
				}
				// Returning true consumes the long click, so no item click follows it.
				return true;
			}
		});
	}

	/** Shows the entries of the data in the list; the selected one is checked. */
	public void setFilterData(Context context, FilterData filterData) {
		// Entries come from getFilters(); a later click changes the selection on these entries.
		filters = filterData.getFilters();
		List<String> values = new ArrayList<>();
		for (FilterEntity filter : filters) {
			values.add(filter.getValue());
		}
		lvRight.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, values));
		for (int i = 0; i < filters.size(); i++) {
			lvRight.setItemChecked(i, filters.get(i).isSelected());
		}
	}

	public void setOnFilterClickListener(OnFilterClickListener listener) {
		onFilterClickListener = listener;
	}

	public void setOnItemFilterClickListener(OnItemFilterClickListener listener) {
		onItemFilterClickListener = listener;
	}

	public void setOnItemUnBindListener(OnItemUnBindListener listener) {
		onItemUnBindListener = listener;
	}

	/** Opens the list of the given column (there is one column, 0). */
	public void show(int position) {
		lvRight.setVisibility(VISIBLE);
		ivFilterArrow.setImageResource(android.R.drawable.arrow_up_float);
	}

	public boolean isShowing() {
		return lvRight.getVisibility() == VISIBLE;
	}

	/** Closes the list. */
	public void resetAllStatus() {
		lvRight.setVisibility(GONE);
		ivFilterArrow.setImageResource(android.R.drawable.arrow_down_float);
	}

	public void setFilterTitle(String title) {
		tvFilterTitle.setText(title);
	}
}
