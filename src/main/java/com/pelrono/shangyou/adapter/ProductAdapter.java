/*
 * Shows goods as picture cards sized to half the display width, with the name and, unless the
 * goods type is 1, the price. newView inflates a card with a square image slot and stores its
 * views in a ViewHolder tag. bindView reads that tag, resizes the image to the picture's aspect
 * ratio and starts the load with mDisplayImageOptions and mImageLoadingListener. If loading fails,
 * the listener turns the slot back into a square showing the default picture.
 */
package com.pelrono.shangyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.localalbum.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelrono.shangyou.databean.ExhibitingGoodsBean;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.toolkit.adapter.BaseAdapter;
import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.DensityUtil;

import java.util.ArrayList;

/**
 * 商品列表适配器
 *
 */
public class ProductAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = "ProductAdapter";
    @SuppressWarnings("unused")
    private static final boolean DEBUG = true;
    /** 商品种类 */
    private int mGoodsType = 0;

    /**
     * Needed beyond inflation because the display width is read from it on every bind and in the
     * failure listener.
     */
    private Context                        mContext;
    private ArrayList<ExhibitingGoodsBean> mDataList;
    private LayoutInflater                 mLayoutInflater;

    public ProductAdapter(Context context, ArrayList<ExhibitingGoodsBean> dataList, int goodsType) {
        mContext = context;
        mDataList = dataList;
        mGoodsType = goodsType;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public ExhibitingGoodsBean getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void bindView(int position, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ExhibitingGoodsBean item = mDataList.get(position);
        
        holder.productWhText.setText(CommonTextUtils.getHumanString(item.getName()));
        
        // Price visibility is set in both branches on every bind, so reused cards never keep the
        // other state; GONE frees the price's space.
        if(mGoodsType != 1){
            holder.productWhPrice.setVisibility(View.VISIBLE);
            holder.productWhPrice.setText(SytUtil.formatPrice(item.getPrice()));
        }else{
            holder.productWhPrice.setVisibility(View.GONE); //隐藏商品价格
        }
        
        
        OSSManager om = OSSManager.getInstance();
        // The picture value goes straight to OSSManager; an empty resulting URL makes the loader
        // show the default drawable set in the options below.
        String imgUrl = om.getImageDownloadUrl(item.getPicture());
            Log.e("", "===imgUrl===" + imgUrl + "===position===" + position);
            ImageLoader.getInstance().displayImage(imgUrl, holder.productWhImage, mDisplayImageOptions, mImageLoadingListener);
        //---------- 设置每个图片显示大小------------
        int width = DensityUtil.getDisplayWidth(mContext) / 2 - 30;
        int height = 0;
        // Height keeps the picture's aspect ratio by multiplying before the integer division: an
        // 800 wide, 600 high picture on a 510 wide card gives 306000 / 800 = 382.
        if(item.getHeight() != 0 && item.getWidth() != 0){
            height = (item.getHeight() * width) / item.getWidth();
        }
        // An unknown width or height, or a ratio that rounds down to 0, falls back to a square
        // card.
        if(height == 0){
            height = width;
        }
        
        // New LinearLayout.LayoutParams are set on each bind, so the margins must be applied again
        // afterwards; the cast to MarginLayoutParams holds because LinearLayout.LayoutParams
        // extends it.
        holder.productWhImage
                .setLayoutParams(new LinearLayout.LayoutParams(width, height));
        holder.productWhImage.setScaleType(ImageView.ScaleType.FIT_XY);
        
        ((ViewGroup.MarginLayoutParams) holder.productWhImage//设置左右间距
                .getLayoutParams()).setMargins(15, 0, 15, 0);
    }

    /**
     * EXACTLY scaling decodes the bitmap down to the target view size; memory and disk caching are
     * both on, and empty URIs show the default drawable.
     */
    DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_img)
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true).build();
    
    ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                FailReason failReason) {
            //--------- 异常也适配图片宽度 ----------
            int width = DensityUtil.getDisplayWidth(mContext) / 2 - 30;
            // The failed card is forced square at the standard width, which drops the aspect-ratio
            // height set in bindView, and the margins are set again for the same reason as there.
            int height = width;
            view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                    width, height));
            
            ImageView iv = (ImageView) view;
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(R.drawable.default_img);
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(15, 0, 15, 0);

        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };
    

    @Override
    public View newView(int position, ViewGroup parent) {
        View convertView = mLayoutInflater.inflate(com.renrimex.shangyitong.R.layout.product_list_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.productWhImage = (ImageView) convertView.findViewById(com.renrimex.shangyitong.R.id.productWhImage);
        holder.productWhText = (TextView) convertView.findViewById(com.renrimex.shangyitong.R.id.productWhText);
        holder.productWhPrice = (TextView) convertView.findViewById(com.renrimex.shangyitong.R.id.productWhPrice);
        
        
        //---------- 设置每个图片显示大小------------
        int width = DensityUtil.getDisplayWidth(mContext) / 2 - 30;
        // New cards start square; bindView replaces this with the picture's own proportions.
        int height = width;
        
        holder.productWhImage
                .setLayoutParams(new LinearLayout.LayoutParams(width, height));
        holder.productWhImage.setScaleType(ImageView.ScaleType.FIT_XY);
        
        ((ViewGroup.MarginLayoutParams) holder.productWhImage
                .getLayoutParams()).setMargins(15, 0, 15, 0);
        
        convertView.setTag(holder);
        return convertView;
    }

    static class ViewHolder {

        ImageView productWhImage; // 商品的照片
        TextView  productWhText; // 商品的名称
        TextView  productWhPrice; // 商品的价格

    }

}
