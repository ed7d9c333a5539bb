/*
 * Backs a grid with one inflated cell per entry of a label array, pairing each label with the icon
 * at the same index. getView either inflates a new cell and caches its child views in a Holder
 * stored as the view's tag, or takes that Holder back from a recycled view, then binds the image
 * and text for the position. setShowBuble stores a flag and asks attached grids to redraw.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;

public class AfterServiceGridItemAdapter extends BaseAdapter {
   private int[] bg;
   private int[] bgcolor;
   private Context mContext;
   /**
    * Holder of the row bound most recently; getView reassigns it on every call before writing to
    * it, so it carries nothing between rows.
    */
   private Holder holder;
   private Integer[] icons;
   private LayoutInflater inflater;
   private boolean isShowBuble;
   private String[] mList;

   public AfterServiceGridItemAdapter(Context context, String[] mList, Integer[] icons) {
      this.bgcolor = new int[]{-9643877, -8485733, -226417, -3177028, -2965079, -4809282, -9576199, -677557};
      this.bg = new int[]{R.drawable.study_img, R.drawable.study_video};
      this.mContext = context;
      this.mList = mList;
      this.icons = icons;
      this.inflater = LayoutInflater.from(context);
   }

   @Override
   public int getCount() {
      // The label array sets the cell count, so icons must hold at least as many entries or
      // binding throws ArrayIndexOutOfBoundsException.
      return this.mList.length;
   }

   @Override
   public Object getItem(int position) {
      return position;
   }

   @Override
   public long getItemId(int position) {
      return (long)position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      if(convertView == null) {
         convertView = this.inflater.inflate(R.layout.data_after_gridview_item, (ViewGroup)null);
         this.holder = new Holder(this);
         this.holder.imageIcon = convertView.findViewById(R.id.data_image_icon);
         this.holder.image = convertView.findViewById(R.id.data_main_imageView_item);
         this.holder.text = convertView.findViewById(R.id.data_main_textView_item);
         convertView.setTag(this.holder);
         view = convertView;
      } else {
         // The tag was set when this view was first inflated above, so the cast holds for views
         // this adapter made.
         this.holder = (Holder)convertView.getTag();
      }

      this.holder.image.setImageResource(this.icons[position].intValue());
      this.holder.text.setText(this.mList[position]);
      return view;
   }

   public void setShowBuble(boolean isShowBuble) {
      this.isShowBuble = isShowBuble;
      // notifyDataSetChanged makes the grid call getView again for its visible cells.
      this.notifyDataSetChanged();
   }

   static class Holder {
      ImageView imageIcon;

      ImageView image;

      TextView text;

      final AfterServiceGridItemAdapter adapter;

      Holder(final AfterServiceGridItemAdapter adapter) {
         this.adapter = adapter;
      }
   }
}
