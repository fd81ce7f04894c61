/*
 * Shows SupplierBean items as checkable grid cells. Each cell is a CheckableLayout wrapping an
 * inflated item layout, and newView copies its name, picture and flag views into a ViewHolder tag
 * for bindView to fill. bindView writes the name, a background colour picked by position, and the
 * head picture or a default drawable. The checked state lives in the cell, not in the data list,
 * and it only changes the flag icon.
 */
package com.pelrono.shangyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.databean.SupplierBean;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.toolkit.adapter.BaseAdapter;
import com.pelrono.toolkit.util.CommonTextUtils;

import java.util.List;

public final class RecommendedSuppliersGridAdapter extends BaseAdapter {
    private final LayoutInflater mLayoutInflater;
    private List<SupplierBean> mDataList;
    private Context mConext;
    /**
     * Background colours cycle by position modulo 3, so this array must keep exactly three entries
     * to match that literal.
     */
    private int[] mBgColorArr = { R.color.recommended_suppliers_bg_color_blue,
            R.color.recommended_suppliers_bg_color_green,
            R.color.recommended_suppliers_bg_color_yellow };

    public RecommendedSuppliersGridAdapter(Context context,
            List<SupplierBean> date) {
        mLayoutInflater = LayoutInflater.from(context);
        mDataList = date;
        mConext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public SupplierBean getItem(int position) {
        return mDataList != null ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void bindView(int position, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        SupplierBean bean = mDataList.get(position);
        holder.name.setText(bean.getName());
        // Position 4 gives 4 % 3 = 1, the green entry; the colour stays as background behind
        // whatever image is set next.
        holder.image.setBackgroundColor(convertView.getResources().getColor(
                mBgColorArr[position % 3]));
        OSSManager om = OSSManager.getInstance();
        String imgUrl = om.getImageDownloadUrl(bean.getHeadPicture());
        if (!(CommonTextUtils.isEmpty(imgUrl))) {
            ImageLoader.getInstance().displayImage(imgUrl, holder.image);
        } else {
            holder.image.setImageResource(R.drawable.default_photo_02);
        }
    }

    @Override
    public View newView(int position, ViewGroup parent) {

        // The cell is a CheckableLayout so that it implements Checkable; the parent argument is
        // not used here.
        CheckableLayout view = new CheckableLayout(mConext);
        ViewHolder holder = new ViewHolder();
        holder.name = view.mText;
        holder.image = view.mImage;
        holder.flagImg = view.mFlagImg;
        view.setTag(holder);
        return view;
    }

    /**
     * This is a non-static inner class because its constructor uses the adapter's mLayoutInflater.
     * Implementing Checkable lets an AbsListView in a choice mode drive setChecked on the cell.
     */
    public class CheckableLayout extends FrameLayout implements Checkable {
        private boolean mChecked;
        public TextView mText;
        public ImageView mImage;
        public ImageView mFlagImg;

        public CheckableLayout(Context context) {
            super(context);
            View v = mLayoutInflater.inflate(
                    R.layout.item_recommended_suppliers_list, this, false);
            mText = (TextView) v.findViewById(R.id.supplier_item_name);
            mImage = (ImageView) v.findViewById(R.id.supplier_img_iv);
            mFlagImg = (ImageView) v
                    .findViewById(R.id.supplier_item_flag_img_iv);
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            addView(v);
        }

        public void setChecked(boolean checked) {
            // mChecked starts false, but the flag icon keeps whatever the layout declares until
            // setChecked is first called.
            mChecked = checked;
            mFlagImg.setImageResource(checked ? R.drawable.select_yes_icon
                    : R.drawable.add_icon);
        }

        public boolean isChecked() {
            return mChecked;
        }

        public void toggle() {
            setChecked(!mChecked);
        }
    }

    static class ViewHolder {
        TextView name;
        ImageView image;
        ImageView flagImg;
    }
}
