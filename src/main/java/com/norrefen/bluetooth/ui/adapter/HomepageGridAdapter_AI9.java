/*
 * Home-page grid variant with its own cell layout: each cell shows the icon and label at its
 * index. getView inflates a cell and caches its views in a Holder set as the view's tag, or takes
 * the Holder back from a recycled view, then binds image and text. The label array sets the count,
 * so icon needs at least as many entries. setShowBuble records a flag and asks the grid to rebuild
 * visible cells.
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

public class HomepageGridAdapter_AI9 extends BaseAdapter {


    private Context mContext;
    private Holder holder;
    private LayoutInflater inflater;
    private Integer[] icon;
    private boolean isShowBuble;
    private String[] mList;

    public HomepageGridAdapter_AI9(Context context, String[] mList, Integer[] icon) {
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
            view = inflater.inflate(R.layout.data_main_gridview_item_ai9, null);
            holder = new Holder(this);
            holder.layout = view.findViewById(R.id.data_relative_layout);
            holder.image = view.findViewById(R.id.data_main_imageView_item);
            holder.text = view.findViewById(R.id.data_main_textView_item);
            view.setTag(holder);
        } else {
            // Recycled views come from this adapter's own inflate branch, so their tag is a
            // Holder.
            holder = (Holder) view.getTag();
        }

        // Both binds run on every call so a recycled cell loses its previous row's content.
        holder.image.setImageResource(icon[position]);
        holder.text.setText(mList[position]);

        return view;
    }

    public void setShowBuble(boolean isShow) {
        this.isShowBuble = isShow;
        notifyDataSetChanged();
    }

    static class Holder {
        RelativeLayout layout;

        ImageView image;

        TextView text;

        final HomepageGridAdapter_AI9 adapter;

        Holder(final HomepageGridAdapter_AI9 adapter) {
            this.adapter = adapter;
        }
    }
}
