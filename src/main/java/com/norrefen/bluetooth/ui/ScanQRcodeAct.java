package com.norrefen.bluetooth.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.callback.MessageEvent;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;

import de.greenrobot.event.EventBus;

/**
 * 扫一扫 (ReplaceElectrodeAct.onScanerClick): gives the electrode code back to ReplaceElectrodeAct as
 * an EventBus MessageEvent, which fills its code field.
 *
 * The QR/bar code scanner itself is not part of the build: no scanner library is served, so this
 * screen takes the code typed into a field instead of one read by the camera.
 */
public class ScanQRcodeAct extends BaseAppCompatActivity {

    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_qrcode_act);

        et_content = (EditText) findViewById(R.id.et_content);
        Button btnOk = (Button) findViewById(R.id.rightScanerBtn);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or all-space entry keeps this screen open with a toast, and nothing is
                // posted.
                String code = et_content.getText().toString().trim();
                if (StringUtils.isEmpty(code)) {
                    UIHelper.ToastMessage(ScanQRcodeAct.this, getString(R.string.pls_input_electrode_number));
                    return;
                }
                // The event is posted on the default bus before finish(), so ReplaceElectrodeAct
                // receives the code as this screen closes.
                EventBus.getDefault().post(new MessageEvent(code));
                finish();
            }
        });
    }
}
