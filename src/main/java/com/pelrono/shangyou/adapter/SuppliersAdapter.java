/*
 * Shows one row per supplier, and each row embeds a ListView of that supplier's items, driven by a
 * new ShoppingCartAdapter whose height is fixed from its measured children. Supplier checkbox
 * state lives in a static map keyed by row position, which each new instance replaces. Checking a
 * supplier marks that many item positions in ShoppingCartAdapter's static map and refreshes that
 * row's item adapter.
 */
package com.pelrono.shangyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.databean.CartItemGoodsBean;
import com.pelrono.shangyou.databean.CartSuppliersBean;
import com.pelrono.toolkit.util.CommonTextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SuppliersAdapter extends BaseAdapter{
    private static final String TAG = "SuppliersAdapter";
    private Context mContext;
    private ArrayList<CartSuppliersBean> dataBeans;
    private LayoutInflater mLayoutInflater;
    private boolean flag = true;
    ArrayList<CartItemGoodsBean> itemBeans;
    /**
     * Static, so every SuppliersAdapter shares one map and each constructor replaces it; the keys
     * are row positions and the values are supplier checkbox states.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private ShoppingCartAdapter shoppingCartAdapter;

    /**
     * Starts with an empty list, so the map stays empty and getCount returns zero until another
     * list is used.
     */
    public SuppliersAdapter(Context context){
        dataBeans = new ArrayList<CartSuppliersBean>();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();
        initSelectedDate();
    }

    public SuppliersAdapter(Context context, ArrayList<CartSuppliersBean> list){
        this.dataBeans = list;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();
        initSelectedDate();
    }
    @Override
    public int getCount() {
        return dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Seeds false only for positions 0 to size-1 as seen at construction; getView unboxes the
     * value for its position, so each shown position must be in that range.
     */
    private void initSelectedDate(){
        for (int i = 0; i < dataBeans.size(); i++){
            getIsSelected().put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected(){
        return isSelected;
    }

    /**
     * Replaces the map for all instances at once, since the field is static.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected){
        SuppliersAdapter.isSelected = isSelected;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view == null){
            view = mLayoutInflater.inflate(R.layout.shoppingcart_suppliers_item, null);
            holder = new ViewHolder();
            holder.companyCheck = (CheckBox) view.findViewById(R.id.companyCheck);
            holder.supplierName = (TextView) view.findViewById(R.id.supplierName);
            holder.shoppingModify = (Button) view.findViewById(R.id.shoppingModify);
            holder.shoppingcartList = (ListView) view.findViewById(R.id.shoppingcartList);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        final ViewHolder holder1 = holder;
        //设置数据
        holder.supplierName.setText(CommonTextUtils.getHumanString(dataBeans.get(position).getSupplierName()));
        //加载listView
        shoppingCartAdapter = new ShoppingCartAdapter(mContext, dataBeans.get(position).getCartItemList());
        // Each bind builds a fresh item adapter for this supplier, then fixes the inner ListView's
        // height so every item shows without inner scrolling.
        holder.shoppingcartList.setAdapter(shoppingCartAdapter);
        setListViewHeightBasedOnChildren(holder.shoppingcartList);
        //根据isSelected来设置checkbox的选中状况
        holder.companyCheck.setOnCheckedChangeListener(null);
        // The listener was cleared just before this, so setChecked on a recycled row does not fire
        // the previous row's listener.
        holder.companyCheck.setChecked(getIsSelected().get(position));
        final int pos = position;
        // rowAdapter captures this row's item adapter, because the shoppingCartAdapter field is
        // overwritten by every later bind.
        final ShoppingCartAdapter rowAdapter = shoppingCartAdapter;
        //供应商复选框状态监听
        holder.companyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The new state is written to keys 0 to itemCount-1 of ShoppingCartAdapter's
                // static map, and then this row's adapter is refreshed so its item checkboxes
                // redraw. For example, checking a supplier with 3 items puts true at keys 0, 1 and
                // 2.
                int itemCount = dataBeans.get(pos).getCartItemList().size();
                if(b){
                    for(int j = 0; j < itemCount; j++){
                        ShoppingCartAdapter.getIsSelected().put(j, true);
                    }
                }else{
                    for(int j = 0; j < itemCount; j++){
                        ShoppingCartAdapter.getIsSelected().put(j, false);
                    }
                }
                rowAdapter.notifyDataSetChanged();
            }
        });
        holder.shoppingModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label toggles between complete and modify, with the current state held in
                // the adapter-wide flag field.
                if(flag){
                    holder1.shoppingModify.setText(mContext.getResources().getString(R.string.shoppingcar_complete));
                    flag = false;
                }else{
                    holder1.shoppingModify.setText(mContext.getResources().getString(R.string.shoppingcar_modify));
                    flag = true;
                }
            }
        });
        return view;
    }

    /**
     * 计算Listview的高度和listView子项的间距
     * @param listView
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        } else {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                // Each item view is built fresh and measured with measure(0, 0), which is an
                // unspecified spec in both dimensions, so it reports its natural height.
                View listItem = listAdapter.getView(i, null, listView);
                // 计算子项View 的宽高
                listItem.measure(0, 0);
                // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }

            // getLayoutParams must be non-null here, which holds for a ListView taken from an
            // inflated layout.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // The total is the item heights plus one divider between each pair of items. For
            // example, three items of 120 px with a 2 px divider give 360 + 2*2 = 364 px.
            params.height = totalHeight + listView.getDividerHeight()
                    * (listAdapter.getCount() - 1);
            // listView.getDividerHeight()获取子项间分隔符的高度
            listView.setLayoutParams(params);
        }
    }

    class ViewHolder{
        CheckBox companyCheck;
        TextView supplierName;
        Button shoppingModify;
        ListView shoppingcartList;
    }
}
