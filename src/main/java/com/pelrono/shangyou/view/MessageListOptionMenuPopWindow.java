/*
 * A popup for the message list that reuses the chat-message option layout and relabels its two
 * action buttons as delete conversation and delete message. Clicks on those buttons are turned
 * into CLICK_EVENT_ID_DEL_CONVERSATION or CLICK_EVENT_ID_DEL_MESSAGE for the caller's listener.
 * Every button, cancel included, then closes the popup through dismiss(Activity), which resets the
 * window alpha to 1. showPopupWindow toggles the popup at the bottom of the parent.
 */
package com.pelrono.shangyou.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrimex.shangyitong.R;

public class MessageListOptionMenuPopWindow extends PopupWindow
{

	private View conentView;

	/**
	 * Action codes reported to the listener; they share values with the chat menu's codes.
	 */
	public static final int CLICK_EVENT_ID_DEL_CONVERSATION = 0x11;
	public static final int CLICK_EVENT_ID_DEL_MESSAGE = 0x12;

	public interface PopWindowOnClickListener
	{
		public void popWindowOnClick(View view, int id, Object param);
	}

	public MessageListOptionMenuPopWindow(final Activity context, final PopWindowOnClickListener listener)
	{
		super(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Same layout as the chat message menu, so the button ids below keep their chat names even
		// though the labels are changed.
		conentView = inflater.inflate(R.layout.pop_window_chat_message_option_menu, null);

		setContentView(conentView);

		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		setTouchable(true);
		setOutsideTouchable(true);

		setFocusable(true);

		OnClickListener onClickListener = new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
				case R.id.chat_message_option_menu_del:
					// The button with the del id is labelled delete conversation.
					listener.popWindowOnClick(v, CLICK_EVENT_ID_DEL_CONVERSATION, null);
					break;
				case R.id.chat_message_option_menu_copy:
					// The button with the copy id is relabelled delete message, so it reports the
					// message-deletion code.
					listener.popWindowOnClick(v, CLICK_EVENT_ID_DEL_MESSAGE, null);
					break;

				default:
					break;
				}
				// Closes after any click, so cancel only dismisses.
				dismiss(context);
			}
		};
		((TextView) conentView.findViewById(R.id.chat_message_option_menu_del)).setText(R.string.message_list_option_menu_del_conversation);
		((TextView) conentView.findViewById(R.id.chat_message_option_menu_copy)).setText(R.string.message_list_option_menu_del_msg);

		conentView.findViewById(R.id.chat_message_option_menu_copy).setOnClickListener(onClickListener);

		conentView.findViewById(R.id.chat_message_option_menu_del).setOnClickListener(onClickListener);

		conentView.findViewById(R.id.chat_message_option_menu_cancel).setOnClickListener(onClickListener);

		update();
	}

	public void showPopupWindow(Activity activity, View parent)
	{
		// The alpha of 1 leaves the screen undimmed; a second call while open closes the popup.
		if (!this.isShowing())
		{
			setBackgroundAlpha(activity, 1f);
			this.update();
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
		else
		{
			this.dismiss(activity);
		}
	}

	/**
	 * 关闭popupWindow 
	 */
	public void dismiss(Activity context)
	{
		super.dismiss();
		setBackgroundAlpha(context, 1f);
	}

	/**
	 * 设置添加屏幕的背景透明度
	 */
	private void setBackgroundAlpha(Activity context, float bgAlpha)
	{
		// Acts on the host activity window, which is why every dismiss path needs the Activity.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().setAttributes(lp);
	}
}
