/*
 * Shows the signed-in user's profile from UserInfoDB and offers logout and password recovery.
 * initUI fills the name field with the real name, and fills the second field with either the
 * mobile number or the email, chosen by the Language value from BaseAppCompatActivity. The exit
 * button opens a confirm dialog whose LogoutConfirm wipes the stored user and saved credentials,
 * posts an ExitEvent and closes the screen. The restore link opens RestorePasswordActivity with
 * the phone or email as its extra.
 */
package com.norrefen.bluetooth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.UserInfo_Version2;
import com.norrefen.bluetooth.bean.callback.ExitEvent;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.database.UserInfoDB;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

import de.greenrobot.event.EventBus;

public class PersonalCenterAct extends BaseAppCompatActivity {
    private EditText etUserName;
    private EditText etEmail;
    private EditText etPassword;
    private Button btnExit;
    private TextView tvRestore;


    private void initUI() {

        etUserName = (EditText) this.findViewById(R.id.etUserName);
        etEmail = (EditText) this.findViewById(R.id.etEmail);
        etPassword = (EditText) this.findViewById(R.id.etPassword);

        // R.id.btnExit triggers logout.
        btnExit = (Button) this.findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new ExitButtonClick(this));

        tvRestore = (TextView) this.findViewById(R.id.tvRestore);
        tvRestore.setOnClickListener(new RestorePasswordClick(this));


        // 获取信息
        try {
            // If no user is stored, the first getter call throws and the catch leaves every field
            // blank.
            UserInfo_Version2 mUser = UserInfoDB.get(PersonalCenterAct.this);
            String userTest = mUser.getReal_name();
            String TEL = mUser.getMobile();   // 手机号
            if(!StringUtils.isEmpty(userTest)){
                etUserName.setText(userTest);
            }
            String EMail = mUser.getEmail();  // 邮箱
            if (mUser != null) {
                // When either contact value exists, zh_CN shows the mobile number and every other
                // locale shows the email, even if the chosen one is the empty one.
                if (!StringUtils.isEmpty(TEL) || !StringUtils.isEmpty(EMail)) {
                    if (Language.equalsIgnoreCase("zh_CN")) {
                        etEmail.setText(TEL);
                    } else {
                        etEmail.setText(EMail);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_register);
        initUI();
    }

    /**
     * 退出登录
     */
    final void onExitButtonClicked() {
        new AlertDialog(this).builder().setTitle(getString(R.string.hint))
                .setMsg(getString(R.string.dialog_eixt_account))
                .setPositiveButton(getString(R.string.sure), new LogoutConfirm(this))
                .setNegativeButton(getString(R.string.cancle), new LogoutCancel(this)).show();
    }


    static class ExitButtonClick implements View.OnClickListener {
         final PersonalCenterAct activity;
        ExitButtonClick( PersonalCenterAct activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            activity.onExitButtonClicked();
        }
    }

    static class RestorePasswordClick implements View.OnClickListener {
        final PersonalCenterAct activity;

        RestorePasswordClick(PersonalCenterAct activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            String userName = "";
            try {
                UserInfo_Version2 mUser = UserInfoDB.get(activity);
                // zh_CN uses the mobile number. Other locales use the email, but fall back to the
                // mobile number when the email is empty and the mobile is not. If the lookup
                // throws, userName stays empty and the restore screen still opens.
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
            Intent intent = new Intent(activity, RestorePasswordActivity.class);
            intent.putExtra("extra_info_phone_or_email", userName);
            activity.startActivity(intent);
        }
    }

    static class LogoutCancel implements View.OnClickListener {
         final PersonalCenterAct activity;
        LogoutCancel( PersonalCenterAct activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
        }
    }

    static class LogoutConfirm implements View.OnClickListener {
         final PersonalCenterAct activity;
        LogoutConfirm(PersonalCenterAct activity) {
            this.activity = activity;
        }

        /**
         * The stored user and the saved token, name and password are all blanked before ExitEvent
         * is posted, and only then does this screen finish.
         */
        public void onClick(View v) {

            // 清空数据
            UserInfoDB.delete(activity);
            PreferenceUtil.init(activity);
            PreferenceUtil.commitString("Token", "");
            PreferenceUtil.commitString("USER_NAME", "");
            PreferenceUtil.commitString("USER_PASSWORD", "");

            EventBus.getDefault().post(new ExitEvent(true));
            // 跳回主页
            activity.finish();
        }
    }
}
