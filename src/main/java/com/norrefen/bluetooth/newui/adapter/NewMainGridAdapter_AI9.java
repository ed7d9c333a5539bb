/*
 * Feeds the home-screen GridView with one cell per entry of mList, each cell inflated from the ai9
 * item layout and showing a label with the icon resource at the same index. New cells cache their
 * child views in a Holder set as the view tag, and recycled cells read it back, so view lookups
 * run only on first inflation.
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

/**
 * 首页 GridView适配器
 * @ClassName: NewMainGridAdapter_AI9
 */
public class NewMainGridAdapter_AI9 extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private String[] mList;
	private Integer[] icon;
	private Holder holder;


    //显示便签
	private boolean isShowBuble;

	public NewMainGridAdapter_AI9(Context mContext,String[] mList,Integer[] icon) {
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
		// The item is just the boxed position; no label or icon object is handed out.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView==null){
			convertView = inflater.inflate(R.layout.data_new_main_gridview_item_ai9, null);
			holder = new Holder();
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.data_relative_layout);
			holder.imageView = (ImageView) convertView.findViewById(R.id.data_main_imageView_item);
			holder.textView = (TextView) convertView.findViewById(R.id.data_main_textView_item);

			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		// Indexes icon with the same position as mList, so icon must be at least as long as mList
		// or this throws ArrayIndexOutOfBoundsException.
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
		// Triggers a rebind of the visible cells so the new flag value is picked up.
		notifyDataSetChanged();
	}

}
