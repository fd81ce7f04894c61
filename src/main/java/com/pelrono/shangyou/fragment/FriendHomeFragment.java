/*
 * Shows one friend's home screen, either a customer (type 1) or a supplier (any other type), and
 * lets the user open that friend's orders, goods lists, chat, phone dialer and detail page. The
 * friend's ID and type come from the arguments bundle in onCreate. The views and the FriendModel
 * are set up in onViewCreated, and each onResume then requests the friend's info and shows a wait
 * dialog. The FriendModel answers through onMessageCallBack or onErrorCallBack, and the success
 * path stores the friend bean in mFriendBean, which the click handlers need. A checkbox sends a
 * request that changes whether the friend can see my supplies, and the checkbox is flipped back if
 * that request fails.
 */
package com.pelrono.shangyou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.activity.OrderListActivity;
import com.pelrono.shangyou.activity.ProductListActivity;
import com.pelrono.shangyou.databean.FriendBean;
import com.pelrono.shangyou.databean.FriendInfoDataBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.FriendModel;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.toolkit.fragment.BaseFragment;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.view.TitleBarView;

/**
 * 客户/供应商首页
 */
public class FriendHomeFragment extends BaseFragment implements View.OnClickListener, BaseModel.ResponseListener {
    private TitleBarView mTitleBarView;
    private Button mBtnOrder, mBtnSupply, mBtnPurchase;
    private TextView mTvName;
    private ImageView mIvHeader;
    private CheckBox mCbSwitch;

    /**
     * Created in onViewCreated, which runs before the first onResume uses it; every reply it sends
     * comes back to this fragment's callbacks because the fragment registers itself as its
     * listener.
     */
    private FriendModel mFriendModel;

    /** 客户/供应商 */
    private int mFriendType;
    /**
     * Sent with every request and passed to the goods list and chat screens, so those work even
     * before the friend info has loaded.
     */
    private String mFriendID;
    /**
     * Stays null until a getFriendInfo reply arrives, so the detail page, the supplier goods check
     * and the phone call do nothing before then.
     */
    private FriendBean mFriendBean;

    /**
     * The key strings used here must match the ones onCreate reads back, or the type falls to 0
     * and the ID to null.
     */
    public static FriendHomeFragment newInstance(int friendType, String friendID) {
        FriendHomeFragment friendHomeFragment = new FriendHomeFragment();
        Bundle args = new Bundle();
        args.putInt("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", friendType);
        args.putString("com.renrimex.shangyitong.intent.extra.FRIEND_ID", friendID);
        friendHomeFragment.setArguments(args);
        return friendHomeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing type defaults to 0, which every check in this class treats as a supplier,
            // because they test only for 1.
            mFriendType = bundle.getInt("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0);
            mFriendID = bundle.getString("com.renrimex.shangyitong.intent.extra.FRIEND_ID");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the detail, order or goods screens reloads the
        // friend; the dialog shown here closes in whichever callback answers.
        mFriendModel.getFriendInfo(mFriendType, mFriendID);
        showMyDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_friend_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTitleBarView = (TitleBarView) view.findViewById(com.example.localalbum.R.id.titlebar);
        // Type 1 gets the customer title and any other value gets the supplier title, the same
        // split used for the buttons below.
        mTitleBarView.setCenterText(mFriendType == 1 ? R.string.title_customer_home : R.string.title_supplier_home);
        mTitleBarView.setTitleTheame(2, 1, 2);
        mTitleBarView.setBackgroundResource(com.pelrono.toolkit.R.color.transparent);
        mTitleBarView.setCenterTextColor(getResources().getColor(R.color.color_wc1));
        mTitleBarView.setLeftIcon(R.drawable.btn_back_white);
        mTitleBarView.setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mTitleBarView.setRightIcon(R.drawable.more_icon);
        mTitleBarView.setRightViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail fragment is built from the loaded bean, so the right icon has no
                // effect until the friend info request has succeeded.
                if (mFriendBean != null) {
                    Fragment newFragment = FriendDetailFragment.newInstance(mFriendBean);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // Replace whatever is in the fragment_container view with this fragment,
                    // and add the transaction to the back stack so the user can navigate back
                    transaction.replace(R.id.fragment_container, newFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.addToBackStack(null);
                    // Commit the transaction
                    transaction.commit();
                }
            }
        });

        this.mBtnOrder = (Button) view.findViewById(R.id.friend_home_btn_order);
        this.mBtnSupply = (Button) view.findViewById(R.id.friend_home_btn_supply);
        this.mBtnPurchase = (Button) view.findViewById(R.id.friend_home_btn_purase);
        this.mTvName = (TextView) view.findViewById(R.id.header_tv_name);
        this.mIvHeader = (ImageView) view.findViewById(R.id.header_civ_img);
        this.mCbSwitch = (CheckBox) view.findViewById(R.id.friend_home_cb_switch);

        this.mBtnOrder.setOnClickListener(this);
        this.mBtnSupply.setOnClickListener(this);
        this.mBtnPurchase.setOnClickListener(this);
        view.findViewById(R.id.friend_home_btn_send_msg).setOnClickListener(this);
        view.findViewById(R.id.friend_home_btn_phone_call).setOnClickListener(this);

        // 客户
        if (mFriendType == 1) {
            // Customers show the purchase button and the supply-visibility switch, while suppliers
            // show the supply button and hide the switch.
            this.mBtnSupply.setVisibility(View.GONE);
            this.mBtnPurchase.setVisibility(View.VISIBLE);
            view.findViewById(R.id.friend_home_ll_switch).setVisibility(View.VISIBLE);
            //否则是供应商
        } else {
            this.mBtnSupply.setVisibility(View.VISIBLE);
            this.mBtnPurchase.setVisibility(View.GONE);
            view.findViewById(R.id.friend_home_ll_switch).setVisibility(View.GONE);
        }

        mFriendModel = new FriendModel(getActivity());
        mFriendModel.addResponseListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        // 订单
        case R.id.friend_home_btn_order:
            intent.setClass(getActivity(), OrderListActivity.class);
            intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", mFriendType);
            intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_OBJ", mFriendBean);
            startActivity(intent);
            break;
        // 货源
        case R.id.friend_home_btn_supply:
            intent.setClass(getActivity(), ProductListActivity.class);
            intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID", mFriendID);
            intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", mFriendType);
            // For a supplier, the goods list opens only after the bean has loaded, because the
            // shield flag below depends on it; for other types it opens right away.
            if (mFriendType == 0) {
                if (mFriendBean == null) {
                    break;
                }
                // 被供应商屏蔽货源
                if (!BaseModel.formatBoolean(mFriendBean.getCanSeeMySupplies())) {
                    intent.putExtra("com.renrimex.shangyitong.intent.action.SHIELD_SUPPLIES", true);
                }
            }
            // The goods type is 2 for this supply list and 1 for the purchase list below, so
            // ProductListActivity receives a different code for each button.
            intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 2);
            startActivity(intent);
            break;
        // 采购
        case R.id.friend_home_btn_purase:
            intent.setClass(getActivity(), ProductListActivity.class);
            intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID", mFriendID);
            intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", mFriendType);
            intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 1);
            startActivity(intent);
            break;
        // 发信息
        case R.id.friend_home_btn_send_msg:
            // Chat needs only the ID and type from the arguments, not the loaded bean.
            HuanXinManager.getInstance().toChatWith(getActivity(), mFriendID, mFriendType);
            break;
        // 拨打电话
        case R.id.friend_home_btn_phone_call:
            // A call is placed only when the bean has loaded and has a non-empty mobile number;
            // otherwise the tap is ignored.
            if (mFriendBean != null && !CommonTextUtils.isEmpty(mFriendBean.getMobilePhone())) {
                SytUtil.doPhoneCallOnDial(getActivity(), mFriendBean.getMobilePhone());
            }
            break;
        default:
            break;
        }
    }

    /**
     * 设置好友信息
     *
     * @param bean
     */
    private void disPlayFriendInfo(FriendBean bean) {
        // Stored here so the click handlers can use the latest friend data.
        mFriendBean = bean;
        OSSManager ossManager = OSSManager.getInstance();
        String imgUrl = ossManager.getImageDownloadUrl(bean.getHeadPicture());
        if (!CommonTextUtils.isEmpty(imgUrl)) {
            ImageLoader.getInstance().displayImage(imgUrl, mIvHeader);
        }
        mTvName.setText(SytUtil.getFriendDisplayNameInHome(bean));
        // The logic is inverted: checked means the friend cannot see my supplies, so
        // canSeeMySupplies true shows the box unchecked.
        mCbSwitch.setChecked(!FriendModel.formatBoolean(bean.getCanSeeMySupplies()));
        // On the first display the listener is attached only after setChecked, so showing the
        // loaded state does not send a request.
        mCbSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    /**
     * Sends the reverse of the checked state as the new canSeeMySupplies value; a checked box
     * sends false. A successful reply changes nothing more, and a failure is undone in
     * onErrorCallBack.
     */
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 加上请求
            mFriendModel.setFriendCanSeeMySupplies(mFriendType, mFriendID,
                    FriendModel.formatBoolean(!isChecked));
            // 显示等待对话框
            showMyDialog(getActivity());
        }
    };

    @Override
    public void onMessageCallBack(String type, Object data) {
        // Every reply closes the wait dialog first, whichever request it answers.
        disMissMyDialog();
        // 拿到好友详情信息
        if ("friend/getFriendInfo".equalsIgnoreCase(type)) {
            FriendInfoDataBean dataBean = (FriendInfoDataBean) data;
            // If the reply has no friend, the screen keeps whatever it showed before.
            if (dataBean.getFriend() != null) {
                disPlayFriendInfo(dataBean.getFriend());
            }
        } else if ("friend/setFriendCanSeeMySupplies".equalsIgnoreCase(type)) {
            // 暂时不处理
        }
    }

    @Override
    public void onErrorCallBack(String type, int errorCode, String desc) {
        // A failed info request closes the whole activity, while a failed visibility change only
        // restores the checkbox.
        disMissMyDialog();
        // 设置供应商是否可见服务失败
        if ("friend/setFriendCanSeeMySupplies".equalsIgnoreCase(type)) {
            // The listener is detached during the toggle so that reverting the box does not send a
            // new request, which could fail and toggle it again.
            mCbSwitch.setOnCheckedChangeListener(null);
            mCbSwitch.toggle();
            mCbSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        } else if ("friend/getFriendInfo".equalsIgnoreCase(type)) {
            // 自动结束
            getActivity().finish();
        }
    }

}
