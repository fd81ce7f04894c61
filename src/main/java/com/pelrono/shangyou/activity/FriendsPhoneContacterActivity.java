/*
 * Lists the phone's local contacts page by page, marks each with the server's friend status, and
 * lets the user send a friend request or an SMS invite. Loading is a chain: loadPhoneCotacter asks
 * ContacterModel for one page from mOffSet, and onContacterLoadCallBack keeps that batch, advances
 * mOffSet and sends the batch's numbers to checkFriends. The checkFriends reply goes through
 * updataAdapter, which merges server flags into the batch and appends it to the list the adapter
 * shows. Pull-down resets the offset and list, and pull-up continues from mOffSet. After a
 * checkFriends error the offset is wound back, so the same batch is asked for again.
 */
package com.pelrono.shangyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.adapter.FriendsPhoneContacterListAdapter;
import com.pelrono.shangyou.databean.CheckFriendsDataBean;
import com.pelrono.shangyou.databean.ContacterBean;
import com.pelrono.shangyou.databean.FriendBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.ContacterModel;
import com.pelrono.shangyou.model.FriendModel;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通訊錄联系人添加列表
 */
public class FriendsPhoneContacterActivity extends TitleFragmentActivity
        implements BaseModel.ResponseListener, ContacterModel.ContacterLoadCallBack {

    /**
     * Read from the intent extra with default 0; 1 selects the customer title and any other value
     * the supplier one. It is also passed to checkFriends, friend requests and the fuzzy search
     * page.
     */
    private int mFriendType;// 类型

    /**
     * 远程加载的好友数据bean
     */
    private final ArrayList<FriendBean> mFriendsList = new ArrayList<FriendBean>();

    private FriendsPhoneContacterListAdapter mFriendsAddAdapter;

    private PullToRefreshListView mPtrFriendList;

    private FriendModel mFriendModel;

    private View mEmptyViewGoods;

    private ContacterModel mContacterModel;

    /**
     * Count of local contacts consumed so far. It grows as soon as a batch arrives, before the
     * server check, so while a request is pending it is ahead of the shown list.
     */
    private int mOffSet = 0;

    /**
     * Size of the batch whose checkFriends request is pending, taken back from mOffSet on error.
     */
    private int mLastBatchSize = 0;

    /**
     * Holds the batch object from ContacterModel while its server check is pending; updataAdapter
     * copies it into the shown list and then clears this same object.
     */
    private ArrayList<ContacterBean> mLocalCotacterListTemp = null;

    /**
     * The adapter holds this list, so it is only changed in place and never reassigned.
     */
    private final ArrayList<ContacterBean> mLocalCotacterList = new ArrayList<ContacterBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFriendType = this.getIntent().getIntExtra(
                "com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0);

        setContentView(R.layout.activity_friends_phone_contacter);

        setTitle(mFriendType == 1 ? R.string.title_friend_add_phone_contact_customer
                : R.string.title_friend_add_phone_contact_supplier);

        setTitleBarTheme(12, 1, 0);


        mEmptyViewGoods = LayoutInflater.from(this).inflate(
                R.layout.empty_view_my_goods_list, null);

        mPtrFriendList = (PullToRefreshListView) findViewById(R.id.friends_phone_contacter_ptrlist_friends);

        // BOTH lets pull-down restart from the first page and pull-up fetch the next one; blocking
        // scrolls during a refresh keeps the list still while mOffSet and the data change.
        mPtrFriendList.setMode(PullToRefreshBase.Mode.BOTH);
        mPtrFriendList.setScrollingWhileRefreshingEnabled(false);

        mPtrFriendList.setOnRefreshListener(mOnRefreshListener2);

        mFriendsAddAdapter = new FriendsPhoneContacterListAdapter(this,
                mLocalCotacterList, mFriendItemBtnOnClickListener);

        mPtrFriendList.getRefreshableView().setAdapter(mFriendsAddAdapter);

        mPtrFriendList.getRefreshableView().setEmptyView(mEmptyViewGoods);

        mFriendModel = new FriendModel(this);
        mFriendModel.addResponseListener(this);

        mContacterModel = new ContacterModel(this, this);

        // 请求数据
        loadPhoneCotacter(mOffSet);

    }

    public void doFuzzySearchLocalContacts(View view) {
        Intent intent = new Intent();
        intent.setClass(this, FuzzySearchLocalContactsActivity.class);
        intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", mFriendType);
        startActivity(intent);
    }

    /**
     * 按钮点击事件
     */
    View.OnClickListener mFriendItemBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.friends_add_item_btn_add) {

                // The clicked button's tag is expected to carry the row's ContacterBean; a missing
                // tag ends in an error toast.
                ContacterBean bean = (ContacterBean) v.getTag();
                if (bean == null) {
                    ToastUtil
                            .showToast(
                                    FriendsPhoneContacterActivity.this,
                                    getString(R.string.toast_add_friend_error1));
                } else {
                    // A registered contact with a friend id gets an in-app friend request, and the
                    // button is disabled so this row view cannot send it twice. A registered
                    // contact without an id gets the error toast, and an unregistered one is sent
                    // an SMS invite.
                    if (bean.isHasRegistered()) {
                        FriendBean friendInfo = bean.getFriendInfo();
                        if (bean.getFriendInfo() != null && !CommonTextUtils.isEmpty(bean.getFriendInfo().getFriendId())) {
                            String toName = SytUtil.getFriendDisplayNameInList(friendInfo);
                            String toMobilePhone = CommonTextUtils.getHumanString(friendInfo.getMobilePhone());
                            String toHeaderPicture = CommonTextUtils.getHumanString(friendInfo.getHeadPicture());

                            HuanXinManager.getInstance().addFriendRequest(
                                    FriendsPhoneContacterActivity.this,
                                    friendInfo.getFriendId(), mFriendType,
                                    toName, toMobilePhone, toHeaderPicture);

                            v.setEnabled(false);
                            ToastUtil
                                    .showToast(
                                            FriendsPhoneContacterActivity.this,
                                            getString(R.string.toast_add_friend_ask_send));
                        } else {
                            ToastUtil
                                    .showToast(
                                            FriendsPhoneContacterActivity.this,
                                            getString(R.string.toast_add_friend_error1));
                        }
                    } else {
                        SytUtil.sendSMS(FriendsPhoneContacterActivity.this,
                                bean.getPhoneNum(), getString(R.string.friend_add_send_msg));
                    }
                }
            }
        }
    };

    /**
     * 上下拉刷新数据
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resetting the offset and clearing the list before loading makes the first batch
            // start at contact 0 instead of being appended to stale rows.
            mOffSet = 0;
            // 清空当前主后台加载的数据
            mLocalCotacterList.clear();
            mFriendsAddAdapter.notifyDataSetChanged();
            loadPhoneCotacter(mOffSet);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadPhoneCotacter(mOffSet);
        }

    };

    @Override
    public void onMessageCallBack(String type, Object data) {
        // The dialog closes for every reply type, and refresh ends before the data checks, so a
        // malformed reply still releases the pull gesture.
        disMissMyDialog();
        if ("friend/checkFriends".equalsIgnoreCase(type)) {
            mPtrFriendList.onRefreshComplete();// 结束刷新
            if (data != null && data instanceof CheckFriendsDataBean) {
                CheckFriendsDataBean listBean = (CheckFriendsDataBean) data;
                if (listBean.getData() != null
                        && listBean.getData().getFriendsList() != null) {

                    ArrayList<CheckFriendsDataBean.CheckFriendBean> checkBeanList = listBean
                            .getData().getFriendsList();

                    updataAdapter(checkBeanList);
                }
            }
        }
    }

    @Override
    public void onErrorCallBack(String type, int errorCode, String desc) {
        disMissMyDialog();
        if ("friend/checkFriends".equalsIgnoreCase(type)) {
            // Winding the offset back makes the next pull-up request the failed batch again: a
            // 20-contact batch loaded from offset 20 moves it to 40, and an error returns it to
            // 20.
            mOffSet -= mLastBatchSize;
            mLastBatchSize = 0;
        }
        mPtrFriendList.onRefreshComplete();
    }

    /**
     * 更新适配器
     */
    private void updataAdapter(ArrayList<CheckFriendsDataBean.CheckFriendBean> list) {
        mergeData(list, mLocalCotacterListTemp);
        // By now mOffSet already includes this batch, so it equals the page size only when the
        // first batch was a full page; the shown list is then replaced rather than appended to.
        if (mOffSet == FriendModel.CHECK_FRIEND_DEFAULT_PAGESIZE) {
            mLocalCotacterList.clear();
        }

        mLocalCotacterList.addAll(mLocalCotacterListTemp);
        mLocalCotacterListTemp.clear();

        mFriendsAddAdapter.notifyDataSetChanged();
    }

    /************ ContacterModel.ContacterLoadCallBack ************/

    /**
     * @param size 当前这个批次加载的联系人数量
     * @param list 加载的联系人列表
     */
    @Override
    public void onContacterLoadCallBack(int size, ArrayList<ContacterBean> list) {
        // A null or empty batch means nothing more to load, so the refresh just ends without a
        // server check.
        if (list != null && list.size() > 0) {
            this.mLocalCotacterListTemp = list;
            // The offset grows by the reported batch size, not by the count of numbers sent, so
            // contacts without a number are still stepped over on the next page.
            this.mOffSet += size;
            this.mLastBatchSize = size;

            List<String> phoneNumbers = getPhoneNumberList(list);

            mFriendModel.checkFriends(mFriendType, phoneNumbers);
        } else {
            mPtrFriendList.onRefreshComplete();// 结束刷新
        }
    }

    /**
     * 加载联系人
     */
    private void loadPhoneCotacter(int offSet) {
        mContacterModel
                .getContacter(FriendModel.CHECK_FRIEND_DEFAULT_PAGESIZE, offSet);
    }

    /**
     * @param list
     * @return 获取电话号码列表
     */
    public static List<String> getPhoneNumberList(ArrayList<ContacterBean> list) {
        List<String> arr = new ArrayList<String>();
        for (ContacterBean bean : list) {
            // Contacts with an empty number are left out, so the list sent to the server can be
            // shorter than the batch.
            if (!TextUtils.isEmpty(bean.getPhoneNum())) {
                arr.add(bean.getPhoneNum());
            }
        }
        return arr;
    }

    /**************************************** 数据合并 ****************************************/

    /**
     * 合并 srcList 数据到destList中
     *
     * @param srcList  从服务器加载的联系人数据列表
     * @param destList 从本地读取的联系人数据列表
     */
    public static void mergeData(
            ArrayList<CheckFriendsDataBean.CheckFriendBean> srcList,
            ArrayList<ContacterBean> destList) {
        HashMap<String, CheckFriendsDataBean.CheckFriendBean> map = new HashMap<String, CheckFriendsDataBean.CheckFriendBean>();

        // Server entries are keyed by mobile phone. Entries with an empty number are skipped, and
        // for a duplicated number the first entry wins.
        if (srcList != null && srcList.size() > 0) {
            for (CheckFriendsDataBean.CheckFriendBean bean : srcList) {
                if (bean != null) {
                    String mp = CommonTextUtils.getHumanString(bean.getMobilePhone());

                    if (!TextUtils.isEmpty(mp) && !map.containsKey(mp)) {
                        map.put(mp, bean);
                    }
                }
            }
        }

        for (ContacterBean cb : destList) {
            String pnum = cb.getPhoneNum();
            if (!TextUtils.isEmpty(pnum)) {
                // Matching is exact string equality with the local number as stored, so a number
                // formatted differently on either side finds no entry and is treated as
                // unregistered.
                if (map.containsKey(pnum)) {
                    CheckFriendsDataBean.CheckFriendBean cfb = map.get(pnum);
                    cb.setMyCustomer(BaseModel.formatBoolean(cfb.getIsMyCustomer()));
                    cb.setMySupplier(BaseModel.formatBoolean(cfb.getIsMySupplier()));
                    cb.setHasRegistered(BaseModel.formatBoolean(cfb.getHasRegistered()));
                    cb.setFriendInfo(cfb.getFriendInfo());
                } else {
                    // An unmatched contact is marked as neither customer, supplier nor registered,
                    // so the click handler offers it an SMS invite; its friend info is left
                    // untouched.
                    cb.setMyCustomer(false);
                    cb.setMySupplier(false);
                    cb.setHasRegistered(false);
                }
            } else {
                cb.setMyCustomer(false);
                cb.setMySupplier(false);
                cb.setHasRegistered(false);
            }
        }
    }
}
