package com.norrefen.bluetooth.ui;

import android.content.Intent;
import android.view.View;

import com.norrefen.bluetooth.bean.UserInfo_Version2;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.database.UserInfoDB;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;

/**
 * Opens password restore, prefilled with the account name for the current locale.
 */
class PersonalCenterAct$2 implements View.OnClickListener {
    final PersonalCenterAct activity;

    PersonalCenterAct$2(PersonalCenterAct activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        String userName = "";
        try {
            UserInfo_Version2 mUser = UserInfoDB.get(activity);
            // zh_CN always uses the mobile number. Other locales use email, and fall back to
            // mobile when email is empty and mobile is set.
            if (BaseAppCompatActivity.Language.equalsIgnoreCase("zh_CN")) {
                userName = mUser.getMobile();
            } else {
                userName = mUser.getEmail();
                if (StringUtils.isEmpty(mUser.getEmail()) && !StringUtils.isEmpty(mUser.getMobile())) {
                    userName = mUser.getMobile();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if the user lookup failed; the extra is then an empty string.
        Intent intent = new Intent(activity, RestorePasswordActivity.class);
        intent.putExtra("extra_info_phone_or_email", userName);
        activity.startActivity(intent);
    }
}
