/*
 * Shows one compressed monochrome image from a Record_Version2 passed in the intent. The record's
 * hex image string is turned into bytes and expanded by JNICRC.ImageDecompress2 into a 640 by 480
 * buffer of one byte per pixel. setBitmap then paints each pixel opaque white when its byte is 1
 * and opaque black otherwise.
 */
package com.norrefen.bluetooth.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.Record_Version2;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;
import com.norrefen.jni.JNICRC;

public class ViewPicAct extends BaseAppCompatActivity {


    /**
     * Extras key under which the caller must put a Serializable Record_Version2.
     */
    public static final String IMG_DATA = "img_data";
    public static final String TAG = ViewPicAct.class.getSimpleName();

    /**
     * Fix the size of every buffer: iWith * iHeight = 307200 entries, one per pixel.
     */
    private int iWith = 640 ;
    private int iHeight = 480 ;
    private Record_Version2 data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pic_act);
        try {
            Bundle bundle = getIntent().getExtras() ;
            // A missing bundle or a wrong type throws here; the exception is caught and printed,
            // and initViews still runs.
            data = (Record_Version2) bundle.getSerializable(IMG_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
    }
    private void initViews(){
        ImageView imageView = (ImageView) findViewById(R.id.item_image);

        String imageData = data.getImageData() ;

        byte[] converData3 = new byte[iWith * iHeight];
        // The hex text becomes bytes first, then the native decompressor fills converData3.
        JNICRC.ImageDecompress2(Utils.hexStringToByteArray(imageData), converData3);      // 原始压缩方式
        setBitmap(imageView, converData3);

    }

    private void setBitmap(ImageView imageView , byte[] converData ){
        int[] converInt = new int[iWith * iHeight];
        // Bytes widen to int with sign extension: 1 stays 1, while 0xFF becomes -1 and is drawn
        // black.
        for (int i = 0; i < converData.length; i++) {
            converInt[i] = converData[i];
        }
        Bitmap bitmap = Bitmap.createBitmap(iWith, iHeight, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[iWith * iHeight];
        // x walks rows and y walks columns, so x * iWith + y is a row-major index; row 2, column 5
        // is 2 * 640 + 5 = 1285.
        for (int x = 0; x < iHeight; x++) {
            for (int y = 0; y < iWith; y++) {
                if (converInt[(x * iWith) + y] == 1) {
                    // The array starts at zero, so OR-ing all four channel masks gives 0xFFFFFFFF,
                    // which is opaque white.
                    pixels[(x * iWith) + y] |= 0x000000FF;
                    pixels[(x * iWith) + y] |= 0x0000FF00;
                    pixels[(x * iWith) + y] |= 0x00FF0000;
                    pixels[(x * iWith) + y] |= 0xFF000000;
                } else {
                    pixels[(x * iWith) + y] = 0xFF000000;
                }
            }
        }
        // A stride of iWith matches the row-major layout of pixels.
        bitmap.setPixels(pixels, 0, iWith, 0, 0, iWith, iHeight);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }
}
