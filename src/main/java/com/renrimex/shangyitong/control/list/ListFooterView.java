/*
 * Footer row at the end of the list that shows exactly one of three states: loading, an error with
 * a retry button, or a no-more message. GpListView chooses the state and is the RetryListener the
 * button calls. onInit relies on the annotated fields already being bound when it runs.
 */
package com.renrimex.shangyitong.control.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

@ViewBinding(layoutId = R.layout.view_gp_list_footer)
public class ListFooterView extends BaseLayout {

    @ViewBinding(layoutId = R.id.view_loading)
    private View loadingView;

    @ViewBinding(layoutId = R.id.view_error)
    private View errorView;

    @ViewBinding(layoutId = R.id.view_no_more)
    private View noMoreView;

    @ViewBinding(layoutId = R.id.tv_no_more)
    private TextView noMoreText;

    @ViewBinding(layoutId = R.id.btn_retry)
    private Button retryButton;

    private RetryListener retryListener;

    public ListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, tapping retry does nothing.
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    public void setListener(RetryListener listener) {
        this.retryListener = listener;
    }

    public void showLoading() {
        errorView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        noMoreView.setVisibility(GONE);
    }

    public void showError() {
        errorView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        noMoreView.setVisibility(GONE);
    }

    /**
     * A null or empty argument keeps the text already on screen.
     */
    public void showNoMore(String noMoreText) {
        errorView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        noMoreView.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(noMoreText)) {
            this.noMoreText.setText(noMoreText);
        }
    }

    public interface RetryListener {
        public void onRetry();
    }
}
