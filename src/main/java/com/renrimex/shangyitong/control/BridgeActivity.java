/*
 * Runs a caller-supplied action on a short-lived activity and hands the OK result back to the
 * caller. start stores the two callbacks in a static map under a timestamp key and launches this
 * activity with that key as an extra. onCreate looks the entry up and runs the activity callback
 * with this instance, which can start another activity for a result. onActivityResult passes OK
 * data to the result callback, and the entry is removed on an OK result or in onDestroy.
 */
package com.renrimex.shangyitong.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torvanex.android.callback.Consumer;
import com.renrimex.shangyitong.common.ActivityStack;

import java.util.HashMap;

public class BridgeActivity extends Activity {
    /**
     * Static so the entry stored by start is still there when the new instance is created; the key
     * travels to it in the "action_key" extra.
     */
    private static HashMap<Long, PendingAction> pendingActions=new HashMap<>();
    private long actionKey;
    private PendingAction currentAction;

    public static void start(Consumer<Activity> activityAction, Consumer<Intent> resultAction) {
        long key=System.currentTimeMillis();
        PendingAction action=new PendingAction();
        action.activityAction=activityAction;
        action.resultAction=resultAction;
        pendingActions.put(key, action);
        Intent intent=new Intent(ActivityStack.getTopActivity(), BridgeActivity.class);
        intent.putExtra("action_key", key);
        ActivityStack.startIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removePendingAction();
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra yields 0, which the next check treats as no key, so the activity
            // finishes at once.
            actionKey=intent.getLongExtra("action_key", 0);
            if (actionKey > 0) {
                currentAction=pendingActions.get(actionKey);
            }
            if (currentAction != null) {
                currentAction.activityAction.accept(this);
            }
            else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result skips the result callback; finish still runs, and onDestroy then removes
        // the entry.
        if (resultCode == Activity.RESULT_OK && currentAction != null) {
            currentAction.resultAction.accept(data);
            removePendingAction();
        }
        finish();
    }

    private void removePendingAction() {
        // Clearing actionKey makes the second call (after an OK result, then again in onDestroy)
        // do nothing.
        if (actionKey > 0) {
            pendingActions.remove(actionKey);
            actionKey=0;
        }
    }

    private static class PendingAction {
        private Consumer<Activity> activityAction;
        private Consumer<Intent> resultAction;
    }
}
