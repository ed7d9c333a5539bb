/*
 * Feeds a GridView with one cell per entry of mList, pairing each label with the icon resource at
 * the same index. Cells use a view holder: a newly inflated view caches its child views in a
 * Holder stored as its tag, and a recycled view reads that Holder back. As a result, findViewById
 * runs only when a cell is first inflated.
 */
package com.norrefen.bluetooth.newui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;

public class NewMainGridAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private String[] mList;
	private Integer[] icon;
	private Holder holder;
	//显示便签
	private boolean isShowBuble;
	public NewMainGridAdapter(Context mContext,String[] mList,Integer[] icon) {
		this.mContext = mContext;
		this.mList = mList;
		this.icon = icon;
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return mList.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than a data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView==null){
			convertView = inflater.inflate(R.layout.data_new_main_gridview_item, null);
			holder = new Holder();
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.data_relative_layout);
			holder.imageView = (ImageView) convertView.findViewById(R.id.data_main_imageView_item);
			holder.textView = (TextView) convertView.findViewById(R.id.data_main_textView_item);

			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		// icon must have at least as many entries as mList, because getCount is driven by mList
		// alone.
		holder.imageView.setImageResource(icon[position]);

		holder.textView.setText(mList[position]);
		
		return convertView;
	}

	class Holder{
		RelativeLayout relativeLayout;
		ImageView imageView;
		TextView textView;
	}

	/**
	 * 便签显示与否
	 * @param isShowBuble
	 */
	public void setShowBuble(boolean isShowBuble) {
		this.isShowBuble = isShowBuble;
		// Makes the grid rebind its visible cells after the flag changes.
		notifyDataSetChanged();
	}

}
