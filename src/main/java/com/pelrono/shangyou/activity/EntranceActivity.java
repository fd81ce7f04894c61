/*
 * Shows a four-page swipeable guide with one image per page. Tapping the last page's image saves
 * the app's version code in shared preferences and opens the home page through AccountManager.
 * onCreate stores this instance in the static activityThis and builds the pager in setView. The
 * pager adapter serves four prebuilt views from a fixed list, adding each to the container when
 * its page is created and removing it when the page is destroyed.
 */
package com.pelrono.shangyou.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.util.SharedPreferencesUtil;
import com.pelrono.toolkit.activity.BaseFragmentActivity;
import com.pelrono.toolkit.util.VersionUtil;

import java.util.ArrayList;

/**
 * 引导页，点击最后一页后记录当前版本号并进入主页。
 */
public class EntranceActivity extends BaseFragmentActivity {

    private ViewPager img_ViewPager;
    private Context mContext;
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static EntranceActivity activityThis;
    
    /**
     * Holds the fourth page's image, the only page view given a click listener.
     */
    ImageView image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_entrance);
        activityThis = this;
        mContext = this;
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        
        setView();
    }
    
    public void setView(){
        img_ViewPager = (ViewPager) findViewById(R.id.guidanceViewpager);
        LayoutInflater mLi = LayoutInflater.from(mContext);
        View view1 = mLi.inflate(R.layout.guide_show, null);
        View view2 = mLi.inflate(R.layout.guide_show, null);
        View view3 = mLi.inflate(R.layout.guide_show, null);
        View view4 = mLi.inflate(R.layout.guide_show, null);
        
        // The four views are inflated from the same layout and differ only in the image set on
        // their guide_image view.
        image=(ImageView) view4.findViewById(R.id.guide_image);
        ImageView im1 = (ImageView) view1.findViewById(R.id.guide_image);
        ImageView im2 = (ImageView) view2.findViewById(R.id.guide_image);
        ImageView im3 = (ImageView) view3.findViewById(R.id.guide_image);
        im1.setImageResource(R.drawable.guid001);
        im2.setImageResource(R.drawable.guid002);
        im3.setImageResource(R.drawable.guid003);
        image.setImageResource(R.drawable.guid004);
        
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The version code is read and stored under the version_code preference key before
            	// the home page is opened.
            	int newVersion = VersionUtil.getVersionCode(getApplicationContext(), "com.renrimex.shangyitong", 0); 
            	SharedPreferencesUtil.setSPData(EntranceActivity.this, "com.renrimex.shangyitong_version_code",
            			newVersion);
            	AccountManager am = AccountManager.getInstance();
            	am.launchHomePage(EntranceActivity.this);
            }
        });
        
        // A list index is the page position. getCount, instantiateItem and destroyItem all index
        // into it, so positions 0 to 3 show guid001 to guid004.
        final ArrayList<View> list = new ArrayList<View>();
        list.add(view1);
        list.add(view2);
        list.add(view3);
        list.add(view4);

        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself as the page key, so an identity
                // check matches a key to its view.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(list.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(list.get(position));

                // The view added to the container doubles as the key later passed to
                // isViewFromObject and destroyItem.
                return list.get(position);
            }
        };

        img_ViewPager.setAdapter(adapter);

    }
}
