/*
 * A full-width popup that shows copy, delete and cancel buttons for a chat message and reports the
 * chosen action. One shared click listener turns the copy and delete view ids into
 * CLICK_EVENT_ID_COPY or CLICK_EVENT_ID_DEL for the caller's listener. Every button then closes
 * the popup through dismiss(Activity), which also resets the host window alpha to 1.
 * showPopupWindow acts as a toggle, showing the popup at the bottom of the parent or closing it if
 * it is already open.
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

import com.renrimex.shangyitong.R;

public class ChatMessageOptionMenuPopWindow extends PopupWindow
{

	private View conentView;

	/**
	 * Action codes handed to PopWindowOnClickListener, one for each of the two action buttons.
	 */
	public static final int CLICK_EVENT_ID_COPY = 0x11;
	public static final int CLICK_EVENT_ID_DEL = 0x12;

	public interface PopWindowOnClickListener
	{
		public void popWindowOnClick(View view, int id, Object param);
	}

	public ChatMessageOptionMenuPopWindow(final Activity context, final PopWindowOnClickListener listener)
	{
		super(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_window_chat_message_option_menu, null);

		setContentView(conentView);

		// A fully transparent background is set together with outside touchability so that taps
		// outside the popup reach it.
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
					listener.popWindowOnClick(v, CLICK_EVENT_ID_DEL, null);
					break;
				case R.id.chat_message_option_menu_copy:
					listener.popWindowOnClick(v, CLICK_EVENT_ID_COPY, null);
					break;

				// The cancel button lands here, so the listener is not called for it.
				default:
					break;
				}
				// Runs for every button, cancel included, so any choice closes the menu.
				dismiss(context);
			}
		};

		conentView.findViewById(R.id.chat_message_option_menu_copy).setOnClickListener(onClickListener);

		conentView.findViewById(R.id.chat_message_option_menu_del).setOnClickListener(onClickListener);

		conentView.findViewById(R.id.chat_message_option_menu_cancel).setOnClickListener(onClickListener);

		update();
	}

	public void showPopupWindow(Activity activity, View parent)
	{
		// The alpha is set to 1, so the screen is not dimmed while the menu is open.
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
	 * 关闭popupWindow，恢复背景透明度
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
		// Changes the alpha of the whole activity window, not only the popup.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().setAttributes(lp);
	}
}
