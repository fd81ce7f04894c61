/*
 * Lets the user pick business industries from a dictionary fetched through IndustryModel, with
 * behaviour depending on which screen launched it. From sign-up, the default, the user may skip or
 * submit a multi-choice selection and then moves on to recommended suppliers. From the personal
 * screen, the user's saved industries are pre-checked, and a successful submit returns RESULT_OK.
 * From issue-product, the submit button is hidden and tapping one row returns its name and id.
 * onMessageCallBack fills the list when the dictionary arrives and handles the submit response.
 */
package com.pelrono.shangyou.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.adapter.IndustryListAdapter;
import com.pelrono.shangyou.databean.BaseBean;
import com.pelrono.shangyou.databean.IndustryBean;
import com.pelrono.shangyou.databean.IndustryDataBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.IndustryModel;
import com.pelrono.shangyou.util.ActivityUtil;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 经营范围界面
 * 
 */
public class OperatingRangeActivity extends TitleFragmentActivity implements
		View.OnClickListener,BaseModel.ResponseListener {
	private final String TAG = OperatingRangeActivity.class.getName();

	private IndustryModel mIndustryModel;

	/**
	 * Simple class name of the launching activity. It decides title-bar layout, pre-selection,
	 * click handling and what happens after submit.
	 */
	private String mLaunchFrom;

	private ListView mListView;
	private Button mBtnSumbit;

	/**
	 * Ids of the industries already saved for the user. It is filled only when launched from the
	 * personal screen and is used to pre-check rows.
	 */
	private final List<String> mUserRangeList = new ArrayList<String>();

	private String mIndustryName;
	private String mIndustryId;
	/**
	 * Dictionary rows from the last response, kept so single-pick mode can map a tapped position
	 * back to an industry.
	 */
	private ArrayList<IndustryBean> list ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operating_range);
		mLaunchFrom = getIntent().getStringExtra("com.renrimex.shangyitong.intent.extra.LAUNCH_FROM");

		mListView = (ListView) findViewById(R.id.operating_range_ptrlist);
		mBtnSumbit = (Button) findViewById(R.id.operating_range_btn_sumbit);
		// A missing or empty launch source is treated as sign-up.
		if (CommonTextUtils.isEmpty(mLaunchFrom)) {
			mLaunchFrom = SignUpActivity.class.getSimpleName();
		}
		setTitle(R.string.title_operating_range);
		if (SignUpActivity.class.getSimpleName().equals(mLaunchFrom)) {
			setTitleBarTheme(12, 1, 1);
			setTitleRightText(R.string.text_jump);
			setTitleRightTextColor(getResources().getColor(R.color.color_oc1));
			 setTitleRightViewListener(new View.OnClickListener() {
			
			 @Override
			 public void onClick(View v) {
			 // The skip button goes straight to recommended suppliers without saving a selection.
			 ActivityUtil.launchActivityFinish(OperatingRangeActivity.this,
			 RecommendedSuppliersActivity.class);
			 }
			 });
		} else if (PersonalActivity.class.getSimpleName().equals(mLaunchFrom)) {
			setTitleBarTheme(12, 1, 0);
			// The saved ids are collected before the dictionary request is sent below, so they are
			// ready when the response marks rows as checked.
			prepareUserRange();
		}else if (IssueProductActivity.class.getSimpleName().equals(mLaunchFrom)){
			setTitleBarTheme(12, 1, 0);
			// This must run after mBtnSumbit is found above, because it hides that button.
			prepareSingleUserRange();
		}
		mBtnSumbit.setOnClickListener(this);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		mIndustryModel = new IndustryModel(this);
		mIndustryModel.addResponseListener(this);
		mIndustryModel.getIndustryTypeDict();
		showMyDialog(this);
	}

	/**
	 * Null entries in the saved list are skipped. A null saved list leaves nothing pre-selected.
	 */
	private void prepareUserRange(){
		ArrayList<IndustryBean> savelist = AccountManager.getInstance().getUserInfo().getIndustryTypes();
		if (savelist != null) {

			for (IndustryBean bean : savelist) {
				if (bean != null) {
					mUserRangeList.add(bean.getId());
				}
			}
		}
	}
	private void prepareSingleUserRange(){
		mBtnSumbit.setVisibility(View.GONE);
		mListView.setOnItemClickListener(mOnItemClickListener);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operating_range_btn_sumbit:

			if (checkUserSelect()) {
				sumbitSelectIndustry();
			}

			break;

		default:
			break;
		}

	}
	
	
	/**
	 * getCheckedItemCount is newer than the minimum API level, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	private boolean checkUserSelect() {
		boolean ok = false;
		if (mListView.getCheckedItemCount() > 0) {
			ok = true;
		} else {
			ToastUtil.showToast(this,
					getString(R.string.operating_range_msg_select_industry));
		}
		return ok;
	}

	private void sumbitSelectIndustry() {
		ArrayList<String> arr = new ArrayList<String>();
		// The sparse array is keyed by list position and can hold entries whose value is false
		// after a row is unchecked, so only true values are collected.
		SparseBooleanArray checkedids = mListView.getCheckedItemPositions();
		int size = checkedids.size();
		for (int i = 0; i < size; i++) {
			if (checkedids.valueAt(i)) {
				IndustryBean bean = (IndustryBean) (mListView.getAdapter().getItem(checkedids.keyAt(i)));
				if (bean != null) {
					arr.add(bean.getId());
					Log.i(TAG, "selected id =" + bean.getId());
				}
			}
		}
		// The dialog is dismissed in either callback once the server responds.
		showMyDialog(this);
		mIndustryModel.selectIndustryTypes(arr);
	}


	@Override
	public void onMessageCallBack(String action, Object data) {
		disMissMyDialog();
		if("industry/getIndustryTypeDict".equals(action)){
			IndustryDataBean  dataBean = ((IndustryDataBean) data);
			Log.d(TAG, "return="+dataBean.getReturnValue() + " error=" +  dataBean.getError());
			 // The rows are stored in the field so the item-click handler can look them up by
			 // position.
			 list = ((IndustryDataBean) data).getIndustryListData().getIndustryList();
			if (list != null) {
				IndustryListAdapter adapter = new IndustryListAdapter(this, list);
				mListView.setAdapter(adapter);
				if (PersonalActivity.class.getSimpleName().equals(mLaunchFrom)) {
					if (mUserRangeList.size() > 0) {
						// Rows are checked by matching dictionary ids against the saved ids. For
						// example, if the saved ids are [3, 7], the rows whose ids are 3 and 7
						// become checked.
						for (int i = 0; i < list.size(); i++) {
							IndustryBean bean = list.get(i);
							if (mUserRangeList.contains(bean.getId())) {
								mListView.setItemChecked(i, true);
							}
						}
					}
				}
				
				adapter.notifyDataSetChanged();
			}
		}else if("industry/selectIndustryTypes".equals(action)){
			@SuppressWarnings("unused")
			BaseBean bean = (BaseBean)data;
			// After a successful save, sign-up proceeds to recommended suppliers, while the
			// personal screen reports RESULT_OK to its caller. Other sources do nothing here.
			if (SignUpActivity.class.getSimpleName().equals(mLaunchFrom)) {
				ActivityUtil.launchActivityFinish(OperatingRangeActivity.this, RecommendedSuppliersActivity.class);
			}else if (PersonalActivity.class.getSimpleName().equals(mLaunchFrom)) {
				setResult(RESULT_OK);
				finish();
				
			}
		}
	
	}

	@Override
	public void onErrorCallBack(String action, int errorCode, String description) {
		// On failure only the dialog is closed. The list stays as it was, which is empty if the
		// dictionary never loaded.
		disMissMyDialog();
	}
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// If list is still null, the extras carry whatever name and id were stored earlier,
			// which start out null.
			if(IssueProductActivity.class.getSimpleName().equals(mLaunchFrom)){
				if(list != null){
					mIndustryName = list.get(position).getName();
					mIndustryId = list.get(position).getId();
				}
				Intent i = new Intent();
				// The caller reads the result through the extra keys IndustryName and IndustryId.
				i.putExtra("IndustryName", mIndustryName);
				i.putExtra("IndustryId", mIndustryId);
				setResult(RESULT_OK, i);
				finish();
			}
		}
		
	};
}
