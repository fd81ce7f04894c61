/*
 * Shows the goods lines of one order: line total, picture, unit price with quantity,
 * specification, title, buyer note and an audio play control. newView inflates a row, keeps its
 * child views in a ViewHolder set as the row tag, and attaches the optional click listener to the
 * play button. bindView reads that tag, so it must receive a view made by newView. Pictures are
 * turned into download URLs through the OSSManager instance taken once in the constructor, and the
 * shared ImageLoader draws them. The play button carries the bound item in its tag for the
 * listener.
 */
package com.pelrono.shangyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.localalbum.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.databean.OrderBean;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.toolkit.adapter.BaseAdapter;
import com.pelrono.toolkit.util.CommonTextUtils;

import java.util.ArrayList;

/**
 *  订单商品列表
 */
public class OrderItemListAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String                TAG       = "OrderItemListAdapter";

    private ArrayList<OrderBean.OrderItemBean> mDataList;
    private LayoutInflater                     mLayoutInflater;
    OSSManager                                 om;
    Context                                    mContext;
    /**
     * May be null; newView then leaves the play button without a listener.
     */
    View.OnClickListener mOnClickListener;


    public OrderItemListAdapter(Context context, ArrayList<OrderBean.OrderItemBean> dataList, View.OnClickListener onClickListener) {
        mDataList = dataList;
        mLayoutInflater = LayoutInflater.from(context);
        mOnClickListener = onClickListener;
        
        om = OSSManager.getInstance();
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public OrderBean.OrderItemBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public void bindView(int position, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        OrderBean.OrderItemBean item = mDataList.get(position);
        
        // Count and unit price go to SytUtil.longMultiply, and its long result is what formatPrice
        // turns into the total text.
        long iTotalPrice = SytUtil.longMultiply(item.getCount(), item.getPrice());
        holder.totalPrice.setText(SytUtil.formatPrice(iTotalPrice)); //总价

        // If there is no picture or its object name is empty, the ImageView shows the default image
        // on this bind.
        if(item.getPicture()!= null && !CommonTextUtils.isEmpty(item.getPicture().getObjectName())){
            // The object name passes through getHumanString before it is turned into a download
            // URL; an empty URL falls back to the default drawable.
            final String objectName = CommonTextUtils.getHumanString(item.getPicture().getObjectName());
            String imgUrl = om.getImageDownloadUrl(objectName);
            if(! CommonTextUtils.isEmpty(imgUrl) ) {
                ImageLoader.getInstance().displayImage(imgUrl, holder.image);
            } else {
                holder.image.setImageResource(R.drawable.default_img);
            }
        } else {
            // Cancelling any pending load for this ImageView keeps a download started for the
            // row's previous item from replacing the default picture later.
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.image.setImageResource(R.drawable.default_img);
        }

        // Reads as the formatted unit price, the letter x and the quantity; for a count of 3 the
        // text ends in x3.
        holder.price_count.setText(new StringBuilder().append(SytUtil.formatPrice(item.getPrice())).append("x").append(item.getCount()).toString());
		// The string resource fills in the industry type name and the specification, each run
		// through getHumanString first.
		holder.specification.setText(mContext
				.getString(
						com.renrimex.shangyitong.R.string.order_detail_format_specification,
						CommonTextUtils.getHumanString(item
								.getIndustryTypeName()),
						CommonTextUtils.getHumanString(item
								.getSpecification())));
		holder.title.setText(CommonTextUtils.getHumanString(item.getName()));// 商品标题	
		holder.note.setText(CommonTextUtils.getHumanString(item.getComments()));
		
		// The audio row is set to GONE when the item has no audio and VISIBLE otherwise, so a
		// reused row never keeps the previous item's state.
		holder.viewPlay.setVisibility(
				CommonTextUtils.isEmpty(item.getAudio())?View.GONE:View.VISIBLE);
		// The whole item rides on the play button, so the shared listener can reach the bound item
		// without looking up a position.
		holder.btnPlay.setTag(item);
    }

    @Override
    public View newView(int position, ViewGroup parent) {
    	 View convertView = mLayoutInflater.inflate(com.renrimex.shangyitong.R.layout.order_detail_item, parent, false);
         ViewHolder holder = new ViewHolder();
         
         holder.totalPrice = (TextView) convertView.findViewById(com.renrimex.shangyitong.R.id.order_detail_item_goods_total_price);
         holder.image = (ImageView) convertView.findViewById(com.renrimex.shangyitong.R.id.order_detail_item_goods_iv_image);
         holder.price_count = (TextView) convertView.findViewById(com.renrimex.shangyitong.R.id.order_detail_item_goods_price);
         holder.specification = (TextView) convertView.findViewById(com.renrimex.shangyitong.R.id.order_detail_item_goods_specification);
         holder.title = (TextView) convertView.findViewById(com.renrimex.shangyitong.R.id.order_detail_item_goods_title);
         holder.btnPlay = (Button)convertView.findViewById(com.renrimex.shangyitong.R.id.order_detail_item_btn_play);
         holder.note = (TextView)convertView.findViewById(com.renrimex.shangyitong.R.id.order_detail_item_note);
         holder.viewPlay = convertView.findViewById(com.renrimex.shangyitong.R.id.order_detail_item_ll_audio_play);
         
         // Attached once at creation; each bind only refreshes the button tag.
         if(mOnClickListener != null){
        	 holder.btnPlay.setOnClickListener(mOnClickListener);
         }

         convertView.setTag(holder);
         
         return  convertView;
    }
    
  
    /**
     * 添加订单的商品列表
     */
    @SuppressWarnings("unused")
	private void addOrderItemView(LinearLayout orderItemGoodsLayout, ArrayList<OrderBean.OrderItemBean> dataList) {
        // Clears earlier children first; a null or empty list leaves the layout empty.
        orderItemGoodsLayout.removeAllViews();
        if (dataList == null || dataList.size() <= 0) {
            return;
        }

        final OSSManager om = OSSManager.getInstance();
        // For each item a goods row is inflated and filled with the title, specification, price
        // with count and, when a picture object name exists, its image.
        for (OrderBean.OrderItemBean item : dataList) {
            View convertView = mLayoutInflater.inflate(com.renrimex.shangyitong.R.layout.my_order_list_item_goods_item, orderItemGoodsLayout, false);
            ImageView image = (ImageView) convertView.findViewById(com.renrimex.shangyitong.R.id.order_item_goods_iv_image);
            TextView price_count = (TextView) convertView.findViewById(com.renrimex.shangyitong.R.id.order_item_goods_price);
            TextView specification = (TextView) convertView.findViewById(com.renrimex.shangyitong.R.id.order_item_goods_specification);
            TextView title = (TextView) convertView.findViewById(com.renrimex.shangyitong.R.id.order_item_goods_title);
            title.setText(CommonTextUtils.getHumanString(item.getName()));
            specification.setText(CommonTextUtils.getHumanString(item.getSpecification()));
            price_count.setText(new StringBuilder().append(SytUtil.formatPrice(item.getPrice())).append("x").append(item.getCount()).toString());
            if (item.getPicture() != null && !CommonTextUtils.isEmpty(item.getPicture().getObjectName())) {
                final String objectName = CommonTextUtils.getHumanString(item.getPicture().getObjectName());
                String imgUrl = om.getImageDownloadUrl(objectName);
                if (!CommonTextUtils.isEmpty(imgUrl)) {
                    ImageLoader.getInstance().displayImage(imgUrl, image);
                } else {
                    image.setImageResource(R.drawable.default_img);
                }
            }

        }
    }

    static class ViewHolder {
        TextView totalPrice;
        ImageView image;
        TextView price_count;
        TextView specification;
        TextView title;
        Button   btnPlay;
        TextView note;//商品留言
        View 	viewPlay;	
    }

}
