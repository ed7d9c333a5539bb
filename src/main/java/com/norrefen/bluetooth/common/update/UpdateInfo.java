/*
 * Turns a server's update-check reply into an UpdateInfo. parse unwraps the "data" string field
 * and passes it to parseX, which reads the flags, version, notes and download link, stores the
 * server version in preferences, and compares it with the installed version to set hasUpdate.
 * parseX prints its failures rather than throwing them, so callers can get a partly filled object.
 */
package com.norrefen.bluetooth.common.update;

import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.common.CommonUtils;
import com.norrefen.bluetooth.common.StringUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {
    public boolean hasUpdate = false;
    // 静默更新，不通知用户
    public boolean isSilent = false;
    // 强制更新
    public boolean isForce = false;
    // 自动安装
    public boolean isAutoInstall = true;
    // 忽略此版本
    public boolean isIgnorable = true;
    /**
     * parseX never sets maxTimes, versionCode or size, so they stay 0 after parsing.
     */
    public int maxTimes = 0;
    public int versionCode;
    public String versionName;
    public String updateContent;
    public String url;
    public long size;
    public String fileName;

    /**
     * Only the outer envelope can throw here. A missing "data" key is passed on as an empty
     * string, which parseX cannot parse, so an object with its default values comes back.
     */
    public static UpdateInfo parse(String info) throws JSONException
    {
        JSONObject jo = new JSONObject(info);
        String data = jo.has("data") ? jo.getString("data") : "";
        return parseX(data);
    }

    private static UpdateInfo parseX(String info)
    {
        UpdateInfo appInfo = new UpdateInfo();
        JSONObject jsonObject;
        try
        {
            jsonObject = new JSONObject(info);
            appInfo.isAutoInstall = true;
            // Any non-zero a_update, such as 1 or 2, marks a forced update, and a missing key
            // counts as 0.
            if (jsonObject.optInt("a_update", 0) == 0) {
                appInfo.isForce = false;
            }
            else {
                appInfo.isForce = true;
            }
            // Silent and forced are always opposites here, and no parsed update can be ignored.
            appInfo.isSilent = !appInfo.isForce;
            appInfo.isIgnorable = false;

            // optString yields an empty string for absent keys, so these three fields are never
            // null once this line has run.
            appInfo.versionName = jsonObject.optString("a_ver");
            appInfo.updateContent = jsonObject.optString("a_features");
            appInfo.url = jsonObject.optString("a_uri");


            // The server version is stored before the comparison.
            PreferenceUtil.commitString("NEWS_SOFT_VERSION", appInfo.versionName);

            // Versions are compared part by part as whole numbers, so "1.10" ranks above "1.9"; a
            // part that is not a number counts as 0.
            if (StringUtils.compareVersion(CommonUtils.getCurrentVersion(AppContext.getContext()), appInfo.versionName) < 0) {
                appInfo.hasUpdate = true;
            }
            else {
                appInfo.hasUpdate = false;
            }
            try
            {
                URL getUrl;
                // For a link ending "/files/app.apk?x=1", getFile keeps the query, so fileName
                // becomes "app.apk?x=1". A malformed link leaves fileName null.
                getUrl = new URL(appInfo.url);
                File file = new File(getUrl.getFile());
                appInfo.fileName = file.getName();
            } catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
        } catch (Exception e)
        {
            // A failure midway leaves every later field at its default, so hasUpdate stays false.
            e.printStackTrace();
        }
        return appInfo;

    }

    @Override
    public String toString() {
        // fileName is not included in this text.
        return "UpdateInfo{" +
                "hasUpdate=" + hasUpdate +
                ", isSilent=" + isSilent +
                ", isForce=" + isForce +
                ", isAutoInstall=" + isAutoInstall +
                ", isIgnorable=" + isIgnorable +
                ", maxTimes=" + maxTimes +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", updateContent='" + updateContent + '\'' +
                ", url='" + url + '\'' +
                ", size=" + size +
                '}';
    }
}
