/*
 * Frame shared by the app's dialogs: initViews inflates dialog_base, finds the title, content
 * container, two buttons and divider, and then hands this dialog and the container to
 * ViewInjector.inflate. Subclasses and callers then set the title, the button texts and whether
 * content is visible. applyMode decides which buttons show and which code the right button
 * reports. Each button click goes to the DialogListener, whose return value decides whether the
 * dialog closes; with no listener any click simply dismisses.
 */
package com.renrimex.shangyitong.control;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torvanex.android.ui.ViewInjector;
import com.renrimex.shangyitong.R;

public abstract class BaseDialog extends com.renrimex.shangyitong.common.BaseDialog implements View.OnClickListener {
    /* 返回值 */
    public static final int RESULT_CANCEL = 0;
    public static final int RESULT_POSITIVE = 1;
    public static final int RESULT_NEGATIVE = 2;

    /* 按钮 */
    public static final int MODE_BOTH = 0;
    public static final int MODE_CONFIRM_ONLY = 1;

    private TextView titleText;
    private FrameLayout contentContainer;
    private Button leftButton;
    private View dividerView;
    private Button rightButton;

    /**
     * Read by onClick to choose the right button's code; only applyMode changes it.
     */
    private int buttonMode = MODE_BOTH;
    private DialogListener listener;

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Kept in the inherited contentView field, which subclasses use later; EditTextDialog
        // posts its focus work to it.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_base, null);
        setContentView(contentView);

        titleText = (TextView) contentView.findViewById(R.id.tv_title);
        contentContainer = (FrameLayout) contentView.findViewById(R.id.fl_content_container);
        leftButton = (Button) contentView.findViewById(R.id.btn_left);
        dividerView = contentView.findViewById(R.id.view_line);
        rightButton = (Button) contentView.findViewById(R.id.btn_right);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Must run after contentContainer has been looked up, because that container is what it
        // receives.
        ViewInjector.inflate(this, contentContainer, true);
        // Cancelling by back key or touching outside reports onCancel, not onButtonClick.
        addOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null)
                    listener.onCancel();
            }
        });
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Forces confirm-only mode first, so this call hides the left button and divider; a null or
     * empty label falls back to the default text.
     */
    public void setConfirmText(String buttonText) {
        applyMode(MODE_CONFIRM_ONLY);
        buttonText = TextUtils.isEmpty(buttonText) ? "确定" : buttonText;
        rightButton.setText(buttonText);
    }

    /**
     * Forces both-button mode, and each null or empty label falls back to its own default.
     */
    public void setButtonTexts(String negativeButtonText, String positiveButtonText) {
        applyMode(MODE_BOTH);

        negativeButtonText = TextUtils.isEmpty(negativeButtonText) ? "取消" : negativeButtonText;
        leftButton.setText(negativeButtonText);

        positiveButtonText = TextUtils.isEmpty(positiveButtonText) ? "确定" : positiveButtonText;
        rightButton.setText(positiveButtonText);
    }

    protected void setContentVisible(boolean visible) {
        contentContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Any value other than MODE_BOTH is handled as confirm-only. In that branch the right button
     * takes the single-button background, and the left button keeps its old background because it
     * is hidden.
     */
    public void applyMode(int mode) {
        buttonMode = mode;

        if (mode == MODE_BOTH) {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            leftButton.setBackgroundResource(R.drawable.dialog_left_btn_bg);
            rightButton.setBackgroundResource(R.drawable.dialog_right_btn_bg);
        } else {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);
            rightButton.setBackgroundResource(R.drawable.dialog_bottom_btn_bg);
        }
    }

    /**
     * The listener gets 1 for the left button, and for the right button it gets 2 in MODE_BOTH or
     * 0 in confirm-only mode. The dialog closes only when the listener returns true, so a false
     * return keeps it open, for example to check input.
     */
    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
        } else {
            switch (v.getId()) {
                case R.id.btn_left:
                    if (listener.onButtonClick(this, 1))
                        dismiss();
                    break;
                case R.id.btn_right:
                    int which = buttonMode == MODE_BOTH ? 2 : 0;
                    if (listener.onButtonClick(this, which))
                        dismiss();
                    break;
            }
        }
    }

    /**
     * The boolean from onButtonClick decides whether the dialog dismisses after a click.
     */
    public interface DialogListener {
        void onCancel();

        boolean onButtonClick(Dialog dialog, int which);
    }
}
