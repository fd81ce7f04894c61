/*
 * Lets a signed-in user change their password. The title bar's right-hand save action reads the
 * old, new and confirm fields and validates them. If they pass, it sends the trimmed old and new
 * values through UserModel.modifyPassword behind a progress dialog. Any success callback shows a
 * success toast and closes the screen, while an error only closes the dialog.
 */
package com.pelrono.shangyou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.UserModel;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.ToastUtil;

/**
 * 
 * <p>重置密码activity</p>
 */
public class ResetPasswordActivity extends TitleFragmentActivity implements
		BaseModel.ResponseListener {
	@SuppressWarnings("unused")
	private final String TAG = ResetPasswordActivity.class.getSimpleName();
	/*R.id.reset_pwd_et_old_pwd*/
	private EditText mEtOldPwd;
	/*R.id.reset_pwd_et_pwd*/
	private EditText mEtNewPwd;
	/*R.id.reset_pwd_et_pwd_confrim*/
	private EditText mEtPwdConfirm;
	private UserModel mUserModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		// 设置标题
		setTitle(R.string.title_reset_pwd);
		setTitleBarTheme(12, 1);
		setTitleRightText(R.string.text_save);
		setTitleRightTextColor(getResources().getColor(R.color.color_oc1));
		setTitleRightViewListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitModifyPwd();
			}
		});
		mEtOldPwd = (EditText)findViewById(R.id.reset_pwd_et_old_pwd);
		mEtNewPwd = (EditText)findViewById(R.id.reset_pwd_et_pwd);
		mEtPwdConfirm = (EditText)findViewById(R.id.reset_pwd_et_pwd_confrim);
		// The model reports back through this activity's onMessageCallBack and onErrorCallBack.
		mUserModel = new UserModel(this);
		mUserModel.addResponseListener(this);
	}
	/**
	 * 提交重置密码
	 */
	private void submitModifyPwd() {
		//判断用户输入
		if(checkUserInput()){
			// The fields are read and trimmed the same way as in checkUserInput, so leading and
			// trailing spaces are never sent.
			String oldPwd = mEtOldPwd.getText().toString().trim();
			String pwd = mEtNewPwd.getText().toString().trim();
			// The dialog is shown only after validation passes, so a rejected input never leaves a
			// dialog open.
			showMyDialog(this);
			mUserModel.modifyPassword(oldPwd, pwd);
		}
	}
	/**
	 * Checks run in order and only the first failure is toasted: empty old password, empty new
	 * password, new password under 8 characters after trimming, then a confirmation mismatch.
	 */
	private boolean checkUserInput(){
		boolean canSubmit = false;
		String oldPwd = mEtOldPwd.getText().toString().trim();
		String pwd = mEtNewPwd.getText().toString().trim();
		String pwdConfirm = mEtPwdConfirm.getText().toString().trim();
		if(CommonTextUtils.isEmpty(oldPwd)){
			ToastUtil.showToast(this, getString(R.string.toast_old_pwd_null));
		}
		else if(CommonTextUtils.isEmpty(pwd)){
			ToastUtil.showToast(this, getString(R.string.toast_pwd_null));
		}
		else if(pwd.length()<8){
			ToastUtil.showToast(this, getString(R.string.toast_pwd_wrong_format));
		}
		else if(!pwd.equals(pwdConfirm)){
			ToastUtil.showToast(this, getString(R.string.toast_pwd_not_equal));
		}
		else{
			canSubmit = true;
		}
		return canSubmit;
	}

	@Override
	public void onMessageCallBack(String tag, Object arg) {
		// The tag is not checked, so any message from this model is treated as a successful
		// change.
		disMissMyDialog();
		ToastUtil.showToast(this, getString(R.string.reset_pwd_sucess));
		finish();
	}
	@Override
	public void onErrorCallBack(String actionName, int errCode, String errInfo) {
		// On error the screen stays open with the typed values kept, so the user can retry.
		disMissMyDialog();
	}
}
