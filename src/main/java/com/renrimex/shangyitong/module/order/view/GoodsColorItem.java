/*
 * A list row for one GoodsSku color where the user types an order quantity; the stock line can be
 * turned on or off each time the row is bound. bind stores the SKU and the flag, and
 * showColorAndStock then renders the color, the optional stock text and the saved count. The
 * watcher added in onInit writes each edit straight back into the SKU's dataNum and tells no one
 * else. bind must come before any text change, because the watcher reads data directly.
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
import com.renrimex.shangyitong.module.goods.model.GoodsSku;
import com.renrimex.shangyitong.util.InputUtils;
import com.renrimex.shangyitong.util.TextFormatter;

/**
 * 商品颜色数量
 */
@ViewBinding(layoutId = R.layout.view_order_goods_editor_color_item)
public class GoodsColorItem extends BaseLayout {
    @ViewBinding(layoutId = R.id.tv_color)
    private TextView colorText;
    @ViewBinding(layoutId = R.id.tv_inventory_count)
    private TextView stockText;
    @ViewBinding(layoutId = R.id.edt_count)
    private EditText countEdit;

    private GoodsSku data;
    //是否显示数量
    private boolean showStock;

    public GoodsColorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // setText in showColorAndStock also runs this watcher. A negative dataNum is shown as ""
        // and so comes back as 0.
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
                data.dataNum = realCount;

            }
        });
    }


    /**
     * flag becomes showStock; false hides the stock line for this binding.
     */
    public void bind(GoodsSku data, boolean flag) {
        this.data = data;
        this.showStock = flag;
        this.showColorAndStock();
    }
    //颜色和库存
    private void showColorAndStock() {

        this.colorText.setText(this.data.color);
        // The stock line is hidden first and shown again only inside the showStock branch, so a
        // reused row never keeps visibility from an earlier SKU.
        this.stockText.setVisibility(View.GONE);
        if(showStock == true){
            this.stockText.setVisibility(View.VISIBLE);
            long orderQuantity = this.data.orderQuantity;
            // Any nonzero orderQuantity, negative included, gets the two-part text; only 0 uses
            // the simple stock template.
            if(orderQuantity != 0){
                //有未发数量
                String  description =  "(库存"+ this.data.quantity + GoodsManager.getInstance().getUnit() + "   ";
                String  description2 = "未发"+ this.data.orderQuantity +  GoodsManager.getInstance().getUnit() + ")";
                SpannableStringBuilder builder = new SpannableStringBuilder(description+description2);
                // The red span begins right after description and stops one character short of the
                // end, so "未发N<unit>" is highlighted and the final ")" keeps the default color.
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.syt_red)),
                        description.length(),description.length()+description2.length()-1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                stockText.setText(builder);
            }else{
                //没有未发数量
                TextFormatter.setTemplateAmount(this.stockText,"(库存{0}" + GoodsManager.getInstance().getUnit() + ")",
                        this.data.quantity, false);
            }
        }

        //输入数量
        if (this.data.dataNum > 0) {
            // This setText runs the watcher, which stores the same number back into dataNum.
            this.countEdit.setText(String.valueOf(this.data.dataNum));
        } else {
            this.countEdit.setText("");
        }
    }


}
