/*
 * Static helpers that let tests act on list-built screens by their shown text instead of view ids.
 * find walks the view tree depth first, and the others build on it. clickText climbs to a
 * clickable parent or hands the click to the enclosing AdapterView, while field and row climb to a
 * form row or a ListItemView. pick searches an adapter's data instead of its views. The actions
 * end by running the main looper, so posted work is done before the test checks the result.
 */
package com.renrimex.shangyitong.module.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrimex.shangyitong.R;

import org.robolectric.shadows.ShadowDialog;

/** Test support for screens built from lists: find a shown text, click what holds it. */
public final class Screens {
    private Screens() {
    }

    /** The shown view whose text is exactly this, or null. */
    public static TextView find(View root, String text) {
        // Text is compared exactly, so a view showing extra characters, such as a unit suffix,
        // does not match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // The search is depth first in child order, so when the same text appears twice the
            // first in layout order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing this text, or the nearest of its parents that takes clicks. */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        // The climb stops at the first view with a click listener, or at the root. In that case
        // performClick below may return false and fail the assert.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            // Items inside an AdapterView take item clicks, not view clicks, so the list's own
            // position and id for the child being climbed from are used.
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                assertTrue(list.performItemClick(view, position, list.getItemIdAtPosition(position)));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The edit field on the form row titled with this label. */
    public static android.widget.EditText field(View root, String label) {
        // Assumes the label and its EditText are siblings in one row. An absent label throws
        // NullPointerException here, and a row without an EditText gets the AssertionError below.
        ViewGroup row = (ViewGroup) find(root, label).getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof android.widget.EditText) {
                return (android.widget.EditText) row.getChildAt(i);
            }
        }
        throw new AssertionError("no field " + label);
    }

    /** The list row (a ListItemView) that shows this text. */
    public static View row(View root, String text) {
        View view = find(root, text);
        // The text must sit somewhere inside a ListItemView for this climb to end on one.
        while (!(view instanceof com.renrimex.shangyitong.control.list.ListItemView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Lets a second of animations and delayed work run on the main looper. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** A finger's tap on a row that reacts to touches (ListItemView rows). */
    public static void tap(View view) {
        // Down and up use the same point, 50 ms apart and just inside the row's corner, so the row
        // sees a short tap.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the entry shown as this text in the first list under root, also one scrolled out of sight. */
    public static void pick(View root, String text) {
        // Works on the adapter's data rather than on child views, so entries scrolled out of sight
        // and never laid out can still be picked. An item matches when its String.valueOf equals
        // the text, and the click is sent with a null view.
        if (root instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(null, i, list.getAdapter().getItemId(i));
                    settle();
                    return;
                }
            }
            throw new AssertionError("no entry " + text);
        }
        // Descends only into the first child whose subtree holds an AdapterView. If there is none,
        // nothing is picked and no error is raised.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (has(((ViewGroup) root).getChildAt(i))) {
                pick(((ViewGroup) root).getChildAt(i), text);
                return;
            }
        }
    }

    /**
     * True when this view or any descendant is an AdapterView.
     */
    private static boolean has(View view) {
        if (view instanceof android.widget.AdapterView) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (has(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Waits for this toast. */
    public static void toast(String text) throws Exception {
        // Only the latest toast is compared, so an awaited toast that has already been followed by
        // another one is never seen.
        com.renrimex.shangyitong.TestServer.await(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    public static View root(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Presses the right-hand (confirm) button of the dialog shown last. */
    public static void confirm() {
        // Needs a dialog to have been shown that has a view with id btn_right; otherwise the
        // chained calls throw.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.btn_right).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
