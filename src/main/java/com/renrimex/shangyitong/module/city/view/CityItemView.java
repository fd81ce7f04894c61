/*
 * A layout-bound row showing one city name. getCity reads the name back from the text view, which
 * lets a recycled row's click handler report whatever name setCity last bound.
 */
package com.renrimex.shangyitong.module.city.view;

import android.content.Context;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

@ViewBinding(layoutId = R.layout.item_city)
public class CityItemView extends BaseLayout {

    @ViewBinding(layoutId = R.id.tv_city)
    private TextView cityText;

    public CityItemView(Context context) {
        super(context);
    }

    public String getCity() {
        return cityText.getText().toString();
    }

    public void setCity(String city) {
        cityText.setText(city);
    }
}
