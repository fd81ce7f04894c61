/*
 * Lists the results of checking phone numbers, one row per CheckFriendBean, showing the friend's
 * name and the number. newView inflates a row once and caches its views in a ViewHolder, and
 * bindView re-applies every property on each bind, so recycled rows never keep another row's
 * state. The add button has three looks: already a customer or supplier (grey, disabled),
 * registered but not linked (green, add) and not registered (orange, invite). All buttons share
 * one click listener, and each button's tag holds the bean of its current row.
 */
package com.pelrono.shangyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.databean.CheckFriendsDataBean;
import com.pelrono.shangyou.databean.FriendBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.toolkit.adapter.BaseAdapter;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.renrimex.shangyitong.R;

import java.util.ArrayList;

/**
 * 按手机号搜索好友的结果列表: one row per checked number, with the add / invite button in one of
 * three states; the button carries its CheckFriendBean as tag.
 */
public class FriendsPhoneContacterSearchAdapter extends BaseAdapter {

    /**
     * The caller's list, held as passed. Changes to it show after notifyDataSetChanged.
     */
    private final ArrayList<CheckFriendsDataBean.CheckFriendBean> mDataList;
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    /**
     * One listener for every row's button. When it is null the buttons get no click handler.
     */
    private final View.OnClickListener mOnClickListener;

    public FriendsPhoneContacterSearchAdapter(Context context,
            ArrayList<CheckFriendsDataBean.CheckFriendBean> list, View.OnClickListener onClickListener) {
        mDataList = list;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CheckFriendsDataBean.CheckFriendBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View newView(int position, ViewGroup parent) {
        View convertView = mLayoutInflater.inflate(R.layout.friends_add_list_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.image = (ImageView) convertView.findViewById(R.id.friends_add_item_iv_image);
        holder.name = (TextView) convertView.findViewById(R.id.friends_add_item_name);
        holder.divider = convertView.findViewById(R.id.friends_add_item_label_divider);
        holder.add = (Button) convertView.findViewById(R.id.friends_add_item_btn_add);
        // The listener is set once per inflated row, because it is the same for every row and only
        // the tag changes per bind.
        if (mOnClickListener != null) {
            holder.add.setOnClickListener(mOnClickListener);
        }
        // The divider is hidden in every row.
        holder.divider.setVisibility(View.INVISIBLE);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void bindView(int position, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        CheckFriendsDataBean.CheckFriendBean bean = mDataList.get(position);
        FriendBean friend = bean.getFriendInfo();
        // The row reads "name phone" when a display name exists, for example name N and phone P
        // give "N P". Otherwise it shows the phone alone.
        String name = SytUtil.getFriendDisplayNameInList(friend);
        holder.name.setText(CommonTextUtils.isEmpty(name) ? CommonTextUtils.getHumanString(bean.getMobilePhone())
                : name + " " + CommonTextUtils.getHumanString(bean.getMobilePhone()));

        // Each branch sets the colour, background, text and enabled state together, so a recycled
        // button never mixes two states.
        if (BaseModel.formatBoolean(bean.getHasRegistered())) {
            // Registered and already my customer or my supplier: greyed out and disabled, so the
            // person cannot be added twice.
            if (BaseModel.formatBoolean(bean.getIsMyCustomer()) || BaseModel.formatBoolean(bean.getIsMySupplier())) {
                holder.add.setTextColor(mContext.getResources().getColor(R.color.color_grc7));
                holder.add.setBackgroundResource(R.drawable.btn_back_white);
                holder.add.setText(R.string.friend_add_item_btn_has_add);
                holder.add.setEnabled(false);
            } else {
                holder.add.setTextColor(mContext.getResources().getColor(R.color.color_wc1));
                holder.add.setBackgroundResource(R.drawable.selector_green_btn);
                holder.add.setText(R.string.friend_add_item_btn_add);
                holder.add.setEnabled(true);
            }
        } else {
            holder.add.setTextColor(mContext.getResources().getColor(R.color.color_wc1));
            holder.add.setBackgroundResource(R.drawable.selector_orange02_btn);
            holder.add.setText(R.string.friend_add_item_btn_invite);
            holder.add.setEnabled(true);
        }

        // Resets to the default photo first, so a recycled row does not show the previous person's
        // picture while loading or when there is none.
        holder.image.setImageResource(R.drawable.default_photo);
        // friendInfo may be null; then no picture is requested.
        String head = friend == null ? "" : CommonTextUtils.getHumanString(friend.getHeadPicture());
        if (!CommonTextUtils.isEmpty(head)) {
            // The stored picture value is turned into a download URL by OSSManager before loading.
            ImageLoader.getInstance().displayImage(OSSManager.getInstance().getImageDownloadUrl(head), holder.image);
        }
        // Set on every bind, so the shared click listener reads the bean of the row the button now
        // belongs to.
        holder.add.setTag(bean);
    }

    static class ViewHolder {
        ImageView image;
        TextView name;
        Button add;
        View divider;
    }
}
