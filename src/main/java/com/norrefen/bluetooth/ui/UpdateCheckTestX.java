/*
 * Test screen for exercising the update flow of UpdateManager. onCreate sets global UpdateManager
 * options, runs one check right away, wires six buttons and then calls checkAppUpdate. Three
 * buttons go through check(), which builds a manager whose checker ignores the URL and whose
 * parser builds an UpdateInfo from the call's flags. The check runs without any server response,
 * so a forced, a no-update or a silent result can be produced on demand. Another button clears
 * stored update data with UpdateUtil.clean.
 */
package com.norrefen.bluetooth.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.update.ICheckAgent;
import com.norrefen.bluetooth.common.update.IUpdateChecker;
import com.norrefen.bluetooth.common.update.IUpdateParser;
import com.norrefen.bluetooth.common.update.UpdateInfo;
import com.norrefen.bluetooth.common.update.UpdateManager;
import com.norrefen.bluetooth.common.update.UpdateUtil;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;

public class UpdateCheckTestX
        extends BaseAppCompatActivity
        implements View.OnClickListener {
    public static String TAG = UpdateCheckTestX.class.getSimpleName();

    /**
     * Computed once in the static initializer. Used both for the global UpdateManager.setUrl in
     * onCreate and for the per-check setUrl in check().
     */
    static final String apiUrl;

    static {
        final String template = "/user/appversion";
        final String defaultVersion = "/v3.4/api";
        // defaultVersion is used only when StringUtils.isNotEmpty rejects the literal. The URL is
        // then the host, the version segment and template, in that order.
        final String version = StringUtils.isNotEmpty("/v3.5/api") ? "/v3.5/api" : defaultVersion;
        apiUrl = "https://api.device-maker.example" + version + template;
    }

    /**
     * The flags become fields of the UpdateInfo built by the parser below. id is the notify id,
     * 998 in every call from onClick.
     */
    private void check(final boolean cannotIgnore, final boolean hasUpdate, final boolean isForce,
                       final boolean isSilent, boolean manual, final int id) {
        UpdateManager
                .create(this)
                .setChecker(new IUpdateChecker() {
                    @Override
                    public void check(ICheckAgent agent, String url) {
                        // The checker never reads url; it hands the agent a fixed info string, and
                        // the parser below produces its result without depending on that source.
                        Log.e(TAG, "checking1");
                        agent.setInfo("");
                    }
                })
                .setUrl(apiUrl)
                .setManual(true)
                .setNotifyId(id)
                .setParser(new IUpdateParser() {
                    @Override
                    public UpdateInfo parse(String source) throws Exception {
                        Log.e(TAG, "checking2");
                        UpdateInfo info = new UpdateInfo();
                        info.hasUpdate = hasUpdate;
                        info.updateContent = "• 支持文字、贴纸、背景音乐，尽情展现欢乐气氛；\n" +
                                "• 两人视频通话支持实时滤镜，丰富滤镜，多彩心情；\n" +
                                "• 图片编辑新增艺术滤镜，一键打造文艺画风；\n" +
                                "• 资料卡新增点赞排行榜，看好友里谁是魅力之王。";
                        // Fixed values: versionCode 10 and a size of 10149314, next to the flag
                        // fields.
                        info.versionCode = 10;
                        info.size = 10149314;
                        info.isForce = isForce;
                        // A result can be ignored only when neither cannotIgnore nor isForce is
                        // set. Every onClick call passes cannotIgnore true, so all three results
                        // come out not ignorable; the silent button (true, true, false, true)
                        // gives hasUpdate true, isSilent true and isIgnorable false.
                        info.isIgnorable = !cannotIgnore && !isForce;
                        info.isSilent = isSilent;
                        Log.e(TAG, "checking3:" + info);
                        return info;
                    }
                })
                .check();
    }

    @Override
    public void onClick(View v) {
        // check_update and check_update_cant_ignore both call checkAppUpdate. The force, no-newer
        // and silent buttons differ only in the hasUpdate, isForce and isSilent arguments.
        switch (v.getId()) {
            case R.id.check_update:
                checkAppUpdate();
                break;
            case R.id.check_update_force:
                check(true, true, true, false, true, 998);
                break;
            case R.id.check_update_cant_ignore:
                checkAppUpdate();
                break;
            case R.id.check_update_no_newer:
                check(true, false, false, false, true, 998);
                break;
            case R.id.check_update_silent:
                check(true, true, false, true, true, 998);
                break;
            case R.id.clean:
                // Clears through UpdateUtil with this context, then a long toast confirms it.
                UpdateUtil.clean(this);
                Toast.makeText(this, "cleared", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_start_x);
        // These global settings are made before UpdateManager.check(this), so that check runs
        // debuggable, not limited to Wi-Fi and with apiUrl.
        UpdateManager.setDebuggable(true);
        UpdateManager.setWifiOnly(false);
        UpdateManager.setUrl(apiUrl, "");
        UpdateManager
                .check(this);
        // Buttons are wired after the automatic check. checkAppUpdate then starts one more check
        // during creation.
        findViewById(R.id.check_update).setOnClickListener(this);
        findViewById(R.id.check_update_cant_ignore).setOnClickListener(this);
        findViewById(R.id.check_update_force).setOnClickListener(this);
        findViewById(R.id.check_update_no_newer).setOnClickListener(this);
        findViewById(R.id.check_update_silent).setOnClickListener(this);
        findViewById(R.id.clean).setOnClickListener(this);
        checkAppUpdate();
    }
}
