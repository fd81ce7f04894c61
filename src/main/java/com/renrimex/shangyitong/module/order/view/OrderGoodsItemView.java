/*
 * One color row inside an order detail card. bind stores a GoodsItem and a mode, which is the
 * order status, and showGoods then shows one of two layouts: an editable actual-quantity field
 * with the required count, or a read-only "实收" or "实发" label. countListener copies the typed
 * integer into the item and reports it to the CountChangeListener, which the parent card uses to
 * refresh its total. The listener is taken off around the programmatic setText, so binding is not
 * treated as an edit.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.SytEditText;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.order.model.GoodsItem;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.item_order_detail_goods)
public class OrderGoodsItemView extends BaseLayout {
    @ViewBinding(layoutId = R.id.tv_color)
    private TextView colorText;

    @ViewBinding(layoutId = R.id.tv_need_count)
    private TextView needCountText;

    @ViewBinding(layoutId = R.id.tv_real_tip)
    private TextView realTipText;

    @ViewBinding(layoutId = R.id.edt_real_count)
    private SytEditText realCountEdit;

    @ViewBinding(layoutId = R.id.tv_real_count)
    private TextView realCountText;

    private GoodsItem goods;
    /**
     * The order status passed in from the parent; 0 and 6 make the actual quantity editable.
     */
    private long mode;
    private CountChangeListener listener;

    public OrderGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Attached once here; showGoods takes it off and puts it back around its own setText for
        // the editable modes.
        this.realCountEdit.setListener(this.countListener);
    }

    public CountChangeListener getListener() {
        return listener;
    }

    public void setListener(CountChangeListener listener) {
        this.listener = listener;
    }

    public void bind(GoodsItem data, int index, long mode) {
        this.goods = data;
        this.mode = mode;
        this.showGoods();
    }

    private void showGoods() {
        this.colorText.setText(this.goods.color);

        // In modes 0 and 6 the row shows the required count, a tip and the editable field; modes
        // not listed in either branch change no visibility.
        if (this.mode == 0 || this.mode == 6){
            // 实发数量可编辑
            this.realCountText.setVisibility(View.GONE);
            this.needCountText.setVisibility(View.VISIBLE);
            this.realCountEdit.setVisibility(View.VISIBLE);
            this.realTipText.setVisibility(View.VISIBLE);

            this.updateNeedCount();
            this.realCountEdit.setListener(null);
            // A zero realNum is shown as an empty field instead of "0".
            if (this.goods.realNum != 0) {
                this.realCountEdit.setText(String.valueOf(this.goods.realNum));
            } else {
                this.realCountEdit.setText("");
            }
            this.realCountEdit.setListener(this.countListener);
        }
        else if (this.mode == 1 || this.mode == 7 || this.mode == 2 || this.mode == 3 || this.mode == 5
                || this.mode == 9 || this.mode == 4) {
            // 所有实发数量都不可编辑
            this.realCountText.setVisibility(View.VISIBLE);
            this.needCountText.setVisibility(View.GONE);
            this.realCountEdit.setVisibility(View.GONE);
            this.realTipText.setVisibility(View.GONE);
            // Modes 7 and 9 label the read-only quantity "实收"; the other read-only modes use "实发".
            // Both show realNum.
            if (this.mode == 7 || this.mode == 9) {
                TextFormatter.setTemplateAmount(this.realCountText,"实收: {0}" + GoodsManager.getInstance().getUnit(), this.goods.realNum, false);
            } else {
                TextFormatter.setTemplateAmount(this.realCountText,"实发: {0}" + GoodsManager.getInstance().getUnit(), this.goods.realNum, false);
            }

        }

    }

    private void updateNeedCount() {
        long count = this.goods.needNum;
        // A negative needNum is clamped, so -2 is shown as "应发: 0".
        if (count < 0) {
            count = 0;
        }

        TextFormatter.setTemplateAmount(this.needCountText, "应发: {0}" + GoodsManager.getInstance().getUnit(), count, false);
    }



    private SytEditText.TextChangeListener countListener = new SytEditText.TextChangeListener() {
        @Override
        public void onTextChanged(SytEditText textView, String content) {
            if (listener != null) {
                // realNum and datanum both get the same parsed int, and only when a listener is
                // set; with no listener the item is left unchanged.
                goods.realNum = textView.getInt();
                goods.datanum = textView.getInt();
                listener.onCountChanged(goods.realNum);
            }
        }
    };

    public interface CountChangeListener {
        public void onCountChanged(long count);
    }
}
