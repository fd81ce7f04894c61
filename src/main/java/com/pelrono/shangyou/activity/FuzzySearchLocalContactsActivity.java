/*
 * Loads the whole local address book once when the screen opens and then searches it in memory. On
 * confirm, fuzzySearch matches contacts by name substring, or also by phone substring when the
 * query is at most 11 digits. The matched phone numbers go to FriendModel.checkFriends. When the
 * "friend/checkFriends" reply arrives, mergeData copies the registration, customer and supplier
 * flags and the friend info onto the matched ContacterBeans before they are shown.
 * mLocalContacterList is filled by onContacterLoadCallBack, so a search finds nothing until that
 * callback has run. mSearchResultListTemp carries the matches from fuzzySearch to the reply, where
 * updataAdapter moves them into the displayed mSearchResultList. Row buttons either send a friend
 * request through HuanXinManager or send an SMS invitation, depending on the merged hasRegistered
 * flag.
 */
package com.pelrono.shangyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.adapter.FriendsPhoneContacterFuzzySearchAdapter;
import com.pelrono.shangyou.databean.CheckFriendsDataBean;
import com.pelrono.shangyou.databean.ContacterBean;
import com.pelrono.shangyou.databean.FriendBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.ContacterModel;
import com.pelrono.shangyou.model.FriendModel;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.toolkit.activity.BaseFragmentActivity;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Besides the click and response roles, it receives the loaded address book through
 * ContacterLoadCallBack.
 */
public class FuzzySearchLocalContactsActivity extends BaseFragmentActivity
        implements View.OnClickListener, BaseModel.ResponseListener, ContacterModel.ContacterLoadCallBack {

    private Button searchBack, searchConfirm, searchClean;
    private EditText searchInput;

    /********************************************************************************************************
     * 变量声明
     ********************************************************************************************************/
    private PullToRefreshListView mPtrFriendList;  //刷新listview
    private FriendModel mFriendModel;
    private FriendsPhoneContacterFuzzySearchAdapter mFriendsFuzzySearchAdapter; //好友添加 列表adapter
    /********************************************************************************************************
     * 好友列表 数据缓存
     ********************************************************************************************************/
    private final ArrayList<FriendBean> mFriendsList = new ArrayList<FriendBean>();  //好友列表
    /**
     * The list the adapter is built with; fuzzySearch clears it and updataAdapter appends to it,
     * and it is never reassigned.
     */
    private final ArrayList<ContacterBean> mSearchResultList = new ArrayList<ContacterBean>(); //模糊匹配结果:显示用

    /**
     * Staging list: filled by fuzzySearch and consumed by updataAdapter when the check reply
     * arrives. A new search clears it first, so a late reply merges into whatever the latest
     * search left here.
     */
    private final ArrayList<ContacterBean> mSearchResultListTemp = new ArrayList<ContacterBean>(); //模糊匹配结果:临时用

    /**
     * Null until onContacterLoadCallBack runs; fuzzySearch treats null and empty alike and reports
     * an empty address book.
     */
    private ArrayList<ContacterBean> mLocalContacterList; //本地通信录关联用户列表
    private ContacterModel mContacterModel; //载入本地通讯录

    /********************************************************************************************************
     * 状态变量
     ********************************************************************************************************/
    private int mFriendType;

    private View mEmptyViewGoods; //空布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is absent; the value is passed to checkFriends and
        // addFriendRequest.
        mFriendType = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0);
        setContentView(R.layout.activity_friends_fuzzy_search_local_contacter);

        /*******************************************
         * 初始化控件
         *******************************************/
        mEmptyViewGoods = LayoutInflater.from(this).inflate(R.layout.empty_view_my_goods_list, null);
        mPtrFriendList = (PullToRefreshListView) findViewById(R.id.friends_phone_contacter_ptrlist_friends_search);
        searchInput = (EditText) findViewById(R.id.searchInput);
        searchBack = (Button) findViewById(R.id.searchBack);
        searchConfirm = (Button) findViewById(R.id.searchConfirm);
        searchClean = (Button) findViewById(R.id.searchClean);
        searchConfirm.setVisibility(View.VISIBLE);
        searchBack.setOnClickListener(this);
        searchClean.setOnClickListener(this);
        searchConfirm.setOnClickListener(this);
        // Plain text input, since the query may be a contact name as well as digits.
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);


        /**********************************************
         * 下拉刷新控件初始化
         **********************************************/
        mPtrFriendList.setMode(PullToRefreshBase.Mode.DISABLED);
        // No refresh listener is attached on this screen, and pull gestures are disabled by the
        // mode above.
        mPtrFriendList.setScrollingWhileRefreshingEnabled(false);

        /**********************************************
         * 初始化adapter
         **********************************************/
        mFriendsFuzzySearchAdapter = new FriendsPhoneContacterFuzzySearchAdapter(this, mSearchResultList, mFriendItemBtnOnClickListener);
        mPtrFriendList.getRefreshableView().setAdapter(mFriendsFuzzySearchAdapter);
        mPtrFriendList.getRefreshableView().setEmptyView(mEmptyViewGoods);
        /*******************************************
         * 初始化model
         *******************************************/
        mFriendModel = new FriendModel(this);
        // Registered before any request so that the checkFriends reply reaches onMessageCallBack.
        mFriendModel.addResponseListener(this);

        /**********************************************
         * 初始化通讯录载入model
         **********************************************/
        mContacterModel = new ContacterModel(this, this);

        /**********************************************
         * 载入全部通信录
         **********************************************/
        loadAll();
    }

    /********************************************************************************
     * 数据载入
     ********************************************************************************/
    private void loadAll() {
        // The dialog opened here is closed in onContacterLoadCallBack once the contacts arrive.
        showMyDialog(this, true);
        mContacterModel.getContacter(100000, 0);
    }

    /********************************************************************************
     * 网络消息处理
     ********************************************************************************/
    @Override
    public void onMessageCallBack(String type, Object data) {
        // Closes the dialog for every reply type, including the one that fuzzySearch may have
        // opened a second time.
        disMissMyDialog();
        /*******************************************
         * 搜索手机联系人结果
         *******************************************/
        if ("friend/checkFriends".equalsIgnoreCase(type)) {
            mPtrFriendList.onRefreshComplete();
            if (data != null && data instanceof CheckFriendsDataBean) {
                CheckFriendsDataBean listBean = (CheckFriendsDataBean) data;
                // Only a reply with a non-null friends list reaches updataAdapter; any other reply
                // leaves the staged matches in mSearchResultListTemp.
                if (listBean != null && listBean.getData() != null && listBean.getData().getFriendsList() != null) {
                    ArrayList<CheckFriendsDataBean.CheckFriendBean> checkBeanList = listBean.getData().getFriendsList();
                    updataAdapter(checkBeanList);
                }
            }
        }
    }

    @Override
    public void onErrorCallBack(String type, int errorCode, String desc) {
        disMissMyDialog();
        // On error the displayed list stays empty, because fuzzySearch cleared it, and the staged
        // matches remain until the next search clears them.
        mPtrFriendList.onRefreshComplete();
    }


    /********************************************************************************
     * 页面触发控制
     ********************************************************************************/
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.searchBack:
                finish();
                break;

            case R.id.searchClean:
                searchInput.setText("");
                break;

            case R.id.searchConfirm:
                // Trimmed here and again in checkUserInput, so input made only of spaces counts as
                // empty and never reaches fuzzySearch.
                String phone = searchInput.getText().toString().trim();
                /**********************************************
                 * 检查用户输入数据合法性：是不是空
                 **********************************************/
                if (checkUserInput()) {
                    // fuzzySearch may call showMyDialog again and closes the dialog itself on each
                    // early exit; otherwise the reply callback closes it.
                    showMyDialog(this);

                    fuzzySearch(phone);


                } else {
                    // checkUserInput has already shown the empty-input toast, so this adds a
                    // second message.
                    ToastUtil.showToast(this, getString(R.string.text_phone_call));
                }
                break;
        }
    }

    /********************************************************************************
     * 搜索功能实现
     ********************************************************************************/
    private void fuzzySearch(String str) {
        /**********************************************
         * 清空数据准备重新填入
         **********************************************/
        mSearchResultList.clear();
        // Clearing and notifying first means the old results disappear even when the search then
        // stops early with a toast.
        mFriendsFuzzySearchAdapter.notifyDataSetChanged();

        // From onClick the string is already trimmed and non-empty, so this test passes on that
        // path.
        if (!TextUtils.isEmpty(str)) {
            if (mLocalContacterList == null || mLocalContacterList.size() == 0) {
                disMissMyDialog();
                ToastUtil.showToast(this, "通讯录为空，请先添加联系人");
            } else {
                showMyDialog(this);
                /**********************************************
                 * 标识位：是否只匹配名称
                 **********************************************/
                boolean isOnlyMatchName = false;
                // A query with any non-digit is matched against names only: "张" or "13a" only
                // search names, while "138" searches names and phones.
                if (!TextUtils.isDigitsOnly(str)) {
                    isOnlyMatchName = true; //如果输入字符串不是数字，只匹配名称
                }
                // A query longer than 11 characters is matched against names only: the 12-digit
                // "123456789012" skips phone matching.
                if (str.length() > 11) {
                    isOnlyMatchName = true; //如果输入字符串超过11位，手机号不可能存在，只匹配名称
                }

                //记录模糊匹配得到的手机号码列表，准备请求检查信息
                ArrayList<String> searchPhoneList = new ArrayList<String>();
                // Cleared for each search so that the matches of the previous query are not merged
                // again.
                mSearchResultListTemp.clear();
                /**********************************************
                 * 遍历本地联系人列表，查找模糊匹配条目
                 **********************************************/
                for (ContacterBean bean : mLocalContacterList) {
                    /**********************************************
                     * 首先匹配名称：被搜索项能够匹配搜索字符串(即子字符串)
                     **********************************************/
                    String name = bean.getDisplayName();
                    String phone = bean.getPhoneNum();
                    // Case-sensitive substring test. A name match adds the contact at once and
                    // skips the phone test, so each contact is added at most once.
                    if (!TextUtils.isEmpty(name) && name.contains(str)) {
                        //得到匹配项
                        mSearchResultListTemp.add(bean);
                        // The phone is added even when it is empty; mergeData later marks a
                        // contact with an empty phone as not registered.
                        searchPhoneList.add(phone);
                    }
                    /**********************************************
                     * 名称没有才匹配手机号
                     **********************************************/
                    else {
                        // 标识位为true只匹配相应名称，继续循环
                        if (isOnlyMatchName) {
                            // When only names are matched, a contact whose name misses is skipped
                            // without looking at its phone.
                            continue;
                        }

                        // A substring match on the stored number: the query "138" matches
                        // "13812345678", and so does the query "5678".
                        if (!TextUtils.isEmpty(phone) && phone.contains(str)) {
                            mSearchResultListTemp.add(bean);
                            searchPhoneList.add(phone);
                        }
                    }
                }

                /**********************************************
                 * 如果结果不为空，执行网络请求，否则清空
                 **********************************************/
                if (mSearchResultListTemp.size() > 0 && searchPhoneList.size() > 0) {
                    // The dialog stays open until the reply arrives in onMessageCallBack, which
                    // then calls updataAdapter.
                    mFriendModel.checkFriends(mFriendType, searchPhoneList);
                } else {
                    disMissMyDialog();
                    ToastUtil.showToast(this, "没有搜索到对应的联系人");
                    return;
                }
            }
        }
    }


    /********************************************************************************
     * 功能函数
     ********************************************************************************/
    private boolean checkUserInput() {
        // Trimmed the same way as in onClick, so both places see the same text.
        String mobileNum = searchInput.getText().toString().trim();
        boolean success = true;
        // Only emptiness is checked; any non-blank text, digits or not, goes on to fuzzySearch.
        if (CommonTextUtils.isEmpty(mobileNum)) {
            ToastUtil.showToast(this, getString(R.string.toast_mobile_num_null));
            success = false;
        }
        return success;
    }


    /********************************************************************************
     * 好友添加item点击控制回调
     ********************************************************************************/
    View.OnClickListener mFriendItemBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                /******************************************
                 * 添加好友 点击事件
                 ******************************************/
                case R.id.friends_add_item_btn_add:
                    // On this screen the tag is expected to hold a ContacterBean, which the rest
                    // of this method reads.
                    ContacterBean dataBean = (ContacterBean) v.getTag();
                    if (dataBean == null) {
                        ToastUtil.showToast(FuzzySearchLocalContactsActivity.this, getString(R.string.toast_add_friend_error1));
                    } else {

                        /**********************************************
                         * 如果用户已注册
                         **********************************************/
                        if (dataBean.isHasRegistered()) {
                            // Read before the null check, but it is only used in the else branch,
                            // after the check has passed.
                            FriendBean friendInfo = dataBean.getFriendInfo(); //添加读取数据

                            /**********************************************
                             * 获取数据出错
                             **********************************************/
                            if (dataBean.getFriendInfo() == null || CommonTextUtils.isEmpty(dataBean.getFriendInfo().getFriendId())) {
                                ToastUtil.showToast(FuzzySearchLocalContactsActivity.this, getString(R.string.toast_add_friend_error1));
                            } else {
                                // Guaranteed non-empty by the check above; this id is passed to
                                // addFriendRequest.
                                String friendId = friendInfo.getFriendId(); //用户唯一ID

                                /******************************************
                                 * 调用环信添加好友接口，
                                 * 在结果回调中上报请求，同时刷新列表
                                 ******************************************/
                                String toName = SytUtil.getFriendDisplayNameInList(friendInfo); //用户名称
                                String toMobilePhone = CommonTextUtils.getHumanString(friendInfo.getMobilePhone());  //手机号码
                                String toHeaderPicture = CommonTextUtils.getHumanString(friendInfo.getHeadPicture());  //头像

                                //请求环信接口
                                HuanXinManager.getInstance().addFriendRequest(FuzzySearchLocalContactsActivity.this,
                                        friendId, mFriendType, toName, toMobilePhone, toHeaderPicture);

                                // Disables only this button view, so the same row cannot send the
                                // request twice.
                                v.setEnabled(false); //添加后按钮不可用
                                ToastUtil.showToast(FuzzySearchLocalContactsActivity.this, getString(R.string.toast_add_friend_ask_send));
                            }
                        } else {
                            // The invitation goes to the contact's number from the local address
                            // book.
                            SytUtil.sendSMS(FuzzySearchLocalContactsActivity.this, dataBean.getPhoneNum(),
                                    getString(R.string.friend_add_send_msg)); //未注册用户发短信邀请
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onContacterLoadCallBack(int callBackType, ArrayList<ContacterBean> contacterBeanList) {
        // Closes the dialog opened in loadAll.
        disMissMyDialog();
        // Stores the list as delivered and ignores callBackType; a later callback replaces it, and
        // later searches then use the new list.
        mLocalContacterList = contacterBeanList;
    }

    /**
     * Runs once per successful check reply: it merges the flags into the staged matches, appends
     * them to the displayed list, and empties the staging list.
     */
    private void updataAdapter(ArrayList<CheckFriendsDataBean.CheckFriendBean> checkBeanList) {

        /**********************************************
         * 将好友检查信息融合到结果列表中
         **********************************************/
        mergeData(checkBeanList, mSearchResultListTemp);

        // Copies the element references, so clearing the staging list on the next line leaves the
        // displayed rows intact.
        mSearchResultList.addAll(mSearchResultListTemp);
        mSearchResultListTemp.clear();
        mFriendsFuzzySearchAdapter.notifyDataSetChanged();
    }


    /********************************************************************************
     * 辅助函数：用来融合信息
     ********************************************************************************/
    public static void mergeData(ArrayList<CheckFriendsDataBean.CheckFriendBean> srcList, ArrayList<ContacterBean> destList) {
        /**********************************************
         * 新建临时加快搜索
         **********************************************/
        HashMap<String, CheckFriendsDataBean.CheckFriendBean> map = new HashMap<String, CheckFriendsDataBean.CheckFriendBean>();
        // A null or empty srcList leaves the map empty, so every contact in destList ends up with
        // all three flags false.
        if (srcList != null && srcList.size() > 0) {
            for (CheckFriendsDataBean.CheckFriendBean bean : srcList) {
                if (bean != null) {
                    String mp = CommonTextUtils.getHumanString(bean.getMobilePhone());
                    // For a duplicate phone the first entry is kept, and entries with an empty
                    // phone are never indexed.
                    if (!TextUtils.isEmpty(mp) && !map.containsKey(mp)) {
                        map.put(mp, bean);
                    }
                }
            }
        }

        // destList must not be null; every element is visited and gets all three flags set on one
        // of the paths below.
        for (ContacterBean cb : destList) {
            String pnum = cb.getPhoneNum();
            // A contact without a number cannot match, so its flags are cleared and its friendInfo
            // is left as it was.
            if (TextUtils.isEmpty(pnum)) {
                cb.setMyCustomer(false);
                cb.setMySupplier(false);
                cb.setHasRegistered(false);
                continue;
            }
            if (map.containsKey(pnum)) {
                //好友关联信息
                CheckFriendsDataBean.CheckFriendBean cfb = map.get(pnum);
                // formatBoolean converts each of the reply's fields into the boolean that
                // ContacterBean stores.
                cb.setMyCustomer(BaseModel.formatBoolean(cfb.getIsMyCustomer()));
                cb.setMySupplier(BaseModel.formatBoolean(cfb.getIsMySupplier()));
                cb.setHasRegistered(BaseModel.formatBoolean(cfb.getHasRegistered()));

                //用户信息
                cb.setFriendInfo(cfb.getFriendInfo());
            } else {
                cb.setMyCustomer(false);
                cb.setMySupplier(false);
                cb.setHasRegistered(false);
            }
        }
    }

}
