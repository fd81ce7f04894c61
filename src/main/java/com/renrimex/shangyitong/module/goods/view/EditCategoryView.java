/*
 * Row for the category-editing list. onBind shows an EditText when the class ID is 0, or a plain
 * TextView with the category name otherwise. A text watcher writes the trimmed edited name back
 * into the bound GoodsClass. The watcher reads currentItem, so it updates whichever item was bound
 * last. The caller sees the new names by reading the same GoodsClass objects it supplied.
 */
package com.renrimex.shangyitong.module.goods.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.goods.model.GoodsClassResult;

/**
 *
 *  修改分类页面item，分类编号为0时显示输入框可编辑，否则只显示名称
 */
@ViewBinding(layoutId = R.layout.item_edit_category)
public class EditCategoryView extends ListItemView<GoodsClassResult.GoodsClass> {

    @ViewBinding(layoutId = R.id.tv_order_name)
    private TextView nameView;

    @ViewBinding(layoutId = R.id.eidt_order_name)
    private EditText nameEdit;

    /**
     * Item from the latest onBind. NameTextWatcher writes into it, so it must be set before any
     * text change arrives.
     */
    private GoodsClassResult.GoodsClass currentItem;

    public EditCategoryView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    @Override
    protected void onBind(GoodsClassResult.GoodsClass data, int position) {
        currentItem = data;
        if (data.classId ==0){
            setEditable(false);
            nameView.setVisibility(GONE);
            nameEdit.setText(data.className);
            nameEdit.setVisibility(VISIBLE);

        } else {
            setEditable(true);
            nameView.setVisibility(VISIBLE);
            nameEdit.setVisibility(GONE);
            nameView.setText(data.className);

        }
        nameEdit.addTextChangedListener(new NameTextWatcher());

    }

    public class NameTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The name is trimmed, so "  Shoes " is stored as "Shoes" and an all-space entry
            // stores an empty name.
            currentItem.className = nameEdit.getText().toString().trim();
        }
    }



}
