/*
 * Shows a bottom-sheet list of goods categories and keeps one dialog at a time in a static field.
 * showGoodsSelector closes any earlier dialog, then sets the title, fills the list and shows the
 * new one. Picking a row, tapping the content view, pressing the dismiss button or pressing back
 * all slide the container out and dismiss the dialog. Only then is the listener told the result:
 * the chosen index and GoodsClass, or -1 and null for a cancel. A row is drawn red when its
 * classId matches the category selected on AddGoodsActivity, UpdateGoodsActivity or
 * ExhibitionHallListActivity, checked in that order.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.AnimationUtils;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseDialog;
import com.renrimex.shangyitong.module.goods.activity.AddGoodsActivity;
import com.renrimex.shangyitong.module.goods.activity.UpdateGoodsActivity;
import com.renrimex.shangyitong.module.goods.model.GoodsClassResult.GoodsClass;
import com.renrimex.shangyitong.module.order.activity.ExhibitionHallListActivity;

import java.util.List;

@ViewBinding(layoutId = R.layout.view_item_selectorlist)
public class GoodsSelectorDialog extends BaseDialog {
    /**
     * Holds the dialog that showGoodsSelector created last. It stays set after that dialog is
     * dismissed and is only replaced by the next call.
     */
    private static GoodsSelectorDialog instance;
    /**
     * Set in the adapter constructor and used by getView to resolve text colors.
     */
    private static Context context;

    /**
     * A null or empty list returns at once and leaves the current instance alone. The TriConsumer
     * is wrapped so that a null listener just drops callbacks. setGoods must come before show,
     * because show reads the list size.
     */
    public static void showGoodsSelector(String title, List<GoodsClass> numbers, TriConsumer<GoodsSelectorDialog, Integer, GoodsClass> listener) {
        if (numbers == null || numbers.size() == 0)
            return;

        // Closes an earlier dialog straight away, with no slide-out and no callback to its
        // listener.
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }

        // Attached to whichever activity ActivityStack reports as the top one.
        instance = new GoodsSelectorDialog(ActivityStack.getTopActivity());
        instance.setListener(new GoodsSelectedListener() {
            @Override
            public void onGoodsSelected(GoodsSelectorDialog dialog, int index, GoodsClass itemType) {
                if (listener != null)
                    listener.accept(dialog, index, itemType);
            }
        });
        instance.setTitle(title);
        instance.setGoods(numbers);
        instance.show();
    }

    /**
     * Can return null before the first show, or a dialog that has already been dismissed.
     */
    public static GoodsSelectorDialog getInstance() {
        return instance;
    }

    /**
     * Returns false when no dialog has been created yet.
     */
    public static boolean isInstanceShowing() {
        return instance != null ? instance.isShowing() : false;
    }

    @ViewBinding(layoutId = R.id.view_top_line)
    private View topLine;
    @ViewBinding(layoutId = R.id.title_rl)
    private RelativeLayout titleLayout;
    @ViewBinding(layoutId = R.id.tv_title)
    private TextView titleView;
    @ViewBinding(layoutId = R.id.waiting_view)
    private ProgressBar waitingView;

    @ViewBinding(layoutId = R.id.view_container)
    private View container;

    @ViewBinding(layoutId = R.id.lv_numbers)
    private ListView listView;

    @ViewBinding(layoutId = R.id.tv_title_dismiss)
    private TextView dismissView;

    /**
     * Kept by reference, so click positions index directly into the caller's list.
     */
    private List<GoodsClass> goods;
    private GoodsSelectedListener listener;

    public GoodsSelectorDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The listener runs only after the slide-out ends and dismiss has run, so it sees a closed
        // dialog. position is final so the Runnable can capture it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                dismissWithAnimation(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onGoodsSelected(GoodsSelectorDialog.this, position, goods.get(position));
                    }
                });
            }
        });

        // A tap on the root content view counts as a cancel and reports index -1 with a null item.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onGoodsSelected(GoodsSelectorDialog.this, -1, null);
                    }
                });
            }
        });
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onGoodsSelected(GoodsSelectorDialog.this, -1, null);
                    }
                });

            }
        });
    }

    public void setListener(GoodsSelectedListener l) {
        this.listener = l;
    }

    /**
     * A blank title hides both the top line and the title bar. Otherwise the waiting spinner shows
     * only when the title equals one exact string, and is hidden for any other title.
     */
    public void setTitle(String title) {
        if (StringUtils.isBlank(title)) {
            topLine.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(title);


            if (title.equals("选择打印机")) {
                waitingView.setVisibility(View.VISIBLE);
            } else {
                waitingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * More than five entries fix the container at 240dp so the list scrolls inside it. Five or
     * fewer let it wrap its content: 8 categories give 240dp, while 3 give wrap_content.
     */
    public void setGoods(List<GoodsClass> goods) {
        this.goods = goods;

        //动态调整高度
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (this.goods.size() > 5) {
            lp.height = ViewUtils.dpToPx(240.0F);
            container.setLayoutParams(lp);
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            container.setLayoutParams(lp);
        }

        listView.setAdapter(new GoodsAdapter(getContext(), R.layout.item_selector));
    }

    @Override
    public void show() {
        // A null goods list fails here, so setGoods has to be called first. An empty list leaves
        // the dialog unshown.
        if (goods.size() != 0) {
            super.show();
            (getWindow().getDecorView()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.setVisibility(View.VISIBLE);
                    AnimationUtils.slideIn(container, AnimationUtils.DIRECTION_BOTTOM, null);
                }
            }, 30);
        }
    }

    @Override
    public void onBackPressed() {
        dismissWithAnimation(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onGoodsSelected(GoodsSelectorDialog.this, -1, null);
            }
        });
    }

    /**
     * dismiss runs inside the slide-out's end callback, followed by the action. A null action only
     * dismisses.
     */
    private void dismissWithAnimation(final Runnable action) {
        AnimationUtils.slideOut(container, AnimationUtils.DIRECTION_BOTTOM, new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (action != null)
                    action.run();
            }
        });
    }

    private class GoodsAdapter extends ArrayAdapter<GoodsClass> {
        GoodsAdapter(Context context, int resource) {
            // The list also goes to ArrayAdapter, but getCount and getView read the goods field
            // directly.
            super(context, resource, goods);
            GoodsSelectorDialog.context = context;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows.
            return goods == null ? 0 : goods.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // With no rows, getView returns null.
            if (getCount() == 0)
                return view;

            // A new row is inflated on every call. The text is left-aligned, vertically centred,
            // with 10dp of left padding.
            view = getLayoutInflater().inflate(R.layout.item_selector, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_title);
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv.setPadding(ViewUtils.dpToPx(10.0F), 0, 0, 0);
            // highlight the category currently selected on the calling screen
            if (AddGoodsActivity.selectedClassModel != null) {
                if (goods.get(position).classId == AddGoodsActivity.selectedClassModel.classId) {
                    tv.setTextColor(ContextCompat.getColor(context, R.color.syt_red));
                    tv.setText(goods.get(position).className);
                } else {
                    tv.setTextColor(ContextCompat.getColor(context, R.color.black));
                    tv.setText(goods.get(position).className);
                }
            } else if (UpdateGoodsActivity.selectedCategory != null) {
                if (goods.get(position).classId == UpdateGoodsActivity.selectedCategory.classId) {
                    tv.setTextColor(ContextCompat.getColor(context, R.color.syt_red));
                    tv.setText(goods.get(position).className);
                } else {
                    tv.setTextColor(ContextCompat.getColor(context, R.color.black));
                    tv.setText(goods.get(position).className);
                }
            } else if (ExhibitionHallListActivity.selectedCategory != null) {
                if (goods.get(position).classId == ExhibitionHallListActivity.selectedCategory.classId) {
                    tv.setTextColor(ContextCompat.getColor(context, R.color.syt_red));
                    tv.setText(goods.get(position).className);
                } else {
                    tv.setTextColor(ContextCompat.getColor(context, R.color.black));
                    tv.setText(goods.get(position).className);
                }
            } else {
                // When no screen holds a selection, every row is drawn black.
                tv.setTextColor(ContextCompat.getColor(context, R.color.black));
                tv.setText(goods.get(position).className);
            }
            return view;
        }
    }

    /**
     * index is the tapped row position, or -1 paired with a null item when the dialog is
     * cancelled.
     */
    public interface GoodsSelectedListener {
        void onGoodsSelected(GoodsSelectorDialog dialog, int index, GoodsClass itemType);
    }
}
