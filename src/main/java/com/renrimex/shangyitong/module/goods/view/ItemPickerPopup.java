/*
 * Shows goods categories in a dropdown PopupWindow. The constructor inflates pop_list, attaches an
 * inner adapter over the caller's list, and passes row clicks to the caller's OnItemClickListener.
 * The list is held by reference, so a caller changes it in place and then calls refresh to redraw.
 * Touches on the root view can close the popup, and one row is drawn in red.
 */
package com.renrimex.shangyitong.module.goods.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.model.GoodsClassResult;

import java.util.List;

public class ItemPickerPopup extends PopupWindow {

    /**
     * This is the same list object the caller passed in. It may be null, which the adapter treats
     * as empty.
     */
    private List<GoodsClassResult.GoodsClass> items;
    private ListView listView;
    private Context context;
    private ItemAdapter adapter;

    /**
     * The position given to onItemClickListener is the index into items, because getItem and
     * getItemId both map directly to the list position.
     */
    public ItemPickerPopup(Context context,  List<GoodsClassResult.GoodsClass> items, AdapterView.OnItemClickListener onItemClickListener) {
        super(context);
        this.items = items;
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View root = inflater.inflate(R.layout.pop_list, null);
        listView = (ListView) root.findViewById(R.id.lv_list);

        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        // 设置弹出窗体的View
        setContentView(root);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // The height is a fixed 500 pixels rather than dp, so how much of the list is visible
        // depends on screen density.
        this.setHeight(500);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.anim);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0xffffff);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 根布局添加OnTouchListener，按下或抬起时触摸位置不在pop_layout底边上则销毁弹出框
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touches that no child, such as the list, consumed reach this listener. Any
                // down or up whose y differs from the bottom of pop_layout dismisses the popup.
                // Returning true consumes every touch that arrives here.
                int height = root.findViewById(R.id.pop_layout).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (y < height || y > height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list yields zero rows.
            return (items == null) ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getCount() == 0) {
                convertView = null;
            } else {


                ViewHolder holder;
                // Rows are recycled. A new row is inflated, and its left gravity and 10dp left
                // padding are set once. Later reuses take the holder from the view tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_selector, parent, false);
                    holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.titleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                    holder.titleView.setPadding(ViewUtils.dpToPx(10.0f), 0, 0, 0);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }


                // The row whose position equals GoodsManager.NO_LIMIT is red and every other row
                // is black. Both branches set the color, so a recycled row never keeps red from an
                // earlier position.
                if (position == GoodsManager.NO_LIMIT ) {
                    holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.syt_red));
                    holder.titleView.setText(items.get(position).className);
                } else {
                    holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.titleView.setText(items.get(position).className);
                }

            }
            return convertView;
        }

        private class ViewHolder {
            TextView titleView;
        }

    }


}
