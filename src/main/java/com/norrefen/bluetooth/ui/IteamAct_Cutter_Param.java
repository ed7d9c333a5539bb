/*
 * Shows and edits the parameters of one cutter blade, left or right, over BLE. The blade side
 * comes from an intent extra. read() sends that side's query, and receivedMsg() turns the reply's
 * space-separated hex tokens into eleven edit fields and a rotation switch. autoSave() packs the
 * same values back, in the same order, into a frame that is sent through crc16. Saving is refused
 * until one reply has been parsed, so the fields are never written back before they hold device
 * values. The activity registers itself as the global BLE callback so that replies reach
 * receivedMsg().
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.Utils.OnStaffObservableListener;
import com.norrefen.bluetooth.common.VibratorUtils;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomSwitch;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

/**
  *  切刀参数
  */
public class IteamAct_Cutter_Param extends BaseBLEActivity implements BLECallBackDelegate
{
	/** 切刀参数 0=左刀，1=右刀 */
	public static final String EXTRA_LEFT_OR_RIGHT = "extra_left_or_right";
	private static final String TAG = IteamAct_Cutter_Param.class.getSimpleName();
	
	/**
	 * Blade side from the intent: 0 is left, 1 is right. It stays -1 when no side arrived, and
	 * then read() sends nothing.
	 */
	private int extra_left_or_right = -1 ;
	/**
	 * Gates autoSave(). It becomes true only after receivedMsg() has filled the fields from a
	 * matching reply.
	 */
	private boolean cmdC1C2IsReadOk = false;
	
	public CustomSwitch switch_blade_rotation_direction;  // 切刀旋转方向 1:逆时针 2:顺时针
	public EditText et_1;   // 最大扭矩力 (N.m)[1字节]
	public EditText et_2;   // 起始角度 (°)[1字节]
	public EditText et_3;   // 割刀包裹线头角度 (°)[1字节]
	public EditText et_4;   // 中间角度 (°)[1字节]
	public EditText et_5;   // 结束角度 (°)[1字节]
	public EditText et_6;   // 检测扭矩 (cN.m)[1字节]
	public EditText et_7;   // 识别刀孔高度设置 (cm)[1字节]
	public EditText et_8;   // 扭动角度 (cm)[1字节]
	public EditText et_9;   // 初动角度 (°)[1字节]
	public EditText et_10;  // 保压时间 (ms*100)[1字节]
	public EditText et_11;  // 割刀保持转动时间 (ms*10)[2字节]
	public TextView tv_left;
	
	/**
	 * commandCode is set to 193 or 194 by autoSave() and overwritten from reply token 5.
	 * responseByte6 holds reply token 6.
	 */
	int commandCode, responseByte6;
	int et1Value, et2Value, et3Value, et4Value, et5Value, et6Value, et7Value, et8Value, et9Value, et10Value, et11Value, rotationDirection;
	private void initData()
	{
		try
		{
			// The listener body is empty, so only an exception from the staff check matters; it is
			// printed and initialisation goes on.
			Utils.isStaffX(context, new OnStaffObservableListener()
			{
				@Override
				public void callOnNext(boolean isUserStaff)
				{
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
	}
	
	private void initView()
	{
		switch_blade_rotation_direction = (CustomSwitch) findViewById(R.id.switch_blade_rotation_direction);
		et_1 = (EditText) findViewById(R.id.et_1);
		et_2 = (EditText) findViewById(R.id.et_2);
		et_3 = (EditText) findViewById(R.id.et_3);
		et_4 = (EditText) findViewById(R.id.et_4);
		et_5 = (EditText) findViewById(R.id.et_5);
		et_6 = (EditText) findViewById(R.id.et_6);
		et_7 = (EditText) findViewById(R.id.et_7);
		et_8 = (EditText) findViewById(R.id.et_8);
		et_9 = (EditText) findViewById(R.id.et_9);
		et_10 = (EditText) findViewById(R.id.et_10);
		et_11 = (EditText) findViewById(R.id.et_11);
		tv_left = (TextView) findViewById(R.id.tv_left);
	
		// Runs after every view lookup because read() writes into tv_left. It relies on onCreate
		// having already parsed the side.
		read();
		
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				VibratorUtils.vibrator(context);
				autoSave();
			}
		});
		findViewById(R.id.btn_check).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				VibratorUtils.vibrator(context);
				read();
			}
		});
		findViewById(R.id.btn_restore).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new AlertDialog(context).builder().setTitle(context.getString(R.string.hint))
						.setMsg(getString(R.string.aio_cutter_set_restore_dialog))
						.setPositiveButton(context.getString(R.string.sure), new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								VibratorUtils.vibrator(context);
								// The restore frame goes straight to sendBleMsg without crc16,
								// unlike the query and save frames.
								sendBleMsg(new byte[ ]{});
							}
						})
						.setNegativeButton(context.getString(R.string.cancle), new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
							}
						}).show();
			}
		});
	}
	
	/**
	 * Sets the heading for the chosen side and sends that side's query. The check button reuses it
	 * to reload values.
	 */
	final void read()
	{
		if(extra_left_or_right == 0)
		{
			tv_left.setText(R.string.aio_cutter_left_parameter);
			queryLeft();
		}
		else if(extra_left_or_right == 1)
		{
			tv_left.setText(R.string.aio_cutter_right_parameter);
			queryRight();
		}
	}

	private void sendCheckTest()
	{
		sendBleMsg(Utils.crc16(new byte[ ]{}));
	}
	
	/**
	 * Starts this screen for a side, which the caller passes as 0 or 1.
	 */
	public static void show(Context ctx, int left_riht)
	{
		Intent intent = new Intent(ctx, IteamAct_Cutter_Param.class);
		intent.putExtra(EXTRA_LEFT_OR_RIGHT, left_riht);
		ctx.startActivity(intent);
	}
	
	/** 自动保存 */
	public void autoSave()
	{
		// Nothing is sent until a read has succeeded, so unread fields cannot overwrite device
		// values.
		if(!cmdC1C2IsReadOk)
			return;
		
		// Blank or non-numeric text becomes 0 through StringUtils.toInt before conversion to one
		// byte.
		byte b1 = Utils.decimaToHex(StringUtils.toInt(et_1.getText().toString(), 0));
		byte b2 = Utils.decimaToHex(StringUtils.toInt(et_2.getText().toString(), 0));
		byte b3 = Utils.decimaToHex(StringUtils.toInt(et_3.getText().toString(), 0));
		byte b4 = Utils.decimaToHex(StringUtils.toInt(et_4.getText().toString(), 0));
		byte b5 = Utils.decimaToHex(StringUtils.toInt(et_5.getText().toString(), 0));
		byte b6 = Utils.decimaToHex(StringUtils.toInt(et_6.getText().toString(), 0));
		byte b7 = Utils.decimaToHex(StringUtils.toInt(et_7.getText().toString(), 0));
		byte b8 = Utils.decimaToHex(StringUtils.toInt(et_8.getText().toString(), 0));
		byte b9 = Utils.decimaToHex(StringUtils.toInt(et_9.getText().toString(), 0));
		byte b10 = Utils.decimaToHex(StringUtils.toInt(et_10.getText().toString(), 0));
		byte b11 = Utils.decimaToHex(StringUtils.toInt(et_11.getText().toString(), 0));
		
		int et1Value = StringUtils.toInt(et_1.getText().toString(), 0);
		int et2Value = StringUtils.toInt(et_2.getText().toString(), 0);
		int et3Value = StringUtils.toInt(et_3.getText().toString(), 0);
		int et4Value = StringUtils.toInt(et_4.getText().toString(), 0);
		int et5Value = StringUtils.toInt(et_5.getText().toString(), 0);
		int et6Value = StringUtils.toInt(et_6.getText().toString(), 0);
		int et7Value = StringUtils.toInt(et_7.getText().toString(), 0);
		int et8Value = StringUtils.toInt(et_8.getText().toString(), 0);
		int et11Value = StringUtils.toInt(et_11.getText().toString(), 0);
		
		// Checked means 1 and unchecked means 2. receivedMsg() uses the same mapping when it reads
		// token 16.
		if(switch_blade_rotation_direction.isChecked())
		{
			rotationDirection = 1;
		}
		else
		{
			rotationDirection = 2;
		}
		
		if(extra_left_or_right == 0)
		{
			commandCode = 193;
		}
		else if(extra_left_or_right == 1)
		{
			commandCode = 194;
		}

		byte[]bytes = new byte[ ]{};

		// The payload order matches the reply layout: et_1 to et_9 (tokens 7 to 15), then the
		// direction (16), then et_10 (17). That lets a read followed by a save round-trip the
		// values.
		bytes = Utils.addBytes(bytes, new byte[ ]{0x60, (byte) 0xFF, b1, b2, b3, b4, b5, b6, b7, b8, b9, (byte) rotationDirection, b10});
		// et_11 is sent as two bytes
		byte[] b11_bytes = Utils.decimaTo2ByteArray(et11Value);
		bytes = Utils.addBytes(bytes, b11_bytes);
		
		sendBleMsg(Utils.crc16(bytes));
	}
	
	@Override
	public void connected()
	{
		Log.e(TAG, "connected()");
	}
	
	@Override
	public void disconnected()
	{
		Log.e(TAG, "disconnected()");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_cutter_param);
		
		try
		{
			// getExtras() is null when no extras were passed. The exception is caught and the side
			// stays -1.
			extra_left_or_right = getIntent().getExtras().getInt(EXTRA_LEFT_OR_RIGHT, -1);
			Log.e(TAG, ">>>>> extra_left_or_right:"+extra_left_or_right);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		initData();
		initView();
		
		// Routes later BLE replies and connection events to this activity.
		BleGlobalKit.getInstance().setBLECallBack(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Finishes only on the first back event, not on auto-repeats.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
		}
		
		// Returns true for every back event, repeats included, so they never reach the base
		// handling. Other keys go to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Takes a View so it can serve as a click handler. It sends the check-test frame.
	 */
	public void onTestClick(View view)
	{
		sendCheckTest();
	}
	
	public void queryLeft()
	{
		byte[]bytes = new byte[ ]{};
		sendBleMsg(Utils.crc16(bytes));
	}
	
	public void queryRight()
	{
		byte[]bytes = new byte[ ]{};
		sendBleMsg(Utils.crc16(bytes));
	}
	
	@Override
	public void receivedMsg(String msg)
	{
		Log.e(TAG, "receivedMsg: "+msg);
		if (msg.startsWith(""))
		{
			return;
		}
		
		// Splits the reply into hex byte tokens; token 2 carries the command.
		String[]array = msg.split(" ");
		
		if (array.length >= 9)
		{
			int cmd = Utils.hexStringToDecimal(array[2]);
			// A reply of at least 9 tokens whose command is hex "14" (20) confirms a save. It
			// shows a toast and stops parsing.
			if (cmd == Utils.hexStringToDecimal("14"))
			{
				UIHelper.ToastMessage(this, context.getString(R.string.save_success));
				return;
			}
		}
		
		if (array.length >= 16)
		{
			int cmd = Utils.hexStringToDecimal(array[2]);
			Log.e(TAG, ">>>>>> cmd count: " + cmd);
			
			boolean validCode = false;
			// A data reply is accepted only if its command matches the side this screen was opened
			// for.
			if (extra_left_or_right==0 && cmd == Utils.hexStringToDecimal(""))
			{
				validCode = true;
			}
			if (extra_left_or_right==1 && cmd == Utils.hexStringToDecimal(""))
			{
				validCode = true;
			}
			
			if (!validCode)
			{
				return;
			}
			
			commandCode = Utils.hexStringToDecimal(array[5]);
			responseByte6 = Utils.hexStringToDecimal(array[6]);
			et1Value = Utils.hexStringToDecimal(array[7]);
			et2Value = Utils.hexStringToDecimal(array[8]);
			et3Value = Utils.hexStringToDecimal(array[9]);
			et4Value = Utils.hexStringToDecimal(array[10]);
			et5Value = Utils.hexStringToDecimal(array[11]);
			et6Value = Utils.hexStringToDecimal(array[12]);
			et7Value = Utils.hexStringToDecimal(array[13]);
			et8Value = Utils.hexStringToDecimal(array[14]);
			et9Value = Utils.hexStringToDecimal(array[15]);
			rotationDirection = Utils.hexStringToDecimal(array[16]);
			et10Value = Utils.hexStringToDecimal(array[17]);


			// The high token comes first in the string. Tokens 18 = "2C" and 19 = "01" give
			// "012C", which is then converted into et11Value.
			String hex = array[19] + array[18];
			byte[]bytes = Utils.hexString2Bytes(hex);
			et11Value = Utils.hexStringToDecimal(bytes);

			et_1.setText( ""+ et1Value);
			et_2.setText( ""+ et2Value);
			et_3.setText( ""+ et3Value);
			et_4.setText( ""+ et4Value);
			et_5.setText( ""+ et5Value);
			et_6.setText( ""+ et6Value);
			et_7.setText( ""+ et7Value);
			et_8.setText( ""+ et8Value);
			et_9.setText( ""+ et9Value);
			et_10.setText( ""+ et10Value);
			et_11.setText( ""+ et11Value);

			// Values other than 1 or 2 leave the switch as it was.
			if(rotationDirection == 1)
			{
				switch_blade_rotation_direction.setChecked(true);
			}
			else if(rotationDirection == 2)
			{
				switch_blade_rotation_direction.setChecked(false);
			}
			
			// Enables autoSave() from now on.
			cmdC1C2IsReadOk = true;
		}
	}
	
	@Override
	public void sendBleMsg(byte[] msg)
	{
		// All outgoing frames pass through here. They are sent through the global BLE kit and then
		// logged.
		BleGlobalKit.getInstance().sendMsgWithBytes(msg);
		Log.e(TAG, "sendBleMsg:" + Utils.print(msg));
	}
}
