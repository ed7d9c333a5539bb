/*
 * A fragment for a device settings screen that sends configuration, query and motion commands to a
 * Bluetooth device through its host activity and shows the replies. initView wires the buttons,
 * setting bars and long-touch pads to methods that build byte frames and hand them to sendMsg and
 * then sendBleMsg. Replies arrive as space-separated hex tokens in receivedMsgBle, which
 * dispatches on token 2 to fill fields, store the machine number or show success toasts.
 * machineNo_ is shared state: a reply sets it, and the server lock requests and the database add
 * and delete actions then use it. About 300 ms after the view is built, quaryAll sends a first
 * query and, 300 ms after that, a date-time query.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.ReplacementTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.DateUtil;
import com.norrefen.bluetooth.common.DeviceUtil;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.TimerUtil;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.db.DataBaseManager;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.OnCallBackString;
import com.norrefen.bluetooth.netwok.utils.HttpRequestManager;
import com.norrefen.bluetooth.ui.IteamAct_Setting;
import com.norrefen.bluetooth.ui.base.BaseFragment;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.CustomSwitch;
import com.norrefen.bluetooth.ui.widget.LongTouchRelativeLayout;
import com.norrefen.bluetooth.ui.widget.SettingBarView;
import com.norrefen.bluetooth.ui.widget.onClickConfirmListener;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Each setting bar pairs a "set" button with a "query" button, and each sends a command from CMD.
 * The device's answer is not returned to the click handler; it comes back later through
 * receivedMsgBle, keyed by the status token.
 */
public class Fiber_factory_menu_backup20210625 extends BaseFragment {

    /**
     * Log tag used by the lifecycle, connection and receive logs below.
     */
    public static final String TAG = Fiber_factory_menu_backup20210625.class.getSimpleName();

    /**
     * Seven setting bars, titled from topTitles by index 0 to 6. receivedMsgBle writes query
     * results into them; bar 5 also feeds the stored device name.
     */
    private SettingBarView mSetBarView_1;
    private SettingBarView mSetBarView_2;
    SettingBarView mSetBarView_3;
    SettingBarView mSetBarView_4;
    SettingBarView mSetBarView_5;
    SettingBarView mSetBarView_6;
    SettingBarView mSetBarView_7;
 
 	/**
 	 * AIO fields. A status "20" reply fills them in order, and saveAio turns each one into one
 	 * byte of the outgoing frame.
 	 */
 	private EditText etAio1;
	private EditText etAio2;
	private EditText etAio3;
	private EditText etAio4;

	CustomSwitch mCustomSwitch2;

	/**
	 * Speed and length inputs read by every push-panel method on each click or long touch, so each
	 * press sends whatever the fields hold at that moment.
	 */
	private EditText et_machine_pushspeed;
	private EditText et_machine_pushLength;

	/**
	 * Left and right control pads. Both contain children with the same ids (btn_left, btn_top,
	 * btn_right, btn_bottom), so each lookup is done on the pad layout to reach the right child.
	 */
	private RelativeLayout body_layout_left;
	private RelativeLayout body_layout_right;

	private TextView  txt_date;
	private TextView  txt_time;
	protected HttpRequestManager appManager;
	/**
	 * One title per setting bar. initView reads indices 0 through 6, so the array needs at least
	 * seven entries or setTopTitle would throw ArrayIndexOutOfBoundsException.
	 */
	private String[] topTitles =new String[]{"",
			"",
			"",
			"",
			"",
			"",
			"",
			};


	/**
	 * Gets a click listener only when the device-id check in initView matches. A status "35" reply
	 * enables it.
	 */
	View btn_machine_add;
	private View btn_machine_layout;
	private Button btn_focus_flag;
	private TextView txt_show_value_no;

    /**
     * Left empty; device replies are parsed in receivedMsgBle instead.
     */
    @Override
    public void receivedMsg(String data) {

    }

    @Override
    public void connected() {
    }

    /**
     * Only logs; no state changes when the Bluetooth link comes up.
     */
    public void connectedBle() {
        Log.e(TAG, "connected()");
    }

    @Override
    public void disconnected() {

    }

    /**
     * Only logs; fields and pending timers are left as they are on disconnect.
     */
    public void disconnectedBle() {
        Log.e(TAG, "disconnected()");
    }

    /**
     * Stores the context used for strings, dialogs, the database and HTTP calls. initView calls
     * mContext.getString, so this must run before onCreateView or the view setup throws
     * NullPointerException.
     */
    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public void release() {

    }
    
	/**
	 * 当前的machineNo
	 */
	private String machineNo_;
	Context mContext;
	
	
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
	
	/**
	 * The HTTP manager singleton is fetched before initView so that get_unlock_info and setLockPar
	 * can queue requests from any button wired there.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		appManager = HttpRequestManager.getAppManager();
		View v = inflater.inflate(R.layout.fiber_factory_menu, container, false);

		initView(v);
		return v;
	}
	
	/**
	 * Asks the server about the lock state of machineNo_. machineNo_ stays null until a status
	 * "35" reply has been parsed, so before that the request carries null. Any parse problem is
	 * swallowed and the indicator is left unchanged, including a missing JSON key, which makes get
	 * return null and the next call throw.
	 */
	final void get_unlock_info(){

		HTTPRequest request = Net.get_unlock_info(mContext, machineNo_,new OnCallBackString() {
			@Override
			public void onSuccess_(String str) {
				Log.e("get_unlock_info", str);
				try {
					JsonObject jsonObject = new JsonParser().parse(str).getAsJsonObject();
					// The lock state is read from the "money" key. 0 shows "+" with the off
					// background; any other number shows "-" with the on background.
					int lockStat = jsonObject.get("money").getAsInt();
					String expiredDate = jsonObject.get("expiredDate").getAsString();
					String remark=jsonObject.get("remark").getAsString();
					if(lockStat==0){
						txt_show_value_no.setText("+");
						btn_focus_flag.setBackgroundResource(R.drawable.bg_focal_lenght_off);
					}else{
						txt_show_value_no.setText("-");
						btn_focus_flag.setBackgroundResource(R.drawable.bg_focal_lenght_on);
					}
					UIHelper.ToastMessage(mContext, ""+remark+","+expiredDate);
				} catch (Exception e) {

				}
			}
			@Override
			public void onSuccess_Stream(Object ret) {
			}
		});
		// The request only runs once it is queued on the manager; onSuccess_ is called back from
		// there.
		appManager.addHTTPRequest(request);
	}
	/**
	 * Looks up every view and attaches its listener, then schedules the first query. Views are
	 * assigned before the timer at the end is started, so quaryAll never runs against unset
	 * fields.
	 */
	private void initView(View v) {


		etAio1=(EditText)v.findViewById(R.id.etAio1);
		etAio2=(EditText)v.findViewById(R.id.etAio2);
		etAio3=(EditText)v.findViewById(R.id.etAio3);
		etAio4=(EditText)v.findViewById(R.id.etAio4);

		Button aioBtnRead=(Button)v.findViewById(R.id.aioBtnRead);
		Button aioBtnSave=(Button)v.findViewById(R.id.aioBtnSave);

		// Read sends a fixed AIO query, whose reply comes back as status "20". Save sends the four
		// field values.
		aioBtnRead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readAio();
			}
		});
		aioBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAio();
			}
		});

		txt_show_value_no=(TextView)v.findViewById(R.id.txt_show_value_no);
		btn_focus_flag=(Button)v.findViewById(R.id.btn_focus_flag);

		// The focus-flag button does not send a Bluetooth command; it runs the server lookup,
		// whose result recolours this same button.
		btn_focus_flag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				get_unlock_info();
			}
		});
		mCustomSwitch2 = (CustomSwitch) v.findViewById(R.id.CustomSwitch_2);

		et_machine_pushspeed = (EditText) v.findViewById(R.id.et_machine_pushspeed);
		et_machine_pushLength = (EditText) v.findViewById(R.id.et_machine_pushLength);
		//推片 左右控制布局
		body_layout_left = (RelativeLayout) v.findViewById(R.id.body_layout_left);
		body_layout_right = (RelativeLayout) v.findViewById(R.id.body_layout_right);

		// The same two listeners serve all four children of a pad. They tell the direction apart
		// by view id and the pad by which listener was attached, so these two blocks must not be
		// swapped.
		body_layout_left.findViewById(R.id.btn_left).setOnClickListener(onLeftClick);
		body_layout_left.findViewById(R.id.btn_top).setOnClickListener(onLeftClick);
		body_layout_left.findViewById(R.id.btn_right).setOnClickListener(onLeftClick);
		body_layout_left.findViewById(R.id.btn_bottom).setOnClickListener(onLeftClick);
		body_layout_right.findViewById(R.id.btn_left).setOnClickListener(onRightClick);
		body_layout_right.findViewById(R.id.btn_top).setOnClickListener(onRightClick);
		body_layout_right.findViewById(R.id.btn_right).setOnClickListener(onRightClick);
		body_layout_right.findViewById(R.id.btn_bottom).setOnClickListener(onRightClick);
		//长按推片
		LongTouchRelativeLayout longTouchLayout;
		longTouchLayout=((LongTouchRelativeLayout)body_layout_left.findViewById(R.id.btn_left));
		longTouchLayout.setOnLongTouchListener( new LongTouchRelativeLayout.OnLongTouchListener(){
			@Override
			public void onLongTouch(){
				panelLeft_left();
			}
		}, 800 );

		longTouchLayout=((LongTouchRelativeLayout)body_layout_left.findViewById(R.id.btn_top));
		longTouchLayout.setOnLongTouchListener( new LongTouchRelativeLayout.OnLongTouchListener(){
			@Override
			public void onLongTouch(){
				panelLeft_top();
			}
		}, 800 );

		longTouchLayout=((LongTouchRelativeLayout)body_layout_left.findViewById(R.id.btn_right));
		longTouchLayout.setOnLongTouchListener( new LongTouchRelativeLayout.OnLongTouchListener(){
			@Override
			public void onLongTouch(){
				panelLeft_right();
			}
		}, 800 );

		longTouchLayout=((LongTouchRelativeLayout)body_layout_left.findViewById(R.id.btn_bottom));
		longTouchLayout.setOnLongTouchListener( new LongTouchRelativeLayout.OnLongTouchListener(){
			@Override
			public void onLongTouch(){
				panelLeft_bottom();
			}
		}, 800 );

		longTouchLayout=((LongTouchRelativeLayout)body_layout_right.findViewById(R.id.btn_left));
		longTouchLayout.setOnLongTouchListener( new LongTouchRelativeLayout.OnLongTouchListener(){
			@Override
			public void onLongTouch(){
				panelRight_left();
			}
		}, 800 );

		longTouchLayout=((LongTouchRelativeLayout)body_layout_right.findViewById(R.id.btn_top));
		longTouchLayout.setOnLongTouchListener( new LongTouchRelativeLayout.OnLongTouchListener(){
			@Override
			public void onLongTouch(){
				panelRight_top();
			}
		}, 800 );

		longTouchLayout=((LongTouchRelativeLayout)body_layout_right.findViewById(R.id.btn_right));
		longTouchLayout.setOnLongTouchListener( new LongTouchRelativeLayout.OnLongTouchListener(){
			@Override
			public void onLongTouch(){
				panelRight_right();
			}
		}, 800 );

		longTouchLayout=((LongTouchRelativeLayout)body_layout_right.findViewById(R.id.btn_bottom));
		longTouchLayout.setOnLongTouchListener( new LongTouchRelativeLayout.OnLongTouchListener(){
			@Override
			public void onLongTouch(){
				panelRight_bottom();
			}
		}, 800 );
		//返回
		v.findViewById(R.id.onBackClickLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		//恢复出厂设置
		v.findViewById(R.id.btn_restore_param).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The factory-reset command is sent only when the dialog was confirmed. The dialog
				// is dismissed on both paths.
				UIHelper.showQueryDialog(mContext,  mContext.getString(R.string.tip2),  mContext.getString(R.string.confirm),  mContext.getString(R.string.cancel), new UIHelper.DialogCustomListener() {
					@Override
					public void onClick(Dialog dialog, boolean isCancel) {
						if(!isCancel){
							sendMsg(CMD.rstFatroryCmd);
						}
						dialog.dismiss();
					}
				});

			}
		});
		//设备上锁
		v.findViewById(R.id.btn_unlock).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Defaults to 0 when the database read throws, and 0 makes setLockPar send cmd
				// "1".
				int state=0;
				try {
					state = DataBaseManager.getInstance(mContext).getStat("setl","setl_key","lock");
				} catch (Exception e) {
				}
				setLockPar(state);

			}
		});

		txt_date=(TextView) v.findViewById(R.id.txt_date);
		txt_time=(TextView) v.findViewById(R.id.txt_time);

		mSetBarView_1 = (SettingBarView) v.findViewById(R.id.mSetBarView_1);
		mSetBarView_2 = (SettingBarView) v.findViewById(R.id.mSetBarView_2);
	    mSetBarView_3 = (SettingBarView) v.findViewById(R.id.mSetBarView_3);
		mSetBarView_4 = (SettingBarView) v.findViewById(R.id.mSetBarView_4);
		mSetBarView_5 = (SettingBarView) v.findViewById(R.id.mSetBarView_5);
		mSetBarView_6 = (SettingBarView) v.findViewById(R.id.mSetBarView_6);
		mSetBarView_7 = (SettingBarView) v.findViewById(R.id.mSetBarView_7);
		btn_machine_add=v.findViewById(R.id.btn_machine_add);

		btn_machine_layout= v.findViewById(R.id.btn_machine_layout);
		// Up to 20 lines are allowed in the machine-number field.
		mSetBarView_5.getEditText().setMaxLines(20);
		mSetBarView_5.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);// 输入框可以输入英文、标点符号
		mSetBarView_5.getEditText().setTransformationMethod(new AllCapTransformationMethod());//所有字母转换为大写
        mSetBarView_1.setTopTitle(topTitles[0]);
		mSetBarView_2.setTopTitle(topTitles[1]);
		mSetBarView_3.setTopTitle(topTitles[2]);
		mSetBarView_4.setTopTitle(topTitles[3]);
		mSetBarView_5.setTopTitle(topTitles[4]);
		mSetBarView_6.setTopTitle(topTitles[5]);
		mSetBarView_7.setTopTitle(topTitles[6]);

		// Bar 4 shows its extra edit field because status "41" replies write two values into it:
		// the main value and a centre value.
		mSetBarView_4.setEditTextVisibility(View.VISIBLE);
        mSetBarView_3.setBtn1Text(mContext.getString(R.string.setting));
		mSetBarView_3.setBtn2Text(mContext.getString(R.string.query));
		mSetBarView_4.setBtn1Text(mContext.getString(R.string.setting));
		mSetBarView_4.setBtn2Text(mContext.getString(R.string.query));
		mSetBarView_5.setBtn1Text(mContext.getString(R.string.setting));
		mSetBarView_5.setBtn2Text(mContext.getString(R.string.query));
		mSetBarView_6.setBtn1Text(mContext.getString(R.string.setting));
		mSetBarView_6.setBtn2Text(mContext.getString(R.string.query));
		mSetBarView_7.setBtn1Text(mContext.getString(R.string.setting));
		mSetBarView_7.setBtn2Text(mContext.getString(R.string.query));

		// Bars 1 and 2 send the cascade commands. Their query results arrive as statuses "25" and
		// "27", and each is copied into two bars.
		mSetBarView_1.setOnClickListener(new SettingBarView.OnSettingBarViewClickListener() {
			@Override
			public void onBtn1Click() {
				sendMsg(CMD.setCascadeCmd1);
			}
			@Override
			public void onBtn2Click() {
				sendMsg(CMD.quaryCascadeCmd1);
			}
		});
		mSetBarView_2.setOnClickListener(new SettingBarView.OnSettingBarViewClickListener() {
			@Override
			public void onBtn1Click() {
				sendMsg(CMD.setCascadeCmd2);
			}
			@Override
			public void onBtn2Click() {
				sendMsg(CMD.quaryCascadeCmd2);
			}
		});
		// Bars 3 and 4 send the focal-length commands. Bar 3 is filled by status "33" and bar 4 by
		// status "41".
		mSetBarView_3.setOnClickListener(new SettingBarView.OnSettingBarViewClickListener() {
			@Override
			public void onBtn1Click() {
				sendMsg(CMD.setFocalLengthCmd);
			}
			@Override
			public void onBtn2Click() {
				sendMsg(CMD.queryFocalLengthCmd);
			}
		});
		mSetBarView_4.setOnClickListener(new SettingBarView.OnSettingBarViewClickListener() {
			@Override
			public void onBtn1Click() {
				sendMsg(CMD.setFocalLengthCmdy);
			}
			@Override
			public void onBtn2Click() {
				sendMsg(CMD.queryFocalLengthCmdy);
			}
		});

		// Bar 5 sets or queries the machine number. The query reply, status "35", sets machineNo_
		// and this bar's text.
		mSetBarView_5.setOnClickListener(new SettingBarView.OnSettingBarViewClickListener() {
			@Override
			public void onBtn1Click() {
				sendMsg(CMD.setMachineNoCmd);
			}
			@Override
			public void onBtn2Click() {
				sendMsg(CMD.queryMachineNoCmd);
			}
		});

		// Only when the device id matches one of the compared values is the machine layout made
		// visible and btn_machine_add given a listener. If getImeiId throws or returns null, the
		// exception is printed and both steps are skipped, leaving the layout as inflated.
		try {
			String deviceName= DeviceUtil.getImeiId(mContext);
			if(deviceName.equalsIgnoreCase("")||deviceName.equalsIgnoreCase("")||deviceName.equalsIgnoreCase("")){
                btn_machine_layout.setVisibility(View.VISIBLE);
                btn_machine_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMsg(CMD.queryMachineNoCmd);
                    }
                });
            }
        }catch (Exception e) {
            e.printStackTrace();
        }



		// Bars 6 and 7 set or query speed and push length. Their displayed values are also written
		// by the "25" and "27" replies shared with bars 1 and 2.
		mSetBarView_6.setOnClickListener(new SettingBarView.OnSettingBarViewClickListener() {

			@Override
			public void onBtn1Click() {
				sendMsg(CMD.setSpeedCmd);
			}

			@Override
			public void onBtn2Click() {
				sendMsg(CMD.querySpeedCmd);
			}
		});

		mSetBarView_7.setOnClickListener(new SettingBarView.OnSettingBarViewClickListener() {

			@Override
			public void onBtn1Click() {
				sendMsg(CMD.setPushLengthCmd);
			}

			@Override
			public void onBtn2Click() {
				sendMsg(CMD.queryPushLengthCmd);
			}
		});

		//设置时间
		v.findViewById(R.id.date_time_picker).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((IteamAct_Setting)getActivity()).showdateDialog(new onClickConfirmListener() {
					@Override
					public void onConfirm(String date_string, String date_year, String date_month, String date_day, String time_string, String time_hour, String time_min) {
						// Builds the time frame: "aa ", then six getData values separated by
						// colons and a trailing space. It then reshapes the string with
						// DateUtil.middleStringSpace, converts it through the Utils hex helpers
						// and cmd_add_91, and sends it with crc16 applied.
						StringBuffer buffer = new StringBuffer();
						buffer.append("aa ");
						buffer.append(getData(17));
						buffer.append(":");
						buffer.append(getData(11));
						buffer.append(":");
						buffer.append(getData(12));
						buffer.append(":");
						buffer.append(getData(13));
						buffer.append(":");
						buffer.append(getData(14));
						buffer.append(":");
						buffer.append(getData(15));
						buffer.append(" ");
						String x1=DateUtil.middleStringSpace(3,5,buffer.toString());
						sendMsg(Utils.crc16(Utils.hexStringToByteArray(Utils.cmd_add_91(2, 555,0,0,Utils.hexStringToByte0(x1)))));

					}
				});
			}
		});
		
		((Button)v.findViewById(R.id.right_btn11)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showQueryDialog(mContext, mContext.getString(R.string.sure_delete_machine_no), mContext.getString(R.string.sure), mContext.getString(R.string.cancel), new UIHelper.DialogCustomListener() {

					@Override
					public void onClick(Dialog dialog, boolean isCancel) {
						if (!isCancel) {
							// Deletes the sys_user row whose remark equals machineNo_ and toasts
							// the boolean result. Nothing is deleted unless the dialog was
							// confirmed.
							boolean flg=DataBaseManager.getInstance(mContext).toMethod_exeSQL("del", "sys_user", "remark", machineNo_);
							if(flg){
								UIHelper.ToastMessage(mContext, mContext.getString(R.string.delete_succ));
							}else{
								UIHelper.ToastMessage(mContext, mContext.getString(R.string.delete_fail));
							}
						}
						dialog.dismiss();
					}

				});
			}
		});
		((Button)v.findViewById(R.id.right_btn22)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                UIHelper.showQueryDialog(mContext, mContext.getString(R.string.sure_add_machine_no), mContext.getString(R.string.sure), mContext.getString(R.string.cancel), new UIHelper.DialogCustomListener() {

                    @Override
                    public void onClick(Dialog dialog, boolean isCancel) {
                        if (!isCancel) {
                            // Adds a factory user keyed by the hex-string form of machineNo_, with
                            // "0" as the second argument. The success or failure toast follows the
                            // returned flag.
                            boolean flg=DataBaseManager.getInstance(mContext).addFactoryUser(Utils.bytesToHexString(machineNo_),"0");

							if(flg){
								UIHelper.ToastMessage(mContext, mContext.getString(R.string.add_succ));

							}else{
								UIHelper.ToastMessage(mContext, mContext.getString(R.string.add_fail));
							}

                        }
                        dialog.dismiss();
                    }

                });
			}
		});


		//延迟 300MS 查询参数
		this.addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Long>(){
					@Override
					public void call(Long aLong) {
						quaryAll();
					}}));

	}

	/**
	 * 左侧推片 左
	 * */
	final void panelLeft_left() {
        // Frame layout for every push-panel method: the length bytes first, then one speed byte,
        // and the whole array passed through crc16. Text that StringUtils.toInt cannot read falls
        // back to 0, so an empty speed field sends speed 0.
        byte b1= Utils.decimaToHex(StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0));// 速度

        byte[] b2=Utils.decimaToHexArray(StringUtils.toInt(et_machine_pushLength.getText().toString(), 0));

		sendMsg(Utils.crc16(Utils.addBytes( Utils.addBytes(new byte[] {} ,b2 ),b1)));
	}
	/**
	 * 左侧推片 上
	 * */
	final void panelLeft_top() {
        // Same frame as panelLeft_left: length bytes, then the speed byte, then crc16.
        byte b1= Utils.decimaToHex(StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0));// 速度
        byte b1_= Utils.decimaToHex(StringUtils.toInt(et_machine_pushLength.getText().toString(), 0));

        byte[] b2=Utils.decimaToHexArray(StringUtils.toInt(et_machine_pushLength.getText().toString(), 0));
        sendMsg(Utils.crc16(Utils.addBytes( Utils.addBytes(new byte[] {} ,b2 ),b1)));
	}
	/**
	 * 左侧推片 右
	 * */
	final void panelLeft_right(){
        // Same frame layout as the other panel methods, built from the current field values.
        byte b1= Utils.decimaToHex(StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0));// 速度
        byte[] b2=Utils.decimaToHexArray(StringUtils.toInt(et_machine_pushLength.getText().toString(), 0));
        sendMsg(Utils.crc16(Utils.addBytes( Utils.addBytes(new byte[] {} ,b2 ),b1)));
	}
	/**
	 * 左侧推片 下
	 * */
	final void panelLeft_bottom() {

        // Same frame layout as the other panel methods, built from the current field values.
        byte b1= Utils.decimaToHex(StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0));// 速度
        byte[] b2=Utils.decimaToHexArray(StringUtils.toInt(et_machine_pushLength.getText().toString(), 0));
        sendMsg(Utils.crc16(Utils.addBytes( Utils.addBytes(new byte[] {} ,b2 ),b1)));

	}
	/**
	 * 右侧推片 左
	 * */
	final void panelRight_left(){
        // Right-pad counterpart, building the same length-then-speed frame.
        byte b1= Utils.decimaToHex(StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0));// 速度
        byte[] b2=Utils.decimaToHexArray(StringUtils.toInt(et_machine_pushLength.getText().toString(), 0));

        sendMsg(Utils.crc16(Utils.addBytes( Utils.addBytes(new byte[] {} ,b2 ),b1)));
	}
	/**
	 * 右侧推片 上
	 * */
	final void panelRight_top(){
        // Same length-then-speed frame with crc16 applied.
        byte b1= Utils.decimaToHex(StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0));// 速度
        byte[] b2=Utils.decimaToHexArray(StringUtils.toInt(et_machine_pushLength.getText().toString(), 0));
        sendMsg(Utils.crc16(Utils.addBytes( Utils.addBytes(new byte[] {} ,b2 ),b1)));
	}
	/**
	 * 右侧推片 右
	 * */
	final void panelRight_right(){
        // Same length-then-speed frame with crc16 applied.
        byte b1= Utils.decimaToHex(StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0));// 速度
        byte[] b2=Utils.decimaToHexArray(StringUtils.toInt(et_machine_pushLength.getText().toString(), 0));
        sendMsg(Utils.crc16(Utils.addBytes( Utils.addBytes(new byte[] {} ,b2 ),b1)));
	}
	/**
	 * 右侧推片 下
	 * */
	final void panelRight_bottom(){

        // Same length-then-speed frame with crc16 applied.
        byte b1= Utils.decimaToHex(StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0));// 速度
        byte[] b2=Utils.decimaToHexArray(StringUtils.toInt(et_machine_pushLength.getText().toString(), 0));
        sendMsg(Utils.crc16(Utils.addBytes( Utils.addBytes(new byte[] {} ,b2 ),b1)));

	}


	/**
	 * Sends the first query now and the date-time query 300 ms later, so the two commands go out
	 * one after the other rather than back to back.
	 */
	final void quaryAll(){
		sendMsg(new byte[]{}); 
		this.addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Long>(){
					@Override
					public void call(Long aLong) {
						queryDateTime();
					}}));
	}

	/**
	 * Also re-sent from receivedMsgBle when a status "38" reply carries the value 66.
	 */
	final void queryDateTime(){
		sendMsg(CMD.queryDateTime); 
	}
	
	/**
	 * Only attached to the left pad's children. The case ids repeat in onRightClick, and the
	 * listener instance is what picks the pad.
	 */
	private View.OnClickListener onLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left: {
				panelLeft_left();
			}
				break;
			case R.id.btn_top:
				panelLeft_top();
				break;
			case R.id.btn_right:
				panelLeft_right();
				break;
			case R.id.btn_bottom:
				panelLeft_bottom();
				break;
			}
		}
	};
	/**
	 * Mirror of onLeftClick for the right pad; the same ids map to the panelRight_ methods.
	 */
	private View.OnClickListener onRightClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				panelRight_left();
				break;
			case R.id.btn_top:
				panelRight_top();
				break;
			case R.id.btn_right:
				panelRight_right();
				break;
			case R.id.btn_bottom:
				panelRight_bottom();
				break;
			}
		}
	};
	
	 
	/**
	 * 将输入的小写字母显示为大写
	 */
	  class AllCapTransformationMethod
	            extends ReplacementTransformationMethod {
	 
	    @Override
	    protected char[] getOriginal() {
	        return Utils.BLOCKCHARACTER_LOWERCASE_LETTERS.toCharArray();
	    }
	 
	    @Override
	    protected char[] getReplacement() {
	        return Utils.BLOCKCHARACTER_UPPERCASE_LETTERS.toCharArray();
	    } 
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach");
	}

	/**
	 * Sends the fixed AIO read frame with crc16 applied. The answer is handled by the status "20"
	 * branch of receivedMsgBle, which fills etAio1 to etAio4.
	 */
	final  void readAio(){
		Log.e(TAG, "");

		 sendBleMsg(Utils.crc16(new byte[] {}));
	}
    /**
     * Each of the four fields becomes one byte through decimaToHex, with unreadable text becoming
     * 0. Six zero bytes follow the four values, and the whole frame goes through crc16.
     */
    final void saveAio(){
		Log.e(TAG, "");

		byte b1= Utils.decimaToHex(StringUtils.toInt(etAio1.getText().toString(), 0));
        byte b2=Utils.decimaToHex(StringUtils.toInt(etAio2.getText().toString(), 0));
        byte b3=Utils.decimaToHex(StringUtils.toInt(etAio3.getText().toString(), 0));
        byte b4=Utils.decimaToHex(StringUtils.toInt(etAio4.getText().toString(), 0));
         sendBleMsg(Utils.crc16(Utils.addBytes(
				new byte[] {},
				new byte[] {
					b1, b2, b3, b4,
					(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,
				}
				 )));

	}

	/**
	 * 向服务器提交设备锁定参数
	 * @param lockSt 锁定状态
	 */
	private void setLockPar(int lockSt) {
        Log.e(TAG, ">>>>>>>>setLockPar（）: "  );

        String cmd ="";
        String stm ="";
        String etm ="";
        switch (lockSt) {
            case 0:
                cmd ="1";
                break;
            case 1:
                cmd ="0";
                break;
        }

        // Fetches the same singleton again, so this method still works if it is called before
        // onCreateView has set appManager.
        appManager = HttpRequestManager.getAppManager();
        // Shows a progress dialog before the request is queued. Only a reply whose "state" is not
        // 1 gets a visible result here, the tip7 toast.
        CustomProgressDialog.show(mContext);
		HTTPRequest requestdetail = Net.upd_unlock_info(mContext,machineNo_,cmd, stm,etm,new OnCallBackString() {

			@Override
			public void onSuccess_(String str) {

				try {
					JsonObject jsonObject = new JsonParser().parse(str).getAsJsonObject();
					int state =jsonObject.get("state").getAsInt();
					if(state==1){
						
						
					}else{
						UIHelper.ToastMessage(mContext, mContext.getString(R.string.tip7));
					}

				} catch (Exception e) {
				}
			}
			@Override
			public void onSuccess_Stream(Object ret) {
			}
		});
		appManager.addHTTPRequest(requestdetail);
	}
	
	/**
	 * Every command in this fragment goes through here. It only forwards to sendBleMsg.
	 */
	final void sendMsg(byte[] bytes) {
		sendBleMsg(bytes);

	}
	/**
	 * Commands are handed to the activity only when it is an IteamAct_Setting. With any other
	 * host, or when the fragment is detached and getActivity returns null, the bytes are dropped
	 * without error.
	 */
	final void sendBleMsg(byte[] bytes) {
		if (getActivity() instanceof IteamAct_Setting) {
			((IteamAct_Setting) getActivity()).sendBleMsg(bytes);

		}

	}
	
	/**
	 * Stays false until the timer started by the first long-enough reply fires, and only ever
	 * becomes true after that. Success toasts are shown only once it is true.
	 */
	boolean isCanSave = false;

	/**
	 * Parses one reply given as space-separated hex tokens. Replies with 8 or fewer tokens are
	 * ignored. Each longer reply starts the isCanSave timer again, and token 2 is the status that
	 * selects the branch below.
	 */
	public void receivedMsgBle(String data) {
		Log.e(TAG, "receivedMsg: " + data);

		String[] dataArr = data.split(" ");
		if (dataArr.length > 8) {
			TimerUtil.getInstance().startTimer(1, new TimerUtil.OnTimerListener() {

				@Override
				public void onTimer() {
					isCanSave = true;
				}
			});
		} else {
			return;
		}

		// Token 2 is compared against each status code decoded with the same helper, so a status
		// that matches no branch changes nothing except the timer.
		int status = Utils.hexStringToDecimal(dataArr[2]);//结果码

		if (status == Utils.hexStringToDecimal("24")) {
			if (isCanSave) {
				UIHelper.ToastIsClearSuccess(mContext, dataArr);
			}
		} else if (status == Utils.hexStringToDecimal("26")) {
			if (isCanSave) {
				UIHelper.ToastIsClearSuccess(mContext, dataArr);
			}

		} else if (status == Utils.hexStringToDecimal("25")) {

			// The value shown comes from tokens 5 to 8 combined, and the same number is written
			// into two bars.
			int wordhigh1 = Utils.hexStringToDecimal(Utils.hexString2Bytes(dataArr[3] + dataArr[4]));
			int wordlow1 = Utils.hexStringToDecimal(Utils.hexString2Bytes(dataArr[5] + dataArr[6] + dataArr[7] + dataArr[8]));

			mSetBarView_1.setEditTextValue(String.valueOf(wordlow1));
			mSetBarView_6.setEditTextValue(String.valueOf(wordlow1));
		} else if (status == Utils.hexStringToDecimal("27")) {

			int wordhigh1 = Utils.hexStringToDecimal(Utils.hexString2Bytes(dataArr[3] + dataArr[4]));
			int wordlow1 = Utils.hexStringToDecimal(Utils.hexString2Bytes(dataArr[5] + dataArr[6] + dataArr[7] + dataArr[8]));

			mSetBarView_2.setEditTextValue(String.valueOf(wordlow1));
			mSetBarView_7.setEditTextValue(String.valueOf(wordlow1));

		} else if (status == Utils.hexStringToDecimal("33")) {

			int wordhigh1 = Utils.hexStringToDecimal(Utils.hexString2Bytes(dataArr[3] + dataArr[4]));
			int wordlow1 = Utils.hexStringToDecimal(Utils.hexString2Bytes(dataArr[5] + dataArr[6] + dataArr[7] + dataArr[8]));

			mSetBarView_3.setEditTextValue(String.valueOf(wordlow1));

		} else if (status == Utils.hexStringToDecimal("41")) {
			// Token 5 fills bar 4's main value. Token 6 is scaled by 10 for the centre value, so a
			// decoded 12 is shown as 120.
			int high1 = Utils.hexStringToDecimal(Utils.hexString2Bytes(dataArr[3] + dataArr[4]));
			int low1 = Utils.hexStringToDecimal(Utils.hexString2Bytes(dataArr[5]));
			mSetBarView_4.setEditTextValue(String.valueOf(low1));

			int low2 = Utils.hexStringToDecimal(Utils.hexString2Bytes(dataArr[6]))
					* 10;
			mSetBarView_4.setEditTextCenterValue(String.valueOf(low2));

		} else if (status == Utils.hexStringToDecimal("40")) {
			int wordhigh1 = Utils.hexStringToDecimal(Utils.hexString2Bytes(dataArr[3] + dataArr[4]));
			if (isCanSave) {
				UIHelper.ToastIsSetSuccess(mContext, dataArr);
			}
		} else if (status == Utils.hexStringToDecimal("34")) {
			// Saves bar 5's current text under DEVICE_NAME, not bytes from the reply, so the
			// stored name is whatever the field held when the reply arrived.
			PreferenceUtil.init(mContext);
			PreferenceUtil.commitString("DEVICE_NAME", mSetBarView_5.getEditTextValue());//更新设备名
			if (isCanSave) {
				UIHelper.ToastIsSetSuccess(mContext, dataArr);
			}
		} else if (status == Utils.hexStringToDecimal("35")) {


			// Tokens 3 and 4 give the payload length, and tokens 5 through 4 + len1 are joined.
			// For example, len1 = 3 copies tokens 5, 6 and 7. The reply must have at least 5 +
			// len1 tokens, otherwise the loop throws ArrayIndexOutOfBoundsException.
			int len1 = Utils.hexStringToDecimal(Utils.hexString2Bytes(dataArr[3] + dataArr[4]));
			int end = 4 + len1;
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 5; i <= end; i++) {
				stringBuffer.append(dataArr[i]);
			}
			Log.e(TAG, "cmd_data.tostring(): " + stringBuffer.toString());
			// The joined hex becomes machineNo_, which the lock, add and delete actions use
			// afterwards.
			machineNo_ = Utils.hexStringToMachineNo(Utils.hexStringToByteArray(stringBuffer.toString()));
			Log.e(TAG, "machineNo: " + String.valueOf(machineNo_));
			mSetBarView_5.setEditTextValue(String.valueOf(machineNo_));
			btn_machine_add.setEnabled(true);



		} else if (status == Utils.hexStringToDecimal("39")) {//查询日期
			// Reads tokens 5 through 10 as year, month, day, hour, minute and second, so this
			// branch needs at least 11 tokens.
			int year = Utils.hexStringToDecimal(dataArr[5]);
			int month = Utils.hexStringToDecimal(dataArr[6]);
			int day = Utils.hexStringToDecimal(dataArr[7]);
			int hour = Utils.hexStringToDecimal(dataArr[8]);
			int min = Utils.hexStringToDecimal(dataArr[9]);
			int sec = Utils.hexStringToDecimal(dataArr[10]);
			String date1 = "", date2 = "", date3 = "", date4 = "", date5 = "", date6 = "";
			// Each field under 10 gets a leading zero, so month 6 becomes "06" while hour 14 stays
			// "14". The parts are then joined as year-month-day and hour:minute:second.
			if (year < 10) {
				date1 = "0" + String.valueOf(year);
			} else {
				date1 = String.valueOf(year);
			}
			if (month < 10) {
				date2 = "0" + String.valueOf(month);
			} else {
				date2 = String.valueOf(month);
			}
			if (day < 10) {
				date3 = "0" + String.valueOf(day);
			} else {
				date3 = String.valueOf(day);
			}
			if (hour < 10) {
				date4 = "0" + String.valueOf(hour);
			} else {
				date4 = String.valueOf(hour);
			}
			if (min < 10) {
				date5 = "0" + String.valueOf(min);
			} else {
				date5 = String.valueOf(min);
			}
			if (sec < 10) {
				date6 = "0" + String.valueOf(sec);
			} else {
				date6 = String.valueOf(sec);
			}

			String mYear = date1;
			String mMonth = date2;
			String mDay = date3;
			String hour_tostring = date4;
			String mText_min = date5;
			String mText_sec = date6;

			// 日期
			String dateText = new StringBuilder().append(mYear).append("-")
					.append(mMonth).append("-").append(mDay).toString();
			// 时间
			String timeText = new StringBuilder().append(hour_tostring)
					.append(":").append(mText_min).append(":")
					.append(mText_sec).toString();

			txt_date.setText(dateText);
			txt_time.setText(timeText);
		} else if (status == Utils.hexStringToDecimal("38")) {
			int dataIndex = Utils.hexStringToDecimal(dataArr[5]);//具体结果
			if (dataIndex == 66) {// 结果为66时重新查询日期时间
				queryDateTime();
			}

		} else if (status == Utils.hexStringToDecimal("")) {
			if (Utils.hexStringToDecimal(dataArr[5]) == Utils.hexStringToDecimal("04")) {
				if (isCanSave) {
					UIHelper.ToastMessage(mContext, getString(R.string.x) + getString(R.string.focal_length_success));
				}
			} else if (Utils.hexStringToDecimal( dataArr[5]) == Utils.hexStringToDecimal("05")) {
				if (isCanSave) {
					UIHelper.ToastMessage(mContext, getString(R.string.y) + getString(R.string.focal_length_success));
				}
			}
		}else if (status == Utils.hexStringToDecimal("20")) {// 读取AIO参数
			// Tokens 5 to 8 go into etAio1 to etAio4 in that order, the same order saveAio reads
			// them back.
			int high1 = Utils.hexStringToDecimal(dataArr[5]);
			int low1 = Utils.hexStringToDecimal(dataArr[6]);

			int high2 = Utils.hexStringToDecimal(dataArr[7]);
			int low2= Utils.hexStringToDecimal(dataArr[8]);

			etAio1.setText(String.valueOf(high1));
			etAio2.setText(String.valueOf(low1));
			etAio3.setText(String.valueOf(high2));
			etAio4.setText(String.valueOf(low2));
		}
		// Runs after the branch chain, so replies with status "38", "34" or "40" also reach this
		// toast in addition to anything their branch above did.
		if (status == Utils.hexStringToDecimal("38") || status == Utils.hexStringToDecimal("34") || status == Utils.hexStringToDecimal("40")) {
			if (isCanSave) {
				UIHelper.ToastIsSetSuccess(mContext, dataArr);
			}
		}
	}
}
