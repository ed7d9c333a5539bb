/*
 * Shows a screen whose buttons send CRC-framed commands through sendMsg, and turns the
 * space-separated hex replies that arrive in receivedMsg into state and a picture. Replies are
 * dispatched on their third token. Hex 22 packets are buffered in datas across several replies,
 * then joined into one byte array, parsed with the stored recorderData text, decompressed natively
 * into a 640 by 480 buffer and drawn by setBitmap. Hex 23 replies set recorderData and currentId,
 * and hex 25 replies fill the two counters. initView runs from onCreateView, so imgView exists
 * before any image is drawn.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.Record_Version2;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.ui.base.BaseFragment;
import com.norrefen.jni.JNICRC;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Fiber_read_recorder_backup20170712 extends BaseFragment {
	public static final String TAG = Fiber_read_recorder_backup20170712.class.getSimpleName();
	Context mContext;
	public TextView textShow ;
	private int currentWeldingNumber = 0 ;
	private int unReadNumber = 0 ;
	public ImageView imgView;
	/**
	 * Set from a hex 23 reply, reading the token at an index that the same reply supplies.
	 */
	byte currentId = 0x00;

	/**
	 * Width and height of the decoded image; the decompression buffer and setBitmap both size
	 * themselves from their product, 307200 pixels.
	 */
	private int iWith = 640;
	private int iHeight = 480;

	/**
	 * Converted tokens of each buffered image packet, kept in arrival order until the closing
	 * packet triggers decoding.
	 */
	private List<String[]> datas = new ArrayList<String[]>();

	/**
	 * Whole text of the latest hex 23 reply; it stays empty until such a reply arrives.
	 */
	private String recorderData = "";

	/**
	 * Wires the back area to fragBackToAct and sets up the buttons; btn_check, btn_read and
	 * btn_flag each send the CRC of an empty payload, and the first two also reset the picture to
	 * bg_null.
	 */
	private void initView(View convertView) {
		View view = convertView
				.findViewById(R.id.onBackClickLayout);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragBackToAct(mContext);
			}
		});
		imgView = (ImageView) convertView.findViewById(R.id.imgView);

		Button btn_check  = (Button) convertView.findViewById(R.id.btn_check);
		btn_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				query();
				imgView.setBackgroundResource(R.drawable.bg_null);
			}
		});

		Button btn_read  = (Button) convertView.findViewById(R.id.btn_read);
		btn_read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				byte[] contant = Utils.crc16(new byte[]{});
				sendMsg(Fiber_read_recorder_backup20170712.this,contant);
				imgView.setBackgroundResource(R.drawable.bg_null);
			}
		});

		Button btn_flag  = (Button) convertView.findViewById(R.id.btn_flag);
		btn_flag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				byte[] contant = Utils.crc16(new byte[]{});
				sendMsg(Fiber_read_recorder_backup20170712.this,contant);
			}
		});

		Button btn_1  = (Button) convertView.findViewById(R.id.btn_1);
		btn_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Decodes the bundled asset at full size, copies its raw pixels into a byte array
				// of rowBytes times height and logs the sizes; any exception, such as a missing
				// asset, is caught and printed.
				try {
					InputStream is = getActivity().getResources().getAssets().open("image.jpeg");
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inSampleSize = 1;
					Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

					int width = bitmap.getWidth();
					int height = bitmap.getHeight();


					byte[] byteBuffer = new byte[bitmap.getRowBytes() * bitmap.getHeight()];
					ByteBuffer wap = ByteBuffer.wrap(byteBuffer);
					bitmap.copyPixelsToBuffer(wap);
					Log.e(TAG," byteBuffer: " + byteBuffer.length);
					double[] doubles = new double[width * height];
					Log.e(TAG,"" + doubles.length);



				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Treats each input byte as one pixel in row-major order, with index row * iWith + column: a
	 * value of 1 becomes opaque white and any other value opaque black. Bytes past 307200 are
	 * ignored, and a shorter input leaves the rest zero, which draws black.
	 */
	private void setBitmap(byte[] bmpdat) {
		int[] intBuf2 =  new int [iWith * iHeight];
		int count = Math.min(bmpdat.length, intBuf2.length);
		for(int i = 0; i < count; i++) {
			intBuf2[i] = bmpdat[i];
		}

		Bitmap bitmap = null;
		bitmap = Bitmap.createBitmap(iWith, iHeight, Bitmap.Config.ARGB_8888);

        int[] pixels = new int[iWith*iHeight];
    	for (int i = 0; i < iHeight; i++) {
            for (int j = 0; j < iWith; j++) {
                int x = i * iWith + j;
                if(intBuf2[x] == 1) {
                    // ORing each channel with 0xff makes it 0xff whatever x is, so this pixel is
                    // always 0xFFFFFFFF.
                    pixels[x] = (0xff<<24) | ((x>>16&0xff|0xff)<<16) | ((x>>8&0xff|0xff)<<8) | ((x&0xff)|0xff); //白色
                } else {
                    pixels[x] = (0xff<<24) | (0x0<<16) | (0x0<<8) | 0x0; // 0x0是黑色
                }
            }

        }
        bitmap.setPixels(pixels, 0, iWith, 0, 0, iWith, iHeight);

		imgView.setImageBitmap(bitmap);

	}

	@Override
	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	public void receivedMsg(String text) {
		Log.e(TAG, "receivedMsg: "+text);

		// Replies with nine or fewer tokens fall through every branch and change nothing.
		String[] texts = text.split(" ");
		if(texts.length > 8) {
			int data = Utils.hexStringToDecimal(texts[2]);
			int data_0 = Utils.hexStringToDecimal("22");
			int data_1 = Utils.hexStringToDecimal("23");
			int data_2 = Utils.hexStringToDecimal("25");
			if(data == data_0) {
				// Image packets are collected until texts[6] equals texts[7]; index 1 starts a new image
				String[] textss = Utils.hexString2Binary(texts);
				if(Utils.hexStringToDecimal(texts[6]) == Utils.hexStringToDecimal(texts[7])) {
					if (Utils.hexStringToDecimal(texts[7]) == 1) {
						datas.clear();
					}
					datas.add(textss);
				}else{
					// A packet that is not the closing one is buffered and the method returns, so
					// decoding runs only once per image. For example, tokens 6 and 7 of 03 01, 03
					// 02 and 03 03 leave three entries and decode on the third.
					if (Utils.hexStringToDecimal(texts[7]) == 1) {
						datas.clear();
					}
					datas.add(textss);
					return;
				}

				byte[] intBuf3 = null;
				// Each buffered packet is rejoined with spaces, converted back to bytes and
				// appended, so intBuf3 ends up as all packets concatenated in arrival order.
				for (int k = 0; k < datas.size(); k++) {
					String[] textsss = datas.get(k);
					Log.e(TAG,">>> values.length: " + textsss.length);

					StringBuilder s = new StringBuilder();
					for (String a : textsss) {
						s.append(a + " ");
					}
					byte[] intBuf4 = Utils.hexString2Bytes(s.toString());
					Log.e(TAG,""+k+ "bytes: " + Utils.print(intBuf4));
					intBuf3 = Utils.addBytes(intBuf3,intBuf4);
				}
				Log.e(TAG,">>>>>>>>> allInBytes: " +  Utils.print(intBuf3));


				// The record parse receives both the stored hex 23 text and the joined bytes
				// printed as text.
				Record_Version2 mRecord_Version2 = Record_Version2.parseData(mContext,recorderData,Utils.print(intBuf3));
				Log.e(TAG,">>>>>>>>> intBuf.size(): " +  intBuf3.length);
				Log.e(TAG,">>>>>>>>> mRecord_Version2: " +  mRecord_Version2);
				// The native call fills outBuf with one byte per pixel. Its returned short is only
				// logged, and setBitmap draws outBuf either way.
				byte[] outBuf = new byte[iWith * iHeight];
				short flag = JNICRC.ImageDecompress2(intBuf3,outBuf);
				Log.e(TAG,"" + flag);
				setBitmap(outBuf);
				Log.e(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> outBuf: " + outBuf[180819]);
				Log.e(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> outBuf: " + outBuf[180820]);
				Log.e(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> outBuf: " + outBuf[180821]);
			}else if(data == data_1){
				recorderData = text;
				// The id token's position is the value that the Utils helpers form from tokens 3
				// and 4, plus 4. If those tokens yield 5, the id is read from token 9. The bounds
				// check skips the update when that position lies outside the reply.
				int idIndex = Utils.hexStringToDecimal(Utils.hexString2Bytes(texts[3]+texts[4])) + 3 + 1;
				if (idIndex >= 0 && idIndex < texts.length) {
					currentId = Utils.decimaToHex(Utils.hexStringToDecimal(texts[idIndex]));
				}
			}else if(data == data_2 && texts.length > 12){
				currentWeldingNumber = Utils.hexStringToDecimal(Utils.hexString2Bytes(texts[5]+texts[6]+texts[7]+texts[8]));
				unReadNumber = Utils.hexStringToDecimal(Utils.hexString2Bytes(texts[9]+texts[10]+texts[11]+texts[12]));
			}
		}
	}

	@Override
	public void connected() {
		Log.e(TAG, "connected()");
	}

	@Override
	public void disconnected() {
		Log.e(TAG, "disconnected()");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		// Looked up here rather than in initView, once getView returns the inflated layout.
		textShow = (TextView)(getView().findViewById(R.id.showContent));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		View convertView = inflater.inflate(R.layout.fiber_read_reacorder,
				container, false);
		initView(convertView);
		return convertView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	/**
	 * Sends the CRC of an empty payload; btn_check calls this before clearing the picture.
	 */
	public void query(){
		byte[] contant = Utils.crc16(new byte[]{});
		sendMsg(this,contant);
	}

	/**
	 * Nothing is released here; datas, recorderData and the counters keep their values.
	 */
	@Override
	public void release() {

	}

}
