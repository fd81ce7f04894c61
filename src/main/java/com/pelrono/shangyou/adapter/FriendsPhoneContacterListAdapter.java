/*
 * Shows the phone's contacts grouped by sort key, with a non-clickable header row before each
 * group and an add or invite button on every contact row. The caller's list is kept as the source,
 * and groupFriendData builds the flattened list of headers and contacts that positions index into.
 * notifyDataSetChanged rebuilds that list, so the source is edited in place and then notified.
 * Rows are built entirely in getView, and the single click listener passed in serves all buttons,
 * each of which carries its ContacterBean as tag.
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
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 手机通讯录列表的数据适配器
 * 
 */
public class FriendsPhoneContacterListAdapter extends BaseAdapter {

    private static final String TAG = "FriendsListAdapter";

    private ArrayList<ContacterBean> mDataListUser;

    private ArrayList<ContacterBean> mDataList;

    private LayoutInflater mLayoutInflater;

    Context mContext;

    private View.OnClickListener mOnClickListener;

    public FriendsPhoneContacterListAdapter(Context context, ArrayList<ContacterBean> list,
            View.OnClickListener onClickListener) {

        mDataListUser = list;
        mDataList = new ArrayList<ContacterBean>();
        // Positions refer to this grouped list, not the one passed in. For example, three contacts
        // under two sort keys give five positions.
        mDataList.addAll(groupFriendData(mDataListUser));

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
    public boolean isEnabled(int position) {

        // Header rows report themselves disabled, so taps on them are not treated as item clicks.
        return !getItem(position).isLabel();
    }

    /**
     * Row building happens in getView, so this and newView do nothing.
     */
    @Override
    public void bindView(int position, View convertView) {
    }

    @Override
    public View newView(int position, ViewGroup parent) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;

        ContacterBean bean = mDataList.get(position);

        // convertView is never reused. Each call inflates a fresh view matching the item type, so
        // header and contact holders never get mixed.
        if (getItem(position).isLabel()) {

            view = mLayoutInflater.inflate(R.layout.friends_add_list_label_item, parent, false);

            LabelViewHolder holder = new LabelViewHolder();
            holder.label = (TextView) view.findViewById(R.id.friends_add_item_label);
            holder.label.setText(bean.getSortKey());
            view.setTag(holder);

        } else {

            view = mLayoutInflater.inflate(R.layout.friends_add_list_item, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.friends_add_item_iv_image);
            holder.name = (TextView) view.findViewById(R.id.friends_add_item_name);
            holder.divider = view.findViewById(R.id.friends_add_item_label_divider);
            holder.add = (Button) view.findViewById(R.id.friends_add_item_btn_add);
            // Because rows are never reused, the listener is attached on every contact row built;
            // a null listener leaves the button without one.
            holder.add.setOnClickListener(mOnClickListener);

            // 如果是列表的最后一个item则不显示此分割线
            if (mDataList.size() <= position + 1) {

                // Divider rule, traced on [header A, c1, c2, header B, c3]: c1 shows its divider;
                // c2 hides it because a header follows; c3 hides it because it is last.
                holder.divider.setVisibility(View.INVISIBLE);

            } else {

                // 如果下一个为label类型，则不显示此分割线
                if (mDataList.get(position + 1).isLabel()) {

                    holder.divider.setVisibility(View.INVISIBLE);

                } else {

                    holder.divider.setVisibility(View.VISIBLE);
                }
            }

            holder.name.setText(bean.getDisplayName() + " " + bean.getPhoneNum());

            // The default photo is set first and stays if photoId is not positive or the decoded
            // bitmap is null. Otherwise the photo is read by contactId from the contacts provider
            // on the calling thread.
            holder.image.setImageResource(R.drawable.default_photo);

            // 每次查询的方法
            if (bean.getPhotoId() > 0) {
                // 构建头像uri
                Uri dataUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, bean.getContactId());
                // 根据contactId获取头像
                InputStream input =
                        ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), dataUri);
                // 转化为bitmap
                Bitmap contactPhoto = BitmapFactory.decodeStream(input);

                // 设置头像
                if (contactPhoto != null) {
                    holder.image.setImageBitmap(contactPhoto);
                }
            }

            // Already a customer or supplier gives a disabled "added" button, registered otherwise
            // gives an enabled green "add", and unregistered gives an enabled orange "invite".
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

            // The shared listener reads this tag to know which contact's button was tapped.
            holder.add.setTag(bean);

            view.setTag(holder);
        }

        return view;
    }

    /**
     * 重写该方法，将原始数据重新分组后同步到显示用的list，再进行刷新
     * 
     * @see android.widget.BaseAdapter#notifyDataSetChanged()
     */
    @Override
    public void notifyDataSetChanged() {
        // Clearing before re-adding keeps headers from being duplicated on each refresh. super is
        // called last so the list redraws from the rebuilt data.
        mDataList.clear();
        mDataList.addAll(groupFriendData(mDataListUser));
        super.notifyDataSetChanged();
    }

    /**
     * 按排序键对联系人进行分组，每组前插入一个标签项
     */
    private ArrayList<ContacterBean> groupFriendData(ArrayList<ContacterBean> list) {

        ArrayList<ContacterBean> destlist = new ArrayList<ContacterBean>();

        // A LinkedHashMap orders groups by first appearance of each sort key, not alphabetically,
        // and collects matching contacts even when they are not adjacent. For example, keys B, A,
        // B become header B, first contact, third contact, header A, second contact. An empty
        // input gives an empty result.
        LinkedHashMap<String, ArrayList<ContacterBean>> map =
                new LinkedHashMap<String, ArrayList<ContacterBean>>();

        // 对联系人列表进行分组
        for (ContacterBean bean : list) {

            if (!map.containsKey(bean.getSortKey())) {
                map.put(bean.getSortKey(), new ArrayList<ContacterBean>());
            }

            map.get(bean.getSortKey()).add(bean);
        }

        // 按分组顺序写入[分组标签]及其成员
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {

            String key = iterator.next();

            // The header is a synthetic ContacterBean holding only the sort key and the label
            // flag; getView shows that key as the header text as it stands.
            ContacterBean fb = new ContacterBean();
            fb.setSortKey(key);
            fb.setLabel(true);
            destlist.add(fb);

            destlist.addAll(map.get(key));
        }

        return destlist;
    }

    // 各组件holder
    static class ViewHolder {

        ImageView image; // 头像
        TextView name; // 好友名称[显示]
        Button add; // 添加按钮
        View divider; // 分隔线
    }

    static class LabelViewHolder {
        TextView label;
    }
}
