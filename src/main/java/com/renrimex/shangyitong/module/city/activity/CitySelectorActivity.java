/*
 * A city picker screen. open() stores the result consumer and starts the activity, and onPageReady
 * loads the list through CityManager. showCities flattens the groups into one row list behind a
 * two-type ListView of letter headers and city rows. The search box filters the cached list by
 * substring, the side slider jumps to a group's header, and tapping a city passes its name to the
 * stored consumer and finishes the screen.
 */
package com.renrimex.shangyitong.module.city.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.callback.Consumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.EmptyView;
import com.renrimex.shangyitong.control.SearchTextView;
import com.renrimex.shangyitong.control.SliderSelectorView;
import com.renrimex.shangyitong.module.city.CityManager;
import com.renrimex.shangyitong.module.city.model.CityGroup;
import com.renrimex.shangyitong.module.city.model.CityList;
import com.renrimex.shangyitong.module.city.view.CityItemView;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_city_selector)
public class CitySelectorActivity extends BaseActivity {

    @ViewBinding(layoutId = R.id.search_text_view)
    private SearchTextView searchView;
    @ViewBinding(layoutId = R.id.lv_city)
    private ListView listView;
    @ViewBinding(layoutId = R.id.city_empty_view)
    private EmptyView emptyView;
    @ViewBinding(layoutId = R.id.slider_selector_view)
    private SliderSelectorView sliderView;

    /**
     * Static so open() can store it before the activity exists. onDestroy clears it once the screen
     * finishes, and a later open() replaces it.
     */
    private static Consumer<String> callback;
    /**
     * Groups now shown, either the full cached list or filtered copies; the slider letters and
     * findGroupOffset are computed from it, so it must match rows.
     */
    private List<CityGroup> cityGroups;
    private CityAdapter adapter;
    /**
     * Adapter data: each group adds a header row followed by one row per city, in group order.
     */
    private List<CityRow> rows = new ArrayList<>();

    /**
     * The consumer is stored before the activity starts, and the one from the latest open() call
     * is the one a tapped city reaches.
     */
    public static void open(Consumer<String> onSelected) {
        callback = onSelected;
        ActivityStack.start(CitySelectorActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();

        setTitleText("选择城市");
        listView.setDividerHeight(ViewUtils.getDimensionPx(R.dimen.line_size));

        sliderView.setListener(new SliderSelectorView.ItemSelectedListener() {
            @Override
            public void onItemSelected(int index, Object data) {
                // The slider's data are the group letters, so the cast holds; the offset is the
                // index of that group's header row.
                int offset = findGroupOffset((String) data);
                listView.setSelection(offset);
            }
        });

        searchView.setHint("输入城市名");
        searchView.setListener(new SearchTextView.OnSearchListener() {
            @Override
            public void onSearch(String keywords) {
                // Re-filters the list already in CityManager's cache rather than fetching again;
                // showCities reads the keyword from the search view itself.
                showCities(CityManager.getInstance().getCities());
            }
        });

        emptyView.setMessage("加载数据失败", null);
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();

        // On success the list is shown and the empty view hidden; on failure the error message is
        // toasted and the empty view shown. With a cached list this runs at once.
        CityManager.getInstance().fetchCities(new BiConsumer<CityList, ApiError>() {
            @Override
            public void accept(CityList cityList, ApiError error) {
                if (cityList != null) {
                    showCities(cityList);
                    emptyView.hide();
                } else {
                    ToastUtils.showToast(error.errorMessage);
                    emptyView.showBelowList((ListView) null, null);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroy that is not finishing keeps the consumer, so a recreated screen can still
        // deliver a choice.
        if (isFinishing()) {
            callback = null;
        }
    }

    /**
     * A null list leaves the current rows as they are. Otherwise rows are rebuilt from scratch and
     * a new adapter is set on each call.
     */
    private void showCities(CityList cityList) {
        if (cityList != null) {
            rows.clear();

            String kw = searchView.getText();
            if (StringUtils.isBlank(kw)) {
                cityGroups = cityList.groups;
            } else {
                // A group is kept only if at least one city contains the keyword as a
                // case-sensitive substring. For example, keyword "zhou" turns a group holding
                // Guangzhou and Beijing into a copy holding only Guangzhou.
                cityGroups = new ArrayList<>();
                for (CityGroup group : cityList.groups) {
                    List<String> cities = new ArrayList<>();
                    for (String city : group.cities) {
                        if (city.contains(kw)) {
                            cities.add(city);
                        }
                    }
                    if (cities.size() > 0) {
                        // The filtered list is assigned to the copy, not to group itself.
                        CityGroup cg = (CityGroup) group.copy();
                        cityGroups.add(cg);
                        cg.cities = cities;
                    }
                }
            }

            for (CityGroup group: cityGroups) {
                CityRow header = new CityRow();
                header.isHeader = true;
                header.group = group;
                rows.add(header);

                for (String city: group.cities) {
                    CityRow row = new CityRow();
                    row.isHeader = false;
                    row.text = city;
                    rows.add(row);
                }
            }

            adapter = new CityAdapter();
            listView.setAdapter(adapter);

            // Runs later on the UI thread and reads the cityGroups field at that time, so it uses
            // the groups from the latest showCities call.
            pageRoot.post(new Runnable() {
                @Override
                public void run() {
                    showSliderLetters(cityGroups);
                }
            });
        }
    }

    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;

            // Type 0 is a header showing its group's letter and type 1 is a city row. With
            // getViewTypeCount returning 2, a recycled view comes back only for its own type.
            int type = getItemViewType(position);
            if (type == 0) {
                if (convertView == null) {
                    view = createHeaderView();
                } else {
                    view = convertView;
                }
                ((TextView) view).setText(rows.get(position).group.letter);
            } else {
                if (convertView == null) {
                    view = new CityItemView(getApplicationContext());
                    // The listener is set once, when the view is created, and stays with it
                    // through recycling. It reads the name from the view at click time, so it
                    // follows whatever setCity last bound. If no consumer is set, the screen still
                    // finishes.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.accept(((CityItemView) v).getCity());
                            }
                            finish();
                        }
                    });
                } else {
                    view = convertView;
                }
                ((CityItemView) view).setCity(rows.get(position).text);
            }

            return view;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).isHeader ? 0 : 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        /**
         * Headers are plain TextViews built in code, with 12sp text, list padding on the sides and
         * 5dp above and below.
         */
        private TextView createHeaderView() {
            TextView textView = new TextView(getApplicationContext());
            textView.setTextColor(ViewUtils.getColor(R.color.c6));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            int padding = ViewUtils.getDimensionPx(R.dimen.list_padding);
            int verticalPadding = ViewUtils.dpToPx(5);
            textView.setPadding(padding, verticalPadding, padding, verticalPadding);
            return textView;
        }

    }

    private void showSliderLetters(List<CityGroup> cityGroups) {
        List<Object> data = new ArrayList<>();
        for (CityGroup cityGroup : cityGroups) {
            data.add(cityGroup.letter);
        }
        sliderView.setData(data);
    }

    // each group occupies one header row plus one row per city
    private int findGroupOffset(String group) {
        // Example: groups A with 3 cities, B with 2, then C. Asking for C adds (1+3) and (1+2) to
        // give 7, the index of C's header row. A letter that is not present sums every group and
        // returns the total row count.
        int offset = 0;
        for (CityGroup cityGroup : cityGroups) {
            if (cityGroup.letter.equals(group)) {
                break;
            }
            offset += (1 + cityGroup.cities.size());
        }
        return offset;
    }

    /**
     * A header row uses isHeader and group; a city row uses only text.
     */
    private static class CityRow {
        public boolean isHeader;
        public CityGroup group;
        public String text;
    }
}
