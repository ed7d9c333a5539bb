/*
 * Backs a grid in which each cell is a Button whose selected state shows the checked flag of a
 * BtnState in the shared list. getView binds the name and the flag to a new or recycled cell and
 * attaches a click handler that rewrites the flags in the list. The list is the adapter's only
 * state, so getCheckedPosition reads back whatever the last press or the caller left there.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.norrefen.bluetooth.app.nag.R;

import java.util.List;

/**
 * Grid of buttons of which one is checked (the machine language in Fiber_func_parm). The adapter
 * keeps the caller's list, so changes the caller makes to it show after notifyDataSetChanged.
 * A press checks that button only and then calls the OnItemClickListener.
 */
public class BtnGridAdapter extends BaseAdapter {
    /**
     * The list is held by reference. getCount accepts null, but getItem and getView need a
     * non-null list.
     */
    private List<BtnState> BtnNames;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener = null;

    public BtnGridAdapter(Context context, List<BtnState> btnNames) {
        this.BtnNames = btnNames;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        if (BtnNames == null)
            return 0;
        else
            return BtnNames.size();
    }

    public Object getItem(int position) {
        return BtnNames.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        Holder holder;
        // A recycled cell keeps its Holder in the tag, so findViewById runs only once per cell.
        if (view == null) {
            view = inflater.inflate(R.layout.data_btn_gridview_item, parent, false);
            holder = new Holder();
            holder.btn = (Button) view.findViewById(R.id.btn);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        BtnState btnState = BtnNames.get(position);
        holder.btn.setText(btnState.getName());
        holder.btn.setSelected(btnState.isChecked());
        // Each bind replaces the old listener, so a recycled cell always acts on the position it
        // currently shows.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag and then setting one keeps at most one checked. For example,
                // pressing 2 while 0 is checked leaves only 2; notifyDataSetChanged then redraws
                // the selected states.
                for (BtnState state : BtnNames) {
                    state.setChecked(false);
                }
                BtnNames.get(position).setChecked(true);
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    // The argument is always true, because a press always checks its button.
                    mOnItemClickListener.onItemClick(true);
                }
            }
        });
        return view;
    }

    /**
     * The first checked position, or -1 when none is checked.
     */
    public int getCheckedPosition() {
        // The loop runs up to getCount, so a null list gives -1. If the caller checked several
        // items, the lowest index is returned.
        for (int i = 0; i < getCount(); i++) {
            if (BtnNames.get(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(boolean isChecked);
    }

    public static class BtnState {
        private String name;
        private boolean checked;

        public BtnState(String name, boolean checked) {
            this.name = name;
            this.checked = checked;
        }

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    class Holder {
        Button btn;
    }
}
