/*
 * Shows a list of orders, each with the ordering friend's name, total money, creation time, item
 * count and a nested list of its goods. newView inflates the order row and stores its views in a
 * ViewHolder tag. When a listener is given, newView attaches it to the friend name area, the goods
 * area and the bottom total area. bindView fills these views and puts the row position on the same
 * three views, so the one listener can tell which order was tapped. The goods area is rebuilt on
 * every bind by addOrderItemView.
 */
package com.pelrono.shangyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.databean.OrderBean;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.toolkit.adapter.BaseAdapter;
import com.pelrono.toolkit.util.CommonTextUtils;

import java.util.ArrayList;

/**
 * 订单列表适配器
 *
 */
public class OrderListAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String      TAG = "OrderListAdapter";

    private ArrayList<OrderBean> mDataList;
    private LayoutInflater       mLayoutInflater;
    View.OnClickListener mOnClickListener;
    /**
     * When true, newView makes the friend name area visible; when false its visibility is left as
     * the layout defines it.
     */
    private boolean isShowName = false;
    

    public OrderListAdapter(Context context, ArrayList<OrderBean> dataList, boolean isShowName,View.OnClickListener onClickListener) {
        mDataList = dataList;
        mLayoutInflater = LayoutInflater.from(context);
        this.isShowName = isShowName;
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public OrderBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, matching the position tags that bindView puts on clickable views.
        return position;
    }

    @Override
    public void bindView(int position, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        OrderBean item = mDataList.get(position);
        holder.friendName.setText(getFriendDisplayName(item));
        // Total money is formatted with SytUtil.formatPrice, the same helper used for unit prices
        // below.
        holder.totalPrice.setText(SytUtil.formatPrice(item.getTotalMoney()));//订单的总价
        holder.creatTime.setText(item.getCreateTime());
        // The item count is formatted through a string resource that takes getTotalCount as its
        // argument.
        holder.totalCount.setText(convertView.getResources().getString(R.string.order_list_count_format, item.getTotalCount()));//订单的商品总数
        addOrderItemView(holder.orderItemGoodsLayout, item.getOrderItems());
        // Positions are tagged again on every bind because the row may have shown another order
        // before.
        holder.friendNameView.setTag(position);
        holder.orderItemGoodsLayout.setTag(position);
        holder.bottomView.setTag(position);
    }

    @Override
    public View newView(int position, ViewGroup parent) {
    	 View convertView = mLayoutInflater.inflate(R.layout.my_order_list_item, parent, false);
         ViewHolder holder = new ViewHolder();
         holder.friendName = (TextView) convertView.findViewById(R.id.order_item_tv_friend_name);//下单人的名称(好友的名称)
         holder.totalPrice = (TextView) convertView.findViewById(R.id.order_item_tv_total_price);
         holder.creatTime = (TextView) convertView.findViewById(R.id.order_item_tv_create_time);
         holder.friendNameView = convertView.findViewById(R.id.order_item_label_friend_name);
         holder.totalCount = (TextView) convertView.findViewById(R.id.order_item_tv_total_count);
         holder.orderItemGoodsLayout = (LinearLayout) convertView.findViewById(R.id.order_item_goods_layout);
         holder.bottomView = convertView.findViewById(R.id.order_item_label_total);
         // Only made visible here and never hidden, since the flag is fixed for the adapter.
         if(isShowName ==true){
        	holder.friendNameView.setVisibility(View.VISIBLE);
         }
         if(mOnClickListener !=null){
        	 holder.friendNameView.setOnClickListener(mOnClickListener);
        	 holder.orderItemGoodsLayout.setOnClickListener(mOnClickListener);
        	 holder.bottomView.setOnClickListener(mOnClickListener);
         }
         convertView.setTag(holder);
     
         
         return  convertView;
    }
    /**
     * Prefers the friend's note name over the plain name: with name A and note name B it returns
     * B, and with an empty note name it returns A.
     */
    private String getFriendDisplayName(OrderBean item) {
        String disName = CommonTextUtils.getHumanString(item.getFriendName());
        String noteName = CommonTextUtils.getHumanString(item.getFriendNoteName());
        if (!CommonTextUtils.isEmpty(noteName)) {
            disName = noteName;
        }
        return disName;
    }

    /**
     * 添加订单的商品列表
     */
    private void addOrderItemView(LinearLayout orderItemGoodsLayout, ArrayList<OrderBean.OrderItemBean> dataList) {
        // Removing old children is needed because the row is reused; without it, goods of the
        // previously bound order would stay under the new one.
        orderItemGoodsLayout.removeAllViews();
        // A null or empty goods list leaves the area empty.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }

        final OSSManager om = OSSManager.getInstance();
        for (OrderBean.OrderItemBean item : dataList) {
            View convertView = mLayoutInflater.inflate(R.layout.my_order_list_item_goods_item, orderItemGoodsLayout, false);
            ImageView image = (ImageView) convertView.findViewById(R.id.order_item_goods_iv_image);
            TextView price_count = (TextView) convertView.findViewById(R.id.order_item_goods_price);
            TextView specification = (TextView) convertView.findViewById(R.id.order_item_goods_specification);
            TextView title = (TextView) convertView.findViewById(R.id.order_item_goods_title);
            title.setText(CommonTextUtils.getHumanString(item.getName()));
            specification.setText(CommonTextUtils.getHumanString(item.getSpecification()));
            price_count.setText(new StringBuilder().append(SytUtil.formatPrice(item.getPrice())).append("x").append(item.getCount()).toString());
            // Items with no picture or an empty object name skip the image step, so the image view
            // stays as the inflated layout set it.
            if(item.getPicture()!= null && !CommonTextUtils.isEmpty(item.getPicture().getObjectName())){
                final String objectName = CommonTextUtils.getHumanString(item.getPicture().getObjectName());
                String imgUrl = om.getImageDownloadUrl(objectName);
                if(! CommonTextUtils.isEmpty(imgUrl) ) {
                    ImageLoader.getInstance().displayImage(imgUrl, image);
                } else {
                    image.setImageResource(com.example.localalbum.R.drawable.default_img);
                }
            }

            // Each goods row is added with wrap-content width and height, in list order.
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            orderItemGoodsLayout.addView(convertView, lp);
        }
    }

    static class ViewHolder {
        TextView friendName;
        TextView totalPrice;
        TextView creatTime;
        View friendNameView;
        TextView totalCount;
        LinearLayout orderItemGoodsLayout;
        View bottomView;
    }

}
