package com.norrefen.bluetooth.ui.languagelib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;

import java.util.List;

/**
 * Rows of the language list (R.layout.language_list_item). The row whose language and country
 * are the current ones shows the check icon; the current ones start as the stored LanguageConfig.
 */
public class LanguageListAdapter extends BaseAdapter {
    private List<LanguageCountry> mList;
    private LayoutInflater inflater;
    private String mCurrentLang;
    private String mCurrentCoun;

    public LanguageListAdapter(Context context, List<LanguageCountry> list) {
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
        LanguageConfig config = LanguageConfig.newInstance(context);
        this.mCurrentLang = config.getLanguageValue();
        this.mCurrentCoun = config.getCountryNameValue();
    }

    public void setCurrentLang(String currentLang) {
        this.mCurrentLang = currentLang;
    }

    public void setCurrentCoun(String currentCoun) {
        this.mCurrentCoun = currentCoun;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.language_list_item, parent, false);
            holder = new Holder();
            holder.content = (TextView) view.findViewById(R.id.language_item_content);
            holder.icon = (ImageView) view.findViewById(R.id.language_item_icon);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        LanguageCountry item = mList.get(position);
        holder.content.setText(item.getName());
        boolean isCurrent = item.getLanguage().equalsIgnoreCase(mCurrentLang)
                && item.getCountry().equalsIgnoreCase(mCurrentCoun);
        holder.icon.setVisibility(isCurrent ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    class Holder {
        TextView content;
        ImageView icon;
    }
}
