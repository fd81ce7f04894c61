/*
 * Runs a two-step password reset keyed by mobile number. In the first panel the user requests an
 * SMS code through SmsModel, which starts a 60-second countdown on success, then submits the code
 * to be checked. A successful check hides that panel and shows the reset panel. There the new
 * password is validated and sent with the mobile and code to UserModel.setNewPassword; success
 * closes the screen. One click listener handles the three buttons and the title bar back button.
 * Both models report through onMessageCallBack and onErrorCallBack, and each reply first closes
 * the progress dialog.
 */
package com.pelrono.shangyou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.databean.BaseBean;
import com.pelrono.shangyou.databean.SendVerificationCodeDataBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.SmsModel;
import com.pelrono.shangyou.model.UserModel;
import com.pelrono.shangyou.view.CountdownTextView;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.ToastUtil;
import com.pelrono.toolkit.util.VerifyUtil;

/**
 * 找回密码
 * 
 */
public class FindPasswordActivity extends TitleFragmentActivity implements BaseModel.ResponseListener {

    private final String TAG = FindPasswordActivity.class.getSimpleName();

    private EditText mEtMobile;

    private EditText mEtVerifyCode;

    private EditText mEtNewPwd;

    private EditText mEtPwdConfirm;

    private CountdownTextView mTvSendCode;

    private Button mBtnNext;

    private Button mBtnSumbit;

    private View mViewFindPwd;

    private View mViewReset;

    private UserModel mUserModel;

    /**
     * Dispatches on the clicked view's id; the same instance is given to the three buttons and the
     * title bar back view in onCreate.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.find_pwd_btn_next:
                    String mobile = mEtMobile.getText().toString().trim();
                    String code = mEtVerifyCode.getText().toString().trim();
                    // The code is checked only after the mobile and code pass checkSendCodeInput;
                    // otherwise a toast names the first problem and no dialog opens.
                    if (checkSendCodeInput()) {
                        showMyDialog(FindPasswordActivity.this);
                        mSmsModel.checkVerificationCode(mobile, code);
                    }
                    break;
                case R.id.find_pwd_btn_sumbit:
                    if (checkPwdInput()) {
                        String mobileNum = mEtMobile.getText().toString().trim();
                        String verifyCode = mEtVerifyCode.getText().toString().trim();
                        String newPwd = mEtNewPwd.getText().toString().trim();
                        showMyDialog(FindPasswordActivity.this);
                        // The mobile and code are read again from the first panel's fields, which
                        // stay filled while the reset panel is shown.
                        mUserModel.setNewPassword(mobileNum, verifyCode, newPwd);
                    }
                    break;
                case R.id.find_pwd_btn_send_verify_code:
                    String mobileNum = mEtMobile.getText().toString();
                    if (CommonTextUtils.isEmpty(mobileNum)) {
                        ToastUtil.showToast(FindPasswordActivity.this,
                                getString(R.string.toast_mobile_num_null));
                    } else if (VerifyUtil.isMobileNO(mobileNum)) {
                        mSmsModel.sendVerificationCodeWithFindPwd(mobileNum);

                        showMyDialog(FindPasswordActivity.this);
                        // The send button stays disabled until a reply arrives. Success starts the
                        // countdown, and failure makes it clickable again in onErrorCallBack.
                        mTvSendCode.setClickable(false);
                    } else {
                        ToastUtil.showToast(FindPasswordActivity.this,
                                getString(R.string.toast_mobile_num_wrong_format));
                    }
                    break;
                // Back from the reset panel returns to the first panel instead of closing; from
                // the first panel it finishes the screen.
                case com.example.localalbum.R.id.titlebar_back_layout:
                    if (mViewReset.getVisibility() == View.VISIBLE) {
                        mViewReset.setVisibility(View.GONE);
                        mViewFindPwd.setVisibility(View.VISIBLE);
                    } else {
                        finish();
                    }
                default:
                    break;
            }
        }
    };

    private SmsModel mSmsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        setTitle(R.string.title_find_pwd);
        setTitleBarTheme(12, 0);
        setTitleBackViewListener(mOnClickListener);

        mEtMobile = (EditText) findViewById(R.id.find_pwd_et_mobile);
        mEtVerifyCode = (EditText) findViewById(R.id.find_pwd_et_verify_code);
        mEtNewPwd = (EditText) findViewById(R.id.find_pwd_et_pwd);
        mEtPwdConfirm = (EditText) findViewById(R.id.find_pwd_et_pwd_confrim);
        mTvSendCode = (CountdownTextView) findViewById(R.id.find_pwd_btn_send_verify_code);
        mBtnNext = (Button) findViewById(R.id.find_pwd_btn_next);
        mBtnSumbit = (Button) findViewById(R.id.find_pwd_btn_sumbit);
        mViewFindPwd = findViewById(R.id.find_pwd_ll_find);
        mViewReset = findViewById(R.id.find_pwd_ll_reset);

        mTvSendCode.setOnClickListener(mOnClickListener);
        mBtnNext.setOnClickListener(mOnClickListener);
        mBtnSumbit.setOnClickListener(mOnClickListener);
        // Sixty-second countdown, shown with the sign-up countdown format string.
        mTvSendCode.setCountdownSeconds(60);
        mTvSendCode.setDisplayFormatResId(R.string.sign_up_get_code_count_down_format);

        // Registering this activity with both models routes their replies to the callbacks below.
        mSmsModel = new SmsModel(this);
        mSmsModel.addResponseListener(this);
        mUserModel = new UserModel(this);
        mUserModel.addResponseListener(this);
    }

    /**
     * Tests run in order: empty mobile, mobile format, empty code. The first failure shows its
     * toast and returns false. For example, a valid mobile with a blank code gets the
     * verify-code-null toast.
     */
    private boolean checkSendCodeInput() {
        boolean result = false;
        String mobile = mEtMobile.getText().toString().trim();
        String code = mEtVerifyCode.getText().toString().trim();
        if (CommonTextUtils.isEmpty(mobile)) {
            ToastUtil.showToast(this, getString(R.string.toast_mobile_num_null));
        } else if (!VerifyUtil.isMobileNO(mobile)) {
            ToastUtil.showToast(this, getString(R.string.toast_mobile_num_wrong_format));
        } else if (CommonTextUtils.isEmpty(code)) {
            ToastUtil.showToast(this, getString(R.string.toast_verify_code_null));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * The trimmed password must be non-empty, at least 8 chars long and equal to the trimmed
     * confirmation. For example "abc12345" with confirmation "abc12345 " passes, while "abc1234"
     * fails the length test.
     */
    private boolean checkPwdInput() {
        boolean result = false;
        String pwd = mEtNewPwd.getText().toString().trim();
        String pwdConfirm = mEtPwdConfirm.getText().toString().trim();
        if (CommonTextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, getString(R.string.toast_pwd_null));
        } else if (pwd.length() < 8) {
            ToastUtil.showToast(this, getString(R.string.toast_pwd_wrong_format));
        } else if (!pwd.equals(pwdConfirm)) {
            ToastUtil.showToast(this, getString(R.string.toast_pwd_not_equal));
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onMessageCallBack(String methodName, Object data) {
        // The dialog is closed for every reply before branching, covering all three requests that
        // open it.
        disMissMyDialog();
        if ("sms/sendVerificationCode".equals(methodName)) {
            SendVerificationCodeDataBean mb = (SendVerificationCodeDataBean) data;
            Log.d(TAG, "return=" + mb.getReturnValue() + " error=" + mb.getError());
            ToastUtil.showToast(getBaseContext(), getString(R.string.sign_up_send_sms_sucess));
            // The countdown starts only after the send succeeds; the button was made unclickable
            // when the request went out.
            mTvSendCode.startCountdown();
        } else if ("sms/checkVerificationCode".equals(methodName)) {
            BaseBean bean = (BaseBean) data;
            // Switching panels keeps the typed mobile and code in their fields for the submit
            // step.
            mViewReset.setVisibility(View.VISIBLE);
            mViewFindPwd.setVisibility(View.GONE);
        } else if ("user/setNewPassword".equals(methodName)) {
            ToastUtil.showToast(getBaseContext(), getString(R.string.find_pwd_reset_pwd_sucess));
            finish();
        }
    }

    @Override
    public void onErrorCallBack(String methodName, int errorCode, String errorDescription) {
        disMissMyDialog();
        if ("sms/sendVerificationCode".equals(methodName)) {
            // Lets the user request a code again after a failed send. A failed code check only
            // closes the dialog and leaves the first panel in place.
            mTvSendCode.setClickable(true);
        } else if ("sms/checkVerificationCode".equals(methodName)) {
        }
    }

}
