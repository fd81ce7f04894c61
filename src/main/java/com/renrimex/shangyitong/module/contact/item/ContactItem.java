/*
 * Renders one friend in a contact list. The list calls onBind with the row's model, which is cast
 * to Friend and passed to bindFriend. bindFriend sets whether the row can be edited, fills the
 * avatar, name and phone, and wires the communication button to the optional
 * OnFriendClickListener.
 */
package com.renrimex.shangyitong.module.contact.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.UserHeaderView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.contact.model.Friend;

/**
 * 联系人列表项
 */
@ViewBinding(layoutId = R.layout.item_contact)
public class ContactItem extends ListItemView
{
    @ViewBinding(layoutId = R.id.user_head_view)
    private UserHeaderView headView;

    @ViewBinding(layoutId = R.id.tv_user_name)
    private TextView nameView;

	@ViewBinding(layoutId = R.id.btn_communication)
	private TextView communicateView;

    @ViewBinding(layoutId = R.id.tv_phone)
    private TextView phoneView;

	private int viewType;

    private OnFriendClickListener friendClickListener;

	@Override
	protected void onBind(Object mode, int pos)
	{
		// Every model bound to this row must be a Friend; any other type throws
		// ClassCastException.
		Friend friend = (Friend) mode;
		bindFriend(friend, pos);
	}

    public OnFriendClickListener getFriendClickListener()
    {
        return friendClickListener;
    }

    public void setFriendClickListener(OnFriendClickListener listener)
    {
        this.friendClickListener = listener;
    }

	public ContactItem(Context context, AttributeSet attrs, int viewType)
	{
		super(context, attrs);
		this.viewType = viewType;
	}

	protected void bindFriend(final Friend friend, int positon)
	{

		// 特殊条目 (userId == -999) 不可编辑
		if (friend.userId == -999)
		{
			setEditable(false);
		}
		else
		{
			setEditable(true);
		}

		// The communication button is hidden on every bind, so the listener set below fires only
		// if other code makes it visible.
		communicateView.setVisibility(GONE);

		headView.setUserInfo(friend.headUrl, friend.name, friend.gender);

		nameView.setText(friend.name);
		phoneView.setText(friend.phone);
		headView.setSize(30);

		// A fresh listener is attached on each bind so a click reports the friend of the latest
		// bind, not one left from an earlier use of this row. The listener field is read at click
		// time, so a listener set after binding still receives the click.
		communicateView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (friendClickListener != null)
				{
					friendClickListener.onFriendClick(friend);
				}
			}
		});

	}

    /**
     * Callback for the communication button; it receives the Friend bound when the click happens.
     */
    public interface OnFriendClickListener
    {
        void onFriendClick(Friend friend);
    }
}
