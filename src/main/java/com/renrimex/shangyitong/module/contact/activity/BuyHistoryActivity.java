/*
 * Lists the goods one contact has bought, with a keyword search and two sort choices; the contact
 * arrives as the "contact" extra. Both the search box and the sort selector call refreshList.
 * refreshList passes the trimmed keyword and the current sort item to BuyHistoryPresenter, which
 * is the list's adapter and loads its pages. The presenter's load start and finish show and hide
 * the loading indicator.
 */
package com.renrimex.shangyitong.module.contact.activity;

import android.os.Bundle;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.SearchTextView;
import com.renrimex.shangyitong.control.SortView;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.PagedAdapter;
import com.renrimex.shangyitong.module.contact.history.BuyHistoryPresenter;
import com.renrimex.shangyitong.module.contact.model.Friend;

import java.util.ArrayList;

/**
 * @description 回购统计列表
 */
@ViewBinding(layoutId = R.layout.activity_buy_history)
public class BuyHistoryActivity extends BaseActivity {
    @ViewBinding(layoutId = R.id.search_text_view)
    private SearchTextView searchView;
    @ViewBinding(layoutId = R.id.sort_view)
    private SortView       sortView;
    @ViewBinding(layoutId = R.id.lv_history)
    private GpListView     historyListView;
    private BuyHistoryPresenter presenter;

    private Friend contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();

        setTitleText("已购商品统计");
        // Must run before the presenter is built below, since the presenter keeps this contact for
        // every request.
        loadContact();

        historyListView.setDivider(ViewUtils.getColor(R.color.cd));

        searchView.setListener(new SearchTextView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                refreshList();
            }
        });

        // Items are set before the first refreshList, because the presenter reads the current sort
        // item on every page request.
        initSortItems();
        sortView.setListener(new SortView.SortListener() {
            @Override
            public void onSortSelected(SortView.SortItem sortItem) {
                refreshList();
            }
        });

        presenter = new BuyHistoryPresenter(contact);
        presenter.setFooter(new PagedAdapter.LoadStateListener() {
            @Override
            public void onLoadStart() {
                showLoading(null);
            }

            @Override
            public void onLoadFinished(boolean success) {
                hideLoading();
            }
        });
        historyListView.setAdapter(presenter);

        // The first load runs last because it needs the presenter already attached to the list.
        refreshList();
    }

    private void loadContact() {
        contact = (Friend) getIntent().getSerializableExtra("contact");
    }

    private void initSortItems() {
        ArrayList<SortView.SortItem> items = new ArrayList<>();
        // The first number is the id that the presenter sends to the API as the sort key.
        items.add(new SortView.SortItem(1, 2, "购买量排序"));
        items.add(new SortView.SortItem(2, 2, "回购次数排序"));

        sortView.setItems(items);
    }

    private void refreshList() {
        presenter.search(searchView.getText().trim(), sortView.getCurrentItem());
    }
}
