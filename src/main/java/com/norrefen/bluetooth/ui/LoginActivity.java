/*
 * Reads an account and a password from two fields, rejects either one when empty, and sends a
 * login or a registration request through Net. A successful registration goes straight into login
 * with the same pair. Each request opens the progress dialog before it is queued on
 * requestManager, and its listener closes the dialog before looking at the result. A successful
 * login parses the returned data as JSON, stores the token, the credentials and the user, then
 * closes the screen; any failure shows a toast and leaves the screen open so the user can try
 * again.
 */
package com.norrefen.bluetooth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.UserInfo_Version2;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.database.UserInfoDB;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;

import org.json.JSONObject;

/**
 * 登录: signs in with a mobile number or e-mail and a password (user/login). On success the token
 * goes to the "Token" preference, the account and password to USER_NAME/USER_PASSWORD (HTTPRequest
 * logs in again with them when the token expires), and the user to UserInfoDB; the main screens and
 * PersonalCenterAct read them from there. Register (user/reg) signs up the account and password
 * typed in, then signs in with them.
 */
public class LoginActivity extends BaseAppCompatActivity {

    static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * etEmail takes a mobile number or an e-mail. getAccount trims its text, while the text in
     * etPassword is used exactly as typed.
     */
    private EditText etEmail;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // initView has to run after setContentView, because findViewById looks in the inflated
        // layout and would return null before it.
        initView();
    }

    private void initView() {
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);

        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons check the fields the same way, so an empty field never reaches the
                // network. The values are read when the button is pressed, not cached.
                if (checkInput()) {
                    login(getAccount(), getPassword());
                }
            }
        });

        Button btnRegister = (Button) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    register(getAccount(), getPassword());
                }
            }
        });

        TextView tvRestore = (TextView) findViewById(R.id.tvRestore);
        tvRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same extra PersonalCenterAct.RestorePasswordClick passes: the account to restore.
                Intent intent = new Intent(LoginActivity.this, RestorePasswordActivity.class);
                // The account is passed as typed, even when empty; RestorePasswordActivity fills
                // its field only when the value is not empty.
                intent.putExtra("extra_info_phone_or_email", getAccount());
                startActivity(intent);
            }
        });
    }

    private String getAccount() {
        return etEmail.getText().toString().trim();
    }

    private String getPassword() {
        // The password is not trimmed, so spaces at either end are part of it.
        return etPassword.getText().toString();
    }

    /**
     * The account is checked first, so when both fields are empty only the account toast appears.
     */
    private boolean checkInput() {
        if (StringUtils.isEmpty(getAccount())) {
            UIHelper.ToastMessage(this, getString(R.string.phone_not_null));
            return false;
        }
        if (StringUtils.isEmpty(getPassword())) {
            UIHelper.ToastMessage(this, getString(R.string.password_cannot_be_empty));
            return false;
        }
        return true;
    }

    /**
     * The parameters are final so the anonymous listener can use them after the request finishes
     * and store the same pair.
     */
    private void login(final String account, final String password) {
        CustomProgressDialog.show(this, mCancelListener);
        // With no device token stored, the default "" is sent.
        PreferenceUtil.init(this);
        HTTPRequest request = Net.login(this, account, password,
                PreferenceUtil.getString(PreferenceUtil.DEVICE_TOKEN, ""), new ABSTaskListener() {
                    @Override
                    public void onTaskFinished(HTTPRequest request, boolean success, String code, String data,
                                               String message, JSONBase<String> response) {
                        // The dialog is closed before either branch, so it also closes on failure.
                        CustomProgressDialog.finish();
                        Log.e(TAG, "login response: " + (response == null ? null : response.getCode()));
                        if (!success) {
                            UIHelper.ToastMessage(context, getString(R.string.login_fail) + " " + response.getMsg());
                            return;
                        }
                        try {
                            // data is the payload string. A payload that is not JSON, or one with
                            // no "token", throws; the catch turns that into a login-fail toast.
                            // The four user fields use optString, so a missing one becomes ""
                            // instead of failing.
                            JSONObject json = new JSONObject(data);
                            UserInfo_Version2 user = new UserInfo_Version2();
                            user.setUid(json.optString("uid"));
                            user.setMobile(json.optString("mobile"));
                            user.setEmail(json.optString("email"));
                            user.setReal_name(json.optString("real_name"));

                            PreferenceUtil.init(context);
                            PreferenceUtil.commitString(PreferenceUtil.TOKEN, json.getString("token"));
                            // The stored account and password are the values typed on this screen,
                            // not values from the response.
                            PreferenceUtil.commitString(PreferenceUtil.USER_NAME, account);
                            PreferenceUtil.commitString(PreferenceUtil.USER_PASSWORD, password);
                            UserInfoDB.save(context, user);

                            UIHelper.ToastMessage(context, getString(R.string.success));
                            // finish returns to the screen that opened the login.
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            UIHelper.ToastMessage(context, getString(R.string.login_fail));
                        }
                    }
                });
        requestManager.addHTTPRequest(request);
    }

    private void register(final String account, final String password) {
        CustomProgressDialog.show(this, mCancelListener);
        // Only the account and password are asked for; the other fields of user/reg go empty.
        HTTPRequest request = Net.register(this, "", password, account, "", "", "", "", "", "",
                new ABSTaskListener() {
                    @Override
                    public void onTaskFinished(HTTPRequest request, boolean success, String code, String data,
                                               String message, JSONBase<String> response) {
                        CustomProgressDialog.finish();
                        if (success) {
                            // login opens its own progress dialog; the one for registration was
                            // closed just above.
                            login(account, password);
                        } else {
                            UIHelper.ToastMessage(context, response.getMsg());
                        }
                    }
                });
        requestManager.addHTTPRequest(request);
    }
}
