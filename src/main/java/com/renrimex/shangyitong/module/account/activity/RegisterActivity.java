/*
 * Runs two flows on one screen, chosen by the "is_register" intent extra: account registration by
 * default, or a password change. Both flows collect a phone number, a verification code and a
 * password. The code button calls a different send API in each mode and starts a 60-second
 * countdown on success. The submit button validates first, then calls register or changePassword
 * and finishes the screen on success.
 */
package com.renrimex.shangyitong.module.account.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.module.account.api.AccountApi;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    @ViewBinding(layoutId = R.id.edt_phone)
    private EditText phoneEdit;

    @ViewBinding(layoutId = R.id.edt_verify_code)
    private EditText verifyCodeEdit;

    @ViewBinding(layoutId = R.id.edt_pwd)
    private EditText pwdEdit;

    @ViewBinding(layoutId = R.id.btn_get_verify_code)
    private Button getVerifyCodeButton;

    @ViewBinding(layoutId = R.id.btn_show_pwd)
    private Button showPwdButton;

    @ViewBinding(layoutId = R.id.btn_register)
    private Button registerButton;

    /**
     * Created once in initContent and started again on each successful code send.
     */
    private VerifyCountDownTimer countDownTimer;

    private boolean isRegister = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        getVerifyCodeButton.setOnClickListener(this);
        showPwdButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        // Counts down 60 seconds in 1-second steps. The title is set to registration first and
        // replaced only in password-change mode.
        countDownTimer = new VerifyCountDownTimer(60 * 1000, 1000);

        // 读取参数
        isRegister = getIntent().getBooleanExtra("is_register", true);
        setTitleText("注册");
        if (!isRegister) {
            setTitleText("修改密码");
            registerButton.setText("完成");
        }

    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any of the three buttons acts.
        ViewUtils.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.btn_register:
                if (validateInput()) {
                    submit();
                }
                break;
            case R.id.btn_get_verify_code:
                sendVerifyCode();
                break;
            case R.id.btn_show_pwd:
                togglePwdVisibility();
                break;
        }
    }

    private void sendVerifyCode() {
        // The phone must pass isMobileNumber before any request is sent. The countdown starts only
        // after the server accepts, so a failed send leaves the button usable. Password-change
        // mode uses sendVerifyCode, and registration uses sendRegisterVerifyCode.
        if (!StringUtils.isMobileNumber(phoneEdit.getText().toString())) {
            ToastUtils.showToast("请输入正确的电话号码");
        } else {
            if (!isRegister) {
                AccountApi.sendVerifyCode(phoneEdit.getText().toString(), new ApiRequest.Callback<Void>() {
                    @Override
                    public void onResult(Void data, ApiError error) {
                        if (error == null) {
                            countDownTimer.start();
                            ToastUtils.showToast("验证码已发送至您的手机，请注意查收");
                        } else {
                            ToastUtils.showToast(error.message);
                        }
                    }
                });
            } else {
                AccountApi.sendRegisterVerifyCode(phoneEdit.getText().toString(), new ApiRequest.Callback<Void>() {
                    @Override
                    public void onResult(Void data, ApiError error) {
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
    }

    private void togglePwdVisibility() {
        // Compares the input type for exact equality with the visible-password variation. Any
        // other type, including whatever the layout starts with, is treated as hidden, so the
        // first tap shows the password; hiding restores the text class plus the password
        // variation.
        if (pwdEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                    .TYPE_TEXT_VARIATION_PASSWORD);
            showPwdButton.setText("显示密码");
        } else {
            pwdEdit.setInputType(InputType
                    .TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showPwdButton.setText("隐藏密码");
        }

    }

    /**
     * 校验输入
     */
    private boolean validateInput() {
        // Checks run in order on trimmed text, and the first failure toasts and returns false:
        // valid phone, non-blank code, non-blank password, then a password of at least 6
        // characters (5 fails).
        if (!StringUtils.isMobileNumber(phoneEdit.getText().toString().trim())) {
            ToastUtils.showToast("请输入正确的电话号码");
        } else if (StringUtils.isBlank(verifyCodeEdit.getText().toString().trim())) {
            ToastUtils.showToast("请输入验证码");
        } else if (StringUtils.isBlank(pwdEdit.getText().toString().trim())) {
            ToastUtils.showToast("请输密码");
        } else if (pwdEdit.getText().toString().trim().length() < 6) {
            ToastUtils.showToast("密码不能小于6位");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 提交
     */
    private void submit() {
        // The loading shown here is hidden in whichever callback returns; success toasts and
        // finishes, while an error toasts and keeps the input.
        showLoading(null);
        if (isRegister) {
            AccountApi.register(phoneEdit.getText().toString(), pwdEdit.getText().toString(),
                    verifyCodeEdit.getText().toString(), new ApiRequest.Callback<Void>() {
                        @Override
                        public void onResult(Void data, ApiError error) {
                            hideLoading();
                            if (error == null) {
                                ToastUtils.showToast("注册成功");
                                finish();
                            } else {
                                ToastUtils.showToast(error.message);
                            }
                        }
                    });
        } else {
            AccountApi.changePassword(phoneEdit.getText().toString(), pwdEdit.getText().toString(),
                    verifyCodeEdit.getText().toString(), new ApiRequest.Callback<Void>() {
                        @Override
                        public void onResult(Void data, ApiError error) {
                            hideLoading();
                            if (error == null) {
                                ToastUtils.showToast("修改密码成功");
                                finish();
                            } else {
                                ToastUtils.showToast(error.message);
                            }
                        }
                    });
        }
    }

    /**
     * 计时器
     */
    public class VerifyCountDownTimer extends CountDownTimer {

        /**
         * An inner class, so it can change getVerifyCodeButton directly; each countdown blocks the
         * button and onFinish re-enables it with a retry label.
         */
        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getVerifyCodeButton.setText("重新获取验证码");
            getVerifyCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button stays unclickable while ticking, and the label shows whole seconds left;
            // for example, 42300 ms remaining shows 42 by integer division.
            getVerifyCodeButton.setClickable(false);
            getVerifyCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }
}
