/*
 * Runs sign-up: it collects a mobile number, an SMS verification code, a password with its
 * confirmation and an operating area picked in AreaListActivity, then registers the user. One
 * click listener handles every tappable view. The picked area comes back through onActivityResult
 * and is stored as the area TextView's tag, which both validation and submit read. SmsModel and
 * UserModel both report to onMessageCallBack or onErrorCallBack, keyed by a request type string. A
 * successful register saves the user id, registers it with HuanXinManager and requests user info;
 * only when that info arrives does the screen open OperatingRangeActivity and finish.
 */
package com.pelrono.shangyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.databean.AreaBean;
import com.pelrono.shangyou.databean.RegisterDataBean;
import com.pelrono.shangyou.databean.SendVerificationCodeDataBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.SmsModel;
import com.pelrono.shangyou.model.UserModel;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.shangyou.view.CountdownTextView;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.ToastUtil;
import com.pelrono.toolkit.util.VerifyUtil;

public class SignUpActivity extends TitleFragmentActivity implements
		BaseModel.ResponseListener {

	/**
	 * Used only for the debug log written when the send-code request succeeds.
	 */
	private String TAG = "SignUpActivity";
	private EditText mEtMobile;
	private EditText mEtVerifyCode;
	private EditText mEtPwd;
	private EditText mEtPwdConfirm;
	private CountdownTextView mTvGetCode;
	private TextView mTvOperatingArea;
	private View mLayoutOperatingArea;
	private EditText mEtAreaDetail;
	Button mBtnSumbit;
	private Button mTvUserProtoclo;// 用户协议

	/**
	 * Matches the area picker's result in onActivityResult; it only needs to be unique among this
	 * activity's requests.
	 */
	private static final int REQUEST_CODE_GET_AREA = 257;
	/**
	 * Created once in onCreate with this activity as listener, so both the register and
	 * getUserInfo responses arrive in onMessageCallBack.
	 */
	private UserModel mUserModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		setTitle(R.string.title_sign_up);
		setTitleBarTheme(12, 0);
		mEtMobile = (EditText) findViewById(R.id.sign_up_et_mobile);
		mEtVerifyCode = (EditText) findViewById(R.id.sign_up_et_verify_code);
		mEtPwd = (EditText) findViewById(R.id.sign_up_et_pwd);
		mEtPwdConfirm = (EditText) findViewById(R.id.sign_up_et_pwd_confrim);
		mTvGetCode = (CountdownTextView) findViewById(R.id.sign_up_tv_send_verify_code);
		mTvOperatingArea = (TextView) findViewById(R.id.sign_up_tv_area);
		mLayoutOperatingArea = findViewById(R.id.sign_up_ll_area);
		mEtAreaDetail = (EditText) findViewById(R.id.sign_up_et_area_detail);
		mBtnSumbit = (Button) findViewById(R.id.sign_up_btn_sumbit);
		mTvUserProtoclo = (Button) findViewById(R.id.sign_up_tv_protocol);
		mTvGetCode.setOnClickListener(mOnClickListener);
		mBtnSumbit.setOnClickListener(mOnClickListener);
		mTvUserProtoclo.setOnClickListener(mOnClickListener);
		mLayoutOperatingArea.setOnClickListener(mOnClickListener);
		// The countdown is only started by the send-code success callback; the format resource
		// renders the remaining seconds.
		mTvGetCode.setCountdownSeconds(60);
		mTvGetCode.setDisplayFormatResId(R.string.sign_up_get_code_count_down_format);
		mUserModel = new UserModel(getBaseContext());
		mUserModel.addResponseListener(this);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sign_up_ll_area:
				startActivityForResult(new Intent(SignUpActivity.this,
						AreaListActivity.class), REQUEST_CODE_GET_AREA);
				break;
			case R.id.sign_up_tv_send_verify_code:
				String mobileNum = mEtMobile.getText().toString();
				if (CommonTextUtils.isEmpty(mobileNum)) {
					ToastUtil.showToast(SignUpActivity.this,
							getString(R.string.toast_mobile_num_null));
					return;
				}
				if (!VerifyUtil.isMobileNO(mobileNum)) {
					ToastUtil.showToast(SignUpActivity.this,
							getString(R.string.toast_mobile_num_wrong_format));
					return;
				}
				// A new SmsModel is made per tap, each reporting to this activity, so its success
				// or error comes back through the same callbacks as registration.
				SmsModel vcm = new SmsModel(SignUpActivity.this);
				vcm.addResponseListener(SignUpActivity.this);
				vcm.sendVerificationCodeWithSignup(mobileNum);
				showMyDialog(SignUpActivity.this);
				// Blocks a second send while one is in flight; only onErrorCallBack makes it
				// clickable again.
				mTvGetCode.setClickable(false);
				break;
			case R.id.sign_up_btn_sumbit:
				String mobile = mEtMobile.getText().toString().trim();
				String code = mEtVerifyCode.getText().toString().trim();
				String pwd = mEtPwd.getText().toString().trim();
				String areaDetail = mEtAreaDetail.getText().toString().trim();
				// checkUserInput returns true only when the area tag is set, so the AreaBean cast
				// and getAreaNo below always run on a picked area.
				if (checkUserInput()) {
					showMyDialog(SignUpActivity.this);
					AreaBean b = (AreaBean) mTvOperatingArea.getTag();
					mMobilePhone = mobile;
					mUserModel.register(mobile, pwd, code, b.getAreaNo(),
							areaDetail);
				} else {
					// The failing check has already shown its toast, so nothing more is needed
					// here.
					return;
				}
				break;
			case R.id.sign_up_tv_protocol:
				doLuanchUserProtocol(v);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Opens the user agreement in the in-app browser, passing the title and page address from
	 * string resources as extras.
	 */
	public void doLuanchUserProtocol(View v) {
		Intent i = new Intent(SignUpActivity.this,
				CommonWebBrowserActivity.class);
		i.putExtra("com.renrimex.shangyitong.intent.action.TITLE", getString(R.string.title_user_protocol));
		i.putExtra("com.renrimex.shangyitong.intent.action.URL", getString(R.string.sign_up_user_protocol_rul));
		startActivity(i);
	}

	/**
	 * 检查输入框内容
	 */
	private boolean checkUserInput() {
		// The checks run in a fixed order, and the first failure toasts and returns false, so the
		// user sees one message at a time.
		String mobileNum = mEtMobile.getText().toString().trim();
		String code = mEtVerifyCode.getText().toString().trim();
		String pwd = mEtPwd.getText().toString().trim();
		String pwdConfirm = mEtPwdConfirm.getText().toString().trim();
		mEtAreaDetail.getText().toString().trim();
		if (CommonTextUtils.isEmpty(mobileNum)) {
			ToastUtil.showToast(this, getString(R.string.toast_mobile_num_null));
			return false;
		}

		if (!VerifyUtil.isMobileNO(mobileNum)) {
			ToastUtil.showToast(this,
					getString(R.string.toast_mobile_num_wrong_format));
			return false;
		}

		if (CommonTextUtils.isEmpty(code)) {
			ToastUtil.showToast(this, getString(R.string.toast_verify_code_null));
			return false;
		}

		if (CommonTextUtils.isEmpty(pwd)) {
			ToastUtil.showToast(this, getString(R.string.toast_pwd_null));
			return false;
		}

		// Length is measured after trimming: "abc1234" has 7 characters and fails, while
		// "abc12345" has 8 and passes.
		if (pwd.length() < 8) {
			ToastUtil.showToast(this,
					getString(R.string.toast_pwd_wrong_format));
			return false;
		}

		// Both fields are trimmed, so "abc12345 " and "abc12345" count as equal.
		if (!pwd.equals(pwdConfirm)) {
			ToastUtil.showToast(this,
					getString(R.string.toast_pwd_not_equal));
			return false;
		}

		// The tag is set only in onActivityResult, and only when a non-null AreaBean comes back.
		if (mTvOperatingArea.getTag() == null) {
			ToastUtil.showToast(this, getString(R.string.toast_area_null));
			return false;
		}

		return true;
	}

	private String mMobilePhone;

	@Override
	public void onMessageCallBack(String type, Object data) {
		// The progress dialog is closed for every response type, so the register branch must show
		// it again while getUserInfo runs.
		disMissMyDialog();
		if ("sms/sendVerificationCode".equals(type)) {
			SendVerificationCodeDataBean mb = (SendVerificationCodeDataBean) data;
			Log.d(TAG, "return=" + mb.getReturnValue() + " error="
					+ mb.getError());
			ToastUtil.showToast(getBaseContext(),
					getString(R.string.sign_up_send_sms_sucess));
			// The countdown starts only once the server has answered the send-code request.
			mTvGetCode.startCountdown();
		} else if ("user/register".equals(type)) {
			RegisterDataBean mb = (RegisterDataBean) data;
			String userid = mb.getData().getUserId();
			// The id is saved before chat registration and the user-info request, so both steps
			// run after it is stored.
			AccountManager.getInstance().saveUserId(userid);
			ToastUtil.showToast(getBaseContext(),
					getString(R.string.sign_up_register_sucess));
			// 调用环信注册
			HuanXinManager.getInstance().register(userid);
			// Chains a second request; its response reaches the getUserInfo branch below.
			mUserModel.getUserInfo();
			showMyDialog(SignUpActivity.this);
		} else if ("user/getUserInfo".equals(type)) {
			Intent i = new Intent(SignUpActivity.this,
					OperatingRangeActivity.class);
			// Tells OperatingRangeActivity that it was opened from sign-up.
			i.putExtra("com.renrimex.shangyitong.intent.extra.LAUNCH_FROM",
					SignUpActivity.class.getSimpleName());
			startActivity(i);
			// Finishing removes sign-up from the back stack, so Back does not return to the
			// filled-in form.
			finish();
		}
	}

	@Override
	public void onErrorCallBack(String type, int errorCode, String desc) {
		disMissMyDialog();
		// Only a failed send re-enables the code button; a failed register just closes the dialog
		// and leaves the form ready for another try.
		if ("sms/sendVerificationCode".equals(type)) {
			mTvGetCode.setClickable(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or one from another request, leaves the previous area unchanged.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GET_AREA) {
			AreaBean bean = (AreaBean) data
					.getSerializableExtra("com.renrimex.shangyitong.intent.extra.AREA");
			if (bean != null) {
				mTvOperatingArea.setText(bean.getAreaName());
				mTvOperatingArea.setTag(bean);
			}
		}
	}
}
