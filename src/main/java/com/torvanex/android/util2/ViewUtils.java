/*
 * Static helpers for views and resources, all reaching resources and system services through the
 * App2 instance: dp/px conversion, status-bar colouring, sizing and margins through LayoutParams,
 * compound drawables, and soft-keyboard control. Dp values pass through dpToPx and dimension ids
 * through getDimensionPx before they are written into the view's LayoutParams. The same params
 * object is then handed back with setLayoutParams so that the view lays out again. Margins are
 * written by field name through ReflectUtils, so they rely on the params object having
 * leftMargin-style fields, as MarginLayoutParams does. measure is the only instance method.
 */
package com.torvanex.android.util2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torvanex.android.App2;

public class ViewUtils {
    /**
     * Returns the application context obtained from the App2 instance rather than the instance
     * itself.
     */
    public static Context getAppContext(){
        return App2.getInstance().getApplicationContext();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 3 dp
        // at density 2.75 gives 8.25 + 0.5 = 8.75, cast to 8; a negative value truncates toward
        // zero instead, e.g. -8.25 + 0.5 = -7.75 gives -7.
        final float scale = App2.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static float pxToDp(int pxValue) {
        final float scale = App2.getInstance().getResources().getDisplayMetrics().density;
        // The 0.5 is added to a float result, so no rounding takes place and the value comes out
        // half a dp above the plain ratio, e.g. 30 px at density 2 gives 15.5.
        return ((float) pxValue / scale + 0.5f);
    }

    /**
     * Builds specs with parent spec 0, which is UNSPECIFIED with size 0, and calls view.measure;
     * read the result afterwards with getMeasuredWidth and getMeasuredHeight. A width of 0 or more
     * becomes EXACTLY that width, while MATCH_PARENT or WRAP_CONTENT becomes UNSPECIFIED. Only a
     * height above 0 is exact, so a height of 0 is measured unconstrained, unlike a width of 0.
     */
    public void measure(View view) {

        int width, height;
        if (view.getLayoutParams() != null) {
            LayoutParams p = view.getLayoutParams();
            width = ViewGroup.getChildMeasureSpec(0,
                    0, p.width);
            if (p.height > 0) {
                height = MeasureSpec.makeMeasureSpec(p.height,
                        MeasureSpec.EXACTLY);
            } else {
                height = MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED);
            }

        } else {
            // Without layout params the width is treated as MATCH_PARENT, which under the
            // unspecified parent spec also leaves the width unconstrained.
            width = ViewGroup.getChildMeasureSpec(0,
                    0, LayoutParams.MATCH_PARENT);
            height = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, height);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, int color) {//android status bar api
        // On Lollipop and later the window's status bar colour is set directly; below KitKat the
        // call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT&& Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            ViewGroup contentView=(ViewGroup) activity.findViewById(android.R.id.content);
            View statusBarView=new View(activity);
            ViewGroup.LayoutParams lp= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            statusBarView.setBackgroundColor(color);
            contentView.addView(statusBarView,lp);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework's status_bar_height dimension by name; getIdentifier returns 0
        // when it is not found, so the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The argument is a colour resource id, and the result is the resolved ARGB value.
     */
    public static int getColor(int color) {
        return App2.getInstance().getApplicationContext().getResources().getColor(color);
    }

    public static String getString(int id) {
        return App2.getInstance().getResources().getString(id);
    }

    public static int getDimensionPx(int id){
        // getDimensionPixelSize rounds to whole pixels and keeps a non-zero dimension at least 1
        // px.
        return App2.getInstance().getResources().getDimensionPixelSize(id);

    }
    public static float getDimensionDp(int id){
        // Converts the rounded pixel size back through pxToDp, so the result carries both the
        // pixel rounding and the extra 0.5.
        return pxToDp(getDimensionPx(id));
    }

    public static void setWidth(View view,int width){
        // Does nothing while the view has no LayoutParams, e.g. before it is added to a parent;
        // setting the same params object back makes the view lay out again.
        LayoutParams layoutParams=view.getLayoutParams();
        if(layoutParams!=null){
            layoutParams.width=width;
            view.setLayoutParams(layoutParams);
        }
    }
    /**
     * Converts dp to pixels; setWidthRes takes a dimension resource id instead and reads its pixel
     * size.
     */
    public static void setWidthDp(View view,float dpWidth){
        setWidth(view,dpToPx(dpWidth));
    }
    public static void setWidthRes(View view,int idWidth){
        setWidth(view,getDimensionPx(idWidth));
    }

    /**
     * Same rules as setWidth, applied to the height.
     */
    public static void setHeight(View view,int height){
        LayoutParams layoutParams=view.getLayoutParams();
        if(layoutParams!=null){
            layoutParams.height=height;
            view.setLayoutParams(layoutParams);
        }
    }
    public static void setHeightDp(View view,float dpHeight){
        setHeight(view,dpToPx(dpHeight));
    }
    public static void setHeightRes(View view,int idHeight){
        setHeight(view,getDimensionPx(idHeight));
    }

    /**
     * Both sizes are given in dp, converted separately, and applied with a single setLayoutParams
     * call.
     */
    public static void setSize(View view,float dpWidth,float dpHeight){
        LayoutParams layoutParams=view.getLayoutParams();
        if(layoutParams!=null){
            layoutParams.width=dpToPx(dpWidth);
            layoutParams.height=dpToPx(dpHeight);
            view.setLayoutParams(layoutParams);
        }
    }


    /**
     * Applies one raw pixel value to all four sides.
     */
    public static void setMargins(View view, Integer intDir) {
        LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) { //通过反射设置边距字段
            ReflectUtils.setFieldValue(layoutParams, "leftMargin", intDir);
            ReflectUtils.setFieldValue(layoutParams, "rightMargin", intDir);
            ReflectUtils.setFieldValue(layoutParams, "topMargin", intDir);
            ReflectUtils.setFieldValue(layoutParams, "bottomMargin", intDir);

            view.setLayoutParams(layoutParams);
        }
    }

    public static void setMarginsDp(View view, Float floatDir) {
        // floatDir is unboxed here, so a null argument throws NullPointerException before any
        // margin changes.
        setMargins(view, dpToPx(floatDir));
    }

    public static void setMarginsRes(View view, Integer intResDir) {
        LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            // Resolves the same dimension id four times, so all four sides get the same pixel
            // value.
            ReflectUtils.setFieldValue(layoutParams, "leftMargin", getDimensionPx(intResDir));
            ReflectUtils.setFieldValue(layoutParams, "rightMargin", getDimensionPx(intResDir));
            ReflectUtils.setFieldValue(layoutParams, "topMargin", getDimensionPx(intResDir));
            ReflectUtils.setFieldValue(layoutParams, "bottomMargin", getDimensionPx(intResDir));

            view.setLayoutParams(layoutParams);
        }
    }
    /**
     * Parameters go left, top, right, bottom; a null leaves that side as it was, e.g. (view, 10,
     * null, null, null) changes only leftMargin.
     */
    public static void setMargins(View view,Integer leftMargin,Integer topMargin,Integer rightMargin,Integer bottomMargin){
        LayoutParams layoutParams=view.getLayoutParams();
        if (layoutParams!=null){
            if(leftMargin!=null)
                ReflectUtils.setFieldValue(layoutParams,"leftMargin",leftMargin);
            if(topMargin!=null)
                ReflectUtils.setFieldValue(layoutParams,"topMargin",topMargin);
            if(rightMargin!=null)
                ReflectUtils.setFieldValue(layoutParams,"rightMargin",rightMargin);
            if(bottomMargin!=null)
                ReflectUtils.setFieldValue(layoutParams,"bottomMargin",bottomMargin);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Each non-null side is converted from dp on its own, so every side is rounded separately.
     */
    public static void setMarginsDp(View view,Float leftMarginFloat,Float topMarginFloat,Float rightMarginFloat,Float bottomMarginFloat){
        LayoutParams layoutParams=view.getLayoutParams();
        if (layoutParams!=null){
            if(leftMarginFloat!=null)
                ReflectUtils.setFieldValue(layoutParams,"leftMargin",dpToPx(leftMarginFloat));
            if(topMarginFloat!=null)
                ReflectUtils.setFieldValue(layoutParams,"topMargin",dpToPx(topMarginFloat));
            if(rightMarginFloat!=null)
                ReflectUtils.setFieldValue(layoutParams,"rightMargin",dpToPx(rightMarginFloat));
            if(bottomMarginFloat!=null)
                ReflectUtils.setFieldValue(layoutParams,"bottomMargin",dpToPx(bottomMarginFloat));
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Each non-null side is a dimension resource id that is resolved to pixels before it is
     * written.
     */
    public static void setMarginsRes(View view,Integer leftMarginInt,Integer topMarginInt,Integer rightMarginInt,Integer bottomMarginInt){
        LayoutParams layoutParams=view.getLayoutParams();
        if (layoutParams!=null){
            if(leftMarginInt!=null)
                ReflectUtils.setFieldValue(layoutParams,"leftMargin",getDimensionPx(leftMarginInt));
            if(topMarginInt!=null)
                ReflectUtils.setFieldValue(layoutParams,"topMargin",getDimensionPx(topMarginInt));
            if(rightMarginInt!=null)
                ReflectUtils.setFieldValue(layoutParams,"rightMargin",getDimensionPx(rightMarginInt));
            if(bottomMarginInt!=null)
                ReflectUtils.setFieldValue(layoutParams,"bottomMargin",getDimensionPx(bottomMarginInt));
            view.setLayoutParams(layoutParams);
        }
    }

    public static Bitmap getBitmap(int resId){
        // Works only when the resource loads as a BitmapDrawable; any other drawable type fails
        // the cast with ClassCastException.
        return ((BitmapDrawable)getDrawable(resId)).getBitmap();
    }

    public static Drawable getDrawable(Integer resId){
        // A null id yields a null drawable, which lets the Integer overload of setDrawables leave
        // a side empty.
        return resId==null?null:ContextCompat.getDrawable(App2.getInstance(),resId);
    }

    public static void setDrawables(TextView view,Integer drawableLeft,Integer drawableTop,Integer drawableRight,Integer drawableBottom){
        setDrawables(view,getDrawable(drawableLeft),getDrawable(drawableTop),getDrawable(drawableRight),getDrawable(drawableBottom));
    }

    /**
     * setCompoundDrawables uses each drawable's existing bounds, so every non-null drawable is
     * first sized to its minimum width and height; a null side shows nothing.
     */
    public static void setDrawables(TextView view,Drawable drawableLeft,Drawable drawableTop,Drawable drawableRight,Drawable drawableBottom){
        if(drawableLeft!=null)
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        if(drawableTop!=null)
            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());

        if(drawableRight!=null)
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        if(drawableBottom!=null)
            drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());
        view.setCompoundDrawables(drawableLeft,drawableTop,drawableRight,drawableBottom);
    }

    public static void showSoftInput(EditText mEditText) {
        // Requests the keyboard for the EditText and then also toggles the input method with
        // SHOW_FORCED; the EditText should already hold focus for showSoftInput to act on it.
        InputMethodManager inputMethodManager = (InputMethodManager) App2.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Limits public callers to an Activity or a Dialog before reaching hideSoftInput.
     */
    public static void hideKeyboard(Activity activity)    {
        hideSoftInput(activity);
    }

    public static void hideKeyboard(Dialog dialog)    {
        hideSoftInput(dialog);
    }
    /**
     * 隐藏当前获得焦点的视图的软键盘并清除焦点
     */
    private static void hideSoftInput(Object object) {
        InputMethodManager inputMethodManager = (InputMethodManager) App2.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = null;
        // Dialog is checked first; an object of any other type leaves view null, and nothing
        // happens.
        if (ReflectUtils.isSubclassOf(object.getClass(), Dialog.class)) {
            view = ((Dialog) object).getCurrentFocus();
        } else if (ReflectUtils.isSubclassOf(object.getClass(), Activity.class)) {
            view = ((Activity) object).getCurrentFocus();
        }
        if (view != null) {
            IBinder binder = view.getWindowToken();
            // The window token is null when the focused view is not attached, so hiding is
            // skipped, but the focus is still cleared below.
            if (binder != null) {
                inputMethodManager.hideSoftInputFromWindow(binder, 0);
            }
            view.clearFocus();
        }
    }
}
