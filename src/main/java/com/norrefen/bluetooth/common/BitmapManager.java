/*
 * Wraps one FinalBitmap loader so that views can show images fetched from a URL, with a shared
 * placeholder bitmap. The constructor sets the thread count and cache sizes once, and each
 * loadBitmap overload then hands its view and URL to that same instance.
 */
package com.norrefen.bluetooth.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.tsz.afinal.bitmap.display.Displayer;
import net.tsz.afinal.bitmap.display.FinalBitmap;

/**
 * 网络图片下载缓存管理类
 * 
 */
public class BitmapManager {
	private FinalBitmap finalBitmap;
	private Bitmap defaultBmp;

	/**               
	 * imgView默认显示图像
	 */
	public BitmapManager(Context context, Bitmap defaultBmp) {
		// Four of the five overloads pass defaultBmp as both bitmap arguments of display, so the
		// same image shows while the load runs and after it fails.
		this.defaultBmp = defaultBmp;
		// 下载器
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configBitmapLoadThreadSize(10);
		finalBitmap.configDiskCacheSize(1024 * 10);
		finalBitmap.configMemoryCacheSize(5 * 1024);
	}

	/**
	 * Resources.getIdentifier returns 0 when no drawable has that name. This method turns that 0
	 * into -1.
	 */
	public static int getIdentifier(Context context, String name) {
		int i = context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
		if (i > 0) {
			return i;
		} else {
			return -1;
		}
	}

	public FinalBitmap getFinalBitmap() {
		return finalBitmap;
	}

	public void loadBitmap(String url, View imgView) {
		finalBitmap.display(imgView, url, defaultBmp, defaultBmp);
	}

	public void loadBitmap(String url, View imgView, int whith, int height) {
		// Unlike the other overloads, this one passes a target width and height and no
		// placeholder.
		finalBitmap.display(imgView, url, whith, height);
	}

	public void loadBitmap(String url, ImageView imgView) {
		finalBitmap.display(imgView, url, defaultBmp, defaultBmp);
	}

	public void loadBitmap(String url, ImageView imgView, Displayer displayer) {
		// The displayer is set on the shared FinalBitmap, not for this one call. Later loads made
		// through this manager therefore use it too.
		finalBitmap.configDisplayer(displayer);
		finalBitmap.display(imgView, url, defaultBmp, defaultBmp);
	}

	public void loadBitmap(String url, TextView imgView) {
		finalBitmap.display(imgView, url, defaultBmp, defaultBmp);
	}

}
