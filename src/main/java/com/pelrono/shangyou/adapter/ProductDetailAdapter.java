/*
 * Supplies full-width picture rows from a list of PictureBean items. newView inflates the row and
 * stores a ViewHolder as the view's tag. bindView reads that tag back, loads the picture's
 * download URL through ImageLoader or shows a default drawable, and then sizes the ImageView with
 * measureImage. bindView therefore needs a view that newView has built.
 */
package com.pelrono.shangyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.localalbum.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.databean.PictureBean;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.toolkit.adapter.BaseAdapter;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.DensityUtil;

import java.util.ArrayList;

public class ProductDetailAdapter extends BaseAdapter
{
    private static final String TAG = "ProductAdapter";

    private static final boolean DEBUG = true;

    private Context mContext;
    private ArrayList<PictureBean> mDataList;
    private LayoutInflater mLayoutInflater;

    public ProductDetailAdapter(Context context, ArrayList<PictureBean> list)
    {
        mContext = context;
        // The list is kept by reference, not copied, and must not be null because getCount reads
        // its size without a check.
        mDataList = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return mDataList.size();
    }

    @Override
    public PictureBean getItem(int arg0)
    {
        return mDataList.get(arg0);
    }

    @Override
    public long getItemId(int arg0)
    {
        // The position doubles as the id, so ids follow positions rather than the pictures
        // themselves.
        return arg0;
    }

    @Override
    public void bindView(int position, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final OSSManager om = OSSManager.getInstance();
        String imgUrl = om.getImageDownloadUrl(mDataList.get(position)
                .getObjectName());
        // An empty URL from OSSManager shows the bundled default image instead of starting a load.
        if (!(CommonTextUtils.isEmpty(imgUrl))) {
            ImageLoader.getInstance().displayImage(imgUrl,
                    holder.productDetailImage);
        } else {
            holder.productDetailImage.setImageResource(R.drawable.default_img);
        }
        // Sizing runs on every bind, not once in newView, because a recycled row may show a
        // picture with a different aspect ratio.
        measureImage(holder.productDetailImage, mDataList.get(position));
    }

    @Override
    public View newView(int position, ViewGroup parent) {
        View convertView = mLayoutInflater.inflate(
                com.renrimex.shangyitong.R.layout.product_detail_list_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.productDetailImage = (ImageView) convertView
                .findViewById(com.renrimex.shangyitong.R.id.productDetailImage);
        convertView.setTag(holder);
        return convertView;
    }

    static class ViewHolder
    {
        ImageView productDetailImage;
    }

    /**
     * Sizes the image to the display width, keeping the picture's aspect
     * ratio; falls back to a square when the picture has no dimensions.
     */
    private void measureImage(ImageView iv, PictureBean bean) {
        int displayWidth = DensityUtil.getDisplayWidth(mContext);
        int minus = 0;
        if (bean.getHeight() != 0 && bean.getWidth() != 0) {
            // Integer math: an 800x600 picture on a 1080-pixel display gives 600*1080/800 = 810. A
            // very wide picture such as 2000x1 truncates to 0 and falls through to the square
            // below.
            minus = (bean.getHeight() * displayWidth) / bean.getWidth();
        }
        if (minus == 0) {
            minus = displayWidth;
        }
        iv.setLayoutParams(new LinearLayout.LayoutParams(displayWidth, minus));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
