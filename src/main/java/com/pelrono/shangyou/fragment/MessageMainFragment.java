package com.pelrono.shangyou.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.toolkit.fragment.BaseFragment;

/**
 * 消息列表页Fragment
 */
public class MessageMainFragment extends BaseFragment implements View.OnClickListener {

    private Context mContext;

    private FragmentManager mFragmentManager;
    // 消息列表fragment_message_main
    private MessageListFragment mMessageSupplierFragment;
    private MessageListFragment mMessageCutomerFragment;

    private Button mBtnSupplier, mBtnCustomer;

    private ImageView mIvSupplierDian,mIvCustomerDian;

    private static final int FRAGMENT_SUPPLIER_INDEX = 0;
    private static final int FRAGMENT_CUSTOMRE_INDEX = 1;
    private int mIndex = 0;

    private IntentFilter mUpdateIntentFilter;


    ViewPager viewPager;
    MyPagerAdaptger myAdapter;

    /**
     * 创建Fragment对象
     *
     * @param context
     */
    public static MessageMainFragment newInstance(Context context) {
        MessageMainFragment fragment = new MessageMainFragment();
        fragment.mContext = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUpdateIntentFilter = new IntentFilter("com.renrimex.shangyitong.intent.action.UPDATE_MESSAGE_FLAG");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Child manager, so the pager pages belong to this fragment.
        mFragmentManager = getChildFragmentManager();
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        myAdapter = new MyPagerAdaptger(mFragmentManager);
        viewPager.setAdapter(myAdapter);
        viewPager.setOnPageChangeListener(mOnPageChangeListener);
        // 初始化导航栏按钮
        mBtnSupplier = (Button) view.findViewById(R.id.btn_message_title_suppliers);
        mBtnCustomer = (Button) view.findViewById(R.id.btn_message_title_customer);
        mIvSupplierDian = (ImageView) view.findViewById(R.id.btn_message_title_suppliers_dian);
        mIvCustomerDian = (ImageView) view.findViewById(R.id.btn_message_title_customer_dian);

        mBtnSupplier.setOnClickListener(this);
        mBtnCustomer.setOnClickListener(this);
        // 消息提示符号
        mIvSupplierDian.setVisibility(View.INVISIBLE);
        mIvCustomerDian.setVisibility(View.INVISIBLE);
    }


    private void updataMessageFlag() {
        // Each dot shows only when its unread count is above zero.
        setSupplierNewMessageFlagDisplay((HuanXinManager.getUnreadMessageSupplierCount() > 0));
        setCusotmerNewMessageFlagDisplay((HuanXinManager.getUnreadMessageCustomerCount() > 0));
    }

    private void setSupplierNewMessageFlagDisplay(boolean isSupplierDisplay) {
        mIvSupplierDian.setVisibility((isSupplierDisplay) ? View.VISIBLE : View.INVISIBLE);
    }

    private void setCusotmerNewMessageFlagDisplay(boolean isCusotmerDisplay) {
        mIvCustomerDian.setVisibility((isCusotmerDisplay) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so the unread dots change only when the broadcast arrives
        // between onResume and onPause. Keep this paired with the unregister in onPause:
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        getActivity().registerReceiver(mReceiver, mUpdateIntentFilter);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Must mirror the registration in onResume exactly once per resume.
        getActivity().unregisterReceiver(mReceiver);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新消息显示
            updataMessageFlag();
        }
    };

    /**
     * Must run after onViewCreated; before that myAdapter and viewPager are null.
     */
    public void refresh() {
        if (mMessageSupplierFragment != null) {
            mMessageSupplierFragment.refresh();
        }
        if (mMessageCutomerFragment != null) {
            mMessageCutomerFragment.refresh();
        }
        // The default getItemPosition is POSITION_UNCHANGED, so existing pages are kept rather
        // than rebuilt.
        myAdapter.notifyDataSetChanged();
        viewPager.invalidate();
    }

    public void myAdapter(int index) {
    }

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int type) {
            // The page position is used directly as the tab type, so page order must match
            // FRAGMENT_SUPPLIER_INDEX (0) and FRAGMENT_CUSTOMRE_INDEX (1).
            onButtonEvent(type);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * 导航栏按钮点击事件
     * type表示：0-供应商，1-顾客
     *
     * @param type
     */
    private void onButtonEvent(final int type) {
        switch (type) {
            case FRAGMENT_SUPPLIER_INDEX:
                // The disabled button marks the selected tab. dian_02 is the active dot background
                // and dian_01 the inactive one. Dot visibility is set separately from unread
                // counts.
                mBtnSupplier.setEnabled(false);
                mBtnCustomer.setEnabled(true);
                mIvSupplierDian.setBackgroundResource(R.drawable.dian_02);
                mIvCustomerDian.setBackgroundResource(R.drawable.dian_01);
                break;
            case FRAGMENT_CUSTOMRE_INDEX:
                mBtnSupplier.setEnabled(true);
                mBtnCustomer.setEnabled(false);
                mIvSupplierDian.setBackgroundResource(R.drawable.dian_01);
                mIvCustomerDian.setBackgroundResource(R.drawable.dian_02);
                break;
            default:
                break;
        }
        // If the page is already current, ViewPager does not fire onPageSelected again. A button
        // click therefore calls onButtonEvent at most twice (click, then page change) and does not
        // loop.
        viewPager.setCurrentItem(type);

    }

    /**
     * 隐藏Fragment界面
     *
     * @param ft
     */
    private void hideFragments(FragmentTransaction ft) {
        if (mMessageSupplierFragment != null) {
            ft.hide(mMessageSupplierFragment);
        }
        if (mMessageCutomerFragment != null) {
            ft.hide(mMessageCutomerFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_message_title_suppliers:
                onButtonEvent(FRAGMENT_SUPPLIER_INDEX);
                break;
            case R.id.btn_message_title_customer:
                onButtonEvent(FRAGMENT_CUSTOMRE_INDEX);
                break;
            default:
                break;
        }
    }

    class MyPagerAdaptger extends FragmentStatePagerAdapter {

        public MyPagerAdaptger(FragmentManager fm) {
            super(fm);
        }

        // 设置viewpager 中有多少个fragment
        @Override
        public int getCount() {
            // Must match the two tab indexes; onButtonEvent passes its type straight to
            // setCurrentItem.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                // FragmentStatePagerAdapter calls getItem only for pages without saved state.
                // These fields hold the last instance built here and stay null until a page is
                // first created, which is why refresh() checks them.
                mMessageSupplierFragment = MessageListFragment.newInstance(getActivity(), 0);
                fragment = (Fragment) mMessageSupplierFragment;
            } else {
                mMessageCutomerFragment = MessageListFragment.newInstance(getActivity(), 1);
                fragment = (Fragment) mMessageCutomerFragment;
            }
            return fragment;
        }
    }
}
