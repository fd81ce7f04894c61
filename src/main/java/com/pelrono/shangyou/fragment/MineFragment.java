/*
 * Shows the signed-in user's profile summary and sends taps to the profile, real-name, settings
 * and order screens. onCreate builds a UserModel and registers the fragment as its listener. This
 * must happen before onResume, which calls mUserModel.getUserInfo. Each resume first draws the
 * cached user from AccountManager and then asks for a fresh copy. When the "user/getUserInfo"
 * response arrives, onMessageCallBack draws again from AccountManager rather than from the
 * returned object.
 */
package com.pelrono.shangyou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.activity.OrderListActivity;
import com.pelrono.shangyou.activity.PersonalActivity;
import com.pelrono.shangyou.activity.RealNameAuthenticationActivity;
import com.pelrono.shangyou.activity.SettingActivity;
import com.pelrono.shangyou.databean.UserBean;
import com.pelrono.shangyou.databean.UserDataBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.UserModel;
import com.pelrono.shangyou.util.ActivityUtil;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.shangyou.view.CircularImageView;
import com.pelrono.toolkit.fragment.BaseFragment;
import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.util.CommonTextUtils;

/**
 * 我的Fragment
 * 
 */
public class MineFragment extends BaseFragment implements View.OnClickListener,
        BaseModel.ResponseListener {
    private static final String TAG = MineFragment.class.getSimpleName();

    private View mViewAuth;
    private Button mBtnModifyInfo;
    private CircularImageView mIvHeader;
    private TextView mTvAppid, mTvName;
    private ImageView mIvAuth;

    /**
     * Created in onCreate, so it already exists when onResume sends its first request.
     */
    private UserModel mUserModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_mine, null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化组件
        mIvHeader = (CircularImageView) view.findViewById(R.id.mine_civ_header_img);
        mTvAppid = (TextView) view.findViewById(R.id.mine_tv_appid);
        mTvName = (TextView) view.findViewById(R.id.mine_tv_name);
        mViewAuth = view.findViewById(R.id.mine_ll_auth);
        mIvAuth = (ImageView) view.findViewById(R.id.mine_iv_auth);

        view.findViewById(R.id.mine_btn_setting).setOnClickListener(this);
        view.findViewById(R.id.mine_btn_real_name).setOnClickListener(this);
        view.findViewById(R.id.mine_btn_order_with_supplier).setOnClickListener(this);
        view.findViewById(R.id.mine_btn_order_with_customer).setOnClickListener(this);
        view.findViewById(R.id.mine_btn_mod_info).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化UserModel
        mUserModel = new UserModel(getActivity());
        // Routes this model's responses to the two callbacks below, which filter them by request
        // key.
        mUserModel.addResponseListener(this);
    }

    @Override
    public void onResume() {
        // Drawing before the request puts the last known user on screen at once; the response
        // later triggers a second draw.
        super.onResume();
        // 显示用户基本信息
        displayUserInfo();
        // 下载用户信息
        mUserModel.getUserInfo();
    }

    /**
     * 显示用户基本信息
     */
    private void displayUserInfo() {
        UserBean userInfo = AccountManager.getInstance().getUserInfo();
        // 显示用户头像
        if (!CommonTextUtils.isEmpty(userInfo.getHeadPicture())) {
            // An empty head-picture value falls back to the bundled default photo. Otherwise
            // OSSManager turns the stored value into a download URL, and the image loader loads it
            // into the circular view asynchronously.
            String imgUrl = OSSManager.getInstance().getImageDownloadUrl(
                    CommonTextUtils.getHumanString(userInfo.getHeadPicture()));
            // 显示用户头像
            ImageLoader.getInstance().displayImage(imgUrl, mIvHeader);
        } else {
            mIvHeader.setImageResource(R.drawable.default_photo);
        }
        // 用户昵称显示
        String nickName = SytUtil.getUserDisplayName(userInfo);
        mTvName.setText(nickName);
        // 显示手机号
        mTvAppid.setText(CommonTextUtils.getHumanString(userInfo.getMobilePhone()));
        // The badge is made visible only when formatBoolean reports the flag as true; otherwise
        // its visibility is left as it was.
        if (BaseModel.formatBoolean(userInfo.getIsAuthenticated())) {
            mIvAuth.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mine_civ_header_img:
        // Both ids share this branch and open the personal-info screen.
        case R.id.mine_btn_mod_info:
            // 进入到个人信息界面
            ActivityUtil.launchActivity(getActivity(), PersonalActivity.class);
            break;
        // The supplier button passes friend type 0 and the customer button passes 1.
        case R.id.mine_btn_order_with_supplier:
            // 进入到供应商订单
            doStartOrderPage(0);
            break;
        case R.id.mine_btn_order_with_customer:
            // 进入到客户订单
            doStartOrderPage(1);
            break;
        case R.id.mine_btn_real_name:
            // 进入到实名认证界面
            ActivityUtil.launchActivity(getActivity(), RealNameAuthenticationActivity.class);
            break;
        case R.id.mine_btn_setting:
            // 进入设置界面
            ActivityUtil.launchActivity(getActivity(), SettingActivity.class);
            break;
        default:
            break;
        }
    }

    /**
     * 进入到订单界面；
     * 
     * @param friendType
     */
    private void doStartOrderPage(int friendType) {
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        // Carries the value chosen in onClick: 0 for the supplier button, 1 for the customer
        // button.
        intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", friendType);
        startActivity(intent);
    }

    @Override
    public void onMessageCallBack(String requestKey, Object result) {
        // Only the user-info response is handled, and the key is compared case-insensitively;
        // other keys from the same model are ignored.
        if ("user/getUserInfo"
                .equalsIgnoreCase(requestKey)) {
            // 返回用户信息结果
            UserDataBean mb = (UserDataBean) result;
            // The response object is only logged; the redraw below reads AccountManager again.
            Log.d(TAG, "return=" + mb.getReturnValue() + " error=" + mb.getError());
            // 显示用户基本信息
            displayUserInfo();
        }
    }

    /**
     * Errors are ignored, so a failed refresh leaves the cached profile drawn in onResume on
     * screen.
     */
    @Override
    public void onErrorCallBack(String requestKey, int errorArea, String errorMsg) {
    }
}
