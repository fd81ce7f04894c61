/*
 * A small wrap-content popup with two order-status choices, shipped and partly shipped, anchored
 * near the bottom-right of a parent view. Each choice calls the listener with its code when a
 * listener is given and then closes the popup. The window alpha is never changed, so the plain
 * PopupWindow dismiss is enough here. showPopupWindow toggles between showing and closing.
 */
package com.pelrono.shangyou.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrimex.shangyitong.R;

public class OrderStatusPopWindow extends PopupWindow
{

	private View conentView;

	/**
	 * Codes sent to the listener for the shipped and partly shipped choices.
	 */
	public static final int CLICK_EVENT_ID_SHIPED = 0x11;
	public static final int CLICK_EVENT_ID_PART_SHIPED = 0x12;

	public interface PopWindowOnClickListener
	{
		public void popWindowOnClick(View view, int id, Object param);
	}

	public OrderStatusPopWindow(Activity context, final PopWindowOnClickListener listener)
	{
		super(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_window_order_status, null);

		setContentView(conentView);

		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		setTouchable(true);
		setOutsideTouchable(true);

		setFocusable(true);

		final TextView waiting = (TextView) conentView.findViewById(R.id.order_status_pop_window_shipped);
		final TextView part = (TextView) conentView.findViewById(R.id.order_status_pop_window_part);

		waiting.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The listener may be null; the popup still closes.
				if (listener != null)
				{
					// Passes the captured TextView, which is the same view that was clicked.
					listener.popWindowOnClick(waiting, CLICK_EVENT_ID_SHIPED, null);
				}
				OrderStatusPopWindow.this.dismiss();
			}
		});

		part.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.popWindowOnClick(part, CLICK_EVENT_ID_PART_SHIPED, null);
				}
				OrderStatusPopWindow.this.dismiss();
			}
		});
		update();
	};

	public void showPopupWindow(View parent)
	{
		if (!this.isShowing())
		{
			// The vertical offset from the bottom is the parent height plus the content height
			// plus 10, e.g. 120 + 200 + 10 = 330 pixels.
			int h = parent.getHeight() + conentView.getHeight() + 10;
			this.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, -10, h);
		}
		else
		{
			this.dismiss();
		}
	}
}
