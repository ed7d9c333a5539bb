package com.norrefen.bluetooth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;

/**
 * 提示先连接机器
 * <p>
 * The main screens open it when no machine is saved for auto-connect. Its button goes on to the
 * scan screen, which closes again once a machine is connected (EXTRAS_TO_NEXT), so the user lands
 * back on the main screen.
 */
public class IteamAct_Hint_Connect extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iteam_act_hint_connect);
        findViewById(R.id.btn_connect_ble).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IteamAct_Hint_Connect.this, DeviceScanActivity.class);
                // EXTRAS_TO_NEXT makes the scan screen close once a machine is connected.
                intent.putExtra("EXTRAS_TO_NEXT", true);
                intent.putExtra("POSITION", -1);
                startActivity(intent);
                // The hint is closed now, so after the scan screen closes the user is back on the
                // screen below, not on this hint.
                finish();
            }
        });
    }
}
