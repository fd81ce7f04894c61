/*
 * Layout-bound drop-down label whose only behavior is setting the text of its bound content
 * TextView.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

@ViewBinding(layoutId = R.layout.view_drop_down)
public class DropDownView extends BaseLayout {
    /**
     * Filled by the ViewBinding annotation from the tv_content id; setText depends on that binding
     * having run.
     */
    @ViewBinding(layoutId = R.id.tv_content)
    TextView labelText;

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        labelText.setText(text);
    }
}
