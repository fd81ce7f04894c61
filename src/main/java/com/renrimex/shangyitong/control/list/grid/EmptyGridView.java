/*
 * Placeholder panel over the grid, shown when a load leaves no items or a first load fails. It
 * displays a message and an optional command button whose taps go to OnCommandListener. GpGridView
 * sets the text with showMessage, then calls fitToGrid, which sizes the panel to the space below
 * the header and shows it; hide removes it.
 */
package com.renrimex.shangyitong.control.list.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

/**
 * Empty view, shows when the GridView is empty.
 */
@ViewBinding(layoutId = R.layout.view_empty)
public class EmptyGridView extends BaseLayout {

    private OnEmptyListener emptyListener;
    private OnCommandListener commandListener;

    @ViewBinding(layoutId = R.id.tv_content)
    private TextView contentText;

    @ViewBinding(layoutId = R.id.btn_cmd)
    private TextView commandButton;

    public EmptyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The listener is read at click time, so setListener may be called at any point after
        // init.
        commandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commandListener != null) {
                    commandListener.onCommand(EmptyGridView.this);
                }
            }
        });
    }

    /**
     * A blank message leaves the previous text in place, while a blank command hides the button;
     * for example, a message with an empty command shows the text and no button.
     */
    public void showMessage(String message, String cmd) {
        if (!StringUtils.isBlank(message)) {
            contentText.setText(message);
        }
        if (StringUtils.isBlank(cmd)) {
            commandButton.setVisibility(View.GONE);
        }
        else {
            commandButton.setVisibility(View.VISIBLE);
            commandButton.setText(cmd);
        }
    }

    public OnCommandListener getListener() {
        return commandListener;
    }

    public void setListener(OnCommandListener listener) {
        this.commandListener = listener;
    }


    /**
     * The height becomes the grid height minus the header height, for example 800 − 200 = 600 px.
     * With a null grid the height is left as it is, but the panel is still shown.
     */
    public void fitToGrid(GridView mListContainer, View mHeaderView) {
        if (mListContainer != null) {
            int headerHeight = mHeaderView != null ? mHeaderView.getHeight() : 0;
            ViewUtils.setHeight(this, mListContainer.getHeight() - headerHeight);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    // call back interfaces
    /**
     * On empty event listener.
     */
    public interface OnEmptyListener {
        void onEmpty(EmptyGridView emptyView);
    }

    /**
     * On command event listener.
     */
    public interface OnCommandListener {
        void onCommand(EmptyGridView emptyView);
    }
}
