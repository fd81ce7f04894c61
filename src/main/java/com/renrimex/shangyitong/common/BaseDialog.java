/*
 * Full-screen dialog with the EmptyDialog style, whose content view comes from ViewInjector. The
 * constructor inflates the content, calls initViews, and posts onContentReady. It then installs
 * the dialog itself as its own cancel and dismiss listener. Each event is passed on to every
 * listener registered through the add methods.
 */
package com.renrimex.shangyitong.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.torvanex.android.ui.ViewInjector;
import com.torvanex.android.weakset.WeakSet;
import com.renrimex.shangyitong.R;

public class BaseDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    protected View contentView;
    /**
     * Filled by addOnCancelListener and addOnDismissListener; adding a listener that is already
     * present does nothing.
     */
    private WeakSet<OnCancelListener> cancelListeners = new WeakSet<>();
    private WeakSet<OnDismissListener> dismissListeners = new WeakSet<>();

    public BaseDialog(Context context) {
        super(context, R.style.EmptyDialog);
        initContentView();
        // Runs inside the superclass constructor, so a subclass's field initializers have not run
        // yet when its initViews override is called.
        initViews();
        // Posting defers onContentReady until after construction; this call needs a non-null
        // contentView.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                onContentReady();
            }
        });
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A Dialog keeps one listener of each kind, so calling setOnDismissListener or
        // setOnCancelListener elsewhere would replace this fan-out.
        this.setOnDismissListener(this);
        this.setOnCancelListener(this);
    }

    public void addOnCancelListener(OnCancelListener onCancelListener) {
        if (!cancelListeners.contains(onCancelListener)) {
            cancelListeners.add(onCancelListener);
        }
    }

    public void removeOnCancelListener(OnCancelListener onCancelListener) {
        if (cancelListeners.contains(onCancelListener)) {
            cancelListeners.remove(onCancelListener);
        }
    }

    public void addOnDismissListener(OnDismissListener onDismissListener) {
        if (!dismissListeners.contains(onDismissListener)) {
            dismissListeners.add(onDismissListener);
        }
    }

    public void removeOnDismissListener(OnDismissListener onDismissListener) {
        if (dismissListeners.contains(onDismissListener)) {
            dismissListeners.remove(onDismissListener);
        }
    }

    private void initContentView() {
        // When inflate yields null, no content view is set.
        contentView = ViewInjector.inflate(this);
        if (contentView != null) {
            setContentView(contentView);
        }
    }

    protected void initViews() {

    }

    protected void onContentReady() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Null entries in the set are skipped.
        for (OnDismissListener listener : dismissListeners) {
            if (listener != null) {
                listener.onDismiss(dialog);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        for (OnCancelListener listener : cancelListeners) {
            if (listener != null) {
                listener.onCancel(dialog);
            }
        }
    }
}
