/*
 * Fills a tutorial grid from TutorialBean items. Each cell gets a title, a background colour
 * cycled from a fixed palette, and icons that mark the entry as an image or a video. getView looks
 * up the bean by position and recycles cell views through a Holder kept in each view's tag.
 * setShowBuble stores a flag and calls notifyDataSetChanged so that the grid redraws.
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
import com.norrefen.bluetooth.bean.TutorialBean;

import java.util.List;

public class StudyGridItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Must not be null, since getCount calls size on it directly.
     */
    private List<TutorialBean> mTutorialBeans;
    private LayoutInflater inflater;
    private boolean isShowBuble;
    /**
     * A single shared field that each getView call reassigns to the holder of the cell being
     * bound.
     */
    private StudyGridItemAdapter.Holder holder;
    Integer[] icons = {R.drawable.after_sales_service_1, R.drawable.after_sales_service_2,
            R.drawable.after_sales_service_3, R.drawable.after_sales_service_4, R.drawable.after_sales_service_5,
            R.drawable.after_sales_service_5, R.drawable.after_sales_service_5, R.drawable.after_sales_service_5,
            R.drawable.after_sales_service_5, R.drawable.after_sales_service_5, R.drawable.after_sales_service_5,
            R.drawable.after_sales_service_5};
    /**
     * Cycled by position in getView.
     */
    private int[] bgcolor = {-9643877, -8485733, -226417, -3177028, -2965079, -4809282, -9576199,
            -677557};
    private int[] bg = {R.drawable.study_img, R.drawable.study_video};

    public StudyGridItemAdapter(Context context, List<TutorialBean> tutorialBeans) {
        this.mContext = context;
        this.mTutorialBeans = tutorialBeans;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * how many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        if (mTutorialBeans.size() == 0)
            return 0;
        return mTutorialBeans.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.data_study_gridview_item, null);
            holder = new StudyGridItemAdapter.Holder();
            holder.icon = (ImageView) convertView.findViewById(R.id.data_image_icon);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.data_main_imageView_item);
            holder.title = (TextView) convertView.findViewById(R.id.data_main_textView_item);
            convertView.setTag(holder);
        } else {
            holder = (StudyGridItemAdapter.Holder) convertView.getTag();
        }
        // change color
        int setBgColor = bgcolor[arg0 % bgcolor.length];
        // Colours repeat every eight cells, e.g. position 9 uses bgcolor[9 % 8], which is
        // bgcolor[1].
        convertView.setBackgroundColor(setBgColor);
        // set item content
        TutorialBean bean = mTutorialBeans.get(arg0);
        // Type "3" marks an image entry, and every other type is treated as a video; getType must
        // not return null, since equalsIgnoreCase is called on it.
        if (bean.getType().equalsIgnoreCase("3")) { // image
            holder.icon.setImageResource(R.drawable.study_img);
            holder.icon.setVisibility(View.GONE);
            holder.playIcon.setImageResource(R.drawable.study_img);
        } else {
            // Both branches set visibility because a recycled cell may still carry the other
            // branch's setting.
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.study_video);// video resource
            holder.playIcon.setImageResource(R.drawable.study_play);
        }

        // The title is set on every bind, so a recycled cell never shows the previous bean's
        // title.
        holder.title.setText(bean.getTitle());
        return convertView;
    }

    public void setShowBuble(boolean flag) {
        this.isShowBuble = flag;
        // Rebinds the visible cells so they reflect the new flag.
        notifyDataSetChanged();
    }

    /**
     * Holds the two icons and the title of one cell.
     */
    class Holder {
        ImageView icon;
        ImageView playIcon;
        TextView title;
    }
}
