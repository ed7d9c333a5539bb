/*
 * Fills the rows of a records list from Record_Version2 beans. Each row shows the record's 1-based
 * position, a formatted loss value, its date and, when the record carries image data, a thumbnail
 * loaded through BitmapManager. The list is kept by reference, so changes the caller makes to it
 * show up after notifyDataSetChanged. Tapping a row's detail text opens ViewPicAct with the
 * record, or shows a toast when the record has no image data. The constructor prepares a
 * DiskLruCacheHelper and a BitmapManager whose default image is the bg_null drawable.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.Record_Version2;
import com.norrefen.bluetooth.common.BitmapManager;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.cache.DiskLruCacheHelper;
import com.norrefen.bluetooth.ui.ViewPicAct;

import java.io.IOException;
import java.util.List;

public class RecordListViewAdapter extends BaseAdapter {
    private String TAG = RecordListViewAdapter.class.getSimpleName();
    Context mContext;
    private LayoutInflater inflater;
    /**
     * Held by reference and read by position in getView and getCount, so it must not be null.
     */
    private List<Record_Version2> lvGoodsListData;
    private AppContext appContext;
    private int itemViewResource;
    private BitmapManager bmpManager;
    private boolean clickable = true;
    private int iWith = 640;
    private int iHeight = 480;

    /**
     * Stays null if the disk cache cannot be opened in the constructor.
     */
    private DiskLruCacheHelper helper;

    private MyOnClickListener mOnClickListener = null;

    public RecordListViewAdapter(Context context, List<Record_Version2> listData, int resource) {
        this.mContext = context;
        // The application object must be an AppContext, or this cast throws ClassCastException.
        this.appContext = (AppContext) mContext.getApplicationContext();
        this.inflater = LayoutInflater.from(context);
        this.itemViewResource = resource;
        this.lvGoodsListData = listData;
        try {
            helper = new DiskLruCacheHelper(mContext);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Decoded once here and handed to BitmapManager as its default image.
        Bitmap defaultImg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_null);
        this.bmpManager = new BitmapManager(mContext, defaultImg);
    }


    private String formatId(String id) {
        String prefix = "";
        switch (id.length()) {
            case 1:
                prefix = "000";

                break;
            case 2:
                prefix = "00";
                break;
            case 3:
                prefix = "0";
                break;
            default:
                break;
        }

        return prefix + id;
    }

    private void setBitmap(ImageView imageView, byte[] data) {
        int[] temp_receiver = new int[iWith * iHeight];
        for (int i = 0; i < data.length; i++) {
            temp_receiver[i] = (data[i]);
        }
        Bitmap bitmap = Bitmap.createBitmap(iWith, iHeight, Bitmap.Config.ARGB_8888);
        int[] pixs = new int[iWith * iHeight];
        for (int i = 0; i < iHeight; i++) {
            for (int j = 0; j < iWith; j++) {
                int grey = temp_receiver[i * iWith + j];
                if (grey == 1) {
                    grey = grey | 0xFF;
                    grey = grey << 16 | 0xFF000000 | grey << 8 | grey;
                } else {
                    grey = 0xFF000000;
                }
                pixs[i * iWith + j] = grey;
            }
        }
        bitmap.setPixels(pixs, 0, iWith, 0, 0, iWith, iHeight);
        imageView.setImageBitmap(bitmap);

    }

    @Override
    public int getCount() {
        return lvGoodsListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers must get records from their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        final ListItemViewAddress address;
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.data_record_list_item, null);
            address = new ListItemViewAddress();

            address.item_title_layout = (RelativeLayout) contentView.findViewById(R.id.item_title_layout);
            address.item_tv_modle = (TextView) contentView.findViewById(R.id.item_tv_modle);
            address.item_tv_loss = (TextView) contentView.findViewById(R.id.item_tv_loss);
            address.item_tv_time = (TextView) contentView.findViewById(R.id.item_tv_time);
            address.item_tv_detail = (TextView) contentView.findViewById(R.id.item_tv_detail);
            address.item_tv_image = (ImageView) contentView.findViewById(R.id.item_tv_image);

            contentView.setTag(address);
        } else {
            address = (ListItemViewAddress) contentView.getTag();
        }

        // Declared final so that the click listener created below uses this row's record and not
        // one bound later.
        final Record_Version2 version = lvGoodsListData.get(position);
        final int colorWhite = Color.parseColor("#ffffff");
        final int colorGary = Color.parseColor("#f8f8f8");

        // Rows are numbered from 1, e.g. position 0 shows "1".
        address.item_tv_modle.setText("" + (position + 1));
        String sLoss = "";
        try {
            // Values below 1 are formatted as they are. Larger values are first divided by 100,
            // e.g. 250 becomes 2.5. If the scaled value formats as "0.99", as a loss of 99 does,
            // the failed string is shown instead. Any exception leaves the text empty.
            if (version.getLoss() < 1)
                sLoss = "" + StringUtils.toDouble_2(version.getLoss(), 0.0);
            else {
                String sInch_double = "" + StringUtils.toDouble_2(version.getLoss() / 100.0, 0.0);

                if (sInch_double.equalsIgnoreCase("0.99")) {
                    sLoss = mContext.getString(R.string.failed);
                } else
                    sLoss = "" + StringUtils.toDouble_2(version.getLoss() / 100.0, 0.0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        address.item_tv_loss.setText(sLoss);
        address.item_tv_time.setText(version.getDate());
        // An empty value and the literal "0" both mean the record has no image.
        if (StringUtils.isEmpty(version.getImageData()) || version.getImageData().equalsIgnoreCase("0")) {
            address.item_tv_detail.setText(mContext.getString(R.string.none));
        } else {
            address.item_tv_detail.setText(mContext.getString(R.string.view_pic));
        }

        // Even positions get white and odd ones a light grey, so neighbouring rows alternate.
        if (position % 2 == 0)
            address.item_title_layout.setBackgroundColor(colorWhite);
        else
            address.item_title_layout.setBackgroundColor(colorGary);

        // Replaced on every bind because a recycled row would otherwise open the record it showed
        // before.
        address.item_tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!StringUtils.isEmpty(version.getImageData())) {
                    Intent intent = new Intent(mContext, ViewPicAct.class); // 通过Intent的硬编码方式创建一个新意图
                    // Passes the whole record as an extra, which requires Record_Version2 to be
                    // Serializable or Parcelable.
                    intent.putExtra("img_data", version);
                    mContext.startActivity(intent);
                } else {
                    UIHelper.ToastMessage(mContext, mContext.getString(R.string.this_data_noiclude_image));
                }

            }
        });

        // Resetting the image to bg_null is needed because a recycled ImageView would otherwise
        // keep the previous row's picture.
        if (StringUtils.isEmpty(version.getImageData()) || version.getImageData().equalsIgnoreCase("0")) {
            address.item_tv_image.setImageResource(R.drawable.bg_null);
        } else {
            bmpManager.loadBitmap(version.getImageData(), address.item_tv_image);
        }


        return contentView;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setOnClickListener(MyOnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Caches a row's views; it is stored as the row's tag and read back when the row is reused.
     */
    static class ListItemViewAddress {
        public TextView item_tv_modle;
        public RelativeLayout item_title_layout;
        public TextView item_tv_loss;
        public TextView item_tv_time;
        public TextView item_tv_detail;
        public ImageView item_tv_image;

    }

    public interface MyOnClickListener {
        public void onClickListener(View view, int position);
    }

}
