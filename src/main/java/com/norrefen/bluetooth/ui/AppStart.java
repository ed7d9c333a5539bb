/*
 * Shows the launch screen: it sets a background for the current language and flavor, may overlay a
 * cached image whose file name holds a validity range, and fades the view in over 2.8 seconds.
 * When the fade ends it starts the next screen and closes itself. Meanwhile it merges old split
 * cookie properties into one property and resets launch preferences.
 */
package com.norrefen.bluetooth.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.DeviceUtil;
import com.norrefen.bluetooth.common.FileUtils;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;
import com.norrefen.bluetooth.ui.languagelib.LanguageConfig;

import java.io.File;
import java.util.List;

/**
 * 应用启动界面
 */
public class AppStart extends BaseAppCompatActivity {
	private final static String TAG = "AppStart";

	/**
	 * Only the first file in the cache folder is tried; it replaces the background only if today
	 * lies within its range, inclusive at both ends.
	 */
	private void check(View comp) {
		List<File> files = FileUtils
				.listPathFiles(FileUtils.getAppCache(this, "welcomeback"));
		if (!files.isEmpty()) {
			File file = files.get(0);
			long[] time = getTime(file.getName());
			long curTime = StringUtils.getToday();
			if (curTime >= time[0] && curTime <= time[1]) {
				comp.setBackgroundDrawable(Drawable.createFromPath(file
						.getAbsolutePath()));
			}
		}
	}

	/**
	 * Reads the part of the name before the first dot, split on dashes: "100-200.png" gives {100,
	 * 200} and "150.png" gives {150, 150}. A name with no dot or a non-numeric part is caught, and
	 * any slot not yet parsed stays 0.
	 */
	private long[] getTime(String name) {
		long[] time = new long[2];
		try {
			String str = name.substring(0, name.indexOf("."));
			String[] texts = str.split("-");
			time[0] = Long.parseLong(texts[0]);
			if (texts.length >= 2) {
				time[1] = Long.parseLong(texts[1]);
			} else {
				time[1] = Long.parseLong(texts[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_app);
		// If other activities already sit below this one in its task, it closes at once instead of
		// showing the splash again.
		if (!isTaskRoot()) {
			finish();
			return;
		}

		final int sWidth = DeviceUtil.getScreenWidth(AppStart.this);
		final int sHeight = DeviceUtil.getScreenHeight(AppStart.this);

		// 获取语言配置，根据语言不同覆盖drawable
		LanguageConfig mConfig = LanguageConfig.newInstance(this
				.getApplicationContext());
		// -----设置国际化-----
		// 获取语言信息
		String getLanguage = mConfig.getLanguageValue();
		// 获取国家信息
		mConfig.getCountryNameValue();
		String language;
		// Null or "language_default" means no explicit choice, so the inherited Language value is
		// used.
		if (getLanguage != null && !getLanguage.equalsIgnoreCase("language_default")) {
			language = getLanguage;
		} else {
			language = Language;
		}
		// -----结束-----

		Log.e(TAG, "BuildConfig.FLAVOR: NAG");
		FlavorUtils.AppStartAct(this, findViewById(R.id.app_start_view),
				sWidth, sHeight, bitmapManager, language);

		final View view = findViewById(R.id.app_start_view);
		check(view);
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(2800);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				FlavorUtils.startAct(AppStart.this);
				PreferenceUtil.init(context);
				PreferenceUtil.commitBoolean("isShowOneHintAct", false);
				AppStart.this.finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		// 迁移旧的cookie配置
		AppContext ctx = (AppContext) this.getApplication();
		// Runs only while no combined cookie exists and both the old name and value are set; name
		// "sid" and value "x" become "sid=x", and the five old keys are removed.
		if (StringUtils.isEmpty(ctx.getProperty("cookie"))) {
			String cookie_name = ctx.getProperty("cookie_name");
			String cookie_value = ctx.getProperty("cookie_value");
			if (!StringUtils.isEmpty(cookie_name)
					&& !StringUtils.isEmpty(cookie_value)) {
				ctx.setProperty("cookie", (cookie_name + "=" + cookie_value));
				ctx.removeProperty("cookie_domain", "cookie_name",
						"cookie_value", "cookie_version", "cookie_path");
			}
		}
		FlavorUtils.AppStartAbout(this);
		PreferenceUtil.init(this);
		PreferenceUtil.commitBoolean("first_connecte_every_open_app", true);
	}
}
