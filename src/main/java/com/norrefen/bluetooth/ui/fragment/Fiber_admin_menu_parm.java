/*
 * Shows nine device parameters over Bluetooth and writes edited values back. After the view is
 * built, a query is sent through the hosting IteamAct_Setting activity, and each reply arrives in
 * receivedMsgBle, which fills the fields from the reply's hex tokens. save reads the fields back,
 * packs them with three zero bytes into a 12-byte payload, appends a CRC via Utils.crc16 and sends
 * it the same way. The staff check decides whether the settings block and bottom buttons are
 * visible.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.TimerUtil;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.ui.IteamAct_Setting;
import com.norrefen.bluetooth.ui.base.BaseFragment;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Fiber_admin_menu_parm extends BaseFragment {
    public static final String TAG;
    /**
     * Nine value fields; reply tokens 5 through 13 fill them in order, and save reads them in the
     * same order as payload bytes 0 through 8.
     */
    public TextView et_1;
    public TextView et_2;
    public TextView et_3;
    public TextView et_4;
    public TextView et_5;
    public TextView et_6;
    public TextView et_7;
    public TextView et_8;
    public TextView et_9;
    Context mContext;
    /**
     * Stays false until the TimerUtil timer started by a received message completes;
     * receivedMsgBle shows the result toast only while this is true.
     */
    boolean isCanSave = false;
    /**
     * Bound in onActivityCreated rather than initView.
     */
    public TextView textShow;

    static {
        TAG = Fiber_admin_menu_parm.class.getSimpleName();
    }

    private void initView(View rootView) {
        ((View) rootView.findViewById(R.id.onBackClickLayout)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Fiber_admin_menu_parm.this.fragBackToAct(Fiber_admin_menu_parm.this.mContext);
            }
        });
        // Sends the first query on the main thread 300 ms after the views are set up, so the
        // fields are already bound when a reply arrives.
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            public void call(Long number) {
                Log.e(Fiber_admin_menu_parm.TAG, "number:" + number);
                query();
            }
        }));

        // The layout views are cast to EditText but stored as TextView, which is enough for
        // setText and getText.
        et_1 = (EditText) rootView.findViewById(R.id.et_1);
        et_2 = (EditText) rootView.findViewById(R.id.et_2);
        et_3 = (EditText) rootView.findViewById(R.id.et_3);
        et_4 = (EditText) rootView.findViewById(R.id.et_4);
        et_5 = (EditText) rootView.findViewById(R.id.et_5);
        et_6 = (EditText) rootView.findViewById(R.id.et_6);
        et_7 = (EditText) rootView.findViewById(R.id.et_7);
        et_8 = (EditText) rootView.findViewById(R.id.et_8);
        et_9 = (EditText) rootView.findViewById(R.id.et_9);

        Button btn_adjust = (Button) rootView.findViewById(R.id.btn_adjust);
        RelativeLayout btn_reset = (RelativeLayout) rootView.findViewById(R.id.btn_reset);

        btn_adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the CRC of an empty buffer, the same frame that query builds.
                byte[] sendBuf = new byte[]{};
                sendBuf = Utils.crc16(sendBuf);
                sendBleMsg(sendBuf);

            }
        });

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; only the positive button sends anything, and the
                // negative listener has an empty body.
                new AlertDialog(mContext).builder()
                        .setTitle(mContext.getString(R.string.hint)).setMsg(mContext.getString(R.string.reset_factory_default_))
                        .setPositiveButton(mContext.getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                byte[] sendBuf = new byte[]{};
                                sendBuf = Utils.crc16(sendBuf);
                                sendBleMsg(sendBuf);
                            }
                        }).setNegativeButton(mContext.getString(R.string.cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });

        Button btn_check = (Button) rootView.findViewById(R.id.btn_check);
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fiber_admin_menu_parm.this.query();

            }
        });

        Button btn_save = (Button) rootView.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Staff users see the motor settings block and the bottom buttons; for everyone else both
        // are GONE, so they also stop taking space in the layout.
        Utils.isStaffX(mContext, new Utils.OnStaffObservableListener() {
            @Override
            public void callOnNext(boolean isStaff) {
                if (isStaff) {
                    rootView.findViewById(R.id.mottor_setting).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.bottom_btns).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.mottor_setting).setVisibility(View.GONE);
                    rootView.findViewById(R.id.bottom_btns).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void receivedMsg(String msg) {
    }

    public void receivedMsgBle(String msg) {
        Log.e(TAG, "receivedMsg: " + msg);
        // The reply is a space-separated string of hex byte tokens, for example "AA 55 17 ...",
        // where each entry is one byte.
        String[] recMsgByte = msg.split(" ");

        // A timer is started on every received message, so isCanSave is still false for the first
        // reply and becomes true only once a timer completes.
        TimerUtil.getInstance().startTimer(1, new TimerUtil.OnTimerCallBack() {
            @Override
            public void done() {
                isCanSave = true;
            }
        });

        if (isCanSave) {
            UIHelper.ToastIsSetSuccess(getActivity(), recMsgByte);
        }

        // Requires at least 16 tokens, which covers the highest index read (13) with room to
        // spare; shorter replies change no fields.
        if (recMsgByte.length >= 16) {
            // Token 2 is compared with "17" after both pass through the same conversion, so case
            // or leading zeros in the token do not affect the match.
            if (Utils.hexStringToDecimal(recMsgByte[2]) == Utils.hexStringToDecimal("17")) {
                int i = 5;
                // The result of this conversion is discarded; the following setText calls read
                // index 5 again.
                Utils.hexStringToDecimal(recMsgByte[i]);
                // i moves from 5 to 13 over the nine calls, so et_1 gets token 5 and et_9 gets
                // token 13, each shown as a decimal number.
                et_1.setText("" + Utils.hexStringToDecimal(recMsgByte[i++]));
                et_2.setText("" + Utils.hexStringToDecimal(recMsgByte[i++]));
                et_3.setText("" + Utils.hexStringToDecimal(recMsgByte[i++]));
                et_4.setText("" + Utils.hexStringToDecimal(recMsgByte[i++]));
                et_5.setText("" + Utils.hexStringToDecimal(recMsgByte[i++]));

                et_6.setText("" + Utils.hexStringToDecimal(recMsgByte[i++]));
                et_7.setText("" + Utils.hexStringToDecimal(recMsgByte[i++]));
                et_8.setText("" + Utils.hexStringToDecimal(recMsgByte[i++]));
                et_9.setText("" + Utils.hexStringToDecimal(recMsgByte[i++]));
            }
        }
    }

    @Override
    public void connected() {
    }

    public void connectedBle() {
        Log.e(TAG, "connected()");
    }

    @Override
    public void disconnected() {
    }

    public void disconnectedBle() {
        Log.e(TAG, "disconnected()");
    }

    @Override
    public void release() {
    }

    @Override
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void save() {
        // Each field passes -1 to StringUtils.toInt as the fallback argument, and the result is
        // converted to a single byte by Utils.decimaToHex. Bytes b10 to b12 are always zero, which
        // fills the payload to 12 bytes.
        try {
            byte b1 = Utils.decimaToHex(StringUtils.toInt(et_1.getText().toString(), -1));

            byte b2 = Utils.decimaToHex(StringUtils.toInt(et_2.getText().toString(), -1));
            byte b3 = Utils.decimaToHex(StringUtils.toInt(et_3.getText().toString(), -1));
            byte b4 = Utils.decimaToHex(StringUtils.toInt(et_4.getText().toString(), -1));
            byte b5 = Utils.decimaToHex(StringUtils.toInt(et_5.getText().toString(), -1));

            byte b6 = Utils.decimaToHex(StringUtils.toInt(et_6.getText().toString(), -1));
            byte b7 = Utils.decimaToHex(StringUtils.toInt(et_7.getText().toString(), -1));
            byte b8 = Utils.decimaToHex(StringUtils.toInt(et_8.getText().toString(), -1));
            byte b9 = Utils.decimaToHex(StringUtils.toInt(et_9.getText().toString(), -1));
            byte b10 = Utils.decimaToHex(0);
            byte b11 = Utils.decimaToHex(0);
            byte b12 = Utils.decimaToHex(0);
            byte[] sendBytes = new byte[]{b1, b2, b3, b4, b5,
                    b6, b7, b8, b9, b10, b11, b12};

            byte[] sendBuf = new byte[]{};

            // Appending to an empty buffer leaves the payload unchanged, and crc16 then adds the
            // checksum to it before sending.
            sendBuf = Utils.addBytes(sendBuf, sendBytes);

            sendBuf = Utils.crc16(sendBuf);
            sendBleMsg(sendBuf);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void query() {
        // Builds a frame from the CRC of an empty buffer; the reply comes back through
        // receivedMsgBle.
        byte[] sendBuf = new byte[]{};
        sendBuf = Utils.crc16(sendBuf);
        sendBleMsg(sendBuf);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // initView runs before the view is returned, so the click listeners, the delayed query and
        // the staff check are all set up per inflation.
        View rootView = inflater.inflate(R.layout.fiber_admin_menu, container, false);
        initView(rootView);
        return rootView;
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
        // getView() returns the view made in onCreateView, which has already returned by this
        // point, so the lookup reads the inflated layout.
        textShow = (TextView)getView().findViewById(R.id.showContent);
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

    final void sendBleMsg(byte[] sendBuf) {
        // Frames are sent only when the host activity is IteamAct_Setting; under any other host
        // the buffer is dropped without notice.
        if (getActivity() instanceof IteamAct_Setting) {
            ((IteamAct_Setting) getActivity()).sendBleMsg(sendBuf);
        }
    }
}
