/*
 * Form header for a sub-account with name, phone and password fields, plus a phone verification
 * code when needVerify is true. setSubAccount stores the request and, in non-verify mode, hides
 * the code row and fills the inputs from it. validateInput checks phone, code and password in that
 * order and, only when all pass, copies the inputs back into the same request object. The get-code
 * button calls AccountApi.sendVerifyCode and, on success, starts a one-minute countdown that keeps
 * the button disabled.
 */
package com.renrimex.shangyitong.module.account.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.util2.StringUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.account.api.AccountApi;
import com.renrimex.shangyitong.module.account.model.SubAccountRequest;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.view_sub_account_header)
public class SubAccountHeaderView extends BaseLayout implements View.OnClickListener {

    @ViewBinding(layoutId = R.id.edt_account_name)
    private EditText accountNameEdit;
    @ViewBinding(layoutId = R.id.edt_phone)
    private EditText phoneEdit;
    @ViewBinding(layoutId = R.id.edt_pwd)
    private EditText pwdEdit;
    @ViewBinding(layoutId = R.id.btn_get_verify_code)
    private Button getCodeButton;
    @ViewBinding(layoutId = R.id.edt_verify_code)
    private EditText verifyCodeEdit;
    @ViewBinding(layoutId = R.id.view_verify_code_container)
    private View verifyCodeContainer;
    @ViewBinding(layoutId = R.id.view_verify_code_line)
    private View verifyCodeLine;
    @ViewBinding(layoutId = R.id.btn_show_pwd)
    private TextView showPwdView;

    /**
     * Set by setSubAccount and written by validateInput; getSubAccount returns the same instance.
     */
    private SubAccountRequest subAccount;
    /**
     * Created in onInit as a 60-second countdown that ticks once per second.
     */
    private VerifyCodeTimer countDownTimer;
    private boolean needVerify;

    public SubAccountHeaderView(Context context, boolean needVerify) {
        super(context);

        this.needVerify = needVerify;
    }

    public SubAccountRequest getSubAccount() {
        return this.subAccount;
    }


    public boolean validateInput() {
        // Shows a toast for the first failed check only and returns false. The code is checked
        // only when needVerify is true, and the name is never checked, so it may be empty. On
        // success it writes into subAccount, which throws NullPointerException if setSubAccount
        // has not run.
        boolean result = true;
        if (!StringUtils.isMobileNumber(phoneEdit.getText().toString())) {
            ToastUtils.showToast("请输入正确的电话号码");
            result = false;
        } else if (needVerify && StringUtils.isBlank(verifyCodeEdit.getText().toString())) {
            ToastUtils.showToast("请输入验证码");
            result = false;
        } else if (StringUtils.isBlank(pwdEdit.getText().toString())) {
            ToastUtils.showToast("请输密码");
            result = false;
        } else {
            subAccount.name = accountNameEdit.getText().toString();
            subAccount.phone = phoneEdit.getText().toString();
            subAccount.passwd = pwdEdit.getText().toString();
            // The code is copied even when needVerify is false, in which case it is whatever the
            // hidden field holds.
            subAccount.verifyCode = verifyCodeEdit.getText().toString();
        }
        return result;
    }

    /**
     * Must run before validateInput, and only after the views are bound, since fillFields writes
     * into them.
     */
    public void setSubAccount(SubAccountRequest subAccount) {
        this.subAccount = subAccount;
        fillFields();
    }

    @Override
    protected void onInit() {
        super.onInit();

        getCodeButton.setOnClickListener(this);
        showPwdView.setOnClickListener(this);

        // 60 000 ms in total with 1 000 ms ticks; onTick shows the whole seconds left.
        countDownTimer = new VerifyCodeTimer(1000 * 60, 1000);
    }

    private void fillFields() {
        // Only in non-verify mode are the code row and its divider hidden and the form filled from
        // the request; in verify mode the inputs are left untouched.
        if (!needVerify) {
            verifyCodeContainer.setVisibility(GONE);
            verifyCodeLine.setVisibility(GONE);
            accountNameEdit.setText(subAccount.name);
            phoneEdit.setText(subAccount.phone);
            pwdEdit.setText(subAccount.passwd);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_verify_code:
                getVerifyCode();
                break;
            case R.id.btn_show_pwd:
                togglePasswordVisibility();
                break;
        }
    }

    private void getVerifyCode() {
        // Checks the phone number locally first, so no request is sent for an invalid number.
        if (!StringUtils.isMobileNumber(phoneEdit.getText().toString())) {
            ToastUtils.showToast("请输入正确的电话号码");
        } else {
            AccountApi.sendVerifyCode(phoneEdit.getText().toString(), new ApiRequest.Callback<Void>() {

                @Override
                public void onResult(Void result, ApiError error) {
                    // The countdown starts only after the call reports no error; on error the
                    // button stays usable and the server's message is shown.
                    if (error == null) {
                        countDownTimer.start();
                        ToastUtils.showToast("验证码已发送至您的手机，请注意查收");
                    } else {
                        ToastUtils.showToast(error.message);
                    }
                }
            });
        }
    }

    private void togglePasswordVisibility() {
        // Matches only the exact value the else branch sets, so any other starting type counts as
        // hidden and the first tap reveals the password.
        if (pwdEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showPwdView.setText("显示密码");
        } else {
            // Sets the visible variation without TYPE_CLASS_TEXT, the same value the check above
            // compares against.
            pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showPwdView.setText("隐藏密码");
        }
    }

    /**
     * Inner class so it can reach getCodeButton.
     */
    public class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button once the countdown ends.
            getCodeButton.setText("重新获取验证码");
            getCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Disables clicks on every tick, so the button stays blocked for the whole countdown.
            getCodeButton.setClickable(false);
            getCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }
}
