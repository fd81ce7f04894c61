/*
 * Header for the production statistics screen: it shows three summary figures and lets the user
 * pick a goods category and a time range. onInit resets the filters, starts the category fetch and
 * the summary request, and wires up the two pickers. A picker choice only updates its label and
 * reports the new id or time value to the listener. Reloading the summary with those values is
 * left to whoever calls loadSummary. The category picker reads goodsCategory, which is filled only
 * after the asynchronous fetch succeeds.
 */
package com.renrimex.shangyitong.module.statistic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.GoodsSelectorDialog;
import com.renrimex.shangyitong.module.goods.api.GoodsApi;
import com.renrimex.shangyitong.module.goods.model.DateFilterOption;
import com.renrimex.shangyitong.module.goods.model.GoodsClassResult;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.module.statistic.api.StatisticApi;
import com.renrimex.shangyitong.module.statistic.report.ProductionCapitalItem;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.view_product_statistic_header)
public class ProductStatisticHeaderView  extends BaseLayout{
    @ViewBinding(layoutId = R.id.tv_shengchanzijin)
    private TextView productionFundText;
    @ViewBinding(layoutId = R.id.tv_ruku)
    private TextView storageInText;
    @ViewBinding(layoutId = R.id.tv_kuanshi)
    private TextView paymentText;

    @ViewBinding(layoutId = R.id.lin_account_set)
    private LinearLayout categoryLayout;
    @ViewBinding(layoutId = R.id.lin_choose_time)
    private LinearLayout timeLayout;

    @ViewBinding(layoutId = R.id.tv_data)
    private TextView timeText;
    @ViewBinding(layoutId = R.id.tv_classfy)
    private TextView categoryText;

    /**
     * Null until getAccountSetList's callback succeeds; showCategoryPicker does nothing while it
     * is null.
     */
    private GoodsClassResult goodsCategory;

    /**
     * Both picker callbacks call this without a null check, so setListener must be called before
     * the user can pick anything.
     */
    private ProductHeaderListener listener;

    public interface ProductHeaderListener{
        void onCategoryChanged(String id);
        void onTimeChanged(String time);
    }

    /**
     * Starting values for the first summary request, which onInit sets again; choosing a picker
     * entry does not change them.
     */
    String categoryId = "";
    String timeType = "0";

    public ProductHeaderListener getListener() {
        return listener;
    }

    public void setListener(ProductHeaderListener listener){
        this.listener = listener;
    }

    public ProductStatisticHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(ProductionCapitalItem item){
        // Each figure is joined to a fixed suffix, e.g. productionCapital 1200 shows as "1200元".
        this.productionFundText.setText(item.productionCapital+"元");
        this.storageInText.setText(item.inbound+"件");
        this.paymentText.setText(item.payment+"款");
    }

    @Override
    protected void onInit() {
        super.onInit();
        this.categoryId = "";
        this.timeType = "0";
        // The two requests are asynchronous and independent, so the summary may arrive before or
        // after the category list.
        this.getAccountSetList();
        this.loadSummary(this.categoryId, this.timeType);
        this.timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        this.categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryPicker();
            }
        });
    }

    public void loadSummary(String categoryId,String timeType){
        // The callback treats a null result as failure and shows error.message, so it expects a
        // non-null error whenever res is null.
        StatisticApi.getSupplyChainTitle(categoryId, timeType, new ApiRequest.Callback<ProductionCapitalItem>() {
            @Override
            public void onResult(ProductionCapitalItem res, ApiError error) {
                if(res != null){
                    setValue(res);
                }else {
                    ToastUtils.showToast(error.message);
                }
            }
        });
    }

    private void getAccountSetList(){
        GoodsApi.fetchClassfyList(0L, new ApiRequest.Callback<GoodsClassResult>() {
            @Override
            public void onResult(GoodsClassResult res, ApiError error) {
                if (error == null) {
                    if (res != null) {
                        if (ProductStatisticHeaderView.this.goodsCategory == null){
                            ProductStatisticHeaderView.this.goodsCategory = new GoodsClassResult();
                            ProductStatisticHeaderView.this.goodsCategory.goodsClasses = new ArrayList<>();
                        }
                        // The loaded result replaces goodsCategory outright, and the "全部" entry
                        // below is inserted into res's own list.
                        goodsCategory = res;
                        // prepend an "all" entry to the category list
                        GoodsClassResult.GoodsClass goodsClass = new GoodsClassResult.GoodsClass();
                        // classId 0 is the value that showCategoryPicker reports as "0" when this
                        // entry is chosen.
                        goodsClass.classId = 0L;
                        goodsClass.className = "全部";
                        // Index 0 puts this entry at the top of the selector list.
                        ProductStatisticHeaderView.this.goodsCategory.goodsClasses.add(0,goodsClass);
                    }
                } else {
                    ToastUtils.showToast(error.message);
                }
            }
        });

    }

    private void showCategoryPicker(){
        if (goodsCategory == null) {
            return;
        }
        // The dialog reports the chosen index and item. A negative index is ignored; otherwise the
        // label is updated and the class id is sent as a string, e.g. classId 12 becomes "12".
        GoodsSelectorDialog.showGoodsSelector("商品分类", goodsCategory.goodsClasses, (optionListDialog, index, item) -> {
            if (index >= 0) {
                categoryText.setText(item.className);
                listener.onCategoryChanged(item.classId+"");
            }
        });
    }

    private void showDatePicker() {
        // The options are rebuilt each time the picker opens. timeText shows the chosen label, and
        // the listener receives the value 0 to 6 as a string, e.g. picking the fourth option sends
        // "3".
        List<DateFilterOption> dateFilterOptions = new ArrayList<>();
        dateFilterOptions.add(new DateFilterOption(0, "全部"));
        dateFilterOptions.add(new DateFilterOption(1, "今日"));
        dateFilterOptions.add(new DateFilterOption(2, "昨日"));
        dateFilterOptions.add(new DateFilterOption(3, "本月"));
        dateFilterOptions.add(new DateFilterOption(4, "上月"));
        dateFilterOptions.add(new DateFilterOption(5, "本年"));
        dateFilterOptions.add(new DateFilterOption(6, "近三年"));
        SingleItemSelectorDialog.showItems("请选择", dateFilterOptions, (optionListDialog, index, item) -> {
            if (index >= 0) {
                timeText.setText(""+item.label);
                this.listener.onTimeChanged(""+item.value);
            }
        });

    }
}
