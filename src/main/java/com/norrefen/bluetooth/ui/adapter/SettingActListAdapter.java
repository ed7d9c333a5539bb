/*
 * Shows a list of settings entries in which each row is a label, taken from a SettingData name,
 * beside a check icon. The adapter keeps the caller's list and reads it by position in getView,
 * and a null list reports zero rows. getItem and getItemId both return the position itself, so
 * neither one identifies the entry.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;

import java.util.List;

public class SettingActListAdapter extends BaseAdapter {
    private String TAG = SettingActListAdapter.class.getSimpleName();
    /**
     * May be null, which getCount treats as an empty list.
     */
    private List<SettingData> BtnNames = null;
    private Context mContext;
    private SettingActListAdapter.MyOnItemClickListener mMyOnItemClickListener = null;
    private LayoutInflater inflater;

    public SettingActListAdapter(Context context, List<SettingData> btnNames) {
        this.mContext = context;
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
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        SettingActListAdapter.Holder holder;
        if (view == null) {
            // Runs only when there is no row to recycle; the holder keeps the icon and the label
            // so that reused rows skip findViewById.
            view = inflater.inflate(R.layout.data_setting_act_list_item, null);
            holder = new SettingActListAdapter.Holder();
            holder.checkIcon = ((ImageView) view.findViewById(R.id.item_imageView));
            holder.label = ((TextView) view.findViewById(R.id.item_textView));
            view.setTag(holder);
        } else {
            holder = (SettingActListAdapter.Holder) view.getTag();
        }
        // The position must be within the list; getCount bounds it when the list view calls this
        // method.
        SettingData btn = BtnNames.get(position);
        holder.label.setText(btn.getName());
        // Every row gets the check_sel background, whatever its entry.
        holder.checkIcon.setBackgroundResource(R.drawable.check_sel);
        return view;
    }

    public void setOnItemClickListener(SettingActListAdapter.MyOnItemClickListener listener) {
        this.mMyOnItemClickListener = listener;
    }

    public static abstract interface MyOnItemClickListener {
        public abstract void onItemClick(Button btn, int position);
    }

    /**
     * Pairs a display name with an int resource value, both of which can be changed after
     * construction.
     */
    public static class SettingData {
        private String name;
        private int resourse;

        public SettingData(String name, int resourse) {
            this.name = name;
            this.resourse = resourse;
        }

        public String getName() {
            return name;
        }

        public int getResourse() {
            return resourse;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setResourse(int resourse) {
            this.resourse = resourse;
        }

        @Override
        public String toString() {
            // Prints under the name BtnState, e.g. BtnState{name='Sound', resourse=3}.
            return "BtnState{" +
                    "name='" + name + '\'' +
                    ", resourse=" + resourse +
                    '}';
        }
    }

    /**
     * Cached per row through the view's tag.
     */
    class Holder {
        ImageView checkIcon;
        TextView label;
    }
}
