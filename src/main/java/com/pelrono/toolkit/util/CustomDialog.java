/*
 * Builds a dialog from the custom_dialog layout and sizes its window to the whole display. Builder
 * collects a title, a message or a content view, an optional icon, and two button labels with
 * listeners. create() inflates the layout, hides every unset part and wires up the buttons; if
 * both a message and a content view are set, the message is used. The static showDialog helpers
 * use the builder for a two-button confirm dialog that only its buttons can close, and each button
 * dismisses the dialog before running its DialogUtil.DialogCallback.
 */
package com.pelrono.toolkit.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrono.toolkit.R;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog(Context context) {
		super(context);
	}

	public static Dialog showDialog(Context context, String posButton,
			String negButton, String title, String message,
			final DialogUtil.DialogCallback callback,
			final DialogUtil.DialogCallback cancelCallback) {
		// Icon 0 means no icon, and create() then hides the icon view.
		return showDialog(0, context, posButton, negButton, title, message,
				callback, cancelCallback);
	}
	
	public static Dialog showDialog(int icon,Context context, String posButton,
			String negButton, String title, String message,
			final DialogUtil.DialogCallback callback,
			final DialogUtil.DialogCallback cancelCallback) {
		
		Builder customBuilder = new Builder(context);
		customBuilder.setTitle(title).setTipIcon(icon)
				.setMessage(message)
				.setNegativeButton(negButton,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Dismiss runs before the callback, so a callback that opens
								// another dialog does not find this one still on screen.
								dialog.dismiss();
								if (cancelCallback != null)
									cancelCallback.callback();
							}
						})
				.setPositiveButton(posButton,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (callback != null)
									callback.callback();
							}
						});
		final Dialog dialog = customBuilder.create();
		// Together these block back-key and outside-touch dismissal, so the buttons, or code
		// calling dismiss on the returned dialog, are the only ways to close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Mutable builder: each setter overwrites the previous value and returns this for chaining,
	 * and nothing is read until create().
	 */
	public static class Builder {

		private Context context;
		private String message;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		/**
		 * Drawable resource id; the default of 0 hides the icon.
		 */
		private int tipIcon;

		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTipIcon(int tipIcon) {
			this.tipIcon = tipIcon;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Uses the CustomMyDialog style. The layout is inflated with a null parent, so its
			// root gets the explicit params passed to addContentView.
			final CustomDialog dialog = new CustomDialog(context,
					R.style.CustomMyDialog);
			View layout = inflater.inflate(R.layout.custom_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			ImageView imageView = (ImageView) layout
					.findViewById(R.id.custom_dialog_tip_icon);
			// A tipIcon of 0 sets the icon to GONE, so it takes no space.
			if (tipIcon != 0) {
				imageView.setImageResource(tipIcon);
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.GONE);
			}
			((TextView) layout.findViewById(R.id.title)).setText(title);
			// set the confirm button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setText(positiveButtonText);
				// If a label is set but no listener, the button is shown without a click handler,
				// so clicking it does not even dismiss the dialog.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The wrapper passes the dialog itself and BUTTON_POSITIVE,
									// which is what the static helpers' listeners receive as their
									// dialog to dismiss.
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// A null label removes the button entirely instead of showing an empty one.
				layout.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.negativeButton)
						.setVisibility(View.GONE);
			}
			// set the content message
			if (message != null) {
				((TextView) layout.findViewById(R.id.coustom_dialog_message))
						.setText(message);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.custom_dialog_content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.custom_dialog_content))
						.addView(contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// The window is set to the full display width and height in pixels, as read from the
			// dialog's resources.
			Window window = dialog.getWindow();
			DisplayMetrics dm = dialog.getContext().getResources()
					.getDisplayMetrics();
			window.setLayout(dm.widthPixels, dm.heightPixels);
			dialog.setContentView(layout);
			return dialog;
		}
	}

}
