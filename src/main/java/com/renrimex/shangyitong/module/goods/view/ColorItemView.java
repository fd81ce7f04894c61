/*
 * Row view for editing one color entry: a color field, a quantity field and a delete button. It
 * keeps the ColorItem given to setData and writes each edit straight into that object from
 * onTextChanged, so the caller's list sees changes with no separate save step. The delete button
 * hands that same object to the OnDeleteListener. setData must come before any edit, because
 * onTextChanged writes through data.
 */
package com.renrimex.shangyitong.module.goods.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.SytEditText;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.model.GoodsInfo;

/**
 * 商品颜色与数量输入项
 */
@ViewBinding(layoutId = R.layout.item_add_goods)
public class ColorItemView extends BaseLayout implements SytEditText.TextChangeListener {
    @ViewBinding(layoutId = R.id.edt_color)
    private SytEditText colorEdit;

    @ViewBinding(layoutId = R.id.edt_number)
    private SytEditText numberEdit;

    @ViewBinding(layoutId = R.id.iv_delete)
    private ImageView deleteButton;

    private GoodsInfo.ColorItem data;
    private OnDeleteListener listener;

    public ColorItemView(Context context) {
        super(context);
    }

    @Override protected void onInit() {
        super.onInit();
        colorEdit.setListener(this);
        numberEdit.setListener(this);
        colorEdit.setEditLenght(10);
        numberEdit.setEditLenght(9);
        // The quantity field shows the unit held by GoodsManager, read once when the view is set
        // up.
        numberEdit.setUnit(GoodsManager.getInstance().getUnit());

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                if (listener != null) {
                    // Passes the bound ColorItem rather than the view, so the listener finds the
                    // row by its data. Before setData has run, this is null.
                    listener.onDelete(data);
                }
            }
        });
    }

    @Override public void onTextChanged(SytEditText view, String content) {
        // The two fields are told apart by identity, and each one updates only its own field of
        // data.
        if (view == colorEdit) {
            data.color = content;
        } else if (view == numberEdit) {
            // The quantity comes from numberEdit.getLong, not from parsing the content string.
            data.quantity = numberEdit.getLong();
        }
    }

    public OnDeleteListener getListener() {
        return listener;
    }

    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public GoodsInfo.ColorItem getData() {
        return data;
    }

    public void setData(GoodsInfo.ColorItem data) {
        // data is assigned before the setText calls, which may fire onTextChanged and write into
        // it.
        this.data = data;
        colorEdit.setText(data.color);
        // A zero quantity shows a blank field rather than "0".
        if (data.quantity == 0) {
            numberEdit.setText("");
        } else {
            numberEdit.setText(String.valueOf(data.quantity));
        }
    }

    public void setDeleteVisibility(boolean visible) {
          deleteButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public interface OnDeleteListener {
        void onDelete(GoodsInfo.ColorItem item);
    }
}
