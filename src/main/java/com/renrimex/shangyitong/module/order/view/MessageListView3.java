/*
 * A layout that inflates view_message_list and binds its GpListView to messageList. Its only code
 * is the BaseLayout constructor.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.list.GpListView;

@ViewBinding(layoutId = R.layout.view_message_list)
public class MessageListView3 extends BaseLayout {
    @ViewBinding(layoutId = R.id.lv_message)
    private GpListView messageList;

    public MessageListView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
