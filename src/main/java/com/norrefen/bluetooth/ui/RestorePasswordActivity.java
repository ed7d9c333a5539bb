/*
 * Runs a chain of three requests. sendCode asks for a code to be delivered to the account. The
 * restore button checks all three fields, verifies the code, and only if that succeeds sends the
 * new password together with the same code. One progress dialog covers both checkCode and
 * resetPassword: it opens before the check and is closed by whichever step ends the chain. After a
 * reset, the stored password is replaced only when the account matches the stored one, and then
 * the screen closes.
 */
package com.norrefen.bluetooth.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;

/**
 * 重置密码: the account (mobile or e-mail, extra "extra_info_phone_or_email" from PersonalCenterAct
 * and LoginActivity) gets a verification code (user/smscode); the code is checked
 * (user/checksmscode), then the new password is set (user/resetpwd).
 */
public class RestorePasswordActivity extends BaseAppCompatActivity {

    /** The "act" of user/smscode for a password reset. */
    private static final String SMS_TYPE_RESET = "resetpwd";

    /**
     * Account, verification code and new password, in that order on the screen.
     */
    private EditText etEmail;
    private EditText etValidate;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restore_password_activity);
        initView();
    }

    private void initView() {
        etEmail = (EditText) findViewById(R.id.etEmail);
        etValidate = (EditText) findViewById(R.id.etValidate);
        etPassword = (EditText) findViewById(R.id.etPassword);

        // A null or empty extra leaves the field as the layout sets it. Otherwise the account is
        // filled in and can still be edited.
        String account = getIntent().getStringExtra("extra_info_phone_or_email");
        if (!StringUtils.isEmpty(account)) {
            etEmail.setText(account);
        }

        TextView tvSendCode = (TextView) findViewById(R.id.tv_sendCode);
        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        Button btnRestore = (Button) findViewById(R.id.btnRestore);
        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCode();
            }
        });
    }

    private String getAccount() {
        return etEmail.getText().toString().trim();
    }

    private void sendCode() {
        // The account is read once, so the check and the request use the same trimmed value.
        final String account = getAccount();
        if (StringUtils.isEmpty(account)) {
            UIHelper.ToastMessage(this, getString(R.string.phone_not_null));
            return;
        }
        CustomProgressDialog.show(this, mCancelListener);
        // The second argument is passed empty. On failure the toast shows the server's message.
        HTTPRequest request = Net.sendVerificationCode(this, account, "", SMS_TYPE_RESET, new ABSTaskListener() {
            @Override
            public void onTaskFinished(HTTPRequest request, boolean success, String code, String data,
                                       String message, JSONBase<String> response) {
                CustomProgressDialog.finish();
                UIHelper.ToastMessage(context, success
                        ? getString(R.string.verification_code_send_succeed) : response.getMsg());
            }
        });
        requestManager.addHTTPRequest(request);
    }

    private void checkCode() {
        final String account = getAccount();
        // The code is trimmed but the password is not, matching LoginActivity, so the password
        // reset here is the same string the login screen later sends.
        final String smsCode = etValidate.getText().toString().trim();
        final String password = etPassword.getText().toString();
        // The fields are checked in the order account, code, password; only the first empty one is
        // reported.
        if (StringUtils.isEmpty(account)) {
            UIHelper.ToastMessage(this, getString(R.string.phone_not_null));
            return;
        }
        if (StringUtils.isEmpty(smsCode)) {
            UIHelper.ToastMessage(this, getString(R.string.validateCode_connot_empty));
            return;
        }
        if (StringUtils.isEmpty(password)) {
            UIHelper.ToastMessage(this, getString(R.string.password_cannot_be_empty));
            return;
        }
        CustomProgressDialog.show(this, mCancelListener);
        HTTPRequest request = Net.checksmscode(this, account, smsCode, new ABSTaskListener() {
            @Override
            public void onTaskFinished(HTTPRequest request, boolean success, String code, String data,
                                       String message, JSONBase<String> response) {
                // On success the dialog stays open, and resetPassword closes it when the second
                // request ends, so the user sees one continuous wait.
                if (success) {
                    resetPassword(account, password, smsCode);
                } else {
                    CustomProgressDialog.finish();
                    UIHelper.ToastMessage(context, response.getMsg());
                }
            }
        });
        requestManager.addHTTPRequest(request);
    }

    /**
     * The same smsCode that passed the check is sent along with the new password.
     */
    private void resetPassword(final String account, final String password, String smsCode) {
        HTTPRequest request = Net.resetpwd(this, account, password, smsCode, new ABSTaskListener() {
            @Override
            public void onTaskFinished(HTTPRequest request, boolean success, String code, String data,
                                       String message, JSONBase<String> response) {
                CustomProgressDialog.finish();
                if (!success) {
                    UIHelper.ToastMessage(context, response.getMsg());
                    return;
                }
                // The signed-in account keeps logging in again (HTTPRequest.SYNCLogin) with the
                // new password.
                PreferenceUtil.init(context);
                if (account.equals(PreferenceUtil.getString(PreferenceUtil.USER_NAME, ""))) {
                    PreferenceUtil.commitString(PreferenceUtil.USER_PASSWORD, password);
                }
                UIHelper.ToastMessage(context, getString(R.string.success));
                // Closing returns to the screen that opened this one, either the login screen or
                // the personal center.
                finish();
            }
        });
        requestManager.addHTTPRequest(request);
    }
}
