/*
 * Renders shopping-cart rows from CartItemGoodsBean items. It extends Android's BaseAdapter
 * directly and recycles rows in getView with a ViewHolder kept in the view tag. Each row shows the
 * item name, the formatted price, the count and the picture, plus a checkbox whose state comes
 * from a static map from position to Boolean. That map is shared by every instance: each
 * constructor replaces it and fills positions 0 to size-1 with false. So the item list should be
 * complete before construction, and building a new adapter resets the selection for any older one.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.databean.CartItemGoodsBean;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.toolkit.util.CommonTextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingCartAdapter extends BaseAdapter {
    private static final String TAG = "ShoppingCartAdapter";
    /**
     * Static, so getIsSelected and setIsSelected reach it without an adapter instance. It reflects
     * the most recent constructor or setter call.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    ArrayList<CartItemGoodsBean> itemBeans;

    public ShoppingCartAdapter(Context context) {
        // Starts empty, so with this constructor the selection map has no entries.
        itemBeans = new ArrayList<CartItemGoodsBean>();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();
        initSelectedDate();
    }

    public ShoppingCartAdapter(Context context, ArrayList<CartItemGoodsBean> list) {
        itemBeans = list;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();
        initSelectedDate();
    }

    @Override
    public int getCount() {
        return itemBeans.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0 and getItem gives null, so callers read item data from itemBeans
        // by position.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    private void initSelectedDate() {
        for (int i = 0; i < itemBeans.size(); i++) {
            getIsSelected().put(i, false);
        }

    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the map for all instances; getView then reads checkbox state from the new map.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        ShoppingCartAdapter.isSelected = isSelected;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null root, the item layout's own layout_ attributes are not turned into
            // layout params, so the list gives the row default params.
            convertView = mLayoutInflater.inflate(R.layout.shoppingcart_list_item, null);
            holder = new ViewHolder();
            holder.shopMotifyView = (RelativeLayout) convertView.findViewById(R.id.shopModifyView);
            holder.shopBuyView = (LinearLayout) convertView.findViewById(R.id.shopBuyView);
            holder.productCheck = (CheckBox) convertView.findViewById(R.id.productCheck);
            holder.shopCarNum = (EditText) convertView.findViewById(R.id.shopCarNum);
            holder.shopCarMinus = (Button) convertView.findViewById(R.id.shopCarMinus);
            holder.shopCarPlus = (Button) convertView.findViewById(R.id.shopCarPlus);
            holder.productTitle = (TextView) convertView.findViewById(R.id.productTitle);
            holder.productSize = (TextView) convertView.findViewById(R.id.productSize);
            holder.productPrice = (TextView) convertView.findViewById(R.id.productPrice);
            holder.productNum = (TextView) convertView.findViewById(R.id.productNum);
            holder.productImgae = (ImageView) convertView.findViewById(R.id.productImgae);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.productTitle.setText(CommonTextUtils.getHumanString(itemBeans.get(position).getName()));
        holder.productPrice.setText(SytUtil.formatPrice(itemBeans.get(position).getPrice()));
        // A count of 3 shows as x3.
        holder.productNum.setText("x" + itemBeans.get(position).getCount());
        // The listener is attached before setChecked, so restoring the state fires
        // onCheckedChanged for this row; the listener shown ignores it.
        holder.productCheck.setOnCheckedChangeListener(mCheckedChangeListener);
        // Each displayed position needs a key in isSelected, since its Boolean is unboxed for
        // setChecked.
        holder.productCheck.setChecked(isSelected.get(position));

        final OSSManager om = OSSManager.getInstance();
        String imgUrl = om.getImageDownloadUrl(itemBeans.get(position).getPicture());
        if (!(CommonTextUtils.isEmpty(imgUrl))) {
            ImageLoader.getInstance().displayImage(imgUrl, holder.productImgae);
        } else {
            holder.productImgae.setImageResource(com.example.localalbum.R.drawable.default_img);
        }

        return convertView;
    }

    class ViewHolder {
        RelativeLayout shopMotifyView;
        LinearLayout shopBuyView;
        CheckBox productCheck;
        EditText shopCarNum;
        Button shopCarMinus, shopCarPlus;
        TextView productTitle, productSize, productPrice, productNum;
        ImageView productImgae;
    }

    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    };
}
