/*
 * Search box with an overlay hint label and debounced search callbacks. Each text change that
 * differs from the last seen text restarts a 500 ms timer on a main-thread Handler, so only the
 * last text within that window reaches the OnSearchListener. Focus changes switch between the
 * overlay label and the EditText's own hint, and gaining focus opens the soft keyboard.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

@ViewBinding(layoutId = R.layout.view_search_text)
public class SearchTextView extends BaseLayout {
    @ViewBinding(layoutId = R.id.tv_hint)
    private TextView hintView;
    @ViewBinding(layoutId = R.id.edt_search)
    private EditText editText;

    private OnSearchListener listener;

    public SearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The last text the watcher saw; comparing against it ignores change events that leave the
     * text the same.
     */
    private String text = "";
    private boolean focused = false;
    private String hint = "输入搜索内容";
    /**
     * Bound to the main looper, so the search callback runs on the UI thread.
     */
    private Handler handler=new Handler(Looper.getMainLooper());

    @Override
    protected void onInit() {
        super.onInit();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!text.equals(s.toString())) {
                    text = s.toString();
                    scheduleSearch(s.toString());
                }
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focused = hasFocus;
                updateHint();
                if (hasFocus) {
                    ViewUtils.showSoftInput(editText);
                }
            }
        });
    }

    private void scheduleSearch(final String input) {
        // Clearing every callback cancels the earlier pending search. Typing "a", "ab", "abc"
        // within 500 ms therefore fires onSearch once, with "abc".
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the timer fires, not when the search was scheduled.
                if (listener != null) {
                    listener.onSearch(input);
                }
            }
        },500);
    }

    private void updateHint() {
        // While focused, the label is hidden and the EditText shows the hint itself. Unfocused,
        // the label shows only when the box is empty.
        if (focused) {
            hintView.setVisibility(View.GONE);
            editText.setHint(hint);
        } else {
            editText.setHint("");
            hintView.setVisibility(TextUtils.isEmpty(editText.getText().toString()) ? View.VISIBLE : View.GONE);
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
        // The label text changes at once, and updateHint then applies the hint to whichever of the
        // two is active now.
        this.hintView.setText(hint);
        updateHint();
    }

    public static interface OnSearchListener {
        public void onSearch(String text);
    }

    public OnSearchListener getListener() {
        return listener;
    }

    public void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

    public String getText() {
        return this.editText.getText().toString();
    }
}
