/*
 * Full-screen popup offering four return actions (customer return goods, customer refund, supplier
 * return goods, supplier refund) plus a close icon. All five views share the single click listener
 * passed in, so the caller tells them apart by comparing the clicked view with the public fields.
 * When a sub-account is logged in, each action is hidden unless its permission value is granted;
 * the main account sees all four. A touch above the top of pop_layout dismisses the window.
 */
package com.renrimex.shangyitong.module.bill.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.module.account.AccountManager;

public class ReturnGoodsPopupWindow extends PopupWindow {
    private View contentView;
    /**
     * These are public so the caller's shared listener can tell which view was clicked.
     */
    public TextView cusReturnGoodsView, cusReturnMoneyView, supReturnGoodsView, supReturnMoneyView;

    public ImageView closeView;
    private Context context;

    public ReturnGoodsPopupWindow(Context context, View.OnClickListener listener) {
        super(context);
        this.context = context;
        // Inflated with no parent, since the popup window itself hosts this view through
        // setContentView.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(
                R.layout.pop_return, null);


        cusReturnGoodsView = (TextView) contentView.findViewById(R.id.pop_cus_regoods);
        cusReturnMoneyView = (TextView) contentView.findViewById(R.id.pop_cus_remoney);
        supReturnGoodsView = (TextView) contentView.findViewById(R.id.pop_sup_regoods);
        supReturnMoneyView = (TextView) contentView.findViewById(R.id.pop_sup_regmoney);

        closeView = (ImageView) contentView.findViewById(R.id.close_pop);


        // Permissions are checked only for a sub-account. Each action tests its own power-of-two
        // value, and any value not granted hides that action.
        if (AccountManager.getInstance().getSubAccount() != null) {
            if (!AccountManager.getInstance().hasPermission(2048)) {
                //没有该权限
                cusReturnGoodsView.setVisibility(View.GONE);
            }
            if (!AccountManager.getInstance().hasPermission(4096)) {
                //没有该权限
                cusReturnMoneyView.setVisibility(View.GONE);
            }
            if (!AccountManager.getInstance().hasPermission(8192)) {
                //没有该权限
                supReturnGoodsView.setVisibility(View.GONE);
            }
            if (!AccountManager.getInstance().hasPermission(16384)) {
                //没有该权限
                supReturnMoneyView.setVisibility(View.GONE);
            }
        }
        // Listeners are attached even to hidden views; those views take no taps while GONE.
        cusReturnGoodsView.setOnClickListener(listener);
        cusReturnMoneyView.setOnClickListener(listener);
        supReturnGoodsView.setOnClickListener(listener);
        supReturnMoneyView.setOnClickListener(listener);
        closeView.setOnClickListener(listener);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable lets the window take focus and key events while it is shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);

        // 0xffffff has a zero alpha byte, so this background is fully transparent.
        ColorDrawable dw = new ColorDrawable(0xffffff);
        this.setBackgroundDrawable(dw);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The top of pop_layout is measured within contentView. For example, with a top of
                // 600, a tap at y=200 dismisses the window and a tap at y=700 does not.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches contentView itself. The child
                // views still handle their own clicks.
                return true;
            }
        });

    }

}
