/*
 * Shows the shopping cart as an expandable list, with one group per supplier and one child per
 * cart item, and keeps a running count and price of the checked items. onResume asks GetCartModel
 * for the cart, and the "product/getCart" callback refills mList, hands the fragment to the
 * adapter as its check and modify callbacks, expands every group and recomputes the totals. The
 * quantity buttons change the item beans in place and recompute only locally. Delete goes through
 * the model, and its callback reloads the whole cart. Place-order walks the checked items to fill
 * SytUtil's buy lists and then opens the order check screen.
 */
package com.pelrono.shangyou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.activity.CheckOrderListActivity;
import com.pelrono.shangyou.activity.FriendHomeActivity;
import com.pelrono.shangyou.activity.ProductDetailActivity;
import com.pelrono.shangyou.adapter.ShoppingCartExAdapter;
import com.pelrono.shangyou.databean.CartGoodsDataBean;
import com.pelrono.shangyou.databean.CartItemGoodsBean;
import com.pelrono.shangyou.databean.CartSuppliersBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.GetCartModel;
import com.pelrono.shangyou.model.ProductModel;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.toolkit.fragment.TitleFragment;
import com.pelrono.toolkit.util.CommonTextUtils;

import java.util.ArrayList;

/**
 * The adapter receives the three callback interfaces only after the first successful cart load, so
 * before that it has no way to report checkbox changes here.
 */
public class ShoppingCarFragment extends TitleFragment implements BaseModel.ResponseListener, View.OnClickListener, ShoppingCartExAdapter.ischeck, ShoppingCartExAdapter.ismotify, ShoppingCartExAdapter.ischildcheck {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onChildCreateView(LayoutInflater inflater, ViewGroup viewContentContainer, Bundle savedInstanceState) {

        // The view is inflated without a parent, so layout params from the container are not
        // applied to the root view.
        View view = inflater.inflate(R.layout.fragment_shoppingcart, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setTitleBarTheme(0, 0);
        this.setTitle(R.string.title_shoppingcat);

        totalCheck = (CheckBox) view.findViewById(R.id.totalCheck);//全选
        shoppingcartTotalPrice = (TextView) view.findViewById(R.id.shoppingcartTotalPrice);//总价
        shoppingcartBottomView = (RelativeLayout) view.findViewById(R.id.shoppingcartBottomView);//底部
        supplierList = (ExpandableListView) view.findViewById(R.id.supplierList);
        supplierList.setClickable(false);
        mEmptyView = view.findViewById(R.id.empyt_view);
        supplierList.setEmptyView(mEmptyView);
        shoppingcartCreatOrder = (Button) view.findViewById(R.id.shoppingcartCreatOrder);//创建订单
        shoppingcartCreatOrder.setOnClickListener(this);

        // Select-all copies the box state to every supplier and, through ischekgroup, to every
        // item, then recomputes the totals. Suppliers with no items still get their own flag set
        // at this point, because ischekgroup skips them. Nothing happens when the list is empty.
        totalCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int sindex = mList.size();
                if (sindex > 0) {
                    for (int j = 0; j < sindex; j++) {

                        CartSuppliersBean supplierBean = mList.get(j);
                        supplierBean.setIscheck(totalCheck.isChecked());
                        ischekgroup(j, totalCheck.isChecked());
                    }
                    shoppingCartExAdapter.notifyDataSetChanged();
                    refreshCountPrice();
                }
            }
        });

        shoppingCartExAdapter = new ShoppingCartExAdapter(getActivity(), mList, mOnClickListener);
        supplierList.setAdapter(shoppingCartExAdapter);
        supplierList.setEmptyView(mEmptyView);
        supplierList.setOnChildClickListener(mOnChildClickListener);
        shoppingCartExAdapter.notifyDataSetChanged();
        // The models are created here, before onResume first runs, which calls
        // getCartModel.getCartList and therefore needs them to exist.
        getCartModel = new GetCartModel(getActivity());
        getCartModel.addResponseListener(this);
        productModel = new ProductModel(getActivity());
        productModel.addResponseListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen unchecks select-all and reloads the cart. Quantity changes
        // made only in memory are replaced by the reloaded beans.
        totalCheck.setChecked(false);
        getCartModel.getCartList();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Deletion is asynchronous, and the list only changes once the "product/deleteFromCart"
     * callback triggers a reload.
     */
    public void deleteFromCart(String supplierId, int goodsId) {
        getCartModel.deleteFromCart(supplierId, goodsId);
    }

    @Override
    public void onMessageCallBack(String tag, Object responseObj) {

        if ("product/getCart".equalsIgnoreCase(tag)) {
            CartGoodsDataBean data = (CartGoodsDataBean) responseObj;

            // A response with no data or no suppliers leaves the previous list, totals and bottom
            // bar as they were.
            if (data.getData() == null || data.getData().getSuppliers() == null) {
                return;
            }
            // mList is cleared and refilled rather than replaced, so the adapter keeps seeing the
            // same list object.
            mList.clear();
            mList.addAll(data.getData().getSuppliers());
            shoppingCartExAdapter.setischek(this);
            shoppingCartExAdapter.setischildcheck(this);
            shoppingCartExAdapter.setismotify(this);

            // Every group is expanded so that all cart items are visible without tapping a
            // supplier.
            int groupCount = shoppingCartExAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                supplierList.expandGroup(i);
            }
            refreshCountPrice();
            // The bottom bar with the total and the order button is hidden when the cart has no
            // suppliers.
            if (mList.size() == 0) {
                shoppingcartBottomView.setVisibility(View.GONE);
            } else {
                shoppingcartBottomView.setVisibility(View.VISIBLE);
            }
            shoppingCartExAdapter.notifyDataSetChanged();

        } else if ("product/deleteFromCart".equalsIgnoreCase(tag)) {
            getCartModel.getCartList();
        }
    }


    /**
     * Recomputes from zero over every checked item of every supplier. totalnum counts checked
     * lines, totalcount sums their quantities, and totalprice sums price times count. For example,
     * a checked item priced 150 with count 2 plus one priced 300 with count 1 gives totalnum 2,
     * totalcount 3 and totalprice 600, and the button shows "下单(2)", the number of lines rather
     * than pieces.
     */
    private void refreshCountPrice() {
        totalnum = 0;
        totalcount = 0;
        totalprice = 0;
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < mList.get(i).getCartItemList().size(); j++) {
                if (mList.get(i).getCartItemList().get(j).isIscheck()) {
                    long tmpcount = mList.get(i).getCartItemList().get(j).getCount();
                    totalnum++;
                    totalcount += tmpcount;
                    totalprice += SytUtil.longMultiply(mList.get(i).getCartItemList().get(j).getPrice(), tmpcount);
                }
            }
        }
        shoppingcartTotalPrice.setText(SytUtil.formatPrice(totalprice));
        shoppingcartCreatOrder.setText("下单(" + totalnum + ")");
    }


    @Override
    public void onErrorCallBack(String tag, int errorCode, String msg) {
        if ("product/getCart".equalsIgnoreCase(tag)) {
            // On a failed load the list is emptied, so the totals drop to zero and the bar is
            // hidden.
            mList.clear();
            refreshCountPrice();
            if (mList.size() == 0) {
                shoppingcartBottomView.setVisibility(View.GONE);
            } else {
                shoppingcartBottomView.setVisibility(View.VISIBLE);
            }
            shoppingCartExAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 所有子项点击监听
     */
    ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Opens the product detail only while the supplier group is not in modify mode. It
            // returns false, so the click is not consumed.
            if (!mList.get(groupPosition).isIsmotify() && mList.size() > 0 && mList.get(groupPosition).getCartItemList().size() > 0) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ProductDetailActivity.class);
                intent.putExtra("com.renrimex.shangyitong.intent.action.LIST_TYPE", 1);
                intent.putExtra("com.renrimex.shangyitong.intent.extra.USER_ID", AccountManager.getInstance().getUserId());
                intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID", mList.get(groupPosition).getSupplierId());//供应商ID
                intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 2);
                intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_ID", mList.get(groupPosition).getCartItemList().get(childPosition).getGoodsId());
                intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0);
                startActivity(intent);
            }
            return false;
        }
    };
    /**
     * 所有分组点击监听
     */
    ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

        // Opens the supplier's home screen when the group's supplier id is non-empty. It returns
        // false, so the list still handles the group click itself.
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

            if (!CommonTextUtils.isEmpty(mList.get(groupPosition).getSupplierId())) {
                Intent intent = new Intent();
                intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID", mList.get(groupPosition).getSupplierId());
                intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 2);
                intent.setClass(getActivity(), FriendHomeActivity.class);

                startActivity(intent);
            }

            return false;
        }
    };

    /**
     * 所有商品 加（数量） 减（数量） 删除（数据）点击.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter tags each button with its bean. The minus, plus and delete buttons carry
            // a CartItemGoodsBean, and the supplier name carries a CartSuppliersBean.
            switch (v.getId()) {
                case R.id.shopCarMinus://减
                    bean = (CartItemGoodsBean) v.getTag();
                    // Minus never takes a count below 1, so pressing it at count 1 does nothing.
                    // Neither minus nor plus calls the model, and the new count exists only in
                    // memory.
                    if (bean.getCount() > 1) {
                        count = bean.getCount() - 1;
                        bean.setCount(count);
                        refreshCountPrice();
                        shoppingCartExAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.shopCarPlus://加
                    bean = (CartItemGoodsBean) v.getTag();
                    // Plus has no upper limit here.
                    count = bean.getCount() + 1;
                    bean.setCount(count);
                    refreshCountPrice();
                    shoppingCartExAdapter.notifyDataSetChanged();
                    break;
                case R.id.shopCarDelete://删除商品

                    bean = (CartItemGoodsBean) v.getTag();
                    // Only delete goes to the server. The row disappears after the reload.
                    deleteFromCart(bean.getSupplierId(), bean.getGoodsId());
                    break;
                case R.id.supplierName:
                    // 查看好友信息
                    CartSuppliersBean suppliers = (CartSuppliersBean) v.getTag();

                    if (!CommonTextUtils.isEmpty(suppliers.getSupplierId())) {
                        Intent intent = new Intent();
                        intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID", suppliers.getSupplierId());
                        intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 2);
                        intent.setClass(getActivity(), FriendHomeActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };


    /**
     * The list is final and is passed to the adapter, and every handler indexes into it by group
     * position.
     */
    private final ArrayList<CartSuppliersBean> mList = new ArrayList<CartSuppliersBean>();

    /**
     * bean and count are scratch fields. The click handler writes them, and the order loop reuses
     * count.
     */
    private CartItemGoodsBean bean;
    private int count;
    private View mEmptyView;
    private GetCartModel getCartModel;
    private ProductModel productModel;
    private ShoppingCartExAdapter shoppingCartExAdapter;
    private RelativeLayout shoppingcartBottomView;
    private Button shoppingcartCreatOrder;
    private CheckBox totalCheck;
    private TextView shoppingcartTotalPrice;
    private ExpandableListView supplierList;

    /**
     * These totals are written only by refreshCountPrice, and totalnum decides whether ordering is
     * allowed.
     */
    private long totalnum = 0;
    private int totalcount = 0;
    private long totalprice = 0;
    private int goodsId;
    private String friendsId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shoppingcartCreatOrder://创建订单
                // Ordering needs at least one checked line as of the last recomputation.
                if (totalnum > 0 && mList != null && mList.size() > 0) {

                    // initBuyItems is called once per order, and setGoodsList is called once per
                    // supplier before that supplier's checked items are added with setBuyItems.
                    SytUtil.initBuyItems();

                    for (int i = 0; i < mList.size(); i++) {
                        SytUtil.setGoodsList();
                        for (int g = 0; g < mList.get(i).getCartItemList().size(); g++) {
                            if (mList.get(i).getCartItemList().get(g).isIscheck()) {

                                goodsId = mList.get(i).getCartItemList().get(g).getGoodsId();
                                count = mList.get(i).getCartItemList().get(g).getCount();
                                // The supplier is marked as part of the order when any of its
                                // items is checked. The flag is read just below and is not cleared
                                // in this method.
                                mList.get(i).setIsordercheck(true);
                                SytUtil.setBuyItems(count, goodsId);
                            }
                        }
                        if (mList.get(i).isIsordercheck()) {
                            friendsId = mList.get(i).getSupplierId();
                            String friendspic = mList.get(i).getSupplierName();
                            // Each marked supplier is registered with the buy items collected for
                            // it, its id and its name.
                            SytUtil.setFriendsItems(SytUtil.getBuyItems(), friendsId, friendspic);
                        }
                    }
                    Intent intent = new Intent(getActivity(), CheckOrderListActivity.class);
                    // The collected list goes to the order check screen together with operation
                    // type 1.
                    intent.putExtra("com.renrimex.shangyitong.intent.action.BUY_ITEMS", SytUtil.getBuyItemsList());
                    intent.putExtra("com.renrimex.shangyitong.intent.extra.OPERATION_TYPE", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void ischekgroup(int groupposition, boolean ischeck) {
        if (mList != null) {
            if (mList.get(groupposition).getCartItemList().size() > 0) {

                for (CartItemGoodsBean bean : mList.get(groupposition).getCartItemList()) {
                    bean.setIscheck(ischeck);
                }
                mList.get(groupposition).setIscheck(ischeck);
                refreshCountPrice();
                shoppingCartExAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void ismotifygroup(int groupposition, boolean ismotify) {
        refreshCountPrice();
        shoppingCartExAdapter.notifyDataSetChanged();
    }

    @Override
    public void ischekchild(int childPosition, boolean ischeck) {

        refreshCountPrice();
        shoppingCartExAdapter.notifyDataSetChanged();
    }
}
