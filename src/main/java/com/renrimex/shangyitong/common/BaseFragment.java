/*
 * Base fragment that inflates a shared frame with a content container and a waiting view, then
 * injects the subclass layout into it. It reuses that view for later onCreateView calls.
 * onLoadData runs once, on the first onResume, before super.onResume. Pause, resume and destroy
 * are forwarded to BaseLayout fields through ViewLifecycle, and touches on the root hide the
 * keyboard.
 */
package com.renrimex.shangyitong.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvanex.android.ui.ViewInjector;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.WaitingView;
import com.renrimex.shangyitong.util.LogUtils;

public abstract class BaseFragment extends Fragment {
    private View rootView;
    private FrameLayout container;
    /**
     * Set to false after the first onLoadData call, so later resumes do not load the data again.
     */
    private boolean firstLoad = true;
    private WaitingView waitingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo("FRAGMENT",this.getClass().getName() + " onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and cached, so returning to this fragment reuses the same
        // views and injected state. It is inflated from the application context with no parent,
        // and the container argument is not used.
        if (this.rootView == null) {
            this.rootView = LayoutInflater.from(ViewUtils.getAppContext()).inflate(R.layout.fragment_base, null);
            this.container = (FrameLayout) rootView.findViewById(R.id.fl_container);
            this.waitingView = (WaitingView) rootView.findViewById(R.id.waiting_view);
            ViewInjector.inflate(this, this.container, true);
            this.rootView.setOnTouchListener(touchListener);
        }
        return this.rootView;
    }

    /**
     * Called once per fragment instance, on its first resume.
     */
    protected abstract void onLoadData();


    @Override
    public void onResume() {
        LogUtils.logInfo("FRAGMENT","onResume");
        if(firstLoad){
            LogUtils.logInfo("FRAGMENT","onLoad");
            onLoadData();
            firstLoad = false;
        }
        super.onResume();
        ViewLifecycle.resumeChildren(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewLifecycle.pauseChildren(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ViewLifecycle.destroyChildren(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // getActivity can be null once the fragment is detached, and the keyboard can only be
            // hidden through an activity.
            if (event.getAction() == MotionEvent.ACTION_DOWN && getActivity() != null) {
                ViewUtils.hideKeyboard(getActivity());
            }

            return false;
        }
    };

    protected void bindTouchListener(View view) {
        view.setOnTouchListener(touchListener);
    }

    /**
     * Shows the waiting view inside the shared frame, not a dialog; the text is not used.
     */
    public void showLoading(String text) {
        waitingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        waitingView.setVisibility(View.GONE);
    }


}
