/*
 * Fills a grid with label cells whose background colour cycles through an eight-entry palette and
 * whose icon alternates between two drawables, both chosen by position. getView inflates a cell or
 * recycles one, keeping its Holder in the view tag, then recolours the cell and sets its icon and
 * label. setShowBuble stores a flag and triggers a redraw.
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

public class GridItemAdapter extends BaseAdapter {

   private int[] bg = new int[]{R.drawable.study_img, R.drawable.study_video};
   private int[] bgcolor = new int[]{-9643877, -8485733, -226417, -3177028, -2965079, -4809282, -9576199, -677557};
   private Context mContext;
   private Holder holder;
   private LayoutInflater inflater;
   private Integer[] icons;
   private boolean isShowBuble;
   private String[] mList;

   public GridItemAdapter(Context context, String[] mList, Integer[] icons) {
      mContext = context;
      this.mList = mList;
      this.icons = icons;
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
         view = inflater.inflate(R.layout.data_study_gridview_item, null);
         holder = new Holder(this);
         holder.imageIcon = view.findViewById(R.id.data_image_icon);
         holder.image = view.findViewById(R.id.data_main_imageView_item);
         holder.text = view.findViewById(R.id.data_main_textView_item);
         view.setTag(holder);
      } else {
         holder = (Holder) view.getTag();
      }

      // Modulo wraps positions onto the arrays: position 9 gives 9 % 8 = 1 here and 9 % 2 = 1
      // below, so the second colour and study_video.
      int colorposition = position % bgcolor.length;
      // Colour and icon are set on every bind, not only on inflate, because recycled views still
      // carry the previous row's values.
      view.setBackgroundColor(bgcolor[colorposition]);
      int bgPosition = position % bg.length;
      holder.imageIcon.setImageResource(bg[bgPosition]);
      // mList also bounds getCount, so every position the grid passes is a valid index here.
      holder.text.setText(mList[position]);

      return view;
   }

   public void setShowBuble(boolean isShow) {
      this.isShowBuble = isShow;
      notifyDataSetChanged();
   }

   /**
    * Child-view cache kept as the cell's tag so findViewById runs once per inflated cell.
    */
   static class Holder {
      ImageView imageIcon;

      ImageView image;

      TextView text;

      final GridItemAdapter adapter;

      Holder(final GridItemAdapter adapter) {
         this.adapter = adapter;
      }
   }
}
