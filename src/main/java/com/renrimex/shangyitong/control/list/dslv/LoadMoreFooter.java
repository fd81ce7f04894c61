/*
 * Footer row for a paged list that shows one of three states: loading, error with a retry button,
 * or nothing more to load. Each show method makes one state visible and hides the other two. A
 * retry click is passed to the RetryListener, which DSLVListView sets to itself.
 */
package com.renrimex.shangyitong.control.list.dslv;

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
class LoadMoreFooter extends BaseLayout {

    interface RetryListener {
        void onRetry();
    }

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

    LoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setRetryListener has been called.
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    void showLoading() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        noMoreView.setVisibility(View.GONE);
    }

    void showError() {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        noMoreView.setVisibility(View.GONE);
    }

    /**
     * Null or empty text keeps whatever the no-more label already shows; DSLVListView always
     * passes null.
     */
    void showNoMore(String text) {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noMoreView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(text)) {
            noMoreText.setText(text);
        }
    }
}
