/*
 * Shows friends grouped by city, with a non-clickable header row before each group. The caller's
 * list is kept as the source, and positions index into a second, flattened list of headers and
 * friends built by groupFriendData. notifyDataSetChanged rebuilds that flattened list from the
 * source, so callers change the source list in place and then call it. Rows are built entirely in
 * getView, which picks the header or friend layout from the item's label flag.
 */
package com.pelrono.shangyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.databean.FriendBean;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.toolkit.adapter.BaseAdapter;
import com.pelrono.toolkit.util.CommonTextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 账号列表[好友]数据适配器
 * 
 */
public class FriendsListAdapter extends BaseAdapter {

    private static final String TAG = "FriendsListAdapter";

    private ArrayList<FriendBean> mDataListUser;

    private ArrayList<FriendBean> mDataList;

    private LayoutInflater mLayoutInflater;

    public FriendsListAdapter(Context context, ArrayList<FriendBean> list) {

        mDataListUser = list;
        mDataList = new ArrayList<FriendBean>();
        mDataList.addAll(groupFriendData(mDataListUser));

        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return mDataList.size();
    }

    @Override
    public FriendBean getItem(int position) {

        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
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
    public boolean isEnabled(int position) {

        // Header rows report themselves disabled, so taps on them are not treated as item clicks.
        return !getItem(position).isLabel();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;

        FriendBean bean = mDataList.get(position);

        // convertView is never reused. Each call inflates a fresh view of the layout that matches
        // the item, so a header view never receives a friend row's holder, or the reverse.
        if (getItem(position).isLabel()) {

            view = mLayoutInflater.inflate(R.layout.friends_list_label_item, parent, false);

            LabelViewHolder holder = new LabelViewHolder();
            holder.label = (TextView) view.findViewById(R.id.friends_item_label);
            holder.label.setText(CommonTextUtils.getHumanString(bean.getCityName()));
            view.setTag(holder);

        } else {

            view = mLayoutInflater.inflate(R.layout.friends_list_item, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.friends_item_iv_image);
            holder.name = (TextView) view.findViewById(R.id.friends_item_name);
            holder.divider = view.findViewById(R.id.friends_item_label_divider);

            // Divider rule, traced on [header A, f1, f2, header B, f3]: f1 shows its divider; f2
            // hides it because a header follows; f3, being last, shows it with all margins
            // cleared.
            if (mDataList.size() <= position + 1) {
                holder.divider.setVisibility(View.VISIBLE);

                ViewGroup.MarginLayoutParams mParams =
                        (ViewGroup.MarginLayoutParams) holder.divider.getLayoutParams();

                mParams.setMargins(0, 0, 0, 0);

            } else {

                if (mDataList.get(position + 1).isLabel()) {
                    holder.divider.setVisibility(View.INVISIBLE);
                } else {

                    holder.divider.setVisibility(View.VISIBLE);
                }
            }

            holder.name.setText(SytUtil.getFriendDisplayNameInList(bean));

            OSSManager om = OSSManager.getInstance();

            // The stored head picture value is turned into a download URL. When that comes back
            // empty, a default photo is shown instead of a network load.
            String imgUrl = om.getImageDownloadUrl(bean.getHeadPicture());
            if (!CommonTextUtils.isEmpty(imgUrl)) {
                ImageLoader.getInstance().displayImage(imgUrl, holder.image);

            } else {
                holder.image.setImageResource(R.drawable.default_photo);
            }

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
     * 按城市对好友进行分组，每组前插入一个标签项
     */
    private ArrayList<FriendBean> groupFriendData(ArrayList<FriendBean> list) {

        ArrayList<FriendBean> destlist = new ArrayList<FriendBean>();

        // A LinkedHashMap keeps cities in order of first appearance rather than sorting them, and
        // it gathers friends of the same city even when they are not adjacent. For example, cities
        // X, Y, X become header X, first friend, third friend, header Y, second friend. An empty
        // input gives an empty result.
        LinkedHashMap<String, ArrayList<FriendBean>> map =
                new LinkedHashMap<String, ArrayList<FriendBean>>();

        // 对好友列表进行分组
        for (FriendBean bean : list) {

            if (!map.containsKey(bean.getCityName())) {
                map.put(bean.getCityName(), new ArrayList<FriendBean>());
            }

            map.get(bean.getCityName()).add(bean);
        }

        // 按分组顺序写入[分组标签]及其成员
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {

            String key = iterator.next();

            // The header is a synthetic FriendBean holding only the city name and the label flag,
            // which getView and isEnabled test.
            FriendBean fb = new FriendBean();
            fb.setCityName(key);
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
        View divider; // 分隔线
    }

    static class LabelViewHolder {
        TextView label;
    }
}
