/*
 * Shows phone-contact search results as a flat list with no group headers. newView inflates a row,
 * caches its views and attaches the caller's click listener to the add button once. bindView then
 * fills in name and phone number, puts the button into one of three states and loads the contact's
 * photo. The button's tag carries the bound ContacterBean so the shared listener knows which
 * contact was tapped.
 */
package com.pelrono.shangyou.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.databean.ContacterBean;
import com.pelrono.toolkit.adapter.BaseAdapter;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 手机通讯录列表的数据适配器, 搜索手机通讯录
 */
public class FriendsPhoneContacterFuzzySearchAdapter extends BaseAdapter {

    private static final String TAG = "FriendsPhoneContacterFuzzySearchAdapter";

    private ArrayList<ContacterBean> mDataList;

    private LayoutInflater mLayoutInflater;

    Context mContext;

    private View.OnClickListener mOnClickListener;


    public FriendsPhoneContacterFuzzySearchAdapter(Context context,
                                                   ArrayList<ContacterBean> list, View.OnClickListener onClickListener) {

        mDataList = list;

        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;

        this.mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {

        return mDataList.size();
    }

    @Override
    public ContacterBean getItem(int position) {

        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public void bindView(int position, View convertView) {

        ViewHolder holder = (ViewHolder) convertView.getTag();

        ContacterBean bean = mDataList.get(position);


        holder.name.setText(bean.getDisplayName() + " " + bean.getPhoneNum());

        // There are three states. A contact who is already a customer or supplier gets a disabled
        // "added" button; a registered contact who is neither gets an enabled green "add"; an
        // unregistered contact gets an enabled orange "invite". Every branch sets colour,
        // background, text and enabled state, so nothing from an earlier bind of the same view is
        // left over.
        if (bean.isHasRegistered()) {
            // 该联系人已注册，如果已是客户或供应商则按钮不可用
            if (bean.isMyCustomer() || bean.isMySupplier()) {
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

        // Reset to the default first, so a reused row never keeps another contact's photo when
        // this one has none or its photo fails to decode. photoId only decides whether to try. The
        // picture is then read by contactId from the contacts provider and decoded on the calling
        // thread.
        holder.image.setImageResource(R.drawable.default_photo);

        // 每次查询的方法
        if (bean.getPhotoId() > 0) {
            // 构建头像uri
            Uri dataUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, bean.getContactId());
            // 根据contactId获取头像
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), dataUri);
            // 转化为bitmap
            Bitmap contactPhoto = BitmapFactory.decodeStream(input);

            // 设置头像
            if (contactPhoto != null) {
                holder.image.setImageBitmap(contactPhoto);
            }
        }

        // The tag is refreshed on every bind because the listener was attached only once, in
        // newView, and the view may now show a different contact.
        holder.add.setTag(bean);


    }

    @Override
    public View newView(int position, ViewGroup parent) {

        View convertView = mLayoutInflater.inflate(R.layout.friends_add_list_item, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.image = (ImageView) convertView.findViewById(R.id.friends_add_item_iv_image);
        holder.name = (TextView) convertView.findViewById(R.id.friends_add_item_name);
        holder.divider = convertView.findViewById(R.id.friends_add_item_label_divider);
        holder.add = (Button) convertView.findViewById(R.id.friends_add_item_btn_add);

        if (mOnClickListener != null) {
            holder.add.setOnClickListener(mOnClickListener);
        }

        // Search results hide the divider on every row.
        holder.divider.setVisibility(View.INVISIBLE);

        convertView.setTag(holder);

        return convertView;
    }

    // 各组件holder
    static class ViewHolder {

        ImageView image; // 头像
        TextView name; // 好友名称[显示]
        Button add; // 添加按钮
        View divider; // 分隔线
    }
}
