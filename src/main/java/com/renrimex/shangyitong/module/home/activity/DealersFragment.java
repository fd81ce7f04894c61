/*
 * Hosts two order tabs in a swipe pager linked to a tab strip, above a header that shows a
 * summary. The root view is inflated once and cached, so pager setup and event-bus registration
 * run a single time per fragment instance. Both registrations are undone only in onDestroy. The
 * header summary reloads on every resume and again whenever selected bill or goods events arrive.
 * The pager adapter returns the two tab fragments kept in fields, by position.
 */
package com.renrimex.shangyitong.module.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvanex.android.util.EventBus;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseFragment;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.event.BillResult;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.event.GoodsEvent;
import com.renrimex.shangyitong.module.home.view.BanViewPager;
import com.renrimex.shangyitong.module.home.view.HomeHeaderView;

import java.util.ArrayList;
import java.util.List;

public class DealersFragment extends Fragment {

    private BanViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Created at most once in initPager and handed out by the adapter for position 0; secondTab
     * fills position 1.
     */
    HomeOrderFragment firstTab;
    DeliverOrderFragment secondTab;

    private HomeHeaderView headerView;

    private View rootView;

    private List<BaseFragment> tabFragments = new ArrayList<>();

    DealersPagerAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A later onCreateView call returns the view inflated the first time. This way initPager
        // and the two register calls are not repeated, which matches the single pair of unregister
        // calls in onDestroy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dealers, container, false);
            viewPager = (BanViewPager) rootView.findViewById(R.id.view_pager);
            tabLayout = (TabLayout) rootView.findViewById(R.id.toolbar_tab);
            headerView = (HomeHeaderView) rootView.findViewById(R.id.header_view);
            initPager();
            // Registration is tied to the fragment's life rather than its view's. The subscribers
            // can therefore fire while the view is detached, but headerView still refers to the
            // cached root view.
            BillManager.getInstance().getEventBus().register(this);
            GoodsManager.getInstance().getEventBus().register(this);
        }

        return rootView;
    }

    private void initPager(){
        // With only two pages, a limit of 2 keeps both tab fragments' views alive once created,
        // instead of tearing down the page that is off screen.
        viewPager.setOffscreenPageLimit(2);
        // Reuses tab fragments already held in the fields rather than creating new ones.
        if(firstTab==null){
            firstTab = new HomeOrderFragment();
        }
        if(secondTab==null){
            secondTab = new DeliverOrderFragment();
        }
        tabFragments.add(firstTab);
        tabFragments.add(secondTab);
        // The child fragment manager is used because the tab fragments are nested inside this
        // fragment.
        pagerAdapter = new DealersPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // These two listeners link the controls in both directions: swiping the pager moves the
        // tab selection, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public void onResume() {
        super.onResume();
        headerView.loadSummary();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BillManager.getInstance().getEventBus().unregister(this);
        GoodsManager.getInstance().getEventBus().unregister(this);
    }

    @EventBus.Subscribe
    private void onBillEvent(BillResult result) {
        // Only payload codes 2, 3, 4 and 5 reload the header summary; every other code is ignored.
        if (result.getPayload().code == 2 || result.getPayload().code == 3
                || result.getPayload().code == 4 || result.getPayload().code == 5) {
            headerView.loadSummary();
        }
    }

    @EventBus.Subscribe
    private void onGoodsEvent(GoodsEvent event) {
        // The header reloads for the five listed goods event types, namely saved, deleted, off
        // sale, on sale and updated; any other type leaves it unchanged.
        if (event.getData().type == GoodsManager.EVENT_GOODS_SAVED || event.getData().type == GoodsManager.EVENT_GOODS_DELETED
                || event.getData().type == GoodsManager.EVENT_GOODS_OFF_SALE || event.getData().type == GoodsManager.EVENT_GOODS_ON_SALE
                || event.getData().type == GoodsManager.EVENT_GOODS_UPDATED) {
            headerView.loadSummary();
        }
    }

    /**
     * Serves a fixed two-page set. The pager only asks for positions below getCount, so the null
     * at the end of getItem is not reached through it.
     */
    public class DealersPagerAdapter extends FragmentPagerAdapter{

        public DealersPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            if(position==0){
                return firstTab;
            }else if(position==1){
                return secondTab;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
