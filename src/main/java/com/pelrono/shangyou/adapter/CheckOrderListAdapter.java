/*
 * Shows an order-confirmation list with one row per supplier group. newView inflates the row and
 * caches its views in a ViewHolder. bindView fills in the supplier name, total price and item
 * count, then rebuilds that row's nested goods lines through addOrderItemView. Each goods line has
 * an editable comment that writes straight back into its CreatOrderItemBean, so the beans in the
 * list passed in hold the user's edits. One click listener from the caller serves every audio
 * button, and the buttons tell items apart by their tag.
 */
package com.pelrono.shangyou.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.databean.CreatOrderItemBean;
import com.pelrono.shangyou.databean.CreatOrderItemInfoBean;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.toolkit.adapter.BaseAdapter;
import com.pelrono.toolkit.util.CommonTextUtils;

import java.util.ArrayList;

public class CheckOrderListAdapter extends BaseAdapter {

    private static final String TAG = "CheckOrderListAdapter";

    private ArrayList<CreatOrderItemInfoBean> mDataList;

    private LayoutInflater mLayoutInflater;

    private boolean isShowName;

    View.OnClickListener mOnClickListener;

    public CheckOrderListAdapter(Context context, ArrayList<CreatOrderItemInfoBean> list,
            boolean isShowName, View.OnClickListener onClickListener) {

        mDataList = list;
        mLayoutInflater = LayoutInflater.from(context);
        this.isShowName = isShowName;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {

        return mDataList.size();
    }

    @Override
    public CreatOrderItemInfoBean getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public void bindView(int position, View convertView) {

        ViewHolder holder = (ViewHolder) convertView.getTag();

        CreatOrderItemInfoBean bean = mDataList.get(position);

        holder.friendName.setText(CommonTextUtils.getHumanString(bean.getSupplierDisplayName()));

        holder.totalPrice.setText(SytUtil.formatPrice(bean.getTotalMoney()));

        holder.totalCount.setText("共" + bean.getTotalCount() + "件商品");

        // Each of these three views carries the row position as an Integer tag, so code that reads
        // their tag can map it back to the bean in mDataList.
        holder.friendNameView.setTag(Integer.valueOf(position));
        holder.orderItemGoodsLayout.setTag(Integer.valueOf(position));
        holder.bottomView.setTag(Integer.valueOf(position));
        addOrderItemView(holder.orderItemGoodsLayout, bean.getOrderItems());

    }

    @Override
    public View newView(int position, ViewGroup parent) {

        View convertView = mLayoutInflater
                .inflate(R.layout.check_order_list_item, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.friendName = (TextView) convertView
                .findViewById(R.id.check_order_item_tv_friend_name);
        holder.totalPrice = (TextView) convertView.findViewById(R.id.check_order_item_tv_total_price);
        holder.friendNameView = convertView.findViewById(R.id.check_order_item_label_friend_name);
        holder.totalCount = (TextView) convertView.findViewById(R.id.check_order_item_tv_total_count);
        holder.orderItemGoodsLayout = (LinearLayout) convertView.findViewById(R.id.check_order_item_goods_layout);
        holder.bottomView = convertView.findViewById(R.id.check_order_item_label_total);
        // The supplier-name label is made visible once, when the row is created, and bindView does
        // not change it afterwards.
        holder.friendNameView.setVisibility(View.VISIBLE);

        convertView.setTag(holder);

        return convertView;
    }

    private void addOrderItemView(LinearLayout content, ArrayList<CreatOrderItemBean> list) {

        // Clearing first is required because a reused row still holds the goods lines of the row
        // it last showed; without it, lines would pile up on every bind. A null or empty goods
        // list leaves the container empty.
        content.removeAllViews();

        if (null == list || list.size() <= 0) {
            return;
        }

        OSSManager om = OSSManager.getInstance();

        for (final CreatOrderItemBean bean : list) {

            // Inflated with a null parent, so the layout root's own layout params are dropped and
            // the WRAP_CONTENT params built below are the ones applied by addView.
            View convertView = mLayoutInflater.inflate(
                    R.layout.my_check_order_list_item_goods_item, null);

            ImageView image = (ImageView) convertView.findViewById(R.id.check_order_item_goods_iv_image);
            TextView price = (TextView) convertView.findViewById(R.id.check_order_item_goods_price);
            TextView count = (TextView) convertView.findViewById(R.id.check_order_item_goods_count);
            TextView specification = (TextView) convertView.findViewById(R.id.check_order_item_goods_specification);
            TextView title = (TextView) convertView.findViewById(R.id.check_order_item_goods_title);
            Button audio = (Button) convertView.findViewById(R.id.check_order_item_audio);
            EditText commentEdit = (EditText)convertView.findViewById(R.id.check_order_item_tv_comment);
            commentEdit.setText(bean.getComments());
            // The watcher writes every edit into this bean; the loop variable is final so the
            // anonymous class can capture it.
            commentEdit.addTextChangedListener(new TextWatcher()
            {


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    bean.setComments(CommonTextUtils.getHumanString(s.toString()));
                }
            });

            // Setting the text again after the watcher is attached fires afterTextChanged once. So
            // the bean's comment is passed through CommonTextUtils.getHumanString even if the user
            // never edits it.
            commentEdit.setText(bean.getComments());
            // One listener serves every audio button, so this bean tag is what tells it which
            // goods line was tapped. The listener is attached only when the caller supplied one.
            audio.setTag(bean);

            if (mOnClickListener != null) {
                audio.setOnClickListener(mOnClickListener);
            }

            // 规格
            specification.setText(CommonTextUtils.getHumanString(bean.getSpecification()));
            // 名称
            title.setText(CommonTextUtils.getHumanString(bean.getName()));

            // 显示价格
            price.setText(SytUtil.formatPrice(bean.getPrice()));
            // 显示数量
            count.setText("x" + bean.getCount());

            // With no picture, the image view keeps whatever its freshly inflated layout shows.
            // With a picture whose download URL comes back empty, it falls back to a default
            // drawable.
            if (null != bean.getPicture() && !CommonTextUtils.isEmpty(bean.getPicture())) {

                // OSSManager turns the stored picture value into a full download URL, and
                // ImageLoader then fetches it into the view asynchronously.
                String imgUrl = om.getImageDownloadUrl(CommonTextUtils.getHumanString(bean
                        .getPicture()));

                if (!CommonTextUtils.isEmpty(imgUrl)) {

                    ImageLoader.getInstance().displayImage(imgUrl, image);

                } else {

                    image.setImageResource(com.example.localalbum.R.drawable.default_img);
                }
            }

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

            // 将该视图添加到父容器
            content.addView(convertView, params);

        }

    }

    // 各组件holder
    static class ViewHolder {

        TextView friendName; // 供应商名称
        TextView totalPrice;// 总价
        TextView totalCount;
        LinearLayout orderItemGoodsLayout;
        View friendNameView;
        View bottomView;

    }
}
