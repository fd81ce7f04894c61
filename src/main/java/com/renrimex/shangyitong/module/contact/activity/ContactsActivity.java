/*
 * Shows the user's customers (type 1) or suppliers (any other type) grouped by city in a ListView,
 * with a search box that filters the lists by name or phone. Data comes from ContactManager:
 * onPageReady loads the list, and later changes arrive as ContactResult events on the manager's
 * event bus, which initContent registers for and onDestroy unregisters from. showContacts flattens
 * the city groups into header and contact rows that ContactAdapter draws. Tapping a contact does
 * one of three things: it opens an order or return screen when launched with types 2, hands the
 * contact to the static callback set by open, or opens the contact's detail page.
 */
package com.renrimex.shangyitong.module.contact.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.callback.Consumer;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util.EventBus;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.EmptyView;
import com.renrimex.shangyitong.control.SearchTextView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.model.UserInfo;
import com.renrimex.shangyitong.module.bill.activity.CreateReturnActivity;
import com.renrimex.shangyitong.module.contact.ContactManager;
import com.renrimex.shangyitong.module.contact.item.ContactItem;
import com.renrimex.shangyitong.module.contact.model.CityFriends;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.contact.model.FriendListResponse;
import com.renrimex.shangyitong.module.contact.result.ContactResult;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.module.order.activity.SelectionOrderGridActivity;
import com.renrimex.shangyitong.module.order.activity.SelectionOrderGridForJHActivity;
import com.renrimex.shangyitong.util.PopupFactory;
import com.renrimex.shangyitong.util.ToastUtils;
import com.renrimex.shangyitong.control.BaseDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_contacts)
public class ContactsActivity extends BaseActivity implements View.OnClickListener {    @ViewBinding(layoutId = R.id.view_add_contact)
    private View addContactView;    private List<ContactItem> itemViews = new ArrayList<>();    @ViewBinding(layoutId = R.id.search_text_view)
    private SearchTextView searchTextView;
    @ViewBinding(layoutId = R.id.lv_contacts)
    private ListView listView;    public static void open(int type, Consumer<Friend> callback) {        ContactsActivity.callback = callback;
        // The callback sits in a static field shared by every instance, so a second open before
        // the first screen finishes replaces the earlier caller's consumer. The type extra becomes
        // this screen's type in readIntentExtras.
        ActivityStack.start(ContactsActivity.class, "type", type);
    }    @ViewBinding(layoutId = R.id.contacts_empty_view)
    private EmptyView emptyView;
    @ViewBinding(layoutId = R.id.tv_adduser)
    private TextView addUserText;
    /**
     * Each instance keeps its own type. readIntentExtras sets it on each initContent. Any value
     * other than 1 is treated as supplier.
     */
    private int type = 1;//1：我的客户 2：我的供应商
    private List<ListItem> items = new ArrayList<>();
    private int types = 999; //从那个页面进来的
    /**
     * Forwarded as the "type" extra to the order selection screens when types is 2.
     */
    private int orderReturn = 0;
    private Date createdDate = new Date();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }    @Override
    protected void initContent() {
        // readIntentExtras must run before setupTitle and setupAddButtonText, since both branch on
        // type. The event bus registration at the end pairs with the unregister in onDestroy.
        super.initContent();        readIntentExtras();        setupTitle();
        setupAddButtonText();        addContactView.setOnClickListener(this);        searchTextView.setHint("输入用户姓名或电话号码");
        searchTextView.setListener(new SearchTextView.OnSearchListener() {            @Override
            public void onSearch(String key) {
                // The key argument is ignored here: the manager's cached list for the current type
                // is redrawn, and showContacts reads the search text from searchTextView itself.
                if (type==1) {                    showContacts(ContactManager.getInstance().getContacts());
                }else {
                    showContacts(ContactManager.getInstance().getSupplier());                }
            }
        });        ContactManager.getInstance().getEventBus().register(this);
    }    private void readIntentExtras() {
        type = getIntent().getIntExtra("type", 1);
        // A missing extra yields 0, so the 999 field initializer is always overwritten; only the
        // value 2 changes what selecting a contact does.
        types = getIntent().getIntExtra("types", 0);
        orderReturn = getIntent().getIntExtra("orderReturn", 0);
    }    private void setupTitle() {
        setTitleText(type == 1 ? "我的客户" : "我的供应商");
        if (type == 1) {            HomeActivity.loadTabBadge(14);
        } else {            HomeActivity.loadTabBadge(15);        }
    }    private void setupAddButtonText() {
        addUserText.setText(type == 1 ? "添加新客户" : "添加供应商");
    }    @Override
    protected void onPageReady() {
        super.onPageReady();        fetchContacts();
    }    @Override
    protected void onDestroy() {
        // The callback is cleared only when the screen is really finishing, so a recreated
        // instance still answers the same caller. Unregistering runs on every destroy, balancing
        // the register done in each initContent.
        super.onDestroy();        if (isFinishing()) {            callback = null;        }
        ContactManager.getInstance().getEventBus().unregister(this);
    }    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_add_contact:
                ActivityStack.start(AddContactActivity.class, "type", type);
                break;
        }
    }    @EventBus.Subscribe
    private void onContactsChanged(ContactResult result) {
        // Only a result code of 0 triggers a redraw. The redraw uses the manager's list for this
        // screen's type, not the event payload.
        if (result.getResult().code == 0) {
            if (type==1){                this.showContacts(ContactManager.getInstance().getContacts());
            }else {
                this.showContacts(ContactManager.getInstance().getSupplier());            }
        }
    }    private void fetchContacts() {
        showLoading("");        ContactManager.getInstance().loadList(type, new BiConsumer<FriendListResponse, ApiError>() {
            @Override
            public void accept(FriendListResponse result, ApiError error) {
                // The loading indicator opened by showLoading is hidden on both success and
                // failure.
                hideLoading();                if (result != null) {
                    // When the response has no city groups, fetchList is called with a null
                    // callback, so its result is not handled here. This screen only redraws
                    // afterwards if a ContactResult event reaches onContactsChanged.
                    showContacts(result);                    if (result.cityFriendsMap.size()==0){                        ContactManager.getInstance().fetchList(type, null);
                    }
                } else {
                    // With no response, the error's message is toasted and the empty view reports
                    // a load failure.
                    ToastUtils.showToast(error.errorMessage);
                    emptyView.setMessage("加载数据失败", null);
                    emptyView.showBelowList((ListView) null, (View) null);
                }
            }
        });
    }    private void showContacts(FriendListResponse response) {
        if (response != null) { // 散客
            // Copies the group list so that inserting the walk-in group below leaves
            // response.cityFriendsMap untouched. This is a new list holding the same group
            // objects.
            List<CityFriends> groups = new ArrayList<>(response.cityFriendsMap);
            if (type==1){                CityFriends group = new CityFriends();
                // For customers only, a synthetic "散客" group holding one placeholder Friend with
                // userId -999 is placed first. That userId is the marker that blocks deleting it
                // and opening its detail page. The group is rebuilt on each call, so it never
                // piles up.
                group.city = "散客";                Friend contact = new Friend();                contact.city = "散客";                contact.address = "";                contact.name = "散客";                contact.phone = "";                contact.userId = -999;                contact.isRegister = false;                group.userList.add(contact);                groups.add(0,group);
            }            itemViews.clear();
            items.clear();            List<CityFriends> friendsList = null;
            // The key is trimmed, and a blank key shows every group. Otherwise matching is a
            // case-sensitive substring test on name or phone: key "138" keeps a friend with phone
            // "13800001111". Friends with a null name or phone are dropped only while searching.
            String key = searchTextView.getText().trim();            if (StringUtils.isBlank(key)) {
                friendsList = groups;
            } else {
                friendsList = new ArrayList<>();
                for (CityFriends city : groups) {
                    List<Friend> list = new ArrayList<>();                    for (Friend friend : city.userList) {                        if (friend.name == null || friend.phone == null) {
                            continue;
                        }                        if (friend.name.contains(key) || friend.phone.contains(key)) {
                            list.add(friend);
                        }
                    }                    if (list.size() > 0) {
                        // The matching group is copied before its userList is replaced, so the
                        // cached group keeps its full list. Cities with no matches are left out
                        // entirely, so no empty header shows.
                        CityFriends cityFriends = (CityFriends) city.copy();                        friendsList.add(cityFriends);
                        cityFriends.userList = list;
                    }
                }
            }            for (CityFriends city : friendsList) {
                // Each city gives one header row followed by one row per friend. Two cities with 3
                // and 2 friends give 7 rows, with headers at positions 0 and 4.
                ListItem item = new ListItem();
                item.isHeader = true;                item.group = city;                items.add(item);                for (Friend friend : city.userList) {                    item = new ListItem();                    item.isHeader = false;                    item.contact = friend;                    items.add(item);
                }
            }            adapter = new ContactAdapter();
            // A new adapter is created on each refresh. The adapter field is what item clicks use
            // to call notifyDataSetChanged.
            listView.setAdapter(adapter);
            // Header rows count too, so the empty view appears only when there are no groups at
            // all. For customers the walk-in group keeps the list non-empty unless a search
            // filters it out.
            adapter.notifyDataSetChanged();            if (items.size() == 0) {
                emptyView.setMessage("无数据内容", null);                emptyView.showBelowList((ListView) null, (View) null);            } else {
                emptyView.hide();            }
        }
    }    private static Consumer<Friend> callback;
    private ContactAdapter adapter;
    private void onContactSelected(Friend contact) {
        // From the order flow, the contact is passed on and this screen finishes. Customers go to
        // SelectionOrderGridActivity. For suppliers, factoryFlag 1 leads to CreateReturnActivity
        // with type 3, otherwise to SelectionOrderGridForJHActivity. The flag is read from the
        // main account, or from the sub-account when there is no main account.
        if (types == 2) {
            if (type==1){                ActivityStack.start(SelectionOrderGridActivity.class,"type",orderReturn,"types",2,"contact",contact);
            }else {// 供应商页面
                UserInfo account = AccountManager.getInstance().getAccount();                if (account != null) {                    if (account.factoryFlag == 1) {
                        ActivityStack.start(CreateReturnActivity.class, "type", 3, "contact", contact);
                    } else {                        ActivityStack.start(SelectionOrderGridForJHActivity.class,"type",orderReturn,"types",2,"contact",contact);
                    }
                } else {                    if (AccountManager.getInstance().getSubAccount().factoryFlag==1){
                        ActivityStack.start(CreateReturnActivity.class, "type", 3, "contact", contact);
                    }else {                        ActivityStack.start(SelectionOrderGridForJHActivity.class,"type",orderReturn,"types",2,"contact",contact);
                    }                }
            }
            finish();
        } else {
            // Outside the order flow, a registered callback receives the contact and the screen
            // closes. Without a callback, the detail page opens for every contact except the
            // placeholder.
            if (callback != null) {
                callback.accept(contact);
                finish();
            } else { // 散客不进详情
                if (contact.userId != -999) ActivityStack.start(ContactDetailActivity.class, "contact", contact, "type", type);
            }
        }
    }	/**
     * 删除联系人
     */
    private void deleteContact(final Friend contact, int pos) {
        // Only the outcome is toasted here. The list itself redraws only if ContactManager posts a
        // ContactResult event.
        ContactManager.getInstance().deleteContact(type, contact, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void nothing, ApiError error) {
                if (error == null) {
                    ToastUtils.showToast("删除成功");
                } else {
                    ToastUtils.showToast(error.errorMessage);
                }
            }
        });
    }	private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Type 0 rows are header TextViews and type 1 rows are ContactItems. Because
            // getViewTypeCount returns 2, a recycled view always matches its row kind, which keeps
            // the casts below valid.
            int itemType = getItemViewType(position);            if (itemType == 0) {
                if (view == null) {
                    view = createHeaderView();
                }                ((TextView)view).setText(items.get(position).group.city);
            } else {
                // The setup inside this block runs once per created view. Recycled views keep
                // these listeners and only get bindData below. Each created item is added to
                // itemViews for hasSelected and clearSelection.
                if (view == null) {                    ContactItem contactItem = new ContactItem(getApplicationContext(), null, type);
                    view = contactItem;                    contactItem.setTopLineVisibility(false);                    contactItem.setBottomLineVisibility(false);                    contactItem.setCommands(new String[] {"删除"}, position);                    contactItem.setFriendClickListener(new ContactItem.OnFriendClickListener() {
                        @Override
                        public void onFriendClick(final Friend friend) {                            PopupFactory.showDialog("是否数据互通", "取消", "确认", new BaseDialog.DialogListener() {
                                @Override
                                public boolean onButtonClick(Dialog dialog, int which) {
                                    // Only which == 2 sends the batchUpdate request; the handler
                                    // returns true for every button.
                                    if (which == 2) {
                                        ContactManager.getInstance().batchUpdate(type, friend.friendUserId, friend.friendType, 2, friend.msgId, 3, new ApiRequest.Callback<Void>() {
                                            @Override
                                            public void onResult(Void result, ApiError error) {
                                                if (error == null) {
                                                    ToastUtils.showToast("申请成功");
                                                } else {
                                                    ToastUtils.showToast(error.errorMessage);
                                                }
                                            }
                                        });
                                    }                                    return true;
                                }
                                // Cancelling this dialog closes the whole contacts screen, not
                                // just the dialog.
                                @Override
                                public void onCancel() {                                    ContactsActivity.this.finish();
                                }
                            });


                        }
                    });                    ((ContactItem) view).setListener(new ListItemView.ItemActionListener() {
                        @Override
                        public void onButtonClick(int buttonIndex, Object userInfo, int position) {
                            handleButtonClick(buttonIndex, (Friend) userInfo, position);                        }

                        @Override
                        public void onItemClick(Object userInfo) {
                            handleItemClick((Friend) userInfo);                        }

                        public void handleItemClick(Friend userInfo) {
                            // The list is refreshed before the contact is acted on.
                            if (adapter != null) {                                adapter.notifyDataSetChanged();                            }
                            onContactSelected(userInfo);                        }

                        public void handleButtonClick(int buttonIndex, Friend userInfo, int position) {
                            // The placeholder row refuses deletion with a toast. A real contact is
                            // deleted only when there is no sub-account, and the position is
                            // passed on reduced by one.
                            if (userInfo.userId==-999){                                ToastUtils.showToast("散客不能删除");                                return;
                            }                            if (AccountManager.getInstance().getSubAccount() == null) {
                                deleteContact(userInfo, position - 1);                            }else {                                ToastUtils.showToast("没有删除客户权利！");
                            }                        }

                        @Override
                        public boolean onSwipe(ListItemView itemView) {
                            // If any created item reports isOpen, this swipe just closes them all
                            // and returns false; otherwise the swipe proceeds.
                            if (hasSelected()) {                                clearSelection();                                return false;                            }                            return true;                        }                    });                    itemViews.add(((ContactItem) view));
                }                ((ContactItem) view).bindData(items.get(position).contact, position);
            }
            return view;
        }        @Override
        public int getViewTypeCount() {
            return 2;
        }        @Override
        public int getItemViewType(int position) {
            return items.get(position).isHeader ? 0 : 1;
        }        @Override
        public long getItemId(int position) {
            // Ids are row positions, so they change whenever showContacts rebuilds the rows.
            return position;
        }        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        private TextView createHeaderView() {
            // Header text is 12sp in colour c6, with list padding on the sides and 5dp above and
            // below.
            TextView textView = new TextView(ContactsActivity.this.getApplicationContext());            textView.setTextColor(ViewUtils.getColor(R.color.c6));            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);            final int padding = ViewUtils.getDimensionPx(R.dimen.list_padding);            final int paddingVertical = ViewUtils.dpToPx(5);            textView.setPadding(padding, paddingVertical, padding, paddingVertical);
            return textView;
        }

        boolean hasSelected() {
            // Only scans items created since the last showContacts, because itemViews is cleared
            // on each refresh.
            for (ContactItem itemView : itemViews) {                if (itemView.isOpen()) {                    return true;                }            }            return false;        }        void clearSelection() {
            for (ContactItem itemView : itemViews) {                if (itemView.isOpen()) {                    itemView.close();                }            }
        }
    }	private static class ListItem {
        /**
         * Header rows use group and contact rows use contact; the other field stays null.
         */
        public boolean isHeader;
        public CityFriends group;
        public Friend contact;    }
}
