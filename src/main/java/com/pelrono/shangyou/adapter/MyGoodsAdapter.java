/*
 * Shows a list of goods rows, each with a picture, name, specification, price and a copy button.
 * newView inflates a row, keeps its child views in a ViewHolder stored as the row's tag, and wires
 * the copy button to the listener passed to the constructor. bindView reads that tag back, so it
 * only works on views made by newView. The list passed in is used directly as the data, and a
 * goods type of 1 hides the price.
 */
package com.pelrono.shangyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.localalbum.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pelrono.shangyou.databean.ExhibitingGoodsBean;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.toolkit.adapter.BaseAdapter;
import com.pelrono.toolkit.util.CommonTextUtils;

import java.util.ArrayList;

/**
 * 我的商品列表适配器
 *
 */
public class MyGoodsAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = "MyGoodsAdapter";

    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_img)
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .cacheOnDisk(true).build();

    private ArrayList<ExhibitingGoodsBean> mDataList;
    private LayoutInflater                 mLayoutInflater;
    /**
     * Shared by every row's copy button; it tells rows apart through the button tag set in
     * bindView.
     */
    private View.OnClickListener           mOnClickListener;
    /** 商品种类 */
    private int                            mGoodsType;
    

    /**
     * dataList is kept by reference, so getCount and bindView see later changes to it; a null list
     * makes getCount throw.
     */
    public MyGoodsAdapter(Context context, ArrayList<ExhibitingGoodsBean> dataList, View.OnClickListener onClickListener, int goodsType) {
        mDataList = dataList;
        mLayoutInflater = LayoutInflater.from(context);
        mOnClickListener = onClickListener;
        mGoodsType = goodsType;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public ExhibitingGoodsBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it does not follow an item that moves in the list.
        return position;
    }

    @Override
    public void bindView(int position, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ExhibitingGoodsBean item = mDataList.get(position);
        OSSManager om = OSSManager.getInstance();
        // An empty download URL falls back to the default drawable instead of calling the image
        // loader.
        String imgUrl = om.getImageDownloadUrl(item.getPicture());
        if(!CommonTextUtils.isEmpty(imgUrl)){
            ImageLoader.getInstance().displayImage(imgUrl, holder.image);
        }else{
            holder.image.setImageResource(R.drawable.default_img);
        }
        holder.title.setText(item.getName());
        holder.attr.setText(item.getSpecification());
        holder.price.setText(SytUtil.formatPrice(item.getPrice()));
        // The tag is refreshed on every bind because rows are reused, and the copy listener reads
        // it to know which goods id to copy.
        holder.copy.setTag(item.getId());   //复制的商品ID
    }

    @Override
    public View newView(int position, ViewGroup parent) {
        View convertView = mLayoutInflater.inflate(com.renrimex.shangyitong.R.layout.my_goods_list_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.image = (ImageView) convertView.findViewById(com.renrimex.shangyitong.R.id.iv_goods_image);
        holder.title = (TextView) convertView.findViewById(com.renrimex.shangyitong.R.id.tv_goods_title);
        holder.attr = (TextView) convertView.findViewById(com.renrimex.shangyitong.R.id.tv_goods_attr);
        holder.price = (TextView) convertView.findViewById(com.renrimex.shangyitong.R.id.tv_goods_price);
        holder.copy = (Button) convertView.findViewById(com.renrimex.shangyitong.R.id.my_goods_list_item_btn_copy);
        
        holder.copy.setOnClickListener(mOnClickListener);
        
        // Set once when the row is created, since the goods type is fixed for the adapter;
        // INVISIBLE keeps the price's space in the layout.
        if(mGoodsType == 1){
            holder.price.setVisibility(View.INVISIBLE); //隐藏商品价格
        }
        
        convertView.setTag(holder);
        return convertView;
    }

    static class ViewHolder {
        ImageView  image;
        TextView   title;
        TextView   attr;
        TextView   price;
        Button     copy;
    }

}
