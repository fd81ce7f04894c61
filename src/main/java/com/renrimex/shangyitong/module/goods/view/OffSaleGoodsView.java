/*
 * Row for goods that are off sale. It shows the picture, name, price and stock count, plus two
 * buttons that ask GoodsManager to put the bound goods back on sale or delete it. Each request
 * reports through an ApiRequest callback that toasts the outcome. On success, the callback also
 * notifies the optional GoodsListener so the owning screen learns of the change.
 */
package com.renrimex.shangyitong.module.goods.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.GoodsImageView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.util.TextFormatter;
import com.renrimex.shangyitong.util.ToastUtils;

/**
 * 已下架商品列表item
 */
@ViewBinding(layoutId = R.layout.item_off_sale_goods)
public class OffSaleGoodsView extends ListItemView<Goods> implements View.OnClickListener {

    @ViewBinding(layoutId = R.id.goods_image_view)
    private GoodsImageView imageView;

    @ViewBinding(layoutId = R.id.tv_goods_name)
    private TextView nameView;

    @ViewBinding(layoutId = R.id.tv_price)
    private TextView priceView;

    @ViewBinding(layoutId = R.id.tv_inventory_count)
    private TextView inventoryView;

    @ViewBinding(layoutId = R.id.btn_on_sale)
    private TextView onSaleButton;

    @ViewBinding(layoutId = R.id.btn_delete)
    private TextView deleteButton;
    /**
     * Optional. When null, results are shown only as toasts.
     */
    private GoodsListener goodsListener;

    public GoodsListener getGoodsListener() {
        return goodsListener;
    }

    public void setGoodsListener(GoodsListener goodsListener) {
        this.goodsListener = goodsListener;
    }

    public OffSaleGoodsView(Context context) {
        super(context, null);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The row itself handles both clicks and tells them apart by view ID in onClick.
        onSaleButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_on_sale:
                // Sends GoodsManager's putOnSale request for this row's goods.
                putOnSale();
                break;
            case R.id.btn_delete:
                deleteGoods();
                break;
        }
    }

    @Override
    protected void onBind(Goods goods, int position) {
        // The picture reloads only when the URL changed, which saves recycled rows a second load
        // of the same image.
        if(imageView.getUrl() == null ||  !imageView.getUrl().equals(goods.picUrl))
            imageView.setUrl(goods.picUrl);

        nameView.setText(goods.name);
        priceView.setText(String.format("%.2f元", goods.price));

        // Quantity fills the template amount, with the unit from GoodsManager appended after
        // the template.
        TextFormatter.setTemplateAmount(inventoryView, "库存总数{0}"+ GoodsManager.getInstance().getUnit(), goods.quantity, false );

    }


    private void putOnSale() {
        // Uses getData(), the goods bound to this row at click time. The listener hears only of
        // success; a failure shows the error's message instead.
        GoodsManager.getInstance().putOnSale(getData(), new ApiRequest.Callback<Void>() {

            @Override
            public void onResult(Void object, ApiError error) {
                if (error == null) {
                    ToastUtils.showToast("上架成功");
                    if (goodsListener != null)
                        goodsListener.onPutOnSale();

                } else {
                    ToastUtils.showToast(error.message);
                }
            }
        });
    }


    private void deleteGoods() {
        // Follows the same flow as putOnSale, but calls deleteGoods and onDeleted. The row does
        // not remove itself, so taking it out of the list is left to the listener.
        GoodsManager.getInstance().deleteGoods(getData(), new ApiRequest.Callback<Void>() {

            @Override
            public void onResult(Void object, ApiError error) {
                if (error == null) {
                    ToastUtils.showToast("删除成功");
                    if (goodsListener != null)
                        goodsListener.onDeleted();
                } else {
                    ToastUtils.showToast(error.message);
                }
            }
        });

    }

    /**
     * Success callbacks for this row's two actions. Each fires only when the request finished with
     * no ApiError and a listener is set.
     */
    public interface GoodsListener {
        void onPutOnSale();

        void onDeleted();
    }


}
