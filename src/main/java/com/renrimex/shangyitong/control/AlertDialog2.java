/*
 * Alert dialog whose body is one text view, bound from dialog_alert into the content area of the
 * base dialog, with setMessage the only added behaviour.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;

@ViewBinding(layoutId = R.layout.dialog_alert)
public class AlertDialog2 extends BaseDialog {

    @ViewBinding(layoutId = R.id.tv_content)
    private TextView messageText;


    public AlertDialog2(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }


    /**
     * A null or empty message clears the text and collapses the whole content container, so only
     * the title and buttons remain visible.
     */
    public void setMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            messageText.setText("");
            setContentVisible(false);
        } else {
            messageText.setText(text);
            setContentVisible(true);
        }
    }
}
