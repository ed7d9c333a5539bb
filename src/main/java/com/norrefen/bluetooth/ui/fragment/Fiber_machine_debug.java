/*
 * A control screen with two four-way pads, speed and length fields, and reset, clean, pause and
 * arc buttons, all of which send byte frames to a device over Bluetooth. Taps and long presses
 * build each frame with Utils.crc16 and pass it to sendBleMsg, which forwards it to the host
 * activity. A tap first sends a mode frame at once, then sends the command frame through a 300 ms
 * RxJava timer that fires on the main thread. A long press sends the pad command directly.
 * Incoming frames arrive in receivedMsgBle as space-separated hex text, and a flag in them locks
 * or unlocks three buttons.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.ui.IteamAct_Setting;
import com.norrefen.bluetooth.ui.base.BaseFragment;
import com.norrefen.bluetooth.ui.widget.CustomSwitch;
import com.norrefen.bluetooth.ui.widget.LongTouchRelativeLayout;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Fiber_machine_debug extends BaseFragment {
    /**
     * Set only by setContext; the back click passes it to fragBackToAct, so it is null there
     * unless setContext ran first.
     */
    Context mContext;
    public static final String TAG = Fiber_machine_debug.class.getSimpleName();
    public CustomSwitch mCustomSwitch2;
    private RelativeLayout body_layout_left;
    private RelativeLayout body_layout_right;
    /**
     * Bound in initView; receivedMsgBle enables or disables these three buttons together, and
     * btn_pause is never locked.
     */
    Button btn_clean, btn_reset, btn_arc;
    private Button btn_focus_flag;
    private Button btn_pause;

    @Override
    public void receivedMsg(String bleAction) {
    }

    /**
     * Parses a frame of space-separated hex tokens, taking token index 2 as the frame type and
     * index 5 as a flag. The two checks below are independent, so one frame can pass both. It
     * calls getActivity(), so the fragment must be attached when this runs.
     */
    public void receivedMsgBle(final String bleAction) {
        Log.e(TAG, "receivedMsg: " + bleAction);
        // Splitting on a single space means a doubled space yields an empty token and shifts every
        // later index.
        String[] strings = bleAction.split(" ");
        //判断长度及帧类型。
        if (strings.length > 8 && Utils.hexStringToDecimal(strings[2]) == Utils.hexStringToDecimal("43")) {
                // Reached only with more than 8 tokens and type token hex 43, so index 5 always
                // exists; a 9-token frame is the shortest that qualifies.
                String flag_openSuccess = strings[5];
                //标志位不为 1 时锁定按钮。
                if (Utils.hexStringToDecimal(Utils.hexString2Bytes(flag_openSuccess)) != 1)
                        getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                        // Runs through runOnUiThread because view state may only
                                        // change on the UI thread; any flag that decodes to a
                                        // value other than 1 disables and greys reset, clean and
                                        // arc.
                                        btn_reset.setEnabled(false);
                                        btn_clean.setEnabled(false);
                                        btn_arc.setEnabled(false);
                                        btn_reset.setBackgroundResource(R.color.color_lock_btn_bg);
                                        btn_clean.setBackgroundResource(R.color.color_lock_btn_bg);
                                        btn_arc.setBackgroundResource(R.color.color_lock_btn_bg);
                                }
                        });
                else {
                        getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                        // A flag of exactly 1 re-enables the same three buttons
                                        // and restores the blue background, so each matching frame
                                        // sets the lock state afresh.
                                        btn_reset.setEnabled(true);
                                        btn_clean.setEnabled(true);
                                        btn_arc.setEnabled(true);
                                        btn_reset.setBackgroundResource(R.color.btn_blue_bg);
                                        btn_clean.setBackgroundResource(R.color.btn_blue_bg);
                                        btn_arc.setBackgroundResource(R.color.btn_blue_bg);
                                }
                        });
                }
        }
        // Checked separately from the block above; a frame of 16 or more tokens whose type token
        // is not hex 17 ends the method here.
        if (strings.length >= 16) {
                //帧类型
                String frameType = strings[2];
                if (Utils.hexStringToDecimal(frameType) != Utils.hexStringToDecimal("17")) {
                        return;
                }
                //标志
                String flag = strings[5];
                Utils.hexStringToDecimal(flag);
        }
    }

    /**
     * Called from onCreateView on every inflate; it binds every view field the handlers read, so
     * no handler may run before it.
     */
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    private void initView(View view) {
        mCustomSwitch2 = (CustomSwitch) view.findViewById(R.id.CustomSwitch_2);
        view.findViewById(R.id.onBackClickLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        fragBackToAct(mContext);
                }
        });

        txt_v = (EditText) view.findViewById(R.id.txt_v);
        txt_pushLength = (EditText) view.findViewById(R.id.txt_pushLength);

        et_machine_pushspeed = (EditText) view.findViewById(R.id.et_machine_pushspeed);
        et_machine_pushLength = (EditText) view.findViewById(R.id.et_machine_pushLength);

        body_layout_left = (RelativeLayout) view.findViewById(R.id.body_layout_left);
        body_layout_right = (RelativeLayout) view.findViewById(R.id.body_layout_right);

        // Both pads contain children with the same ids (btn_left, btn_top, btn_right, btn_bottom),
        // so each lookup is scoped to its own body layout to get the right view.
        LongTouchRelativeLayout left = (LongTouchRelativeLayout) body_layout_left.findViewById(R.id.btn_left);
        // A press held for 800 ms calls the pad method directly, without the factory-mode frame or
        // the 300 ms delay that a tap goes through.
        left.setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
                @Override
                public void onLongTouch() {
                        panelLeft_left();
                }
        }, 800); // long touching time to trigger
        LongTouchRelativeLayout top = (LongTouchRelativeLayout) body_layout_left.findViewById(R.id.btn_top);
        top.setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
                @Override
                public void onLongTouch() {
                        panelLeft_top();
                }
        }, 800); // long touching time to trigger
        LongTouchRelativeLayout right = (LongTouchRelativeLayout) body_layout_left.findViewById(R.id.btn_right);
        right.setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
                @Override
                public void onLongTouch() {
                        panelLeft_right();
                }
        }, 800); // long touching time to trigger
        LongTouchRelativeLayout bottom = (LongTouchRelativeLayout) body_layout_left.findViewById(R.id.btn_bottom);
        bottom.setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
                @Override
                public void onLongTouch() {
                        panelLeft_bottom();
                }
        }, 800); // long touching time to trigger

        // Same wiring for the right pad; these lookups use body_layout_right, so the shared ids
        // resolve to the right-hand views.
        LongTouchRelativeLayout right_left = (LongTouchRelativeLayout) body_layout_right.findViewById(R.id.btn_left);
        right_left.setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
                @Override
                public void onLongTouch() {
                        panelRight_left();
                }
        }, 800); // long touching time to trigger
        LongTouchRelativeLayout right_top = (LongTouchRelativeLayout) body_layout_right.findViewById(R.id.btn_top);
        right_top.setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
                @Override
                public void onLongTouch() {
                        panelRight_top();
                }
        }, 800); // long touching time to trigger
        LongTouchRelativeLayout right_right = (LongTouchRelativeLayout) body_layout_right.findViewById(R.id.btn_right);
        right_right.setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
                @Override
                public void onLongTouch() {
                        panelRight_right();
                }
        }, 800); // long touching time to trigger

        LongTouchRelativeLayout eight = (LongTouchRelativeLayout) body_layout_right.findViewById(R.id.btn_bottom);
        eight.setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
                @Override
                public void onLongTouch() {
                        panelRight_bottom();
                }
        }, 800); // long touching time to trigger

        // Tap listeners on the same views as the long-touch ones: the listener object decides the
        // pad and the view id decides the direction, because ids repeat across the pads.
        body_layout_left.findViewById(R.id.btn_left).setOnClickListener(onLeftClick);
        body_layout_left.findViewById(R.id.btn_top).setOnClickListener(onLeftClick);
        body_layout_left.findViewById(R.id.btn_right).setOnClickListener(onLeftClick);
        body_layout_left.findViewById(R.id.btn_bottom).setOnClickListener(onLeftClick);

        body_layout_right.findViewById(R.id.btn_left).setOnClickListener(onRightClick);
        body_layout_right.findViewById(R.id.btn_top).setOnClickListener(onRightClick);
        body_layout_right.findViewById(R.id.btn_right).setOnClickListener(onRightClick);
        body_layout_right.findViewById(R.id.btn_bottom).setOnClickListener(onRightClick);

        // These four and the two right_btn views share one listener that dispatches by view id.
        btn_reset = (Button) view.findViewById(R.id.btn_reset);
        btn_clean = (Button) view.findViewById(R.id.btn_clean);
        btn_pause = (Button) view.findViewById(R.id.btn_pause);
        btn_arc = (Button) view.findViewById(R.id.btn_arc);
        btn_reset.setOnClickListener(onClickListener);
        btn_clean.setOnClickListener(onClickListener);
        btn_pause.setOnClickListener(onClickListener);
        btn_arc.setOnClickListener(onClickListener);
        view.findViewById(R.id.right_btn1).setOnClickListener(onClickListener);
        view.findViewById(R.id.right_btn2).setOnClickListener(onClickListener);

       // A tap on the focus button sends one frame at once, with no mode frame and no delay.
       btn_focus_flag = (Button) view.findViewById(R.id.btn_focus_flag);
        btn_focus_flag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        byte[] bytes = Utils.crc16(new byte[]{});
                        sendBleMsg(bytes);
                }
        });

        // Every time the view is created, one frame goes out immediately and a second follows 300
        // ms later; the timer subscribes on the io scheduler but delivers on the main thread, so
        // sendBleMsg runs on the UI thread.
        sendBleMsg(Utils.crc16(new byte[]{}));
        byte[] bytes = Utils.crc16(new byte[]{});
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                                sendBleMsg(bytes);
                        }
                }));
    }

        /**
         * Filled by initView; the txt_ fields feed leftAdjust and rightAdjust, while the
         * et_machine_ fields feed the eight pad methods.
         */
        private EditText txt_v;
   private EditText txt_pushLength;

        private EditText et_machine_pushspeed;
   private EditText et_machine_pushLength;

   /**
    * Reached from right_btn1 just after the factory-mode frame; StringUtils.toInt gives 0 for
    * empty or non-numeric text, and the frame is scheduled 300 ms later so it follows the mode
    * frame.
    */
   final void leftAdjust() {
        int v = StringUtils.toInt(txt_v.getText().toString(), 0);
        int pushLength = StringUtils.toInt(txt_pushLength.getText().toString(), 0);
        byte b = Utils.decimaToHex(v);//数值转16进制
        byte b1 = Utils.decimaToHex(pushLength);
        byte[] bytes = Utils.crc16(new byte[]{});
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                                sendBleMsg(bytes);
                        }
                }));
   }
   /**
    * Reached from right_btn2 after the factory-mode frame; it reads the same txt_ fields as
    * leftAdjust and uses the same 300 ms delayed send.
    */
   final void rightAdjust() {
        int v = StringUtils.toInt(txt_v.getText().toString(), 0);
        int pushLength = StringUtils.toInt(txt_pushLength.getText().toString(), 0);
        byte b = Utils.decimaToHex(v);//数值转16进制
        byte b1 = Utils.decimaToHex(pushLength);

        byte[] bytes = Utils.crc16(new byte[]{});
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                                sendBleMsg(bytes);
                        }
                }));
   }
   /**
    * onClickListener sends the factory-mode frame right before calling this, so the delayed frame
    * arrives 300 ms after it; addDisposable holds the timer subscription.
    */
   final void reset() {
        byte[] bytes = Utils.crc16(new byte[]{});
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                                sendBleMsg(bytes);
                        }
                }));
   }
   /**
    * Same pattern as reset: called after the factory-mode frame and sent 300 ms later on the main
    * thread.
    */
   final void clean() {
        byte[] bytes = Utils.crc16(new byte[]{});
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                                sendBleMsg(bytes);
                        }
                }));
   }
   /**
    * Same delayed send; while receivedMsgBle holds btn_arc disabled, no tap reaches this method.
    */
   final void arc(){
        byte[] bytes = Utils.crc16(new byte[]{});
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                                sendBleMsg(bytes);
                        }
                }));
   }
   /**
    * Only btn_pause calls this, right after the work-mode frame, so this is the single delayed
    * send that follows a work-mode switch.
    */
   final void continueArc(){
       byte[] bytes = Utils.crc16(new byte[]{});
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                                sendBleMsg(bytes);
                        }
                }));
   }

        /**
         * Parses pushspeed into one byte and pushLength into a byte array, with 0 for empty or
         * non-numeric text. It appends the speed byte after the length bytes, wraps the result
         * with Utils.crc16 and sends it immediately, with no timer of its own.
         */
        final void panelLeft_left() {
                byte vv = Utils.decimaToHex(StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0));
                byte[] dicon = Utils.decimaToHexArray(StringUtils.toInt(et_machine_pushLength.getText().toString(), 0));
                byte[] sendDataCRC = Utils.crc16(Utils.addBytes(Utils.addBytes(new byte[]{}, dicon),vv));
                sendBleMsg(sendDataCRC);
        }

   /**
    * Same frame layout as panelLeft_left; a tap on the left pad's right arrow reaches it after the
    * mode frame and delay, a long press reaches it directly.
    */
   final void panelLeft_right() {
           byte vv = Utils.decimaToHex(StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0));
           byte[] dicon = Utils.decimaToHexArray(StringUtils.toInt(et_machine_pushLength.getText().toString(), 0));
           byte[] sendDataCRC = Utils.crc16(Utils.addBytes(Utils.addBytes(new byte[]{}, dicon),vv));
           sendBleMsg(sendDataCRC);
   }
   /**
    * Same frame layout; reached from the left pad's top arrow by tap or long press.
    */
   final void panelLeft_top() {
           byte vv = Utils.decimaToHex(StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0));
           byte[] dicon = Utils.decimaToHexArray(StringUtils.toInt(et_machine_pushLength.getText().toString(), 0));
           byte[] sendDataCRC = Utils.crc16(Utils.addBytes(Utils.addBytes(new byte[]{}, dicon),vv));
           sendBleMsg(sendDataCRC);
   }
   /**
    * Same frame layout; reached from the left pad's bottom arrow by tap or long press.
    */
   final void panelLeft_bottom() {
           byte vv = Utils.decimaToHex(StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0));
           byte[] dicon = Utils.decimaToHexArray(StringUtils.toInt(et_machine_pushLength.getText().toString(), 0));
           byte[] sendDataCRC = Utils.crc16(Utils.addBytes(Utils.addBytes(new byte[]{}, dicon),vv));
           sendBleMsg(sendDataCRC);
   }

   /**
    * Right-pad counterpart, building its frame from the same et_machine_ fields as the left pad.
    */
   final void panelRight_left() {
                byte vv = Utils.decimaToHex(StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0));
                        byte[] dicon = Utils.decimaToHexArray(StringUtils.toInt(et_machine_pushLength.getText().toString(), 0));
                        byte[] sendDataCRC = Utils.crc16(Utils.addBytes(Utils.addBytes(new byte[]{}, dicon),vv));
                sendBleMsg(sendDataCRC);
   }
   /**
    * Same frame layout; reached from the right pad's right arrow by tap or long press.
    */
   final void panelRight_right() {
           byte vv = Utils.decimaToHex(StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0));
           byte[] dicon = Utils.decimaToHexArray(StringUtils.toInt(et_machine_pushLength.getText().toString(), 0));
           byte[] sendDataCRC = Utils.crc16(Utils.addBytes(Utils.addBytes(new byte[]{}, dicon),vv));
           sendBleMsg(sendDataCRC);
   }
   /**
    * Same frame layout; reached from the right pad's top arrow by tap or long press.
    */
   final void panelRight_top() {
           byte vv = Utils.decimaToHex(StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0));
           byte[] dicon = Utils.decimaToHexArray(StringUtils.toInt(et_machine_pushLength.getText().toString(), 0));
           byte[] sendDataCRC = Utils.crc16(Utils.addBytes(Utils.addBytes(new byte[]{}, dicon),vv));
           sendBleMsg(sendDataCRC);
   }

   /**
    * Same frame layout; reached from the right pad's bottom arrow by tap or long press.
    */
   final void panelRight_bottom() {
           byte vv = Utils.decimaToHex(StringUtils.toInt(et_machine_pushspeed.getText().toString(), 0));
           byte[] dicon = Utils.decimaToHexArray(StringUtils.toInt(et_machine_pushLength.getText().toString(), 0));
           byte[] sendDataCRC = Utils.crc16(Utils.addBytes(Utils.addBytes(new byte[]{}, dicon),vv));
           sendBleMsg(sendDataCRC);
   }

        /**
         * Only logs; all view setup happens in onCreateView.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate");
   }

        /**
         * Inflates with attachToRoot false because the container adds the view itself, then runs
         * initView, so the start-up frames are sent again whenever the view is recreated.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fiber_machine_debug, container, false);
        initView(view);
        return view;
   }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
   }
   /**
    * Clears the RxBus disposables after the superclass teardown.
    */
   @Override
   public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        /* 释放RxBus */
        clearRxBusDisposables();
   }

   /**
    * 点击事件
    */
   private View.OnClickListener onLeftClick = new View.OnClickListener() {
           // Sends the factory-mode frame at once, then after 300 ms on the main thread runs the
           // left-pad method that matches the tapped view's id. v is final so the timer callback
           // can read it. An id outside the four cases sends only the mode frame.
           @Override
           public void onClick(final View v) {
                   recoveryFactoryMode();
                   addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                           .subscribeOn(Schedulers.io())
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(new Action1<Long>() {
                                   @Override
                                   public void call(Long aLong) {
                                           switch (v.getId()) {
                                                   case R.id.btn_left:
                                                           panelLeft_left();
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
                           }));
           }
   };
   /**
    * 点击事件
    */
   private View.OnClickListener onRightClick = new View.OnClickListener() {
           // Right-pad twin of onLeftClick: the same mode frame and 300 ms delay, then dispatch to
           // the panelRight methods.
           @Override
           public void onClick(final View v) {
                   recoveryFactoryMode();
                   addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                           .subscribeOn(Schedulers.io())
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(new Action1<Long>() {
                                   @Override
                                   public void call(Long aLong) {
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
                           }));
           }
   };

   /**
    * 点击事件
    */
   private View.OnClickListener onClickListener = new View.OnClickListener() {
           // Every branch except btn_pause first sends the factory-mode frame, while btn_pause
           // sends the work-mode frame and then continueArc. Reset, clean and arc cannot reach
           // here while receivedMsgBle keeps them disabled.
           @Override
           public void onClick(View v) {
                   switch (v.getId()) {
                           case R.id.right_btn1:
                                   recoveryFactoryMode();
                                   leftAdjust();
                                   break;
                           case R.id.right_btn2:
                                   recoveryFactoryMode();
                                   rightAdjust();
                                   break;
                           case R.id.btn_reset://复位
                                   recoveryFactoryMode();
                                   reset();

                                   break;
                           case R.id.btn_clean://清渣
                                   recoveryFactoryMode();
                                   clean();
                                   break;
                           case R.id.btn_pause:
                                   recoveryWorkmode();
                                   continueArc();
                                   break;
                           case R.id.btn_arc:
                                   recoveryFactoryMode();
                                   arc();
                                   break;
                   }
           }
   };
   //切换至工厂模式
   public void recoveryFactoryMode() {
        // Sends its frame synchronously, so it always goes out before the timer-delayed frame its
        // caller schedules right after.
        Log.i(TAG, "recoveryWorkmode 设置成 工厂模式。");
        byte[] bytes = Utils.crc16(new byte[]{});
        sendBleMsg(bytes);
   }
   /**
    * Called only from the btn_pause branch, right before continueArc schedules its delayed frame.
    */
   public void recoveryWorkmode() {
        Log.i(TAG, "recoveryWorkmode 设置成 工作模式。");
        byte[] bytes = Utils.crc16(new byte[]{});
        sendBleMsg(bytes);
   }

   /**
    * Stores the context that the back click passes to fragBackToAct.
    */
   @Override
   public void setContext(Context mContext){
        this.mContext = mContext;
   }


   /**
    * Has no body; nothing is released here.
    */
   @Override
   public void release() {
   }
   /**
    * Every outgoing frame passes through here. It forwards only when the host activity is an
    * IteamAct_Setting and drops the frame otherwise, including when the fragment is detached,
    * since instanceof on a null getActivity() is false.
    */
   final void sendBleMsg( byte[] data) {
        if (getActivity() instanceof IteamAct_Setting){
                ((IteamAct_Setting) getActivity()).sendBleMsg(data);
        }
   }
   /**
    * Both connection callbacks only log; they change no button or field state.
    */
   @Override
   public void connected() {
        Log.e(TAG, "connected()");
   }

   @Override
   public void disconnected() {
        Log.e(TAG, "disconnected()");
   }

}
