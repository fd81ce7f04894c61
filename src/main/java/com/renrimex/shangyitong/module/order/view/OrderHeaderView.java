/*
 * Shows the order's contact header: a "select contact" prompt while no contact is set, or the
 * contact's avatar, name, address and order time once one is. A tap on the header opens a contact
 * picker, an individual-contact dialog or a date dialog, depending on the contact. Each of these
 * paths replaces contact or orderTime, redraws through refresh and reports the contact to
 * ContactSelectListener. The host limits interaction with setEditable, disableContactPicking and
 * enableContactPicking.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanex.android.callback.Consumer;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.UserHeaderView;
import com.renrimex.shangyitong.module.contact.activity.ContactsActivity;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.order.OrderManager;

import java.util.Date;

@ViewBinding(layoutId = R.layout.view_order_header)
public class OrderHeaderView extends BaseLayout implements View.OnClickListener {
    @ViewBinding(layoutId = R.id.view_header_container)
    private View headerContainer;
    @ViewBinding(layoutId = R.id.user_head_view)
    private UserHeaderView userHeaderView;
    @ViewBinding(layoutId = R.id.view_select_contact)
    private View selectContactView;
    @ViewBinding(layoutId = R.id.view_contact_container)
    private View contactContainer;
    @ViewBinding(layoutId = R.id.tv_user_name)
    private TextView userNameText;
    @ViewBinding(layoutId = R.id.tv_address)
    private TextView addressText;
    @ViewBinding(layoutId = R.id.tv_order_time)
    private TextView orderTimeText;
    @ViewBinding(layoutId = R.id.iv_arrow)
    private ImageView arrowView;

    private Friend contact;// 联系人
    /**
     * Shown with minute precision and passed back to the edit dialogs as their starting time.
     */
    private Date orderTime;// 订货时间
    private ContactSelectListener listener;
    private boolean editable = true;

    public ContactSelectListener getListener() {
        return listener;
    }

    public void setListener(ContactSelectListener listener) {
        this.listener = listener;
    }

    public OrderHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The avatar size is fixed at 45 before the first draw.
        userHeaderView.setSize(45.0F);
        headerContainer.setOnClickListener(this);
        // Draws from whatever contact is set at this point, which shows the select prompt while it
        // is still null.
        refresh();

    }

    public void setContact(Friend contact) {
        this.contact = contact;
        // The order time depends on OrderManager.sInstanceCount: when it is exactly 1, the stored
        // contact.createTime is reused, or the current time if createTime is 0. For any other
        // count the current time is always used. The contact must be non-null, because createTime
        // is read.
        if (OrderManager.sInstanceCount == 1) {
            if (contact.createTime == 0) {
                orderTime = new Date();
            } else {
                orderTime = new Date(contact.createTime);
            }
        } else {
            orderTime = new Date();
        }
        refresh();
    }

    /**
     * Hides the arrow and disables the header container, so taps on neither one start picking or
     * editing.
     */
    public void disableContactPicking() {
        arrowView.setVisibility(GONE);
        headerContainer.setEnabled(false);
    }

    public Friend getContact() {
        return contact;
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Turning editing off removes the header's click handler and background. Passing true
        // later does not restore them.
        if (!editable) {
            headerContainer.setBackgroundResource(R.color.transparent);
            headerContainer.setOnClickListener(null);
            arrowView.setVisibility(GONE);
        }
    }

    private void refresh() {
        if (contact == null) {
            // With no contact, the arrow is stripped of its background and click handling, so only
            // the header container reacts to taps.
            selectContactView.setVisibility(VISIBLE);
            contactContainer.setVisibility(GONE);
            arrowView.setBackgroundResource(R.color.transparent);// 透明色
            arrowView.setOnClickListener(null);// 设置为不可点击
            arrowView.setClickable(false);
            arrowView.setFocusableInTouchMode(false);

            userHeaderView.setUserInfo(null, null, null);
        } else {
            selectContactView.setVisibility(GONE);
            contactContainer.setVisibility(VISIBLE);

            userHeaderView.setUserInfo(contact.headUrl, contact.name, contact.gender);
            userNameText.setText(contact.name);

            addressText.setText(contact.address);

            // The "yyyy-MM-dd HH:mm" pattern drops seconds, so two times within the same minute
            // display the same text.
            orderTimeText.setText("订货时间:" + DateUtils.formatDate(orderTime, "yyyy-MM-dd HH:mm"));
        }
    }

    /**
     * Restores only the arrow and its click handler. The header container disabled by
     * disableContactPicking stays disabled.
     */
    public void enableContactPicking() {
        arrowView.setVisibility(VISIBLE);
        arrowView.setBackgroundResource(R.drawable.clickable_view_bg);
        arrowView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Header tap: with no contact the picker opens. A contact whose userId is -999 opens the
        // individual-contact dialog, and any other contact opens the date dialog. An arrow tap
        // always opens the picker.
        switch (view.getId()) {
            case R.id.view_header_container:
                if (contact == null) {
                    pickContact();
                } else {
                    if (contact.userId == -999) {
                        showContactDialog();
                    } else {
                        showDateDialog();
                    }
                }
                break;
            case R.id.iv_arrow:
                pickContact();// 选择联系人
                break;
        }
    }

    private void showDateDialog() {
        ContactEditDialog dialog = new ContactEditDialog(ActivityStack.getTopActivity(), contact, orderTime);
        dialog.setListener(new ContactEditDialog.OnContactEditListener() {
            @Override
            public void onContactEdited(Friend contact, Date time) {
                orderTime = time;
                OrderHeaderView.this.contact = contact;
                // Writing the time into createTime lets a later setContact reuse it when the
                // instance count is 1. The individual-contact path below does not do this.
                OrderHeaderView.this.contact.createTime = time.getTime();// 保存订货的时间
                refresh();
                if (listener != null) {
                    listener.onContactSelected(contact);
                }
            }
        });
        dialog.show();
    }

    private void showContactDialog() {
        IndividualContactDialog dialog = new IndividualContactDialog(ActivityStack.getTopActivity(), contact, orderTime);
        dialog.setListener(new IndividualContactDialog.OnIndividualContactListener() {
            @Override
            public void onContactEdited(Friend contact, Date time) {
                // Takes both the edited contact and the time from the dialog without touching
                // createTime.
                orderTime = time;
                OrderHeaderView.this.contact = contact;
                refresh();
                if (listener != null) {
                    listener.onContactSelected(contact);
                }
            }
        });
        dialog.show();
    }

    private void pickContact() {
        ContactsActivity.open(
                contact.friendType == 1 ? 1 : 2,
                new Consumer<Friend>() {
                    @Override
                    public void accept(Friend obj) {
                        // A null result leaves the contact, the display and the listener
                        // untouched.
                        if (obj == null) {
                            return;
                        }
                        // orderTime is not changed by picking, so the newly picked contact shows
                        // the previous order time.
                        contact = obj;

                        refresh();
                        if (listener != null) {
                            listener.onContactSelected(obj);
                        }
                    }
                });
    }

    public interface ContactSelectListener {
        void onContactSelected(Friend contact);
    }

}
