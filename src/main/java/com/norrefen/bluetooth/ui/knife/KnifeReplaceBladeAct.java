/*
 * Walks the user through three blade-replacement steps, each shown as a title and an image.
 * indexPage picks the title from titleArray and the image in setContent. OnClickNextStep and
 * OnClickPreviousStep keep the index within the title range, then call setContent. On the last
 * page the Next button reads back-home, and pressing it again finishes the activity. BLE callbacks
 * are registered, but incoming messages are ignored.
 */
package com.norrefen.bluetooth.ui.knife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.BitmapManager;
import com.norrefen.bluetooth.common.DeviceUtil;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;

public class KnifeReplaceBladeAct extends BaseAppCompatActivity implements BLECallBackDelegate {

	private String TAG = "KnifeFactorySetAct";

	public static void show(Context context) {
		context.startActivity(new Intent(context, KnifeReplaceBladeAct.class));
	}

	private String[] titleArray = null;
	/**
	 * Stays from 0 to titleArray.length - 1, which is 0 to 2 here.
	 */
	private int indexPage = 0 ;  //当前页数索引
	private TextView textView;

	/**
	 * On the last page the index stays put but setContent still runs, and that repeat call is what
	 * lets a second press finish.
	 */
	public void OnClickNextStep(View view) {
		if (indexPage < titleArray.length-1) {
			indexPage++;
		}
		setContent();

	}

	/**
	 * On the first page the index stays 0 and the first page is drawn again.
	 */
	public void OnClickPreviousStep(View view) {
		if ( indexPage > 0 ) {
			indexPage --;
		}
		setContent();
	}

	private Button mButton ;

	private void setContent(){
		String title = titleArray[indexPage];
		textView.setText(title);
		int screenWidth = DeviceUtil.getScreenWidth(this);
		int screenHeight = DeviceUtil.getScreenHeight(this);

		String drawable_step1 = "drawable:" + BitmapManager.getIdentifier(this, "knife_replace_knife_step1");
		String drawable_step2 = "drawable:" + BitmapManager.getIdentifier(this, "knife_replace_knife_step2");
		// Pages 0 and 2 both show the step-one image and page 1 the step-two image. The height is
		// three quarters of the width, divided first: a width of 1080 gives (1080/4)*3 = 270*3 =
		// 810.
		switch (indexPage) {
			case 0:
				findViewById(R.id.imageView).setVisibility(View.VISIBLE);
				bitmapManager.loadBitmap(drawable_step1,findViewById(R.id.imageView),screenWidth,(screenWidth/4)*3);
				break;
			case 1:
				findViewById(R.id.imageView).setVisibility(View.VISIBLE);
				bitmapManager.loadBitmap(drawable_step2,findViewById(R.id.imageView),screenWidth,(screenWidth/4)*3);
				break;
			case 2:
				findViewById(R.id.imageView).setVisibility(View.VISIBLE);
				bitmapManager.loadBitmap(drawable_step1,findViewById(R.id.imageView),screenWidth,(screenWidth/4)*3);
				break;
			default:
				findViewById(R.id.imageView).setVisibility(View.GONE);
		}
		String text =	mButton.getText().toString();
		// The label is checked before it is updated. The first arrival on page 2 only sets it to
		// back-home; a later call on page 2 sees that label and finishes.
		if (text.equals(getText(R.string.knife_back_home)) && indexPage ==2 ) {
			finish();
		}
		mButton.setText(indexPage == 2?getText(R.string.knife_back_home)  : getText(R.string.knife_next_step));

	}

	public void initView() {
		mButton   = (Button) findViewById(R.id.knife_next_step);
		// These three titles set the page count and the last index, 2, which setContent treats as
		// the final page.
		titleArray = new String[]{getString(R.string.knife_replace_blade_step1), getString(R.string.knife_replace_blade_step2), getString(R.string.knife_replace_blade_step3)};
		int screenWidth = DeviceUtil.getScreenWidth(this);
		int screenHeight = DeviceUtil.getScreenHeight(this);
		textView = (TextView) findViewById(R.id.textView);
		textView.setText(titleArray[indexPage]);
		String drawable_step1 = "drawable:" + BitmapManager.getIdentifier(this, "knife_replace_knife_step1");
		// Only the first image and title are set here; later pages are shown when Next or
		// Previous calls setContent.
		bitmapManager.loadBitmap(drawable_step1,findViewById(R.id.imageView),screenWidth,(screenWidth/4)*3);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knife_replace_blade);
		initView();
		// Messages delivered here reach the empty receivedMsg below and change nothing on screen.
		BleGlobalKit.getInstance().setBLECallBack(this);
	}

	@Override
	public void rxBusEventsAccept(Object object) {
		Log.e(TAG, "-----> MainThread object:" + object);
		Log.e(TAG, "-----> MainThread " + Thread.currentThread().getName());
	}

	@Override
	public void disconnected() {

	}

	@Override
	public void connected() {

	}

	@Override
	public void receivedMsg(String str) {

	}


}
