/*
 * Custom FrameLayout that injects its own content through ViewInjector in the constructor, calls
 * onInit, and posts onAttached. Work passed to postWhenReady waits in a queue until onAttached
 * marks the layout ready, then runs in the order it was submitted. Its pause, resume and destroy
 * methods forward to nested BaseLayout fields through ViewLifecycle.
 */
package com.renrimex.shangyitong.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.torvanex.android.ui.ViewInjector;
import com.torvanex.android.util2.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseLayout extends FrameLayout {
    protected View contentView;
    private boolean attached = false;
    private List<Runnable> pendingTasks = new ArrayList<>();

    public BaseLayout(Context context) {
        this(context, null);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        onInit();
        post(new Runnable() {
            @Override
            public void run() {
                onAttached();
            }
        });
    }

    private void initView() {
        contentView = ViewInjector.inflate(this, this, true);
    }

    protected void onInit() {

    }

    /**
     * Subclasses that override this must call super, or attached stays false and queued tasks
     * never run.
     */
    protected void onAttached() {
        attached = true;
        runPendingTasks();
    }

    public void onPause() {
        ViewLifecycle.pauseChildren(this);
    }

    public void onResume() {
        ViewLifecycle.resumeChildren(this);
    }

    public void onDestroy() {
        ViewLifecycle.destroyChildren(this);
    }

    /**
     * Runs the action at once when the layout is attached; otherwise keeps it until onAttached.
     */
    public void postWhenReady(Runnable action) {
        pendingTasks.add(action);
        runPendingTasks();
    }

    private void runPendingTasks() {
        if (attached) {
            while (pendingTasks.size() > 0) {
                pendingTasks.get(0).run();
                pendingTasks.remove(0);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event that reaches this layout hides the top activity's keyboard before
        // normal handling.
        ViewUtils.hideKeyboard(ActivityStack.getTopActivity());
        return super.onTouchEvent(event);
    }
}
