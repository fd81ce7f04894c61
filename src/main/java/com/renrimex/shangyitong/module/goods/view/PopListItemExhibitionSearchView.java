/*
 * Filter bar with three sort tabs and a goods-class drop-down, filled with the classes of a given
 * Friend. loadGoodsClasses must be called with that Friend, because nothing else in this view
 * fetches the list. The selection lives in billType, billClassId and typeId, which a host reads
 * through the getters once OnSelectListener.onSelected fires. A tab click resets the class id to
 * 0, and a class pick resets the tab to 0, so only one filter is active at a time. Both paths also
 * write the static GoodsManager.NO_LIMIT.
 */
package com.renrimex.shangyitong.module.goods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.api.GoodsApi;
import com.renrimex.shangyitong.module.goods.model.GoodsClassResult;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;

/**
 * 商品筛选控件，含商品分类下拉选择
 */
@ViewBinding(layoutId = R.layout.view_tit_range)
public class PopListItemExhibitionSearchView extends BaseLayout implements View.OnClickListener {

    public interface OnSelectListener {
        void onSelected();
    }

    @ViewBinding(layoutId = R.id.view_all_goods)
    private TextView allGoodsView;
    @ViewBinding(layoutId = R.id.view_the_best)
    private TextView theBestView;
    @ViewBinding(layoutId = R.id.view_most_inventory)
    private TextView mostInventoryView;

    @ViewBinding(layoutId = R.id.view_goods_class)
    private PopDownView goodsClassView;

    /**
     * Kept so the popup can be built with it later.
     */
    private Context context;
    /**
     * Label text of the drop-down. A class pick replaces it. A tab click leaves it as is and only
     * recolors it black.
     */
    private String billType = "分类选择";
    /**
     * 0 means no class filter. Every tab click sets it back to 0.
     */
    private long billClassId = 0;
    /**
     * 0 for all goods, 1 for the_best, 2 for most_inventory, as set in onClick. A class pick sets
     * it back to 0.
     */
    private long typeId;
    /**
     * Stays null until a fetch succeeds, and the drop-down will not open while it is null.
     */
    private GoodsClassResult classResult;

    private OnSelectListener listener;
    /**
     * Built on first open and then reused. Loading again does not rebuild it.
     */
    private ItemPickerPopup dropDown;

    public String getBillType() {
        return billType;
    }

    public long getBillClassId() {
        return billClassId;
    }

    public long getTypeId() {
        return typeId;
    }

    public OnSelectListener getListener() {
        return listener;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public PopListItemExhibitionSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onInit() {
        super.onInit();
        goodsClassView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showClassDropDown();
            }
        });
        allGoodsView.setOnClickListener(this);
        theBestView.setOnClickListener(this);
        mostInventoryView.setOnClickListener(this);
        // Starts with the all-goods tab highlighted, which matches the default typeId of 0.
        allGoodsView.setTextColor(getResources().getColor(R.color.syt_red));
        theBestView.setTextColor(getResources().getColor(R.color.black));
        mostInventoryView.setTextColor(getResources().getColor(R.color.black));
    }

    public void loadGoodsClasses(Friend friend) {
        // Set to 99999999 before each fetch. A class pick later overwrites it with the picked list
        // position.
        GoodsManager.NO_LIMIT = 99999999;
        GoodsApi.fetchClassfyList(friend.friendUserId, new ApiRequest.Callback<GoodsClassResult>() {

            @Override
            public void onResult(GoodsClassResult result, ApiError error) {
                if (error == null) {
                    if (result != null) {
                        // Whatever this branch creates is replaced on the next line, so after a
                        // non-null result classResult is simply that result.
                        if (classResult == null) {
                            classResult = new GoodsClassResult();
                            classResult.goodsClasses = new ArrayList<>();
                        }
                        classResult = result;
                    }
                } else {
                    // On error the earlier classResult stays and the server message is shown as a
                    // toast. A null result with no error changes nothing.
                    ToastUtils.showToast(error.errorMessage);
                }
            }
        });
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        // Redraws the label in black on each attach. No fetch starts here.
        setFilterColor(R.color.black);
    }

    private void showClassDropDown() {
        if (classResult == null) {
            return;
        }
        if (dropDown == null) {
            // The popup gets the list held at first open. A later load swaps classResult but
            // leaves this popup as it is.
            dropDown = new ItemPickerPopup(context, classResult.goodsClasses,
                    itemClickListener);
        }
        int width = dropDown.getWidth();
        int popwidth = dropDown.getWidth();
        // width and popwidth come from the same popup, so the x offset is always 0 and the popup
        // lines up with goodsClassView.
        dropDown.showAsDropDown(goodsClassView, (popwidth - width) / 2, 0);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Closes the popup before the pick is recorded.
            dropDown.dismiss();
            if (classResult != null) {
                // position indexes classResult.goodsClasses directly, so the popup must list the
                // same entries in the same order.
                billType = classResult.goodsClasses.get(position).className;
                billClassId = classResult.goodsClasses.get(position).classId;
            }
            typeId = 0;
            // Stores the picked position, for example 2 for the third class, in the static field
            // that is shared with the other filter bar.
            GoodsManager.NO_LIMIT = position;
            // By the time the listener runs, billType, billClassId and typeId already hold the new
            // pick.
            if (listener != null) {
                listener.onSelected();
            }
            // The red label marks the active class filter. All three tabs go black, even
            // all-goods, although typeId is now 0.
            setFilterColor(R.color.syt_red);
            allGoodsView.setTextColor(getResources().getColor(R.color.black));
            theBestView.setTextColor(getResources().getColor(R.color.black));
            mostInventoryView.setTextColor(getResources().getColor(R.color.black));
        }
    };

    private void setFilterColor(int colorResId) {
        goodsClassView.setTextAndColor(billType, colorResId);
    }

    /**
     * Leaves only the all-goods tab and the class drop-down on screen.
     */
    public void hideSortTabs() {
        theBestView.setVisibility(GONE);
        mostInventoryView.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        // Each tab sets typeId and highlights only itself. An unknown id changes no tab but still
        // runs the reset below.
        switch (view.getId()) {
            case R.id.view_all_goods:
                typeId = 0;
                allGoodsView.setTextColor(getResources().getColor(R.color.syt_red));
                theBestView.setTextColor(getResources().getColor(R.color.black));
                mostInventoryView.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.view_the_best:
                typeId = 1;
                allGoodsView.setTextColor(getResources().getColor(R.color.black));
                theBestView.setTextColor(getResources().getColor(R.color.syt_red));
                mostInventoryView.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.view_most_inventory:
                typeId = 2;
                allGoodsView.setTextColor(getResources().getColor(R.color.black));
                theBestView.setTextColor(getResources().getColor(R.color.black));
                mostInventoryView.setTextColor(getResources().getColor(R.color.syt_red));
                break;
        }
        // Every tab click clears the class id and turns the label black. billType keeps the last
        // picked name, so the label still shows it.
        billClassId = 0;
        setFilterColor(R.color.black);
        // Fires after the new tab state is stored, the same as a class pick does.
        if (listener != null) {
            listener.onSelected();
        }
    }
}
