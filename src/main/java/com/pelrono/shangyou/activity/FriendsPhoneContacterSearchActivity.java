/*
 * Lets the user type one mobile number, checks its format, and sends it to
 * FriendModel.checkFriends, then lists the returned check entries with an add button on each row.
 * onCreate wires the search bar, binds the adapter to mCheckFriendsList and registers the activity
 * as the model's response listener, so the reply comes back through onMessageCallBack or
 * onErrorCallBack. A successful "friend/checkFriends" reply replaces the list contents in place
 * and notifies the adapter. Each row's button carries its CheckFriendBean in the view tag. For a
 * registered user it sends a friend request through HuanXinManager; otherwise it sends an SMS
 * invitation.
 */
package com.pelrono.shangyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.adapter.FriendsPhoneContacterSearchAdapter;
import com.pelrono.shangyou.databean.CheckFriendsDataBean;
import com.pelrono.shangyou.databean.FriendBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.FriendModel;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.toolkit.activity.BaseFragmentActivity;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.ToastUtil;
import com.pelrono.toolkit.util.VerifyUtil;

import java.util.ArrayList;

/**
 * Acts as click handler for the search bar buttons and as the response listener for FriendModel,
 * so both the user actions and the network replies arrive on this instance.
 */
public class FriendsPhoneContacterSearchActivity extends BaseFragmentActivity implements View.OnClickListener, BaseModel.ResponseListener {

    /**
     * The three search bar buttons; onCreate routes all of them to this activity's onClick and
     * makes searchConfirm visible.
     */
    private Button searchBack, searchConfirm, searchClean;
    private EditText searchInput;

    /********************************************************************************************************
     * 变量声明
     ********************************************************************************************************/
    private PullToRefreshListView mPtrFriendList;  //刷新listview
    /**
     * Sends the checkFriends request; its replies reach onMessageCallBack or onErrorCallBack only
     * because onCreate registers this activity as a listener.
     */
    private FriendModel mFriendModel;
    private FriendsPhoneContacterSearchAdapter mFriendsAddSearchAdapter; //好友添加 列表adapter
    /********************************************************************************************************
     * 好友列表 数据缓存
     ********************************************************************************************************/
    private final ArrayList<FriendBean> mFriendsList = new ArrayList<FriendBean>();  //好友列表

    /**
     * The rows the adapter is built with; final so the same instance stays in use, and
     * onMessageCallBack refills it with clear and addAll rather than assigning a new list.
     */
    private final ArrayList<CheckFriendsDataBean.CheckFriendBean> mCheckFriendsList = new ArrayList<CheckFriendsDataBean.CheckFriendBean>(); //通讯录检查列表

    /********************************************************************************************************
     * 状态变量
     ********************************************************************************************************/
    private int mFriendType;

    /********************************************************************************
     * 初始化控件
     ********************************************************************************/
    private View mEmptyViewGoods; //空布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is absent; the value is passed unchanged to checkFriends
        // and to addFriendRequest.
        mFriendType = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0);
        setContentView(R.layout.activity_friends_phone_contacter_search);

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
        // Phone input type, so the soft keyboard offers a numeric keypad for the number being
        // searched.
        searchInput.setInputType(InputType.TYPE_CLASS_PHONE);

        /**********************************************
         * 下拉刷新控件初始化
         **********************************************/
        mPtrFriendList.setMode(PullToRefreshBase.Mode.DISABLED);
        // With the mode set to DISABLED, no pull gesture can start a refresh; the
        // onRefreshComplete calls in the callbacks only reset the widget's state.
        mPtrFriendList.setScrollingWhileRefreshingEnabled(false);
        mPtrFriendList.setOnRefreshListener(mOnRefreshListener2);

        /**********************************************
         * 初始化adapter
         **********************************************/
        mFriendsAddSearchAdapter = new FriendsPhoneContacterSearchAdapter(this, mCheckFriendsList, mFriendItemBtnOnClickListener);
        mPtrFriendList.getRefreshableView().setAdapter(mFriendsAddSearchAdapter);
        // The empty layout stays visible until a reply puts at least one row into the list.
        mPtrFriendList.getRefreshableView().setEmptyView(mEmptyViewGoods);
        /*******************************************
         * 初始化model
         *******************************************/
        mFriendModel = new FriendModel(this);
        // Must run before any request is sent, otherwise the reply would reach no one and the
        // progress dialog opened in onClick would stay open.
        mFriendModel.addResponseListener(this);
    }

    /********************************************************************************
     * 网络消息处理
     ********************************************************************************/
    @Override
    public void onMessageCallBack(String type, Object data) {
        // The dialog is dismissed for every reply type, before the type is examined.
        disMissMyDialog();
        /*******************************************
         * 搜索手机联系人结果
         *******************************************/
        if ("friend/checkFriends".equalsIgnoreCase(type)) {
            mPtrFriendList.onRefreshComplete();
            // A null reply or a reply of another type is ignored, so the list keeps the rows from
            // the previous search.
            if (data != null && data instanceof CheckFriendsDataBean) {
                CheckFriendsDataBean listBean = (CheckFriendsDataBean) data;
                if (listBean.getData() != null && listBean.getData().getFriendsList() != null) {
                    ArrayList<CheckFriendsDataBean.CheckFriendBean> checkBeanList = listBean.getData().getFriendsList();
                    // Clearing before addAll replaces the earlier result instead of appending:
                    // searching two numbers one after the other shows only the rows for the
                    // second.
                    mCheckFriendsList.clear();
                    mCheckFriendsList.addAll(checkBeanList);
                    mFriendsAddSearchAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onErrorCallBack(String type, int errorCode, String desc) {
        // Errors only close the dialog and reset the list widget; the rows already shown stay in
        // place.
        disMissMyDialog();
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
                // Clears only the input text; the result rows stay until the next successful
                // search.
                searchInput.setText("");
                break;

            case R.id.searchConfirm:
                // Read untrimmed; checkUserInput reads the same text again, so the string
                // validated is the string that is sent.
                String phone = searchInput.getText().toString();
                // On failure checkUserInput has already shown its own specific toast, and the else
                // branch shows the text_phone_call toast as well, so the user sees two messages.
                if (checkUserInput()) {
                    ArrayList<String> phoneList = new ArrayList<String>();
                    // checkFriends takes a list, so the single number is wrapped in a one-element
                    // list.
                    phoneList.add(phone);
                    mFriendModel.checkFriends(mFriendType, phoneList);
                    // The dialog opens after the request is sent and is closed by whichever
                    // callback answers it.
                    showMyDialog(this);
                } else {
                    ToastUtil.showToast(this, getString(R.string.text_phone_call));
                }
                break;
        }
    }



    /********************************************************************************
     * 好友列表刷新控制 OnRefreshListener2
     ********************************************************************************/
    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // TODO 下拉刷新
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // TODO 上拉加载更多
        }
    };



    /********************************************************************************
     * 功能函数
     ********************************************************************************/
    private boolean checkUserInput(){
        // Reads the field directly rather than taking the number as a parameter, so it always
        // checks the current text.
        String mobileNum = searchInput.getText().toString();
        boolean success = true;
        // The empty check runs first, so the format message appears only for non-empty input: an
        // empty field shows toast_mobile_num_null, and any text that VerifyUtil.isMobileNO rejects
        // shows toast_mobile_num_wrong_format.
        if (CommonTextUtils.isEmpty(mobileNum)) {
            ToastUtil.showToast(this, getString(R.string.toast_mobile_num_null));
            success = false;
        } else if (!VerifyUtil.isMobileNO(mobileNum)) {
            ToastUtil.showToast(this, getString(R.string.toast_mobile_num_wrong_format));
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
                    // The button's tag is expected to hold the row's CheckFriendBean; a null tag
                    // falls to the error toast below.
                    CheckFriendsDataBean.CheckFriendBean dataBean = (CheckFriendsDataBean.CheckFriendBean) v.getTag();
                    if (dataBean == null) {
                        ToastUtil.showToast(FriendsPhoneContacterSearchActivity.this, getString(R.string.toast_add_friend_error1));
                    } else {
                        // formatBoolean turns the reply's hasRegistered field into a boolean:
                        // registered users get a friend request, and all others get an SMS
                        // invitation.
                        if (BaseModel.formatBoolean(dataBean.getHasRegistered())) {
                            //如果为空或者不存在用户id，不能添加
                            if (dataBean.getFriendInfo() == null || CommonTextUtils.isEmpty(dataBean.getFriendInfo().getFriendId())) {
                                ToastUtil.showToast(FriendsPhoneContacterSearchActivity.this, getString(R.string.toast_add_friend_error1));
                            } else {

                                FriendBean friendInfo = dataBean.getFriendInfo();

                                // The id that is passed to addFriendRequest; the check above
                                // guarantees that it is not empty.
                                String friendId = friendInfo.getFriendId(); //用户唯一ID

                                /******************************************
                                 * 调用环信添加好友接口，
                                 * 在结果回调中上报请求，同时刷新列表
                                 ******************************************/
                                String toName = SytUtil.getFriendDisplayNameInList(friendInfo); //用户名称
                                String toMobilePhone = CommonTextUtils.getHumanString(friendInfo.getMobilePhone());  //手机号码
                                String toHeaderPicture = CommonTextUtils.getHumanString(friendInfo.getHeadPicture());  //头像

                                //请求环信接口
                                HuanXinManager.getInstance().addFriendRequest(FriendsPhoneContacterSearchActivity.this,
                                        friendId, mFriendType, toName, toMobilePhone, toHeaderPicture);

                                // Disables only this button view, so a second tap on the same row
                                // cannot send a second request.
                                v.setEnabled(false); //添加后按钮不可用
                                ToastUtil.showToast(FriendsPhoneContacterSearchActivity.this, getString(R.string.toast_add_friend_ask_send));
                            }
                        } else {
                            // The invitation goes to the CheckFriendBean's own mobile phone,
                            // because an unregistered entry is not expected to carry friendInfo.
                            SytUtil.sendSMS(FriendsPhoneContacterSearchActivity.this, dataBean.getMobilePhone(),
                                    getString(R.string.friend_add_send_msg));
                        }
                    }
                    break;
            }
        }
    };

}
