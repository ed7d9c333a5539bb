/*
 * Turns the update server's JSON reply into an UpdateInfo for the update checker. Fields come from
 * the reply's "data" object. A non-zero a_update makes the update forced, and otherwise silent.
 * The version the server offers is written to the preferences before it is compared with the
 * installed one. The file name comes from the last part of the download URL's path.
 */
package com.norrefen.bluetooth.newui;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.update.IUpdateParser;
import com.norrefen.bluetooth.common.update.UpdateInfo;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

class CustomParser implements IUpdateParser {

    NewMainGridViewAct activity;

    public CustomParser(NewMainGridViewAct activity) {
        this.activity = activity;
    }

    @Override
    public UpdateInfo parse(String source) throws Exception {
        JSONObject jsonObject = new JSONObject(source);
        // getJSONObject throws when "data" is missing or is not an object, so parse fails for that
        // reply.
        JSONObject jsonObject2 = jsonObject.getJSONObject("data");
        UpdateInfo info = new UpdateInfo();
        info.isAutoInstall = true;
        // The opt calls fall back when a key is absent: versionCode becomes 0, a_update is read as
        // 0, so the update is neither forced nor ignorable, and the strings become "".
        info.versionCode = jsonObject2.optInt("versionCode", 0);
        info.isForce = jsonObject2.optInt("a_update", 0) != 0;
        // For example, a_update 1 gives isForce true and isSilent false, and a_update 0 gives the
        // reverse.
        info.isSilent = !info.isForce;
        info.isIgnorable = false;
        info.versionName = jsonObject2.optString("a_ver");
        info.updateContent = jsonObject2.optString("a_features");
        info.url = jsonObject2.optString("a_uri");
        //把服务器下载的版本写入配置中，比对是否有新版本
        PreferenceUtil.init(activity.context);
        // The server version is stored before the comparison.
        PreferenceUtil.commitString("NEWS_SOFT_VERSION", info.versionName);
        String currentVersion = StringUtils.getCurrentVersion(activity);
        // Versions are compared part by part as whole numbers, so "1.10" counts as higher than
        // "1.9"; a part that is not a number counts as 0.
        if (StringUtils.compareVersion(currentVersion, info.versionName) < 0) {
            info.hasUpdate = true;
        } else {
            info.hasUpdate = false;
        }

        try {
            URL url = new URL(info.url);
            info.fileName = new File(url.getFile()).getName();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return info;
    }
}
