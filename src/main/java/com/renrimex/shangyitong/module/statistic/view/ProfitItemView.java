/*
 * Renders one profit statistic row from a UserSaleTextRecord, which may describe either a user or
 * a product. userSex chooses between a user avatar and a goods image. productTime chooses between
 * a dated layout, with the profit in its own field, and an undated layout with a labelled profit
 * line. The quantity and total lines are filled in both cases.
 */
package com.renrimex.shangyitong.module.statistic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.GoodsImageView;
import com.renrimex.shangyitong.control.UserHeaderView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.statistic.report.UserSaleTextRecord;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.item_profit_statistic_list)
public class ProfitItemView extends ListItemView {
    @ViewBinding(layoutId = R.id.user_image_view)
    private UserHeaderView userHeader;
    @ViewBinding(layoutId = R.id.goods_image_view)
    private GoodsImageView goodsImage;
    @ViewBinding(layoutId = R.id.tv_user_name)
    private TextView userNameText;
    @ViewBinding(layoutId = R.id.tv_create_time)
    private TextView createTimeText;
    @ViewBinding(layoutId = R.id.tv_profits)
    private TextView profitsText;
    @ViewBinding(layoutId = R.id.tv_profi)
    private TextView profitValueText;
    @ViewBinding(layoutId = R.id.tv_update_num)
    private TextView quantityText;
    @ViewBinding(layoutId = R.id.tv_product_count)
    private TextView totalText;
    @ViewBinding(layoutId = R.id.tv_profit)
    private TextView profitText;

    public ProfitItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBind(Object data, int position) {
        // The cast assumes the adapter supplies UserSaleTextRecord objects; any other type fails
        // here.
        showRecord((UserSaleTextRecord) data, position);
    }

    protected void showRecord(UserSaleTextRecord r, int position) {
        // type 1 and 0 are users (male / female), anything else is goods
        if (r.userSex == 1 || r.userSex == 0) {
            // Each branch sets both views, so only one of the avatar and the goods image is
            // visible in a row.
            this.userHeader.setVisibility(View.VISIBLE);
            this.goodsImage.setVisibility(View.GONE);
            // Only 1 and 0 reach this line, so 1 maps to "男" and 0 to "女".
            String sex = r.userSex == 1 ? "男" : "女";
            this.userHeader.setUserInfo(r.userPicUrl, r.userName, sex);
        } else {
            this.userHeader.setVisibility(View.GONE);
            this.goodsImage.setVisibility(View.VISIBLE);
            // The goods branch uses userPicUrl as the product image, and userName below is still
            // written as the row's name.
            this.goodsImage.setUrl(r.userPicUrl);
        }

        this.userNameText.setText(r.userName);

        // Only an exact empty string selects the undated layout; a null productTime takes the dated
        // branch. The dated layout shows the profit in profitText, and the undated one shows it
        // labelled in profitsText.
        if (!"".equals(r.productTime)){
            this.createTimeText.setText(r.productTime);
            this.createTimeText.setVisibility(View.VISIBLE);
            // Each branch sets the visibility of all four profit and time views, so a reused row
            // never keeps the previous row's layout.
            this.profitText.setVisibility(View.VISIBLE);
            this.profitValueText.setVisibility(View.VISIBLE);
            this.profitsText.setVisibility(View.GONE);
            TextFormatter.setTemplatePrice(this.profitText, "{0}元", r.profitAmount, false);
        }else {
            this.createTimeText.setVisibility(View.GONE);
            this.profitText.setVisibility(View.GONE);
            this.profitValueText.setVisibility(View.GONE);
            this.profitsText.setVisibility(View.VISIBLE);
            TextFormatter.setTemplatePrice(this.profitsText, "利润: {0}元", r.profitAmount, false);
        }
        // The getUnit() text is appended after the quantity as its unit.
        TextFormatter.setTemplateAmount(this.quantityText, "数量: {0}" + GoodsManager.getInstance().getUnit(), r.saleQuantity, false);
        // Filled from productQuantity through the price template, so the value appears with the 元
        // suffix.
        TextFormatter.setTemplatePrice(this.totalText, "总额: {0}元", r.productQuantity, false);
    }
}
