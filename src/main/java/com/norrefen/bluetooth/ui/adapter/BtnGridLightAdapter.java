/*
 * Backs a single-choice grid in which each cell is a RadioButton whose checked state is set from a
 * BtnState in the shared list. Pressing a cell rewrites the flags so only that one is checked,
 * redraws the grid, and passes the pressed button and its position to the listener. The list is
 * the only state: the adapter keeps no selection of its own, so callers read the choice from the
 * BtnState flags.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.norrefen.bluetooth.app.nag.R;

import java.util.List;

/**
 * Grid of radio buttons of which one is checked (the light choices in FiberLightAct). The adapter
 * keeps the caller's list, which may be filled after construction. A press checks that button
 * only and then calls the MyOnItemClickListener with the button and its position.
 */
public class BtnGridLightAdapter extends BaseAdapter {
    /**
     * The list is held by reference. getCount accepts null, but getItem and getView need a
     * non-null list.
     */
    private List<BtnState> BtnNames;
    private LayoutInflater inflater;
    private MyOnItemClickListener mMyOnItemClickListener = null;

    public BtnGridLightAdapter(Context context, List<BtnState> btnNames) {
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
            view = inflater.inflate(R.layout.data_btn_grid_light_item, parent, false);
            holder = new Holder();
            holder.btn = (RadioButton) view.findViewById(R.id.btn);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        BtnState btnState = BtnNames.get(position);
        holder.btn.setText(btnState.getName());
        // This overwrites any checked state the RadioButton kept from the position it showed
        // before it was recycled.
        holder.btn.setChecked(btnState.isChecked());
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exclusivity comes from the list: every flag is cleared, then this one is set.
                // For example, pressing 1 while 3 is checked leaves only 1, and
                // notifyDataSetChanged redraws every cell from the flags.
                for (BtnState state : BtnNames) {
                    state.setChecked(false);
                }
                BtnNames.get(position).setChecked(true);
                notifyDataSetChanged();
                if (mMyOnItemClickListener != null) {
                    // The cast holds because this listener is set only on the holder's
                    // RadioButton; position is the final parameter captured at this bind.
                    mMyOnItemClickListener.onItemClick((RadioButton) v, position);
                }
            }
        });
        return view;
    }

    public void setOnItemClickListener(MyOnItemClickListener listener) {
        this.mMyOnItemClickListener = listener;
    }

    public interface MyOnItemClickListener {
        void onItemClick(RadioButton btn, int position);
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
        RadioButton btn;
    }
}
