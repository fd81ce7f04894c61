/*
 * Logs a user in with a mobile number and a password. On tap, checkUserInput validates both fields
 * and UserModel.login sends them, with this activity registered to receive the reply. A
 * "user/login" success stores the returned user info in AccountManager, logs into HuanXinManager
 * with the user id, and starts MainActivity as a fresh task. The screen also opens sign-up and
 * password recovery.
 */
package com.pelrono.shangyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.databean.UserDataBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.UserModel;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.toolkit.activity.BaseFragmentActivity;
import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.ToastUtil;
import com.pelrono.toolkit.util.VerifyUtil;

public class LoginActivity extends BaseFragmentActivity implements BaseModel.ResponseListener {
    private static final String TAG = "LoginActivity";
    /**
     * Request code used when SignUpActivity is started for a result.
     */
    private static final int REQUEST_CODE_RIGISTER = 0x101;

    private UserModel mUserModel;
    private EditText mEtMobile;
    private EditText mEtPwd;
    private Button mBtnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mUserModel = new UserModel(getBaseContext());
        // Registered before any request can be sent, so the login reply reaches onMessageCallBack.
        mUserModel.addResponseListener(this);

        mEtMobile = (EditText) findViewById(R.id.username);
        mEtPwd = (EditText) findViewById(R.id.password);
        mBtnLogin = (Button) findViewById(R.id.login_submit);

        findViewById(R.id.login_tv_sign_up).setOnClickListener(mOnClickListener);
        findViewById(R.id.login_tv_find_pwd).setOnClickListener(mOnClickListener);
        mBtnLogin.setOnClickListener(mOnClickListener);
    }

    /**
     * One listener serves the submit button and both text links, which are told apart by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_submit:
                    String mobileNum = mEtMobile.getText().toString();
                    String pwd = mEtPwd.getText().toString();
                    // When validation fails, checkUserInput has already shown a toast and no
                    // request is sent.
                    if (checkUserInput()) {
                        showMyDialog(LoginActivity.this);
                        mUserModel.login(mobileNum, pwd);
                    }
                    break;
                case R.id.login_tv_sign_up:
                    startActivityForResult(new Intent(LoginActivity.this, SignUpActivity.class), REQUEST_CODE_RIGISTER);
                    break;
                case R.id.login_tv_find_pwd:
                    startActivity(new Intent(LoginActivity.this, FindPasswordActivity.class));
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Checks run in order (empty number, number format, empty password), and only the first
     * failure is reported.
     */
    private boolean checkUserInput() {
        String mobileNum = mEtMobile.getText().toString();
        String pwd = mEtPwd.getText().toString();
        boolean success = true;
        if (CommonTextUtils.isEmpty(mobileNum)) {
            ToastUtil.showToast(this, getString(R.string.toast_mobile_num_null));
            success = false;
        } else if (!VerifyUtil.isMobileNO(mobileNum)) {
            ToastUtil.showToast(this, getString(R.string.toast_mobile_num_wrong_format));
            success = false;
        } else if (CommonTextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, getString(R.string.toast_pwd_null));
            success = false;
        }
        return success;
    }

    @Override
    public void onMessageCallBack(String type, Object data) {
        disMissMyDialog();
        // An exact, case-sensitive comparison on the reply type.
        if ("user/login".equals(type)) {
            // Assumes the data for this type is a UserDataBean with non-null user info; the calls
            // below read its fields directly.
            UserDataBean udb = (UserDataBean) data;
            Log.d(TAG, "return=" + udb.getReturnValue() + " error=" + udb.getError());
            ToastUtil.showToast(getBaseContext(), getString(R.string.login_scuess));

            AccountManager.getInstance().setUserInfo(udb.getUserInfo());
            HuanXinManager.getInstance().login(udb.getUserInfo().getUserId());
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK removes this screen from the back stack, so
            // pressing back in MainActivity does not return to the login screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onErrorCallBack(String type, int errorCode, String desc) {
        // On any error the dialog is closed; no message is shown for either reply type.
        disMissMyDialog();
        if ("user/login".equals(type)) {
        } else if ("user/register".equals(type)) {
        }
    }
}
