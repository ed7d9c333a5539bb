package com.norrefen.bluetooth.ui;

import android.view.View;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.bean.callback.ExitEvent;
import com.norrefen.bluetooth.database.UserInfoDB;

import de.greenrobot.event.EventBus;

/**
 * Logout confirmation. It wipes the stored user and saved credentials, then broadcasts ExitEvent.
 */
class PersonalCenterAct$4 implements View.OnClickListener {
     final PersonalCenterAct activity;
    PersonalCenterAct$4(PersonalCenterAct activity) {
        this.activity = activity;
    }

    public void onClick(View v) {

        // 清空数据
        UserInfoDB.delete(activity);
        PreferenceUtil.init(activity);
        PreferenceUtil.commitString("Token", "");
        PreferenceUtil.commitString("USER_NAME", "");
        PreferenceUtil.commitString("USER_PASSWORD", "");

        // Posted after clearing, so subscribers that react see the logged-out state.
        EventBus.getDefault().post(new ExitEvent(true));
        // 跳回主页
        activity.finish();
    }
}
