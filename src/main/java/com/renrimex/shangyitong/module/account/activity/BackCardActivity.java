/*
 * Lists the user's saved bank cards and starts adding, editing or deleting them. The cards come
 * from AccountManager's current account and are reloaded in onResume, so returning from
 * AddBackActivity refreshes the list. They are also reloaded when an event bus ValueWrapper
 * carries 3. Before each save it sets AccountManager.currentState: 1 for add, 2 for edit, 3 for
 * delete. AddBackActivity reads this value to pick its success message. Each list row is a
 * swipeable BankCardItem with a single delete command.
 */
package com.renrimex.shangyitong.module.account.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util.EventBus;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.EmptyView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.holder.ValueWrapper;
import com.renrimex.shangyitong.module.account.model.BankCard;
import com.renrimex.shangyitong.module.account.view.BankCardItem;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_sub_account)
public class BackCardActivity extends BaseActivity {

    @ViewBinding(layoutId = R.id.lv_sub_account)
    private ListView accountList;

    @ViewBinding(layoutId = R.id.empty_view)
    private EmptyView emptyView;

    @ViewBinding(layoutId = R.id.tv_add_sub)
    private TextView addButton;

    /**
     * Rebuilt on every loadCards call; the row callbacks reach it through this field.
     */
    private CardAdapter adapter;

    private List<BankCard> cardList = new ArrayList<>();

    /**
     * Every row view that getView has created, scanned by hasSelected and clearSelection to find
     * open swiped rows.
     */
    private List<BankCardItem> cardItemViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();

        setTitleText("我的银行卡");

        setRightText("添加新卡");
        // Adding is done from the title bar's right text, so the layout's own add button is
        // hidden.
        addButton.setVisibility(View.GONE);

        accountList.setDivider(ContextCompat.getDrawable(this, R.color.listbg));
        // A divider height of 0 means no divider line is drawn between cards.
        accountList.setDividerHeight(0);

        // Registers for onCardEvent; onDestroy unregisters, so events stop once the screen is
        // destroyed.
        AccountManager.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCards();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountManager.getInstance().getEventBus().unregister(this);
    }

    @Override
    protected void onRightPreClick() {
        super.onRightPreClick();
        AddBackActivity.start(null);
        // The state is set after start() returns but before the user can confirm, so
        // AddBackActivity sees 1 when its save callback runs.
        AccountManager.currentState = 1;
    }

    /**
     * If the account has no card list (null), the current list and empty view are left as they
     * are. Otherwise the account's list is used directly, a new adapter is attached, and the empty
     * message "无银行卡" is shown when the list has zero cards.
     */
    private void loadCards() {
        List<BankCard> cards = AccountManager.getInstance().getAccount().userBank;
        if (cards != null) {
            cardList = cards;
            adapter = new CardAdapter();
            accountList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            if (cardList.size() == 0) {
                emptyView.setMessage("无银行卡", null);
                emptyView.showBelowList((ListView) null, (View) null);
            } else {
                emptyView.hide();
            }
        }
    }

    @EventBus.Subscribe
    private void onCardEvent(ValueWrapper w) {
        // Only value 3 triggers a reload; other values are ignored.
        if (w.getValue() == 3) {
            loadCards();
        }
    }

    /**
     * Deletion goes through the same saveBankCard call as add and edit. onDeleteClick sets
     * currentState to 3 first.
     */
    private void deleteCard(BankCard card) {
        showLoading(null);
        AccountManager.getInstance().saveBankCard(card, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                hideLoading();
                if (error == null) {
                    ToastUtils.showToast("删除成功");
                } else {
                    ToastUtils.showToast(error.message);
                }
            }
        });
    }

    class CardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cardList.size();
        }

        @Override
        public Object getItem(int position) {
            return cardList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused: each call creates a new row and adds it to cardItemViews.
            BankCardItem itemView = new BankCardItem(getApplicationContext());
            itemView.setTopLineVisibility(false);
            itemView.setBottomLineVisibility(false);
            itemView.setEditable(true);
            // The row's position goes along with the single command, so onButtonClick gets the
            // position back.
            itemView.setCommands(new String[]{"删除"}, position);
            itemView.setListener(new ListItemView.ItemActionListener() {
                @Override
                public void onButtonClick(int buttonIndex, Object item, int position) {
                    onDeleteClick(buttonIndex, (BankCard) item, position);
                }

                @Override
                public void onItemClick(Object item) {
                    editCard((BankCard) item);

                }

                public void editCard(BankCard card) {
                    AddBackActivity.start(card);
                    // State 2 makes AddBackActivity show "修改成功" after a successful save.
                    AccountManager.currentState = 2;
                }

                public void onDeleteClick(int buttonIndex, BankCard card, int position) {
                    // Set before the request starts, so the state is already 3 when deleteCard
                    // calls saveBankCard.
                    AccountManager.currentState = 3;
                    deleteCard(card);
                    //如果有tem已滑动,则列表中Item不接受点击事件
                    if (adapter.hasSelected()) {
                        adapter.clearSelection();
                    }

                }

                @Override
                public boolean onSwipe(ListItemView itemView) {
                    //如果有tem已滑动,则列表中Item不接受点击事件
                    if (adapter.hasSelected()) {
                        adapter.clearSelection();
                        return false;
                    }
                    return true;
                }
            });
            cardItemViews.add(itemView);
            itemView.bindData(cardList.get(position), position);
            return itemView;
        }

        boolean hasSelected() {
            for (BankCardItem itemView : cardItemViews) {
                if (itemView.isOpen()) {
                    return true;
                }
            }
            return false;
        }

        void clearSelection() {
            for (BankCardItem itemView : cardItemViews) {
                if (itemView.isOpen()) {
                    itemView.close();
                }
            }
        }
    }
}
