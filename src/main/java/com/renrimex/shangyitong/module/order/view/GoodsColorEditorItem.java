/*
 * A list row where the user enters an order count for one color of a goods pair, and sees that
 * color's stock and unfilled quantity. setData keeps the pair and calls showColorAndStock, which
 * fills in the color, the stock text and any count already saved. From then on, the text watcher
 * added in onInit writes every edit into the pair's second element (dataNum) and passes the parsed
 * number to the optional ColorCountListener. setData must run before any text change reaches the
 * watcher, because the watcher reads data without a null check.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.order.model.GoodsPair;
import com.renrimex.shangyitong.util.InputUtils;
import com.renrimex.shangyitong.util.TextFormatter;

/**
 * 商品颜色数量编辑列表项
 */
@ViewBinding(layoutId = R.layout.view_order_goods_editor_color_item)
public class GoodsColorEditorItem extends BaseLayout {
    @ViewBinding(layoutId = R.id.tv_color)
    private TextView colorText;
    @ViewBinding(layoutId = R.id.tv_inventory_count)
    private TextView stockText;
    @ViewBinding(layoutId = R.id.edt_count)
    private EditText countEdit;

    /**
     * Optional; when it is null, edits are still stored in data but nobody is told about them.
     */
    private ColorCountListener listener;
    private GoodsPair data;
    /**
     * Set only in the constructor; it decides only whether stockText is shown, not what it
     * contains.
     */
    private boolean hideStock;

    /**
     * attrs goes to BaseLayout unchanged; hideStock is stored after super returns.
     */
    public GoodsColorEditorItem(Context context, AttributeSet attrs, boolean hideStock) {
        super(context, attrs);
        this.hideStock = hideStock;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // This also fires for the setText calls in showColorAndStock. Empty or non-numeric text is
        // stored as 0.
        this.countEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int realCount = InputUtils.parseIntOrDefault(s.toString(), 0);
                //将计算的输入数量 填入到goods中
                data.second.dataNum = realCount;

                if (listener != null) {
                    // If the listener is set before setData, it is also called from the setText in
                    // showColorAndStock, so it gets the stored count during binding as well as on
                    // user edits.
                    listener.onCountChanged(realCount);
                }
            }
        });
    }

    public ColorCountListener getListener() {
        return listener;
    }

    public void setListener(ColorCountListener listener) {
        this.listener = listener;
    }

    public void setData(GoodsPair data) {
        this.data = data;
        showColorAndStock();
    }

    //颜色 显示库存
    private void showColorAndStock() {

        this.colorText.setText(this.data.first.color);
        long orderQuantity = this.data.first.orderQuantity;
        this.stockText.setVisibility(hideStock ? View.GONE : View.VISIBLE);
        // A negative orderQuantity also takes this branch; only exactly 0 falls back to the plain
        // stock template.
        if(orderQuantity != 0){
            String  description =  "(库存"+ this.data.first.quantity + GoodsManager.getInstance().getUnit() + "   ";
            String  description2 = "未发"+ this.data.first.orderQuantity +  GoodsManager.getInstance().getUnit() + ")";
            SpannableStringBuilder builder = new SpannableStringBuilder(description+description2);
            // The span runs from the end of description to one character before the end of the
            // combined text, so only "未发N<unit>" is red and the closing ")" is not. For example,
            // with stock 10, unfilled 3 and a one-character unit, description has 9 characters and
            // description2 has 5, giving a span of [9, 13).
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.syt_red)),
                    description.length(),description.length()+description2.length()-1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            stockText.setText(builder);
        }else {
            TextFormatter.setTemplateAmount(this.stockText,
                    "(库存{0}" + GoodsManager.getInstance().getUnit() + ")",
                    this.data.first.quantity, false);

        }
        //输入数量
        if (this.data.second.dataNum > 0) {
            this.countEdit.setText(String.valueOf(this.data.second.dataNum));
        } else {
            // A zero or negative dataNum is shown as blank, and the watcher then stores 0, so a
            // negative count becomes 0 after binding.
            this.countEdit.setText("");
        }
    }

    /**
     * Called with the parsed count each time the text changes, including 0 for empty input.
     */
    public interface ColorCountListener {
        public void onCountChanged(int count);
    }
}
