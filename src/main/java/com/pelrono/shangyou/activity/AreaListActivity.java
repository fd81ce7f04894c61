/*
 * Lets the user drill down a tree of areas stored in the local database and returns the chosen
 * leaf area. The list shows the children of one parent: tapping an item that has children shows
 * those children, and tapping one without children returns it in the AREA extra with RESULT_OK.
 * mBtnCurrent shows the current level's name, and its tag records where the list is: the top
 * parent number string at the first level, or the AreaBean whose children are shown. The title
 * back button reads that tag to step up one level and closes the screen only from the first level.
 */
package com.pelrono.shangyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.example.localalbum.R;
import com.pelrono.shangyou.adapter.AreaListAdapter;
import com.pelrono.shangyou.databean.AreaBean;
import com.pelrono.shangyou.db.DBHelper;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.util.CommonTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区列表
 * 
 */
public class AreaListActivity extends TitleFragmentActivity {
    private ListView mAreaListview;
    private Button mBtnCurrent;
    private BaseAdapter listAdapter = null;
    /**
     * Shared with the adapter, so it is refilled in place and the adapter notified instead of the
     * list being replaced.
     */
    private List<AreaBean> mAreaDataList = new ArrayList<AreaBean>();
    
    private DBHelper<AreaBean> mDBHelper;

    /**
     * Parent number of the first-level areas.
     */
    private final String AREA_TOP_PARENT_NO = "0";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renrimex.shangyitong.R.layout.activity_area_list);

        setTitle(com.renrimex.shangyitong.R.string.title_operating_area);
        setTitleBarTheme(12, 0);
        setTitleBackViewListener(mOnClickListener);

        mDBHelper = new DBHelper<AreaBean>(this);

        mAreaListview = (ListView) findViewById(com.renrimex.shangyitong.R.id.area_listview);
        mBtnCurrent = (Button) findViewById(com.renrimex.shangyitong.R.id.area_bt_current);
        listAdapter = new AreaListAdapter(this, mAreaDataList);
        	
        mAreaListview.setAdapter(listAdapter);
        mAreaListview.setOnItemClickListener(itemClickListener);
        refreshAreaData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 刷新地区列表
     */
    private boolean refreshAreaData(String parentNo, String areaName) {
        // Returns false, leaving the list and the label unchanged, when the parent has no
        // children; callers treat that as reaching a leaf.
        List<AreaBean> retList = mDBHelper.getAreaBeanList(parentNo);

        boolean ret = false; //没有子地区

        if(retList != null && retList.size() > 0) {
            mAreaDataList.clear();
            mAreaDataList.addAll(retList);
            listAdapter.notifyDataSetChanged();

            mBtnCurrent.setText(areaName);
            ret = true;
        }
        
        return ret;
    }

    //显示所有地区：一级 地区
    private boolean refreshAreaData() {
    	mBtnCurrent.setTag(AREA_TOP_PARENT_NO);
    	return refreshAreaData(AREA_TOP_PARENT_NO, getString(com.renrimex.shangyitong.R.string.area_current_all));
    }
    
    //显示子地区
    private boolean refreshAreaData(AreaBean dtoBean) {
    	// The tag is set even when no children are found; in that case the screen finishes right
    	// after.
    	mBtnCurrent.setTag(dtoBean);
		return refreshAreaData(dtoBean.getAreaNo(), dtoBean.getAreaName());
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AreaBean bean = (AreaBean) parent.getAdapter().getItem(position);
            //拼出  上一个区域名 + 当前点击的区域名
            Object obj = mBtnCurrent.getTag();
            if(obj != null && obj instanceof AreaBean) {
            	AreaBean pbean = (AreaBean) obj;
            	// Names build up along the path: on a level whose parent is named A, tapping B
            	// renames the item AB, and that name is shown on the button or returned. This
            	// changes the bean held in the list itself.
            	bean.setAreaName((CommonTextUtils.getHumanString(pbean.getAreaName())) + CommonTextUtils.getHumanString(bean.getAreaName()));
            }
            
            if (!refreshAreaData(bean)) { //没有子地区
                Intent i = new Intent();
                i.putExtra("com.renrimex.shangyitong.intent.extra.AREA", bean);
                setResult(RESULT_OK, i);
                finish();
            }
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_back_layout:// 返回键
                	// 获取父地区信息，显示列表
                	Object obj = mBtnCurrent.getTag();
                	// When the tag is not an AreaBean the list is at the first level, and back
                	// closes the screen without setting a result.
                	if(obj != null && obj instanceof AreaBean) {
                		AreaBean bean = (AreaBean)obj;
                		String pno = bean.getParentNo();
                		// A parent number equal to the top value means the shown level is the
                		// second, so back shows all first-level areas; a parent missing from the
                		// database also falls back to the first level.
                		if(AREA_TOP_PARENT_NO.equals(pno)){
                			refreshAreaData();
                		} else {
                			AreaBean p = mDBHelper.getAreaBean(pno);
                			if(p != null) {
                				refreshAreaData(p);
                			} else {
                				refreshAreaData();
                			}
                		}
                	} else {
                		//退出
                		finish();
                	}
                    break;
                default:
                    break;
            }
        }
    };
}
