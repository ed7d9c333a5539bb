package com.norrefen.bluetooth.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.UserInfo_Version2;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.database.UserInfoDB;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

/**
 * Shows the stored profile and offers logout and password restore.
 */
public class PersonalCenterAct extends BaseAppCompatActivity {
    private EditText etUserName;
    private EditText etEmail;
    private EditText etPassword;
    private Button btnRegister;
    private TextView tvRestore;


    private void initUI() {

        etUserName = (EditText) this.findViewById(R.id.etUserName);
        etEmail = (EditText) this.findViewById(R.id.etEmail);
        etPassword = (EditText) this.findViewById(R.id.etPassword);

        // The button stored as btnRegister is R.id.btnExit; it triggers logout.
        btnRegister = (Button) this.findViewById(R.id.btnExit);
        btnRegister.setOnClickListener(new PersonalCenterAct$1(this));

        tvRestore = (TextView) this.findViewById(R.id.tvRestore);
        tvRestore.setOnClickListener(new PersonalCenterAct$2(this));


        // 获取信息
        try {
            UserInfo_Version2 mUser = UserInfoDB.get(PersonalCenterAct.this);
            // mUser is dereferenced here before the null check below, so a missing user already
            // throws and is caught, leaving the fields empty.
            String userTest = mUser.getReal_name();
            String TEL = mUser.getMobile();   // 手机号
            if(!StringUtils.isEmpty(userTest)){
                etUserName.setText(userTest);
            }
            String EMail = mUser.getEmail();  // 邮箱
            if (mUser != null) {
                if (!StringUtils.isEmpty(TEL) || !StringUtils.isEmpty(EMail)) {
                    // In the zh_CN locale the phone number goes in the second field; otherwise the
                    // email does. Either may be an empty value.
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
                .setPositiveButton(getString(R.string.sure), new PersonalCenterAct$4(this))
                .setNegativeButton(getString(R.string.cancle), new PersonalCenterAct$3(this)).show();
    }


}
