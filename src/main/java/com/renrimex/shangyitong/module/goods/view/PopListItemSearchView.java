/*
 * Filter bar with three sort tabs and a goods-class drop-down that loads its own class list. It
 * fetches with user id 0 on each attach, and again whenever an EVENT_CLASSES_CHANGED event arrives
 * on the GoodsManager event bus. Each successful load puts a "全部" entry with class id 0 at the
 * head of the list and drops the cached popup. The view joins the bus in onInit and leaves it in
 * onDestroy, so onDestroy must run for the view to stop getting events. The selection state works
 * as in the exhibition bar: tab clicks reset the class id, class picks reset the tab, and both
 * notify OnSelectListener.
 */
package com.renrimex.shangyitong.module.goods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util.EventBus;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.api.GoodsApi;
import com.renrimex.shangyitong.module.goods.event.GoodsEvent;
import com.renrimex.shangyitong.module.goods.model.GoodsClassResult;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;

/**
 * 商品筛选控件，含商品分类下拉选择
 */
@ViewBinding(layoutId = R.layout.view_tit_range)
public class PopListItemSearchView extends BaseLayout implements View.OnClickListener {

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

    private Context context;
    /**
     * Label text of the drop-down. Picking the first entry sets it to "全部".
     */
    private String billType = "分类选择";
    /**
     * 0 means no class filter. It is 0 both after a tab click and after picking the "全部" entry.
     */
    private long billClassId = 0;
    /**
     * 0 for all goods, 1 for the_best, 2 for most_inventory. A class pick sets it back to 0.
     */
    private long typeId;
    /**
     * Null until the first successful load. After that, index 0 always holds the "全部" entry.
     */
    private GoodsClassResult classResult;

    private OnSelectListener listener;
    /**
     * Built on first open. Each successful load sets it back to null.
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

    public PopListItemSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onInit() {
        super.onInit();
        goodsClassView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropDown();
            }
        });
        // Joins the goods event bus so class changes trigger a reload. onDestroy leaves it again.
        GoodsManager.getInstance().getEventBus().register(this);
        allGoodsView.setOnClickListener(this);
        theBestView.setOnClickListener(this);
        mostInventoryView.setOnClickListener(this);
        allGoodsView.setTextColor(getResources().getColor(R.color.syt_red));
        theBestView.setTextColor(getResources().getColor(R.color.black));
        mostInventoryView.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the bus, so no events reach this view after destruction.
        GoodsManager.getInstance().getEventBus().unregister(this);
    }

    private void loadGoodsClasses() {
        // Set to 99999999 before each fetch. A class pick later overwrites it with the picked
        // position.
        GoodsManager.NO_LIMIT = 99999999;
        // Fetches with user id 0, unlike the exhibition bar, which passes a Friend's id.
        GoodsApi.fetchClassfyList(0, new ApiRequest.Callback<GoodsClassResult>() {

            @Override
            public void onResult(GoodsClassResult result, ApiError error) {
                if (error == null) {
                    if (result != null) {
                        if (classResult == null) {
                            classResult = new GoodsClassResult();
                            classResult.goodsClasses = new ArrayList<>();
                        }
                        // classResult becomes the fetched result, whatever the branch above
                        // created.
                        classResult = result;
                        // An open popup is closed too, so no pick can come from the list it was
                        // built with.
                        if (dropDown != null) {
                            dropDown.dismiss();
                            dropDown = null;
                        }
                        GoodsClassResult.GoodsClass allClass = new GoodsClassResult.GoodsClass();
                        allClass.classId = 0;
                        allClass.className = "全部";
                        // Puts "全部" first, so the server classes shift up by one. Example: the
                        // server sends [A, B], the list becomes [全部, A, B], and picking B gives
                        // position 2. Each load brings a new result object, so the entry is added
                        // once per list.
                        classResult.goodsClasses.add(0, allClass);
                    }
                } else {
                    // On error the old list and popup stay and the message is shown as a toast.
                    ToastUtils.showToast(error.errorMessage);
                }
            }
        });
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        // Reloads the list on each attach. The label turns black straight away, without waiting
        // for the fetch.
        loadGoodsClasses();
        setFilterColor(R.color.black);
    }

    private void showDropDown() {
        // The popup is built from the list present at open. Each successful reload drops it so
        // the next open rebuilds it from the new list.
        if (classResult == null) {
            return;
        }
        if (dropDown == null) {
            dropDown = new ItemPickerPopup(context, classResult.goodsClasses,
                    itemClickListener);
        }
        // Both values come from the same popup, so the x offset is always 0.
        int width = dropDown.getWidth();
        int popwidth = dropDown.getWidth();
        dropDown.showAsDropDown(goodsClassView, (popwidth - width) / 2, 0);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Closes the popup before the pick is recorded.
            dropDown.dismiss();
            if (classResult != null) {
                // position indexes classResult.goodsClasses, where 0 is the "全部" entry with class
                // id 0.
                billType = classResult.goodsClasses.get(position).className;
                billClassId = classResult.goodsClasses.get(position).classId;
            }
            typeId = 0;
            // Stores the list position in the static GoodsManager field. For "全部" this is 0.
            GoodsManager.NO_LIMIT = position;
            // The new billType, billClassId and typeId are already set when this runs.
            if (listener != null) {
                listener.onSelected();
            }
            // The red label marks a picked class, even "全部". All three tabs go black.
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
        // Every tab click clears the class id and turns the label black, while billType keeps the
        // last picked name.
        billClassId = 0;
        setFilterColor(R.color.black);
        // Fires after the tab state is stored.
        if (listener != null) {
            listener.onSelected();
        }
    }

    /**
     * Reached through the bus annotation. Only EVENT_CLASSES_CHANGED is handled, and it reloads
     * the list; other types are ignored. getData casts the payload, so it must be an EventData.
     */
    @EventBus.Subscribe private void onGoodsEvent(GoodsEvent event) {
        switch (event.getData().type) {
            case GoodsManager.EVENT_CLASSES_CHANGED:
                loadGoodsClasses();
                break;
        }
    }
}
