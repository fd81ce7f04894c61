/*
 * Backs an expandable shopping-cart list, with suppliers as groups and their cart items as
 * children, and reads and writes the selection and edit flags kept on those beans. Each group row
 * shows the supplier name, a checkbox and a modify/complete button. Each child row shows either
 * its edit layout or its buy layout, depending on its group's edit flag. A user click updates the
 * bean's flag first and then notifies the host through one of the three callback interfaces, which
 * must be set before any click. The quantity field writes typed counts straight into the item bean
 * in its tag, while plus, minus, delete and supplier-name clicks go to the listener passed in,
 * with the bean as the view's tag.
 */
package com.pelrono.shangyou.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.databean.CartItemGoodsBean;
import com.pelrono.shangyou.databean.CartSuppliersBean;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.toolkit.util.CommonTextUtils;

import java.util.ArrayList;

public class ShoppingCartExAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private ArrayList<CartSuppliersBean> mDataBeans;
    private LayoutInflater mLayoutInflater;
    private boolean flag = true;
    View.OnClickListener mOnClickListener;
    ismotify ismotify;
    ischeck isgroupcheck;
    ischildcheck ischildcheck;
    /**
     * Holds whichever item getChildView bound last; the touch handler on the quantity field also
     * reassigns it to the touched field's tagged bean, so it only has a fixed meaning within the
     * current bind.
     */
    private CartItemGoodsBean itemBeans;
    Context contenx;
    /**
     * The list is kept by reference, so the host and this adapter share the same beans and flags;
     * after changing the list the host must call notifyDataSetChanged.
     */
    public ShoppingCartExAdapter(Context context, ArrayList<CartSuppliersBean> list, View.OnClickListener listener){
        this.mContext = context;
        this.mDataBeans = list;
        this.mOnClickListener = listener;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setismotify(ismotify ismotify) {
        this.ismotify = ismotify;
    }

    public void setischek(ischeck check) {
        isgroupcheck = check;
    }

    public void setischildcheck(ischildcheck child) {
        ischildcheck = child;
    }

    /**
     * Called after the group's edit flag has already been flipped on its bean; the boolean is the
     * new state.
     */
    public interface ismotify {
        public void ismotifygroup(int groupPosition, boolean motify);
    }

    /**
     * Receives the group position and the checkbox's new state, after the supplier bean's flag has
     * been updated.
     */
    public interface ischeck {
        public void ischekgroup(int groupPosition, boolean chek);
    }


    /**
     * Called from a child checkbox click, with the child's position within its group passed as the
     * first argument.
     */
    public interface ischildcheck {
        public void ischekchild(int groupPosition, boolean chek);
    }

    @Override
    public int getGroupCount() {
        return mDataBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every supplier bean must return a non-null item list, because its size is read directly.
        return mDataBeans.get(groupPosition).getCartItemList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDataBeans.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDataBeans.get(groupPosition).getCartItemList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, and returning false tells the list not to rely on them across data
     * changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        // The row is recycled through the ViewHolder in its tag, so every bind must reset the
        // text, check state and listeners that a reused row still carries from another group.
        ViewHolder holder = null;
        //缓存
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.shoppingcart_suppliers_item, null);
            holder = new ViewHolder();
            holder.companyCheck = (CheckBox) view.findViewById(R.id.companyCheck);
            holder.supplierName = (TextView) view.findViewById(R.id.supplierName);
            holder.shoppingModify = (Button) view.findViewById(R.id.shoppingModify);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ViewHolder holder1 = holder;

        //fix item焦点被抢夺的问题
        holder.companyCheck.setFocusable(false);
        //设置数据
        holder.supplierName.setText(CommonTextUtils.getHumanString(mDataBeans.get(groupPosition).getSupplierName()));
        //设置供应商名称点击事件
        holder.supplierName.setTag(mDataBeans.get(groupPosition));
        // The name view carries its supplier bean as tag, so the shared listener can tell which
        // supplier was tapped.
        holder.supplierName.setOnClickListener(mOnClickListener);
        if (mDataBeans.get(groupPosition).isIscheck()) {
            holder.companyCheck.setChecked(true);
        } else {
            holder.companyCheck.setChecked(false);
        }
        // A click listener fires only on user taps, so the setChecked calls above do not call back
        // into the host while binding. The bean is updated before isgroupcheck is told, and
        // isgroupcheck must have been set through setischek first.
        holder.companyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    mDataBeans.get(groupPosition).setIscheck(true);
                    isgroupcheck.ischekgroup(groupPosition, true);
                } else {
                    mDataBeans.get(groupPosition).setIscheck(false);
                    isgroupcheck.ischekgroup(groupPosition, false);
                }
            }
        });

        // The label mirrors the bean's edit flag: the modify text when not editing and the
        // complete text when editing.
        if (!mDataBeans.get(groupPosition).isIsmotify()) {
            holder.shoppingModify.setText(mContext.getResources().getString(R.string.shoppingcar_modify));
        } else {
            holder.shoppingModify.setText(mContext.getResources().getString(R.string.shoppingcar_complete));
        }

        // On each tap the label changes at once through holder1, the bean flag flips, and then
        // ismotify is called; ismotify must be set through setismotify before any tap.
        holder.shoppingModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mDataBeans.get(groupPosition).isIsmotify()) {
                    holder1.shoppingModify.setText(mContext.getResources().getString(R.string.shoppingcar_complete));
                    mDataBeans.get(groupPosition).setIsmotify(true);
                    ismotify.ismotifygroup(groupPosition, true);
                } else {
                    holder1.shoppingModify.setText(mContext.getResources().getString(R.string.shoppingcar_modify));
                    mDataBeans.get(groupPosition).setIsmotify(false);
                    ismotify.ismotifygroup(groupPosition, false);
                }
            }
        });
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
        ViewHolderChild holder = null;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.shoppingcart_list_item, null);
            holder = new ViewHolderChild();
            holder.shopMotifyView = (RelativeLayout) view.findViewById(R.id.shopModifyView);
            holder.shopBuyView = (LinearLayout) view.findViewById(R.id.shopBuyView);
            holder.productCheck = (CheckBox) view.findViewById(R.id.productCheck);
            holder.shopCarNum = (EditText) view.findViewById(R.id.shopCarNum);
            holder.shopCarMinus = (Button) view.findViewById(R.id.shopCarMinus);
            holder.shopCarPlus = (Button) view.findViewById(R.id.shopCarPlus);
            holder.shopCarDelete = (Button) view.findViewById(R.id.shopCarDelete);
            holder.productTitle = (TextView) view.findViewById(R.id.productTitle);
            holder.productSize = (TextView) view.findViewById(R.id.productSize);
            holder.productPrice = (TextView) view.findViewById(R.id.productPrice);
            holder.productNum = (TextView) view.findViewById(R.id.productNum);
            holder.productImgae = (ImageView) view.findViewById(R.id.productImgae);
            view.setTag(holder);
        } else {
            holder = (ViewHolderChild) view.getTag();
        }

        //fix item焦点被抢夺的问题
        holder.productCheck.setFocusable(false);
        // holder is reassigned above, so the anonymous watcher below needs this final copy.
        final ViewHolderChild holder1 = holder;
        // Assigns the shared itemBeans field, which the rest of this bind reads.
        itemBeans = mDataBeans.get(groupPosition).getCartItemList().get(childPosition);
        holder.productTitle.setText(CommonTextUtils.getHumanString(itemBeans.getName()));
        holder.productPrice.setText(SytUtil.formatPrice(itemBeans.getPrice()));
        holder.productSize.setText(CommonTextUtils.getHumanString(itemBeans.getSpecification()));
        holder.productNum.setText("x" + itemBeans.getCount());
        //改变列表样式，加载不同View
        if (mDataBeans.get(groupPosition).isIsmotify()) {//编辑状态
            // Every child follows its group's edit flag, so toggling the group button and
            // refreshing the list swaps all of that group's children between the two layouts.
            holder.shopMotifyView.setVisibility(View.VISIBLE);
            holder.shopBuyView.setVisibility(View.GONE);
        } else {
            holder.shopMotifyView.setVisibility(View.GONE);
            holder.shopBuyView.setVisibility(View.VISIBLE);
        }
        if (mDataBeans.get(groupPosition).getCartItemList().get(childPosition).isIscheck()) {
            holder.productCheck.setChecked(true);
        } else {
            holder.productCheck.setChecked(false);
        }
        // Uses the same click-listener pattern as the group checkbox: the item's flag is set
        // first, then ischildcheck is notified, and it must already have been set.
        holder.productCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    mDataBeans.get(groupPosition).getCartItemList().get(childPosition).setIscheck(true);
                    ischildcheck.ischekchild(childPosition, true);
                } else {
                    mDataBeans.get(groupPosition).getCartItemList().get(childPosition).setIscheck(false);
                    ischildcheck.ischekchild(childPosition, false);
                }
            }
        });

        // The quantity field carries its own item bean as tag, and the watcher reads that tag at
        // change time rather than itemBeans, so it writes to whichever item the row currently
        // shows.
        holder.shopCarNum.setTag(itemBeans);
        holder.shopCarNum.setText(itemBeans.getCount() + "");

        //监听editText的输入事件
        holder.shopCarNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the finger lifts, itemBeans is pointed at the touched field's bean;
                // returning false leaves the event to the EditText, so focus and the keyboard
                // still work.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    itemBeans = (CartItemGoodsBean) v.getTag();
                }
                return false;
            }
        });
        holder.shopCarNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, so clearing the field keeps the old count. Non-numeric or
                // out-of-int-range text makes parseInt throw NumberFormatException. For example,
                // typing "12" sets the tagged bean's count to 12.
                if(!CommonTextUtils.isEmpty(s.toString())){
                    ((CartItemGoodsBean) holder1.shopCarNum.getTag()).setCount(Integer.parseInt(s.toString()));
                }
            }
        });
        // Setting the text after the watcher is attached runs afterTextChanged, which parses the
        // same count back into the tagged bean.
        holder.shopCarNum.setText(itemBeans.getCount() + "");
        //记录商品所属供应商
        itemBeans.setSupplierId(mDataBeans.get(groupPosition).getSupplierId());
        //设置点击事件
        holder.shopCarPlus.setTag(itemBeans);
        // Plus, minus and delete all carry the item bean, now stamped with its supplier id, so the
        // one shared listener can act on the right item and supplier from the tag alone.
        holder.shopCarMinus.setTag(itemBeans);
        holder.shopCarDelete.setTag(itemBeans);
        holder.shopCarDelete.setOnClickListener(mOnClickListener);
        holder.shopCarPlus.setOnClickListener(mOnClickListener);
        holder.shopCarMinus.setOnClickListener(mOnClickListener);

        // The picture key is resolved to a download URL; an empty result shows the bundled default
        // image, otherwise ImageLoader loads the URL into the recycled ImageView.
        OSSManager om = OSSManager.getInstance();
        String imgUrl = om.getImageDownloadUrl(itemBeans.getPicture());
        if (!CommonTextUtils.isEmpty(imgUrl)) {
            ImageLoader.getInstance().displayImage(imgUrl, holder.productImgae);
        } else {
            holder.productImgae.setImageResource(com.example.localalbum.R.drawable.default_img);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets item rows receive child click events.
        return true;
    }

    //供应商布局中所有控件类
    public static class ViewHolder {
        CheckBox companyCheck;
        TextView supplierName;
        Button shoppingModify;
    }

    //订单布局中所有控件类
    public static class ViewHolderChild {
        RelativeLayout shopMotifyView;
        LinearLayout shopBuyView;
        CheckBox productCheck;
        EditText shopCarNum;
        Button shopCarMinus;
        Button shopCarPlus;
        Button shopCarDelete;
        TextView productTitle;
        TextView productSize;
        TextView productPrice;
        TextView productNum;
        ImageView productImgae;
    }

    /**
     * edittext监听器
     */
    class MyTextWatcher implements TextWatcher {
        /**
         * The holder is kept rather than a bean, and the bean is read from the quantity field's
         * tag on each change, so the watcher follows whatever item that holder is later bound to.
         */
        private ViewHolderChild mHolder;

        public MyTextWatcher(ViewHolderChild holder) {
            mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!CommonTextUtils.isEmpty(editable.toString())) {
                ((CartItemGoodsBean) mHolder.shopCarNum.getTag()).setCount(Integer.parseInt(editable.toString()));
            }
        }
    }
}
