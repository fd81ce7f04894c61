/*
 * Dialog that collects a verification code for a phone number passed to the constructor and
 * submits it through AccountManager.register. The phone appears in the prompt once the content is
 * ready. OK checks that the input is non-blank before submitting, while cancel only closes the
 * dialog. On success it dismisses, opens HomeActivity if the account already has a name, or opens
 * MyInfoEditActivity with is_init true otherwise, and then reports true to the optional callback.
 * On failure it reports false and shows the error message as a toast.
 */
package com.renrimex.shangyitong.module.account.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.StringUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseDialog;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.activity.MyInfoEditActivity;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.dialog_verification_code)
public class VerificationCodeDialog extends BaseDialog implements View.OnClickListener {

	@ViewBinding(layoutId = R.id.dialog_code_phone)
	private TextView phoneView;

	@ViewBinding(layoutId = R.id.edt_code)
	private EditText codeInput;

	@ViewBinding(layoutId = R.id.tv_cancel)
	private TextView cancelButton;

	@ViewBinding(layoutId = R.id.tv_ok)
	private TextView okButton;

	private String phone;
	private VerificationCallback listener;

	public VerificationCodeDialog(Context context, String phone) {
		super(context);
		this.phone = phone;
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Both buttons share this dialog's onClick, which tells them apart by view id.
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		// A blank or null phone leaves the layout's own prompt text in place.
		if (!StringUtils.isBlank(phone)) {
			phoneView.setText("请输入" + phone + "的验证码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel: {
				this.cancel();
				break;
			}
			case R.id.tv_ok: {
				// Blank input shows a toast and stops here, so register is never called with an
				// empty code.
				if (isCodeValid()) {
					submitCode();
				}
				break;
			}
		}
	}

	private boolean isCodeValid() {
		if (StringUtils.isBlank(codeInput.getText().toString())) {
			ToastUtils.showToast("验证码不能为空");
			return false;
		}
		return true;
	}

	private void submitCode() {

		// The code is read from the field at submit time. The result arrives as a success flag
		// plus an ApiError, and on failure the dialog is not dismissed, so the user can correct
		// the code and press OK again.
		AccountManager.getInstance().register(phone, codeInput.getText().toString(), new BiConsumer<Boolean, ApiError>() {
			@Override
			public void accept(Boolean t, ApiError u) {
				if (t) {
					// Dismissal and navigation both happen before the listener hears about
					// success.
					dismiss();
					if (AccountManager.getInstance().getAccount().hasName()) {
						ActivityStack.start(HomeActivity.class);
					} else {
						ActivityStack.start(MyInfoEditActivity.class, "is_init", true);
					}
					if (listener != null) {
						listener.onResult(true);
					}
				} else {
					if (listener != null) {
						listener.onResult(false);
					}
					// The error is read only on the failure branch, where register is expected to
					// supply an ApiError with a message.
					ToastUtils.showToast(u.message);
				}
			}
		});
	}

	public VerificationCallback getListener() {
		return this.listener;
	}

	public void setListener(VerificationCallback listener) {
		this.listener = listener;
	}

	/**
	 * Optional observer of the registration outcome; a null listener is simply skipped on both
	 * paths.
	 */
	public interface VerificationCallback {
		void onResult(boolean success);
	}
}
