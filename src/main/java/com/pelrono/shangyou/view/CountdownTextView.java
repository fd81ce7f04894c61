/*
 * A TextView that counts seconds down for a resend-code button and then puts its original look
 * back. startCountdown saves the text, colours and size, disables the view, and posts the first
 * tick. Each tick shows the count, either through the format resource with the count as its
 * argument or with a built-in label. It then posts the next tick one second later until the count
 * drops below zero, and at that point it restores the saved state and enables the view again.
 */
package com.pelrono.shangyou.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** 用于验证码倒计时显示 */
public class CountdownTextView extends TextView
{
	public CountdownTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CountdownTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CountdownTextView(Context context)
	{
		super(context);
	}

	private CharSequence oldText;
	private ColorStateList oldColors;
	float oldTextSize;
	private static final int COUNT_DONW = 0x11;
	private static final long INTERVAL = 1000;
	private Handler mHander = new Handler()
	{
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
			case COUNT_DONW:
			{
				// The remaining seconds travel in arg1, so the handler keeps no counter field;
				// e.g. a start of 3 shows 3, 2, 1, 0 and restores on the tick after 0.
				int count = msg.arg1;
				// A resource id of 0 or less means no format was set, so the fixed label is used.
				if (mFormatResId > 0)
				{
					setText(getResources().getString(mFormatResId, count));
				}
				else
				{
					setText("重新发送(" + count + ")");
				}
				count--;
				// The chain stops only after 0 has been shown, so a countdown of N runs N + 1
				// ticks.
				if (count >= 0)
				{
					mHander.sendMessageDelayed(mHander.obtainMessage(COUNT_DONW, count, 0), INTERVAL);
				}
				else
				{
					restore();
					setEnabled(true);
					setClickable(true);
				}
			}
				break;

			default:
				break;
			}
		};
	};
	private int mFormatResId;
	private int mCountDownSeconds;

	public void setDisplayFormatResId(int resId)
	{
		this.mFormatResId = resId;
	}

	public void setCountdownSeconds(int s)
	{
		this.mCountDownSeconds = s;
	}

	/** 开始倒计时 */
	public void startCountdown()
	{
		// Zero or a negative count falls back to 60 seconds.
		if (mCountDownSeconds <= 0)
		{
			mCountDownSeconds = 60;
		}
		// Drops any pending tick so that a restart does not leave two chains counting down
		// together.
		mHander.removeMessages(COUNT_DONW);
		// Must run before the first tick changes the text, or the countdown label would be saved
		// as the original.
		backup();
		setEnabled(false);
		mHander.sendMessage(mHander.obtainMessage(COUNT_DONW, mCountDownSeconds, 0));
	}

	/** 备份textview */
	private void backup()
	{
		oldText = this.getText();
		oldColors = this.getTextColors();
		oldTextSize = getTextSize();
	}

	/** 还原textview */
	private void restore()
	{
		this.setText(oldText);
		this.setTextColor(oldColors);
		// getTextSize reports pixels, so the size is restored in pixel units to avoid scaling it a
		// second time.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldTextSize);
	}
}
