/*
 * A list row that shows one goods item held in a ResultHolder: image, name, price and a low-stock
 * warning, plus edit controls. onBind leads to bindGoods(holder, position), which fills the views
 * and then calls refreshEditState. Depending on the drag and delete flags, refreshEditState shows
 * either the drag handle or the arrow, and shows or hides the delete area. The checkbox writes its
 * checked state into the current holder's failed field, so the holder carries the row's selection.
 * setDragEnabled and setDeleteVisible only store flags until the next refresh.
 */
package com.renrimex.shangyitong.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ResultHolder;
import com.renrimex.shangyitong.control.GoodsImageView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.view_home_inventory_item_header)
public class HomeInventoryItemHeaderView extends ListItemView {

    //商品图片
    @ViewBinding(layoutId = R.id.goods_image_view)
    private GoodsImageView goodsImageView;

    //商品名字
    @ViewBinding(layoutId = R.id.tv_goods_name)
    private TextView goodsNameText;

    //价格
    @ViewBinding(layoutId = R.id.tv_price)
    private TextView priceText;

    //库存预警
    @ViewBinding(layoutId = R.id.tv_warning)
    private TextView warningText;

    //右箭头
    @ViewBinding(layoutId = R.id.img_arrow)
    private ImageView arrowImage;

    //复选框
    @ViewBinding(layoutId = R.id.cb_check_all)
    private CheckBox checkAllBox;

    //拖拽布局
    @ViewBinding(layoutId = R.id.drag)
    private RelativeLayout dragLayout;

    //删除布局
    @ViewBinding(layoutId = R.id.lin_delete)
    private LinearLayout deleteLayout;

    //标题
    @ViewBinding(layoutId = R.id.view_title_container)
    private View titleContainer;

    //拖拽是否可用
    private boolean dragEnabled;

    //删除是否可见
    private boolean deleteVisible;

    //判断是否选中
    private boolean selected;

    //当前商品
    private ResultHolder<Goods> currentItem;

    public HomeInventoryItemHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 父类对于该方法的提供
     * @param data
     * @param position
     */
    @Override
    protected void onBind(Object data, int position) {
        // Unchecked cast: the adapter must pass a ResultHolder<Goods>, otherwise a
        // ClassCastException is thrown.
        bindGoods((ResultHolder<Goods>) data, position);
    }

    /**
     * 绑定商品信息
     * @param data
     * @param position
     */
    protected void bindGoods(ResultHolder<Goods> data, int position) {

        // This compares references. The image URL is reset only when a different holder arrives,
        // while the texts are rewritten on every bind.
        boolean newGoods = data != currentItem;
        currentItem = (ResultHolder<Goods>) data;
        bindGoods(newGoods);// 绑定数据

        setTopLineVisibility(false);
        setBottomLineVisibility(false);

        // Permission 4 makes the row editable with a single 下架 command for this position. Without
        // it, editing and commands are not touched here.
        if (AccountManager.getInstance().hasPermission(4)) {
            setEditable(true);
            setCommands(new String[]{"下架"}, position);
        }
    }

    /**
     * 绑定商品信息
     * @param newGoods
     */
    private void bindGoods(boolean newGoods) {

        if (newGoods) {// 加载图片
            goodsImageView.setUrl(currentItem.data.picUrl);
        }
        goodsNameText.setText(currentItem.data.name);// 名字
        // Two decimals and a 元 suffix, so a price of 3.5 shows "3.50元".
        priceText.setText(String.format("%.2f元", currentItem.data.price));// 价格

        // The comparison is strict. With a threshold of 10, a quantity of 9 shows the warning and
        // a quantity of 10 does not.
        if (currentItem.data.quantity < GoodsManager.getInstance().getWarningNum()) {// 库存不足阈值提示
            warningText.setVisibility(VISIBLE);
            // TextFormatter fills {0} with the threshold, so the warning names the threshold, not
            // the current quantity.
            String hintFormat = "库存不足{0}" + GoodsManager.getInstance().getUnit();
            TextFormatter.setTemplateAmount(warningText, hintFormat, GoodsManager.getInstance().getWarningNum(), false);
        } else {
            warningText.setVisibility(GONE);
        }
        // Refreshing on every bind applies drag and delete flags set since the last bind.
        refreshEditState();
    }

    /**
     * Empties the shown goods texts before a row is bound again.
     */
    public void clear() {
        // Only the texts and the warning are reset; the image, checkbox and edit views keep their
        // state.
        goodsNameText.setText("");
        priceText.setText("");
        warningText.setVisibility(GONE);
    }

    /**
     * 设置可否拖拽
     * @param dragEnabled
     */
    public void setDragEnabled(boolean dragEnabled) {
        // Takes effect only at the next refreshEditState call, i.e. the next bind or an explicit
        // call.
        this.dragEnabled = dragEnabled;
    }

    /**
     * 设置删除是否可见
     * @param deleteVisible
     */
    public void setDeleteVisible(boolean deleteVisible) {
        // Like setDragEnabled, this is only applied by refreshEditState.
        this.deleteVisible = deleteVisible;
    }

    /**
     * 设置是否选中
     * @param selected
     */
    public void setItemSelected(boolean selected) {
        this.selected = selected;
        // Once the listener from refreshEditState is installed, this also writes the state into
        // currentItem.failed.
        checkAllBox.setChecked(selected);
    }

    /**
     * 按拖拽和删除状态刷新视图
     */
    public void refreshEditState() {
        //是否拖拽
        if (dragEnabled) {
            // The drag handle and the arrow are mutually exclusive.
            arrowImage.setVisibility(GONE);
            dragLayout.setVisibility(VISIBLE);
        } else {
            dragLayout.setVisibility(GONE);
            arrowImage.setVisibility(VISIBLE);
        }
        //删除按钮可见
        if (deleteVisible) {
            deleteLayout.setVisibility(VISIBLE);
        } else {
            deleteLayout.setVisibility(GONE);
        }
        // Each refresh replaces the previous listener. It writes into whatever currentItem points
        // to when the box changes, so a reused row writes to its newest item.
        checkAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                currentItem.failed = isChecked;
            }
        });
    }
}
