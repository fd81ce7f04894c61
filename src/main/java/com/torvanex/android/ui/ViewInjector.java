/*
 * Inflates the layout named by a class-level ViewBinding and wires the object's annotated fields
 * to it by reflection. Either inflate overload reads the class annotation, inflates through the
 * App2 instance's LayoutInflater, then calls bindViews. bindViews fills each ViewBinding field
 * with the matching child view and passes every declared field to bindClickListeners. For a
 * View-typed field that also carries EventBinding, a GestureDetector fed by a touch listener calls
 * the named one-String method when the gesture matches. Only fields declared on the object's own
 * class are scanned, not inherited ones.
 */
package com.torvanex.android.ui;

import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torvanex.android.App2;
import com.torvanex.android.util2.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewInjector {

    /**
     * Returns null without inflating when the object's class has no ViewBinding; with no parent
     * given, the XML root's layout params are not applied.
     */
    public static View inflate(Object object) {
        View rootView = null;
        ViewBinding viewBinding = object.getClass().getAnnotation(ViewBinding.class);
        if (viewBinding != null) {
            rootView = LayoutInflater.from(App2.getInstance()).inflate(viewBinding.layoutId(), null);
            bindViews(object, rootView);
        }
        return rootView;
    }

    /**
     * Passes container and attachToRoot through to LayoutInflater; when attachToRoot is true the
     * inflater returns the container itself, so the later findViewById lookups search the whole
     * container.
     */
    public static View inflate(Object object, ViewGroup container, boolean attachToRoot) {
        View rootView = null;
        ViewBinding viewBinding = object.getClass().getAnnotation(ViewBinding.class);
        if (viewBinding != null) {
            rootView = LayoutInflater.from(App2.getInstance()).inflate(viewBinding.layoutId(), container, attachToRoot);
            bindViews(object, rootView);
        }
        return rootView;
    }

    private static void bindViews(Object object, View rootView) {
        try {
            // A single try covers the whole loop, so one failing field, such as a type mismatch in
            // field.set, is printed and leaves every later field unbound.
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                ViewBinding viewBinding = field.getAnnotation(ViewBinding.class);
                if (viewBinding != null)
                    field.set(object, rootView.findViewById(viewBinding.layoutId()));

                // Runs for every field, annotated or not, and after the set above so that the
                // field already holds the view it reads back.
                bindClickListeners(field, object);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the field's declared type, so any field typed View or a subclass qualifies; a null
     * field value ends the method without attaching anything.
     */
    private static void bindClickListeners(Field field, final Object object) {
        if (!ReflectUtils.isSubclassOf(field.getType(), View.class)) {
            return;
        }

        final EventBinding eventBinding = field.getAnnotation(EventBinding.class);
        if (eventBinding == null) {
            return;
        }
        View view = null;
        try {
            field.setAccessible(true);
            view = (View) field.get(object);
            // Making the view clickable lets its own onTouchEvent consume the down event when the
            // touch listener returns false, so later move and up events still reach the gesture
            // detector.
            view.setClickable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (view == null) {
            return;
        }

        Method clickMethod = null;
        try {
            // The target must be declared on the object's own class and take exactly one String;
            // otherwise the exception is printed and no listener is attached.
            clickMethod = object.getClass().getDeclaredMethod(eventBinding.methodName(), String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clickMethod == null) {
            return;
        }
        clickMethod.setAccessible(true);

        final Method method = clickMethod;
        final GestureDetector gesture = new GestureDetector(view.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        dispatch(GestureType.DOUBLE_TAP);
                        return super.onDoubleTap(e);
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        dispatch(GestureType.LONG_PRESS);
                        super.onLongPress(e);
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        dispatch(GestureType.SINGLE_TAP);
                        return super.onSingleTapUp(e);
                    }

                    // 手势类型与注解声明的类型一致时调用绑定的方法
                    private void dispatch(int type) {
                        // For example, type 1 (DOUBLE_TAP) reacts only to onDoubleTap and ignores
                        // single taps and long presses on the same view.
                        if (eventBinding.type() == type) {
                            try {
                                method.invoke(object, eventBinding.argument());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        // Replaces any touch listener set earlier on the view; the detector's return value decides
        // whether this touch counts as consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });
    }
}
