/*
 * Draws a list of item labels as a wheel. The item at the vertical center is full size and opaque,
 * and the others fade, shrink and are pulled toward the center as they move away from it. The
 * owning picker supplies the style through setConfig, the items through setData and the scroll
 * offset through setOffset, then invalidates.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.torvanex.android.util2.ViewUtils;

import java.util.List;

public class PickerItemsView extends View {
    private int offset;

    private List<Object> items;

    private Paint paint;
    private PickerView.PickerStyle config;

    public PickerItemsView(Context context) {
        super(context);
    }

    public void setData(List<Object> items) {
        this.items = items;
    }

    public void setConfig(PickerView.PickerStyle config) {
        this.config = config;

        paint = new Paint();
        paint.setStrokeWidth(0);
        paint.setTextSize(config.textSize);
        paint.setColor(config.textColor);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (config == null || items == null || items.size() == 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            // This reduces to i * itemHeight - offset + height / 2, the center of item i, which
            // puts the item whose index times itemHeight equals the offset at the middle of the
            // view. With height 200, itemHeight 40 and offset 80, item 2 sits at 100 and item 3 at
            // 140.
            int itemTop = -(offset + config.itemHeight / 2) + i * config.itemHeight + config.itemHeight / 2 + getHeight() / 2;

            // Distance from the middle as a fraction of half the height. For item 3 above this is
            // 40 / 100 = 0.4, so it moves 0.4 of 20dp toward the middle, its slot is 24 high and
            // its alpha is 8 + 247 * 0.6 = 156.
            float ratio = (Math.abs(getHeight() / 2.0f - itemTop) / (getHeight() / 2.0f));
            int baseOffset = (ViewUtils.dpToPx(20));

            int relativeOffset = (int)(baseOffset * ratio);

            if (itemTop < getHeight() / 2) {
                itemTop += relativeOffset;
            } else if (itemTop > getHeight() / 2) {
                itemTop -= relativeOffset;
            }

            int relatedItemHeight = (int)(config.itemHeight * (1.0f - ratio));
            int relatedTop = itemTop - relatedItemHeight / 2;

            if (relatedTop + relatedItemHeight > 0) {
                // Later items start lower, so once one begins below the bottom edge, no later item
                // can show.
                if (relatedTop > getHeight()) {
                    return;
                }

                int alpha = (int)(8 + 0xF7 * (1 - ratio));         // 最低0x08
                if (alpha < 8) {
                    alpha = 8;
                }

                // Shifting left and then unsigned right by 8 clears the color's alpha byte, which
                // keeps its RGB under the computed alpha.
                paint.setColor((alpha << 24) | (config.textColor << 8 >>> 8));

                int targetTextSize = ViewUtils.dpToPx(10);
                if (targetTextSize > config.textSize) {
                    targetTextSize = config.textSize;
                }

                paint.setTextSize(targetTextSize + (config.textSize - targetTextSize) * (1 - ratio));

                Rect rect = new Rect();
                String itemText = items.get(i).toString();
                paint.getTextBounds(itemText, 0, itemText.length(), rect);

                canvas.drawText(itemText,
                        (getWidth() - rect.width()) / 2,
                        relatedTop + relatedItemHeight - (relatedItemHeight - rect.height()) / 2,
                        paint);
            }
        }
    }
}
