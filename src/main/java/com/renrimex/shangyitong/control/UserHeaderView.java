/*
 * Round avatar that shows a loaded image, the first character of a name on a circle coloured by
 * gender, or a default image. Its size comes from a "size" attribute at construction and sets the
 * container size, image size and text size together. setUserInfo picks which case to show, and
 * setBitmap forces the image case with a supplied bitmap.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.util.ImageUtils;
import com.renrimex.shangyitong.util.InputUtils;

@ViewBinding(layoutId = R.layout.view_user_head)
public class UserHeaderView extends BaseLayout {

    @ViewBinding(layoutId = R.id.view_background)
    private CircleBackgroundView backgroundView;

    @ViewBinding(layoutId = R.id.view_user_header_container)
    private View headerContainer;

    @ViewBinding(layoutId = R.id.tv_name)
    private TextView nameText;

    @ViewBinding(layoutId = R.id.img_head)
    private ImageView headImage;

    public UserHeaderView(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);
        initSize(attributeSet);
    }


    private void initSize(AttributeSet attributeSet) {
        // attributeSet must be non-null because it is read directly. A resource reference in
        // "size" takes priority; otherwise the raw attribute text is parsed as an integer, with 55
        // as the default.
        int val = attributeSet.getAttributeResourceValue(null, "size", 0);
        float size = 0;
        if (val != 0) {
            size = ViewUtils.getDimensionDp(val);
        } else {
            size = InputUtils.parseIntOrDefault(attributeSet.getAttributeValue(null, "size"), 55);
        }

        setSize(size);
    }


    /**
     * 设置用户信息
     *
     * @param image
     * @param name
     * @param gender
     */
    public void setUserInfo(String image, String name, String gender) {
        // The default branch shows the default image; the background color keeps whatever an
        // earlier call set.
        if (StringUtils.isBlank(image) && StringUtils.isBlank(name) && StringUtils.isBlank(gender)) {
            /**
             * 设置默认
             */
            nameText.setVisibility(View.GONE);
            headImage.setVisibility(View.VISIBLE);
            headImage.setImageResource(R.mipmap.user_head_default_bg);
        } else {
            // A non-empty image string takes priority over the name. The default image resource is
            // passed along with it to the loader.
            if (!TextUtils.isEmpty(image)) {
                /**
                 * 显示图片
                 */
                nameText.setVisibility(View.GONE);
                headImage.setVisibility(View.VISIBLE);

                ImageUtils.displayTransformed(headImage, image, R.mipmap.user_head_default_bg);

            } else {
                /**
                 * 显示名称
                 */
                nameText.setVisibility(View.VISIBLE);
                headImage.setVisibility(View.GONE);

                // Only the first character is shown, so a name "ABC" shows "A"; a missing name
                // leaves the text empty.
                String c = "";
                if (!TextUtils.isEmpty(name) && name.length() > 0) {
                    c = name.substring(0, 1);
                }
                nameText.setText(c);
            }


            int color;
            // Any gender other than the exact string "男", including null, gets the second colour.
            // This applies in both the image case and the name case.
            if ("男".equals(gender)) {
                color = 0xFF97E0F9;
            } else {
                color = 0xFFFDAEAE;
            }
            backgroundView.setColor(color);
        }
    }

    /**
     * The background colour and the name text are left as they were.
     */
    public void setBitmap(Bitmap bitmap) {
        nameText.setVisibility(View.GONE);
        headImage.setVisibility(View.VISIBLE);
        headImage.setImageBitmap(bitmap);
    }


    public void setSize(float size) {
        ViewUtils.setSize(headerContainer, size, size);
        ViewUtils.setSize(headImage, size, size);

        // Text size is two thirds of the avatar size, so 55 gives about 36.7.
        nameText.setTextSize(size * 2 / 3.0f);
        invalidate();
    }

}
