/*
 * Holds a bill-type selection for a search bar and exposes it through the same getters and
 * listener interface as BillSearchView. The selection is a DateFilterOption starting at value 0.
 * showTypePicker offers five fixed BillTypeOption entries. On a non-negative pick it copies the
 * chosen type and label into a new DateFilterOption, then notifies the listener.
 */
package com.renrimex.shangyitong.module.bill.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.module.goods.model.DateFilterOption;
import com.renrimex.shangyitong.util.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ViewBinding(layoutId = R.layout.view_new_bill_list_item_search)
public class NewBillSearchView extends BaseLayout {

    public interface BillSearchListener {
        void onChange();
    }
    /**
     * Starts at value 0 and is replaced when an entry is picked in the bill type dialog.
     */
    private DateFilterOption selectedType = new DateFilterOption(0, "请选择");

    /**
     * Optional; the picker calls it only when it is non-null.
     */
    private BillSearchListener listener;


    public NewBillSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();

        Date date = new Date();
    }

    @Override
    protected void onAttached() {
        super.onAttached();

        updateTypeLabel();
    }

    public int getBillType() {
        // Reads value from the DateFilterOption, so after a pick the chosen entry's code, 0 to 4,
        // comes back here.
        return selectedType.value;
    }

    public Date getStartTime() {
        return new Date();
    }

    public Date getEndTime() {
        return new Date();
    }

    public BillSearchListener getListener() {
        return listener;
    }

    public void setListener(BillSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Picking an entry stores the selection and then notifies the listener, so getBillType
     * returns the picked type.
     */
    private void showTypePicker() {
        LogUtils.logInfo("BILLselectType","selectTypeBillListItemSearchView");
        List<BillTypeOption> list = new ArrayList<>();
        list.add(new BillTypeOption(0, "全部"));
        list.add(new BillTypeOption(1, "发货"));
        list.add(new BillTypeOption(2, "收款"));
        list.add(new BillTypeOption(3, "退货"));
        list.add(new BillTypeOption(4, "退款"));

        SingleItemSelectorDialog.showItems("选择账单类型", list, new TriConsumer<SingleItemSelectorDialog, Integer, BillTypeOption>() {
            @Override
            public void accept(SingleItemSelectorDialog singleItemSelectorDialog, Integer which, BillTypeOption billType) {
                if (which >= 0) {
                    // A new DateFilterOption is built from the picked entry because selectedType
                    // has that type, not BillTypeOption. Only a non-negative index reaches this
                    // line.
                    selectedType = new DateFilterOption(billType.type, billType.label);
                    if(listener != null){
                        listener.onChange();
                    }

                    updateTypeLabel();
                }
            }
        });
    }

    private void updateTypeLabel() {

    }

    /**
     * Pairs a type code with a label to fill the dialog and to be copied on a pick; toString
     * returns the label.
     */
    private static class BillTypeOption {
        public int type;
        public String label;

        public BillTypeOption(int type, String label) {
            this.type = type;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
