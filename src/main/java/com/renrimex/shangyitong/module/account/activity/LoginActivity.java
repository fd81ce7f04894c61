/*
 * The login screen wires its four clickable views to onClick, which hides the keyboard and
 * dispatches to password login, SMS login or RegisterActivity. Both login paths first check the
 * trimmed phone, remember it under AccountManager.LOGIN_KEY on success, and leave this screen once
 * the next one opens. initContent refills the remembered phone and skips the form when
 * AccountManager already reports a login.
 */
package com.renrimex.shangyitong.module.account.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.api.AccountApi;
import com.renrimex.shangyitong.module.account.view.VerificationCodeDialog;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.util.ToastUtils;

/**
 * The program's start: phone + password login (main account or sub-account), SMS code login,
 * register and forgotten password. A stored account goes straight to the home screen.
 */
@ViewBinding(layoutId = R.layout.activity_account_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @ViewBinding(layoutId = R.id.edt_phone)
    private EditText phoneEdit;

    @ViewBinding(layoutId = R.id.edt_pwd)
    private EditText pwdEdit;

    @ViewBinding(layoutId = R.id.cb_sub_account)
    private CheckBox subAccountCheck;

    @ViewBinding(layoutId = R.id.btn_login)
    private Button loginButton;

    @ViewBinding(layoutId = R.id.tv_sms_login)
    private TextView smsLoginView;

    @ViewBinding(layoutId = R.id.tv_register)
    private TextView registerView;

    @ViewBinding(layoutId = R.id.tv_forget_pwd)
    private TextView forgetPwdView;

    @Override
    protected void initContent() {
        super.initContent();
        setLeftButtonVisible(false);
        setTitleText("登录");
        loginButton.setOnClickListener(this);
        smsLoginView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        // The last phone that logged in is filled in again.
        String lastPhone = AccountManager.getInstance().getValue(AccountManager.LOGIN_KEY);
        if (!StringUtils.isBlank(lastPhone)) {
            phoneEdit.setText(lastPhone);
        }
        // Checked after the listeners and phone are set; openHome finishes this screen, so it
        // closes as soon as it is built.
        if (AccountManager.getInstance().isLoggedIn()) {
            openHome();
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any action, including one that only shows a toast.
        ViewUtils.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_sms_login:
                sendLoginCode();
                break;
            case R.id.tv_register:
                // Register and forgotten password open the same RegisterActivity; the boolean
                // "is_register" tells it which one.
                ActivityStack.start(RegisterActivity.class, "is_register", true);
                break;
            case R.id.tv_forget_pwd:
                ActivityStack.start(RegisterActivity.class, "is_register", false);
                break;
        }
    }

    private String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    private void login() {
        final String phone = getPhone();
        String pwd = pwdEdit.getText().toString();
        // The phone is checked after trimming; the password is not trimmed, only checked for
        // blank.
        if (!StringUtils.isMobileNumber(phone)) {
            ToastUtils.showToast("请输入正确的电话号码");
            return;
        }
        if (StringUtils.isBlank(pwd)) {
            ToastUtils.showToast("请输密码");
            return;
        }
        // The loading dialog stays up until the callback, which hides it on both success and
        // failure.
        showLoading(null);
        BiConsumer<Boolean, ApiError> callback = new BiConsumer<Boolean, ApiError>() {
            @Override
            public void accept(Boolean success, ApiError error) {
                hideLoading();
                if (success) {
                    AccountManager.getInstance().saveValue(AccountManager.LOGIN_KEY, phone);
                    // An incomplete profile is filled in first, as VerificationCodeDialog does.
                    if (AccountManager.getInstance().getAccount().hasName()) {
                        openHome();
                    } else {
                        // "is_init" true marks the edit screen as the first fill-in. This screen
                        // finishes on both branches, through openHome or here.
                        ActivityStack.start(MyInfoEditActivity.class, "is_init", true);
                        finish();
                    }
                } else {
                    // A failure without an ApiError shows a generic login-failure toast.
                    ToastUtils.showToast(error != null ? error.message : "登录失败");
                }
            }
        };
        // The sub-account box chooses which AccountManager call receives the phone and the typed
        // text; both report through the same callback.
        if (subAccountCheck.isChecked()) {
            AccountManager.getInstance().loginWithCode(phone, pwd, callback);
        } else {
            AccountManager.getInstance().login(phone, pwd, callback);
        }
    }

    /**
     * Sends the SMS code, then asks for it in VerificationCodeDialog, which logs in and opens the
     * next screen itself.
     */
    private void sendLoginCode() {
        final String phone = getPhone();
        if (!StringUtils.isMobileNumber(phone)) {
            ToastUtils.showToast("请输入正确的电话号码");
            return;
        }
        // No loading dialog is shown while the code is sent, and the code dialog opens only after
        // the request succeeds.
        AccountApi.sendVerifyCode(phone, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void data, ApiError error) {
                // error is null only when the server replied with code 0 (see ApiRequest), and
                // only then is the code dialog built.
                if (error == null) {
                    VerificationCodeDialog dialog = new VerificationCodeDialog(LoginActivity.this, phone);
                    dialog.setListener(new VerificationCodeDialog.VerificationCallback() {
                        @Override
                        public void onResult(boolean success) {
                            // When the result is not a success, this screen stays open.
                            if (success) {
                                AccountManager.getInstance().saveValue(AccountManager.LOGIN_KEY, phone);
                                finish();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    // The server's message is shown as is.
                    ToastUtils.showToast(error.message);
                }
            }
        });
    }

    private void openHome() {
        ActivityStack.start(HomeActivity.class);
        finish();
    }
}
