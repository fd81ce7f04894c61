/*
 * Edits one text value chosen by the EDIT_TYPE intent extra: the user's nickname, the user's
 * delivery address, or a friend's note name. onCreate reads the type, wires the title bar's save
 * text to save(), and initTitleAndHint sets the title, hint, starting text and length limit for
 * that type. save() validates the text, rejects an unchanged value, and sends either a profile
 * update through UserModel or a note-name update through a new FriendModel. Both models report to
 * this activity. onMessageCallBack finishes the screen: a profile update first triggers
 * getUserInfo, and a note-name update returns the new name as an OK result.
 */
package com.pelrono.shangyou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.databean.FriendBean;
import com.pelrono.shangyou.databean.UserBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.FriendModel;
import com.pelrono.shangyou.model.UserModel;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.ToastUtil;

/**
 * 通用编辑界面，昵称、地址、备注名称的修改都在这里。
 */
public class EditCommonActivity extends TitleFragmentActivity implements View.OnClickListener,
        BaseModel.ResponseListener {

    private static final String TAG = "EditCommonActivity";

    /** 修改昵称 */
    public static final int EDIT_TYPE_NICK_NAME = 1;

    /** 选择具体地址 */
    public static final int EDIT_TYPE_ADDR_DETAIL = 2;

    /** 修改备注名称 */
    public static final int EDIT_TYPE_NOTE_NAME = 3;

    private EditText mEdit;

    private ImageView mBtnDel;

    private InputMethodManager manager;

    /**
     * Logged-in user's info taken in onCreate. The nickname and address cases prefill from it and
     * compare against it, and each modifyUserInfo call resends its other fields as they are.
     */
    private UserBean mUserInfo;

    private UserModel mUserModel;

    /**
     * Filled only in the note-name case of initTitleAndHint; the nickname and address paths leave
     * it null and never read it.
     */
    private FriendBean mFriendBean;

    /**
     * Nickname editing stays in force when there is no intent or no EDIT_TYPE extra. A value
     * matching no constant leaves the field unconfigured, and save() then does nothing.
     */
    int mEditType = EDIT_TYPE_NICK_NAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_common);
        setTitleBarTheme(12, 1);

        setTitleRightText(R.string.text_save);
        setTitleRightTextColor(getResources().getColor(R.color.color_oc1));
        setTitleRightViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Kept for hideKeyboard, which save() calls before reading the text.
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent intent = getIntent();
        if (null != intent) {
            mEditType = intent.getIntExtra("com.renrimex.shangyitong.intent.extra.EDIT_TYPE", EDIT_TYPE_NICK_NAME);
        }

        mEdit = (EditText) findViewById(R.id.et_common_text);
        mBtnDel = (ImageView) findViewById(R.id.et_common_iv_del);
        mBtnDel.setOnClickListener(this);

        // Must run before initTitleAndHint, which reads mUserInfo to prefill the nickname and
        // address cases.
        mUserInfo = AccountManager.getInstance().getUserInfo();
        mUserModel = new UserModel(this);
        // Registers this activity so UserModel replies arrive in onMessageCallBack and
        // onErrorCallBack.
        mUserModel.addResponseListener(this);

        initTitleAndHint();
    }

    private void initTitleAndHint() {
        switch (mEditType) {
            case EDIT_TYPE_NICK_NAME:
                setTitle(R.string.title_edit_nick_name);

                mEdit.setHint(R.string.common_edit_hint_nick_name);
                // Prefill uses the display name, while save() compares against getName, so the
                // no-change check fires only when the text equals the stored name.
                mEdit.setText(SytUtil.getUserDisplayName(mUserInfo));
                mEdit.setSingleLine();
                // Caps input at 20 chars. checkNickName also needs at least 2 chars after
                // trimming, so "ab" passes and " a " fails.
                mEdit.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(20)
                });
                break;

            case EDIT_TYPE_ADDR_DETAIL:
                setTitle(R.string.title_addr_detail);

                mEdit.setHint(R.string.toast_area_detail_null);
                mEdit.setText(CommonTextUtils.getHumanString(mUserInfo.getDeliveryAddress()));
                mEdit.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(50)
                });
                // The address box is multi-line. Its height comes from a dimension resource and
                // text is anchored top-left, so a longer address, up to the 50-char cap, wraps
                // inside a taller field.
                mEdit.setSingleLine(false);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mEdit
                        .getLayoutParams();
                linearParams.height = getResources().getDimensionPixelSize(
                        R.dimen.sign_up_item_area_detail_height);
                mEdit.setLayoutParams(linearParams);
                mEdit.setGravity(Gravity.TOP | Gravity.LEFT);
                break;

            case EDIT_TYPE_NOTE_NAME:
                // FRIEND_OBJ must hold a serializable FriendBean. Without it a toast shows and the
                // screen finishes before any title or text is set.
                mFriendBean = (FriendBean) getIntent().getSerializableExtra(
                        "com.renrimex.shangyitong.intent.extra.FRIEND_OBJ");
                if (null == mFriendBean) {
                    ToastUtil.showToast(this, "获取数据失败");
                    finish();
                    return;
                }

                setTitle(R.string.title_note_name);

                mEdit.setHint(R.string.common_edit_hint_note_name);
                mEdit.setText(CommonTextUtils.getHumanString(mFriendBean.getNoteName()));
                mEdit.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(20)
                });
                break;
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Marks the result as cancelled, so a caller waiting for NOTE_NAME gets no data when the
        // user backs out.
        setResult(Activity.RESULT_CANCELED);
    }

    /**
     * Rejects only null or empty text. Whitespace-only text passes because it is not trimmed here.
     */
    private boolean checkAddrDetail(String value) {
        boolean result = true;
        if (TextUtils.isEmpty(value)) {
            result = false;
            ToastUtil.showToast(getBaseContext(),
                    getString(R.string.common_edit_msg_addr_detail_null));
        }
        return result;
    }

    /**
     * Empty text and text shorter than 2 after trimming each get their own toast. For example " x
     * " trims to "x", length 1, and fails. The untrimmed value is what save() sends.
     */
    private boolean checkNickName(String value) {
        boolean result = false;
        if (TextUtils.isEmpty(value)) {
            ToastUtil.showToast(getBaseContext(),
                    getString(R.string.common_edit_msg_nick_name_null));
        } else {
            if (value.trim().length() < 2) {
                ToastUtil.showToast(getBaseContext(),
                        getString(R.string.common_edit_msg_nick_name_less));
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same rule as the address check: only empty text is rejected, with the note-name message.
     */
    private boolean checkNoteName(String value) {
        boolean result = true;
        if (TextUtils.isEmpty(value)) {
            result = false;
            ToastUtil.showToast(getBaseContext(),
                    getString(R.string.common_edit_msg_note_name_null));
        }
        return result;
    }

    /**
     * Each case runs its check, then the no-change test, and only then sends a request. A failed
     * check or an unchanged value returns with just a toast.
     */
    private void save() {
        hideKeyboard();
        String value = mEdit.getText().toString();
        switch (mEditType) {
            case EDIT_TYPE_NICK_NAME:
                if (checkNickName(value)) {
                    if (value.equals(CommonTextUtils.getHumanString(mUserInfo.getName()))) {
                        ToastUtil.showToast(getBaseContext(),
                                getString(R.string.common_edit_msg_no_change));
                        return;
                    }
                    // modifyUserInfo resends the whole profile: the new name plus the current head
                    // picture, area id and delivery address from mUserInfo.
                    mUserModel.modifyUserInfo(value,
                            CommonTextUtils.getHumanString(mUserInfo.getHeadPicture()),
                            mUserInfo.getAreaId(),
                            CommonTextUtils.getHumanString(mUserInfo.getDeliveryAddress()));
                    // The progress dialog opened here is closed by the getUserInfo reply or by
                    // onErrorCallBack.
                    showMyDialog(this);
                }
                break;

            case EDIT_TYPE_ADDR_DETAIL:
                if (checkAddrDetail(value)) {
                    if (value
                            .equals(CommonTextUtils.getHumanString(mUserInfo.getDeliveryAddress()))) {
                        ToastUtil.showToast(getBaseContext(),
                                getString(R.string.common_edit_msg_no_change));
                        return;
                    }
                    // Same full-profile call as the nickname case, but with the stored name and
                    // the new address.
                    mUserModel.modifyUserInfo(
                            CommonTextUtils.getHumanString(mUserInfo.getName()),
                            CommonTextUtils.getHumanString(mUserInfo.getHeadPicture()),
                            mUserInfo.getAreaId(), value);
                }
                break;

            case EDIT_TYPE_NOTE_NAME:
                if (checkNoteName(value)) {
                    if (value.equals(CommonTextUtils.getHumanString(mFriendBean.getNoteName()))) {
                        ToastUtil.showToast(getBaseContext(),
                                getString(R.string.common_edit_msg_no_change));
                        return;
                    }
                    // A FriendModel is made per save and registered with this activity, so its
                    // reply comes through the same callbacks, told apart by method name.
                    FriendModel friendModel = new FriendModel(this);
                    friendModel.addResponseListener(this);
                    friendModel.setFriendNoteName(mFriendBean.getFriendType(),
                            mFriendBean.getFriendId(), value);
                    showMyDialog(this);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The delete icon is the only view given this listener, so any click clears the field.
        mEdit.setText("");
    }

    @Override
    public void onMessageCallBack(String methodName, Object data) {
        // Replies are told apart by the method name string the models report.
        if ("user/modifyUserInfo".equals(methodName)) {
            // 更改信息成功
            ToastUtil.showToast(getBaseContext(), getString(R.string.common_edit_msg_save_scuess));
            // After a successful update the user info is requested again. The dialog stays up and
            // the screen closes only when the user/getUserInfo reply arrives.
            mUserModel.getUserInfo();
        } else if ("user/getUserInfo".equals(methodName)) {
            disMissMyDialog();
            finish();
        } else if ("friend/setFriendNoteName".equals(methodName)) {
            disMissMyDialog();
            Intent i = new Intent();
            // Returns the field's current text as NOTE_NAME with RESULT_OK so the caller receives
            // the saved note name.
            i.putExtra("com.renrimex.shangyitong.intent.extra.NOTE_NAME", mEdit.getText().toString());
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }

    @Override
    public void onErrorCallBack(String methodName, int errorCode, String errorDescription) {
        // Any failure only closes the progress dialog; the screen stays open with the typed text
        // for another try.
        disMissMyDialog();
    }

    private void hideKeyboard() {
        // Nothing is done when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN. Otherwise
        // the keyboard is hidden through the focused view's window token, and nothing happens if
        // no view has focus.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // 当前界面软键盘被隐藏
        } else if (getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
}
