/*
 * Renders one row in the deleted-goods list. onBind copies the bound Goods' picture URL, name,
 * price and stock count into the four views bound from item_deleted_goods. The row has no buttons
 * or listeners, so it only displays data.
 */
package com.renrimex.shangyitong.module.goods.view;

import android.content.Context;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.GoodsImageView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.util.TextFormatter;

/**
 * 已删除商品列表item
 *
 */
@ViewBinding(layoutId = R.layout.item_deleted_goods)
public class DeletedGoodsView extends ListItemView<Goods> {

    @ViewBinding(layoutId = R.id.goods_image_view)
    private GoodsImageView imageView;

    @ViewBinding(layoutId = R.id.tv_goods_name)
    private TextView nameView;

    @ViewBinding(layoutId = R.id.tv_price)
    private TextView priceView;

    @ViewBinding(layoutId = R.id.tv_inventory_count)
    private TextView inventoryView;




    public DeletedGoodsView(Context context) {
        super(context, null);
    }

    @Override
    protected void onInit() {
        super.onInit();

    }

    @Override
    protected void onBind(Goods goods , int position) {
        // The picture is reset only when the bound URL differs from the current one, so rebinding
        // a recycled row to the same goods does not reload it. A null current URL always takes the
        // new one.
        if(imageView.getUrl() == null ||  !imageView.getUrl().equals(goods.picUrl))
            imageView.setUrl(goods.picUrl);

        nameView.setText(goods.name);
        // Price always shows two decimals, so 12.5 becomes "12.50元".
        priceView.setText(String.format("%.2f元", goods.price));
        //TODO:格式化
        TextFormatter.setTemplateAmount(inventoryView, "库存总数{0}"+ GoodsManager.getInstance().getUnit(), goods.quantity, false );
    }

}
