package com.norrefen.bluetooth.ui.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import java.io.InputStream;
import java.nio.ByteBuffer;

class Fiber_read_recorder$6 implements android.view.View.OnClickListener {

    final Fiber_read_recorder fragment;

    Fiber_read_recorder$6(Fiber_read_recorder fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        try {
            Resources r = fragment.getActivity().getResources();
            String fn = "image.jpeg";
            InputStream is = r.getAssets().open(fn);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
            int iWith = bitmap.getWidth();
            int iHeight = bitmap.getHeight();
            byte[] byteBuffer = new byte[bitmap.getRowBytes() * bitmap.getHeight()];
            bitmap.copyPixelsToBuffer(ByteBuffer.wrap(byteBuffer));
            Log.e(Fiber_read_recorder.TAG, " byteBuffer: " + byteBuffer.length);
            double[] pix = new double[iWith * iHeight];
            Log.e(Fiber_read_recorder.TAG, "" + pix.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
