/*
 * Runs a firmware upgrade of a selected module over the link that sendMsg writes to and
 * receivedMsg reads from. Picking a module sets a one-byte module code, a default asset name and
 * whether the FPGA payload path is used, and the user may instead pick an external file. The init
 * button sends an F1 frame with the payload size and module code, and the send button starts F0
 * data frames, each carrying a packet index and a 512-byte chunk from readAssets. receivedMsg
 * advances currentIndex and sends the next frame only on an F0 reply, while the PPTimerUtil
 * callback resends the current frame. FPGA files are first reduced by test() to a bit-reversed,
 * 512-aligned payload that is cached in fpga, and the transfer ends when readAssets returns null
 * without a read failure.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.PPTimerUtil;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.ui.base.BaseFragment;
import com.norrefen.bluetooth.ui.widget.FlikerProgressBar;
import com.norrefen.fileselector.activity.FileHomeActivity;
import com.norrefen.jni.JNICRC;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Fiber_update_firmware extends BaseFragment {

    Context mContext;
    public static final String TAG = Fiber_update_firmware.class.getSimpleName();

    /**
     * Request code passed to FileHomeActivity.actionStart by the select button.
     */
    public static final int REQUEST = 100;

    FlikerProgressBar flikerProgressBar;

    Button btn_main_select;

    RadioButton radioButton_file_selector_1;

    TextView tvContent;
    private RadioGroup radiogroup_0;
    private RadioButton radioButton_modle_1;
    private RadioButton radioButton_modle_2;
    private RadioButton radioButton_modle_3;
    private RadioGroup radiogroup_file_selector;
    private RadioButton radioButton_file_selector_2;

    public TextView textShow;

    /**
     * Holds either a bare asset name, opened through AssetManager, or a path containing "/",
     * opened from the file system; every reader in this class branches on that "/" test.
     */
    String FileName = "";

    /**
     * Set only by release(); once true, receivedMsg drops every reply, so no further frames are
     * sent from it.
     */
    private boolean isDestroy = false;

    /**
     * Payload size recorded by the init button; receivedMsg divides it by 512 to estimate the
     * packet count for the progress bar.
     */
    int fileSize = 0;

    /**
     * Sets the progress bar from msg.arg1; release() clears any messages still queued on it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e(TAG, " >>> Utils.print(index_size): flikerProgressBar ");
            flikerProgressBar.setProgress(msg.arg1);
        }
    };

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
        // Looked up here rather than in initView, because getView() only returns the inflated
        // layout once onCreateView has finished.
        textShow = (TextView) getView().findViewById(R.id.showContent);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i(TAG, "onCreateView");
        // Inflate the layout for this fragment
        View fiber_update_firmware = inflater.inflate(R.layout.fiber_update_firmware, container, false);

        initView(fiber_update_firmware);

        return fiber_update_firmware;
    }

    TextView textView_index_show;
    public TextView textView_send_show;

    /**
     * Binds the views and wires the module, file-selector, select, init and send controls, and it
     * also registers the timer callback, so it has to run before any button is used.
     */
    private void initView(View fiber_update_firmware) {
        fiber_update_firmware.findViewById(R.id.onBackClickLayout)      //左上角返回
                .setOnClickListener(new View.OnClickListener() {        //返回点击事件
                    @Override
                    public void onClick(View v) {

                        fragBackToAct(mContext);
                    }
                });
        flikerProgressBar = (FlikerProgressBar) fiber_update_firmware.findViewById(R.id.flikerbar);

        Button btn_1 = (Button) fiber_update_firmware.findViewById(R.id.btn_1);

        btn_main_select = (Button) fiber_update_firmware.findViewById(R.id.btn_main_select);
        textView_index_show = (TextView) fiber_update_firmware.findViewById(R.id.textView_index_show);
        textView_send_show = (TextView) fiber_update_firmware.findViewById(R.id.textView_send_show);

        tvContent = (TextView) fiber_update_firmware.findViewById(R.id.tv_main_content);

        radioButton_modle_1 = (RadioButton) fiber_update_firmware.findViewById(R.id.radioButton_modle_1);
        radioButton_modle_2 = (RadioButton) fiber_update_firmware.findViewById(R.id.radioButton_modle_2);
        radioButton_modle_3 = (RadioButton) fiber_update_firmware.findViewById(R.id.radioButton_modle_3);


        radioButton_file_selector_1 = (RadioButton) fiber_update_firmware.findViewById(R.id.radioButton_file_selector_1);
        radioButton_file_selector_2 = (RadioButton) fiber_update_firmware.findViewById(R.id.radioButton_file_selector_2);


        radiogroup_0 = (RadioGroup) fiber_update_firmware.findViewById(R.id.radiogroup_0);
        radiogroup_file_selector = (RadioGroup) fiber_update_firmware.findViewById(R.id.radiogroup_file_selector);


        //升级模块代码
        final byte[] modelCode = new byte[1];

        //只在初始化时加载一次
        //1.CPU模块升级
        if (radioButton_modle_1.isChecked()) {
            // modelCode is a one-element array so the anonymous listeners below can change the
            // byte while the captured reference stays final; the init frame reads it at click
            // time. These checks seed the state from the layout's initial selection, which the
            // change listener is not called for.
            isUpgradeFPGA = false;
            modelCode[0] = (byte) 0x11;
            FileName = "AI-X-Main(4).bin";
        }
        //2.控制板模块升级
        else if (radioButton_modle_2.isChecked()) {
            isUpgradeFPGA = false;
            modelCode[0] = (byte) 0x22;
            FileName = "AI-X-Ctrl.bin";

        }
        //3.光纤板模块升级
        else if (radioButton_modle_3.isChecked()) {
            isUpgradeFPGA = true;
            modelCode[0] = (byte) 0x33;
            FileName = "FPGA.jic";

        }

        // Switching module resets isUpgradeFPGA, modelCode and FileName to that module's built-in
        // asset, replacing any chosen external path, then hides the file row and selects the first
        // file option.
        radiogroup_0.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radioButton_modle_1) {
                    isUpgradeFPGA = false;
                    modelCode[0] = (byte) 0x11;

                    FileName = "AI-X-Main(4).bin";

                } else if (i == R.id.radioButton_modle_2) {
                    isUpgradeFPGA = false;
                    modelCode[0] = (byte) 0x22;
                    FileName = "AI-X-Ctrl.bin";


                } else if (i == R.id.radioButton_modle_3) {
                    isUpgradeFPGA = true;
                    modelCode[0] = (byte) 0x33;
                    FileName = "FPGA.jic";

                }

                // 选择不同的模块时，文件选择器重置
                fiber_update_firmware.findViewById(R.id.linearLayout_file_selector).setVisibility(View.GONE);
                // Checking the first option also fires the file-selector listener below, which
                // hides the same layout again.
                radioButton_file_selector_1.setChecked(true);
            }
        });

        // The second option shows the external-file row and adopts the path already shown in
        // tvContent; with an empty tvContent, FileName keeps the module's asset name.
        radiogroup_file_selector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radioButton_file_selector_1) {
                    fiber_update_firmware.findViewById(R.id.linearLayout_file_selector).setVisibility(View.GONE);
                }else if (i == R.id.radioButton_file_selector_2) {
                    fiber_update_firmware.findViewById(R.id.linearLayout_file_selector).setVisibility(View.VISIBLE);

                    String s = tvContent.getText().toString();
                    if (!s.equalsIgnoreCase("")){
                        FileName = s;
                    }


                }
            }
        });

        // Opens the file browser at the external storage root; setFilePathText is what stores a
        // chosen path in FileName and tvContent.
        btn_main_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileHomeActivity.actionStart(getActivity(),
                        Environment.getExternalStorageDirectory().getAbsolutePath(), REQUEST, "files");

            }
        });


        //按钮1：发送初始化指令
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only names ending in .bin or .jic pass; a null or other name shows a toast and
                // sends nothing.
                if (FileName == null || !(FileName.endsWith(".bin") || FileName.endsWith(".jic"))) {
                    UIHelper.ToastMessage(getActivity(), "选择的文件格式不正确");
                    return;
                }


                // Clearing currentIndex and the cached fpga payload makes each init restart the
                // transfer at packet 0 and forces the next FPGA read to parse the file again;
                // btn_2 sends from whatever state this leaves.
                currentIndex = 0;
                fpga = null;
                // For FPGA modules readFileSize returns the padded payload length from test(), not
                // the raw file size, so the announced size matches the bytes the data frames
                // carry; on a read failure it returns 0.
                int size = readFileSize();
                fileSize = size;
                byte[] index_size = Utils.decimaTo4ByteArray(size);
                //F1==初始化
                byte[] bytes_ = {(byte) 0x7E, (byte) 0x7E, (byte) 0xF1, (byte) 0x00, (byte) 0x05};
                // The 00 05 in the header matches the five bytes appended next: four size bytes
                // and one module code byte. The array Utils.crc16 builds from this frame, not
                // bytes2 itself, is what is sent and displayed.
                byte[] bytes1 = Utils.addBytes(bytes_, index_size);
                byte[] bytes2 = Utils.addBytes(bytes1, modelCode);


                byte[] crc16 = Utils.crc16(bytes2);

                Log.e(TAG, " >>> Utils.print(index_size): " + Utils.print(index_size));
                Log.e(TAG, " >>> size: " + size);


                sendMsg(Fiber_update_firmware.this, crc16);
                textView_send_show.setText(Utils.print(crc16));


            }
        });

        textView_modle_show = (TextView) fiber_update_firmware.findViewById(R.id.textView_modle_show);
        Button btn_2 = (Button) fiber_update_firmware.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //模块升级的过程中，禁止点击事件

                btn_1.setEnabled(false);
                // These buttons stay disabled for the rest of the fragment's life, since nothing
                // in this class enables them again.
                btn_2.setEnabled(false);
                btn_main_select.setEnabled(false);

                flikerProgressBar.reset();

                // Sends packet currentIndex once; later packets are driven by F0 replies in
                // receivedMsg and resends come from mTimerCallBack.
                sendUpGrade();


                // Starting the timer after the first frame lets refreshView resend the same packet
                // if no reply arrives.
                PPTimerUtil.getInstance().startTimer(10);


            }
        });


        // PPTimerUtil is reached through getInstance(); the callback registered here handles its
        // ticks both for this button and for the restarts in receivedMsg.
        PPTimerUtil ppTimerUtil = PPTimerUtil.getInstance();
        ppTimerUtil.setOnCallBackListener(mTimerCallBack);

    }

    /**
     * Set by readAssets when an IOException occurs; sendUpGrade uses it to tell a read error from
     * the end of the data, since both come back as null.
     */
    private boolean readFailed = false;

    /**
     * Returns the 512-byte chunk at index, or null once index is past the last chunk or on any
     * read failure (then readFailed is set). A null return without a read failure is how
     * sendUpGrade detects that the transfer is complete. A path containing "/" is read from the
     * file system, and any other name from the app assets.
     */
    private byte[] readAssets(int index) {
        AssetManager am = null;
        // Without an attached activity there is no AssetManager, so this returns null before any
        // read is attempted.
        if (getActivity() == null) {
            return null;
        }

        am = getActivity().getResources().getAssets();
        FileInputStream inputStream = null;
        InputStream is = null;


        readFailed = false;
        try {

            // The file-system and asset branches differ only in how the stream is opened; each has
            // an FPGA variant that caches the parsed payload and a plain variant that rereads and
            // splits the whole file on every call.
            if (FileName.contains("/")) {
                if (isUpgradeFPGA) {
                    //判断是否 FPGA
                    if (fpga == null) {
                        inputStream = new FileInputStream(new File(FileName));
                        int size = inputStream.available();

                        byte[] buffer = new byte[size];
                        inputStream.read(buffer);

                        fpga = test(buffer, size);

                    } else {
                        inputStream = null;
                    }

                    if (fpga == null) {
                        return null;
                    }

                    // The packet index maps directly to list position: a 1536-byte payload splits
                    // into three chunks, so indexes 0 to 2 return data and index 3 returns null,
                    // which ends the transfer.
                    ArrayList arrayList = Utils.splitByteWithSize(fpga, 512);
                    if (arrayList == null) {
                        return null;
                    } else {
                        if (index >= arrayList.size()) {
                            return null;
                        } else {
                            byte[] newArray = (byte[]) arrayList.get(index);
                            return newArray;
                        }
                    }


                } else {
                    //从SD卡读取文件
                    //打开输入流
                    inputStream = new FileInputStream(new File(FileName));
                    int size = inputStream.available();

                    //建立一个字节数组
                    byte[] buffer = new byte[size];
                    // 将文件中的内容读取到字节数组中
                    inputStream.read(buffer);

                    // Non-FPGA files are sent as they are, with no padding added here, so the last
                    // chunk can be shorter than 512 bytes.
                    ArrayList arrayList = Utils.splitByteWithSize(buffer, 512);

                    Log.e(TAG, "mm.size(): " + arrayList.size());


                    if (arrayList == null) {
                        return null;
                    } else {
                        if (index >= arrayList.size()) {
                            return null;
                        } else {
                            byte[] newArray = (byte[]) arrayList.get(index);
                            return newArray;
                        }
                    }


                }
            } else {
                //            判断是否 FPGA
                if (isUpgradeFPGA) {
                    if (fpga == null) {

                        is = am.open(FileName);
                        int size = is.available();

                        byte[] buffer = new byte[size];
                        is.read(buffer);


                        fpga = test(buffer, size);
                    } else {
                        is = null;

                    }

                        if (fpga == null) {
                        return null;
                    }
                    ArrayList arrayList = Utils.splitByteWithSize(fpga, 512);
                    if (arrayList == null) {
                        return null;
                    } else {
                        if (index >= arrayList.size()) {
                            return null;
                        } else {
                            byte[] newArray = (byte[]) arrayList.get(index);
                            return newArray;
                        }
                    }

                }else {
                    is = am.open(FileName);
                    byte[] buffer = new byte[is.available()];
                    is.read(buffer);
                    ArrayList arrayList = Utils.splitByteWithSize(buffer, 512);
                    Log.e(TAG, "mm.size(): " + arrayList.size());


                    if (arrayList == null) {
                        return null;
                    } else {
                        if (index >= arrayList.size()) {
                            return null;
                        } else {
                            byte[] newArray = (byte[]) arrayList.get(index);
                            return newArray;
                        }
                    }

                }


            }

        } catch (IOException e) {
            // Any IOException marks readFailed, and the method then falls through to the final
            // null.
            readFailed = true;
            e.printStackTrace();
        } finally {
            // Both streams are closed on every exit, including the early returns inside the try
            // block.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;


    }


    /**
     * Reads the whole file or asset, chosen by the same "/" test as readAssets, and returns the
     * payload from test(), which is null when isUpgradeFPGA is false. Any exception on the file
     * path, or an IOException on the asset path, yields null.
     */
    private byte[] readAssetsLogic() {
        AssetManager am = null;

        if (FileName.contains("/")) {
            //从SD卡读取文件
            FileInputStream inputStream = null;
            //打开输入流
            try {
                inputStream = new FileInputStream(new File(FileName));
                int size = inputStream.available();

                //建立一个字节数组
                byte[] buffer = new byte[size];
                // 将文件中的内容读取到字节数组中
                inputStream.read(buffer);

                byte[] newArray = test(buffer, size);


                return newArray;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {

            am = getActivity().getResources().getAssets();
            InputStream is = null;

            try {
                is = am.open(FileName);

                int size = is.available();
                Log.e(TAG, "SIZE: " + size);
                //建立一个字节数组
                byte[] buffer = new byte[size];
                // 将文件中的内容读取到字节数组中
                is.read(buffer);

                byte[] newArray = test(buffer, size);
                return newArray;

            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                try {
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;


    }

    /**
     * Asset-only variant that runs test() on the named asset and returns the 16-byte piece at
     * index. It returns null when the payload is missing or empty, when index is past the last
     * piece, or on an IOException, and it neither handles paths nor uses the fpga cache.
     */
    private byte[] readAssetsLogic(int index) {
        AssetManager am = null;
        am = getActivity().getResources().getAssets();
        InputStream is = null;

        try {
            is = am.open(FileName);

            int size = is.available();
            Log.e(TAG, "SIZE: " + size);
            //建立一个字节数组
            byte[] buffer = new byte[size];
            // 将文件中的内容读取到字节数组中
            is.read(buffer);
            byte[] newArray = null;


            newArray = test(buffer, size);

            // test() returns null for non-FPGA modules, so this method only yields data when
            // isUpgradeFPGA is set.
            if (newArray == null || newArray.length <= 0) {
                return null;
            }


            ArrayList arrayList = Utils.splitByteWithSize(newArray, 16);
            if (arrayList == null) {
                return null;
            } else {
                if (index >= arrayList.size()) {
                    return null;
                } else {
                    newArray = (byte[]) arrayList.get(index);

                    return newArray;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;

    }

    /**
     * Returns the byte count announced in the init frame: the processed payload length for FPGA
     * modules, otherwise the stream's available() count for the path or asset. Any exception,
     * including the one raised by a null payload from readAssetsLogic, makes it return 0.
     */
    final int readFileSize() {

        AssetManager am = null;
        am = getActivity().getResources().getAssets();
        InputStream is = null;
        FileInputStream inputStream = null;

        try {
            // The FPGA check comes first, so both path and asset sources go through test() before
            // their size is taken.
            if (isUpgradeFPGA) {
                byte[] logic = readAssetsLogic();
                int size = logic.length;
                return size;
            }

            if (FileName.contains("/")) {
                inputStream = new FileInputStream(new File(FileName));
                int size = inputStream.available();
                return size;
            } else {


                is = am.open(FileName);

                //获取文件的字节数
                int size = is.available();

                return size;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {


            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }


    /**
     * Zero-based index of the packet sendUpGrade sends next; btn_1 resets it and only receivedMsg
     * advances it, after an F0 reply.
     */
    int currentIndex = 0;

    private static final int RETRYTIME = 10;//（倒计时时间）
    /**
     * 发送模块升级指令
     */

    final void sendUpGrade() {


        // Data frame layout: 7E 7E F0, a length field counting the index and chunk bytes, the
        // index bytes, then the chunk; the array Utils.crc16 builds from it is what goes out.
        byte[] cmd1_head = {(byte) 0x7E, (byte) 0x7E, (byte) 0xF0};

        // The width of the index bytes follows Utils.decimaToHexArray, and the length field counts
        // them too.
        byte[] index = Utils.decimaToHexArray(currentIndex);

        Utils.print(index);
        byte[] newArray = readAssets(currentIndex);
        // A read error stops sending without a message; the timer callback can call this again,
        // which retries the read.
        if (newArray == null && readFailed) {
            return;
        }

        // Null without a read error means currentIndex is past the last chunk, which is how a
        // finished transfer is detected.
        if (newArray == null) {
            Log.e(TAG, "state: 传输完成");
            textView_index_show.setText("传输完成");
            return;
        }
        Log.e(TAG, "???????cmd3_newArray.size(): " + newArray.length);


        // For example, if the index encodes to two bytes, a full 512-byte chunk gives a length
        // value of 514.
        byte[] cmd2_dataLenth = Utils.decimaToHexArray(index.length + newArray.length);
        Utils.print(cmd2_dataLenth);

        Log.e(TAG, "newArray.length): " + newArray.length);


        byte[] cmd3 = Utils.addBytes(cmd1_head, cmd2_dataLenth);
        Utils.print(cmd3);

        byte[] cmd4 = Utils.addBytes(cmd3, index);
        Utils.print(cmd4);


        byte[] cmd5 = Utils.addBytes(cmd4, newArray);
        Utils.print(cmd5);


        byte[] crc16 = Utils.crc16(cmd5);

        Log.e(TAG, ">>>>>>>>>> Utils.cmd: " + Utils.print(crc16));


        // Sending does not advance currentIndex, so repeated calls from the timer resend the same
        // packet.
        sendMsg(Fiber_update_firmware.this, crc16);
        textView_send_show.setText(Utils.print(crc16));


    }


    private final int UPDATE_VIEW_INDEX = 0x01;
    private final int UPDATE_VIEW_SEND = 0x01;
    /**
     * Sets the completion text when msg.what equals UPDATE_VIEW_INDEX.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            //传输完成
            if (msg.what == UPDATE_VIEW_INDEX) {
                textView_index_show.setText("传输完成");
            } else if (msg.what == UPDATE_VIEW_SEND) {
                String o = (String) msg.obj;
                textView_send_show.setText(o);
            }
        }
    };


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

    public TextView textView_modle_show;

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
     * Set from the module radio buttons; it decides whether readers pass data through test() and
     * use the fpga cache, and test() returns null when it is false.
     */
    boolean isUpgradeFPGA = false;
    /**
     * Cached FPGA payload for the current transfer, filled by the first readAssets call and
     * cleared by btn_1.
     */
    private byte[] fpga = null;

    @Override
    public void receivedMsg(String msg) {
        Log.e(TAG, "receivedMsg: " + msg);

        if (msg == null) {
            return;
        }
        if (isDestroy) {
            return;
        }
        if (textView_modle_show != null) {
            textView_modle_show.setText(msg);

        }
        if (textView_index_show != null) {
            textView_index_show.setText(currentIndex + "");

        }

        if (flikerProgressBar != null) {

            // Progress is computed only after the first packet, and it uses the index before this
            // reply advances it.
            if (currentIndex > 0) {


                try {
                    Log.e(TAG, "currentIndex: " + currentIndex);
                    Log.e(TAG, "fileSize: " + fileSize);
                    // Progress is (currentIndex + 1) over fileSize / 512, as a percentage.
                    // fileSize / 512 is integer division, so fileSize 102400 gives 200 packets,
                    // and currentIndex 49 gives 50 / 200 * 100 = 25.0.
                    double byteNumber = currentIndex + 1;
                    double fileSize_ = fileSize / 512;
                    byteNumber = (byteNumber / fileSize_ * 100);
                    Log.e(TAG, "byteNumber: " + byteNumber);


                   double byteNumber_2= StringUtils.toDouble_Reserve2(byteNumber, 0d);
                    Log.e(TAG, "byteNumber_2: " + byteNumber_2);


                    flikerProgressBar.setProgress((float) byteNumber_2);



                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


        try {
            // Replies are read as space-separated hex tokens, and the third token is taken as the
            // command byte; a reply too short for that throws, is caught below, and nothing is
            // sent.
            int cmd = Utils.hexStringToDecimal(msg.split(" ")[2]);
            Log.e(TAG, ">>>>>> cmd count: " + cmd);

            int f1 = Utils.hexStringToDecimal("F0");
            // Only an F0 reply moves the transfer on; any other command only updates the views
            // above.
            if (cmd != f1) {
                return;
            }


            Log.e(TAG, ">>>>>> cmd currentIndex: " + currentIndex);

            // Restarting the timer before sending gives the new packet a fresh resend window.
            PPTimerUtil ppTimerUtil = PPTimerUtil.getInstance();
            ppTimerUtil.startTimer(10);

            // The index advances before sendUpGrade runs, so the next frame carries the following
            // chunk; past the last chunk, readAssets returns null and the transfer ends.
            currentIndex++;


            sendUpGrade();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // 倒计时
    private PPTimerUtil.OnTimerCallBack mTimerCallBack = new PPTimerUtil.OnTimerCallBack() {
        @Override
        public void start() {
            Log.e(TAG, " >>> PPTimerUtil start()");


        }

        // Resends whenever PPTimerUtil reports a value below 9; currentIndex is unchanged there,
        // so the same packet goes out again until an F0 reply advances it.
        @Override
        public void refreshView(int time) {
            Log.e(TAG, " >>> PPTimerUtil refreshView() " + "timeValue:" + time);

            if (time < 9) {
                sendUpGrade();
            }

        }

        @Override
        public void done() {
            Log.e(TAG, " >>> PPTimerUtil done()");
        }

        @Override
        public void stop() {
            Log.e(TAG, " >>> PPTimerUtil stop()");
        }
    };

    /**
     * Marks the fragment destroyed so receivedMsg stops, drops queued progress messages and
     * releases the shared timer.
     */
    @Override
    public void release() {
        Log.e(TAG, "release() ");

        isDestroy = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        PPTimerUtil ppTimerUtil = PPTimerUtil.getInstance();
        ppTimerUtil.releaseTimer();

    }


    @Override
    public void setContext(Context context) {
        mContext = context;
    }


    /**
     * Trims the path and stores it as FileName; since it contains "/", the readers then take the
     * file-system branch. A null filePath throws on trim().
     */
    public void setFilePathText(String filePath) {
        FileName = filePath.trim();
        tvContent.setText(FileName);
    }


    /**
     * Extracts the FPGA payload only when isUpgradeFPGA is set, otherwise returns null. Start is
     * the first run of 16 consecutive 0xFF bytes, and end is where a later run reaches 32 0xFF
     * bytes, or the last byte of the file when none does. The length is padded up to a multiple of 512 so the 512-byte split gives whole
     * packets. For example, start 100 and end 1300 give 1201 bytes, padded to 1536.
     */
    private byte[] test(byte[] FileBuf, int Filesize) {
        if (isUpgradeFPGA) {

            Log.e(TAG, ">>> FileByteN length: " + Filesize);
            int StartIndex = 0;
            int FFCnt = 0;
            int searchIndex = 0;
            // 找出正确的数据
            for (; searchIndex < Filesize; searchIndex++) {
                byte[] temp = new byte[1];
                temp[0] = FileBuf[searchIndex];

                String s = Utils.print(temp);
                // Each byte is formatted with Utils.print and compared as text with FF.
                if (s.equalsIgnoreCase("FF")) {
                    FFCnt++;
                    if (FFCnt >= 16) {
                        StartIndex = searchIndex - 15;
                        break;
                    }
                } else {
                    FFCnt = 0;
                    continue;
                }
            }
            Log.e(TAG, ">>> FFCnt : " + FFCnt);

            FFCnt = 0;
            int EndIndex = Filesize - 1;
            // 从第一次查找停止的位置之后 500 字节开始查找结束位置
            for (int i = searchIndex + 500; i < Filesize; i++) {
                byte[] temp = new byte[1];
                temp[0] = FileBuf[i];

                String s = Utils.print(temp);

                if (s.equalsIgnoreCase("FF")) {
                    FFCnt++;
                    if (FFCnt >= 32) {
                        EndIndex = i;
                        break;
                    }
                } else {
                    FFCnt = 0;
                    continue;

                }
            }
            // Bytes past the end of FileBuf are left as zero padding. Each
            // copied byte also passes through JNICRC.msb2lsb.
            int FileByteN = EndIndex - StartIndex + 1;

            Log.e(TAG, ">>> 开始位置 StartIndex: " + StartIndex);
            Log.e(TAG, ">>> 结束位置 EndIndex : " + EndIndex);
            Log.e(TAG, ">>> FileByteN : " + FileByteN);
            // 512 对齐
            int RemainByte = FileByteN % 512;
            if (RemainByte != 0) {
                FileByteN += (512 - RemainByte);
            }
            byte[] bytes = new byte[FileByteN];

            int i = 0;
            for (; i < FileByteN && StartIndex < FileBuf.length; i++) {

                bytes[i] = FileBuf[StartIndex++];

                bytes[i] = JNICRC.msb2lsb(bytes[i]);
            }

            Log.e(TAG, ">>> bytes.length : " + bytes.length);

            Log.e(TAG, ">>> FFCnt : " + FFCnt);
            Log.e(TAG, ">>> i : " + i);
            Log.e(TAG, ">>> FileByteN : " + FileByteN);
            Log.e(TAG, ">>> RemainByte length: " + RemainByte);
            Log.e(TAG, "FileByteN: " + FileByteN);
            Log.e(TAG, "FileBuf.length: " + FileBuf.length);

            return bytes;
        } else {
            return null;
        }

    }


}
