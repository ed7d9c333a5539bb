/*
 * Builds the home-page grid: each cell shows the icon and label at its index and, for the first
 * six positions, a position-specific background selector. getView inflates a cell and caches its
 * layout, image and text views in a Holder on the view's tag, or reuses that Holder when the grid
 * passes a recycled view. Labels decide the cell count, so the icon array must be at least as
 * long. setShowBuble stores a flag and requests a redraw.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;

public class HomepageGridAdapter extends BaseAdapter {


    private Context mContext;
    private Holder holder;
    private LayoutInflater inflater;
    private Integer[] icon;
    private boolean isShowBuble;
    private String[] mList;

    public HomepageGridAdapter(Context context, String[] mList, Integer[] icon) {
        mContext = context;
        this.mList = mList;
        this.icon = icon;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.length;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.data_main_gridview_item, null);
            holder = new Holder(this);
            holder.layout = (RelativeLayout) view.findViewById(R.id.data_relative_layout);
            holder.image = (ImageView) view.findViewById(R.id.data_main_imageView_item);
            holder.text = (TextView) view.findViewById(R.id.data_main_textView_item);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // icon holds Integer objects; auto-unboxing passes the resource id, and a null entry would
        // throw NullPointerException.
        holder.image.setImageResource(icon[position]);
        holder.text.setText(mList[position]);

        // The mapping is fixed per position and not sequential: positions 3 and 5 take selectors 5
        // and 4. Positions 6 and above get no call, so such a cell keeps whatever background its
        // view already has.
        if (position == 0) {
            holder.layout.setBackgroundResource(R.drawable.data_grid_item_selector_1);
        } else if (position == 1) {
            holder.layout.setBackgroundResource(R.drawable.data_grid_item_selector_2);
        } else if (position == 2) {
            holder.layout.setBackgroundResource(R.drawable.data_grid_item_selector_3);
        } else if (position == 3) {
            holder.layout.setBackgroundResource(R.drawable.data_grid_item_selector_5);
        } else if (position == 4) {
            holder.layout.setBackgroundResource(R.drawable.data_grid_item_selector_6);
        } else if (position == 5) {
            holder.layout.setBackgroundResource(R.drawable.data_grid_item_selector_4);
        }

        return view;
    }

    public void setShowBuble(boolean isShow) {
        this.isShowBuble = isShow;
        notifyDataSetChanged();
    }

    /**
     * Stored as the cell's tag so views found once at inflation are reused on every later bind.
     */
    static class Holder {
        RelativeLayout layout;

        ImageView image;

        TextView text;

        final HomepageGridAdapter adapter;

        Holder(final HomepageGridAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
