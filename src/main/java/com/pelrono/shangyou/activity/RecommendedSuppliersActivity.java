/*
 * Shows a grid of recommended suppliers fetched through UserModel, lets the user tick several of
 * them, and sends a HuanXinManager friend request to each ticked supplier. onCreate shows a
 * progress dialog and starts the request. onMessageCallBack closes the dialog and installs a new
 * adapter on the grid. The submit button first requires at least one checked item, then sends the
 * requests and replaces the task with MainActivity. The title bar's right text skips to
 * MainActivity without sending anything.
 */
package com.pelrono.shangyou.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.adapter.RecommendedSuppliersGridAdapter;
import com.pelrono.shangyou.databean.SupplierBean;
import com.pelrono.shangyou.databean.SupplierDataBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.UserModel;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.ToastUtil;

import java.util.ArrayList;

/**
 * 
 * <p>推荐供应商页面</p>
 */
public class RecommendedSuppliersActivity extends TitleFragmentActivity
		implements View.OnClickListener, BaseModel.ResponseListener {
	/**
	 * Tag for the debug log of the supplier response.
	 */
	private final String TAG = RecommendedSuppliersActivity.class.getName(); 
	private GridView mGridView;
	private UserModel mUserModel;
	private Button mBtnSumbit;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommended_suppliers);
		setTitle(R.string.title_recommended_supplier);
		setTitleBarTheme(0, 1, 1);
		setTitleRightText(R.string.text_jump);
		setTitleRightTextColor(getResources().getColor(R.color.color_oc1));
		// Skip action: opens MainActivity without sending any friend request, and this activity is
		// not finished here.
		setTitleRightViewListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(RecommendedSuppliersActivity.this, MainActivity.class);
				// With CLEAR_TOP, an existing MainActivity in the task has the activities above it
				// removed instead of being stacked again.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				RecommendedSuppliersActivity.this.startActivity(i);
			}
		});
		mGridView = (GridView)findViewById(R.id.recommended_suppliers_gv);
		mBtnSumbit = (Button)findViewById(R.id.recommended_suppliers_btn_sumbit);
		mBtnSumbit.setOnClickListener(this);
		/**
		 * 多选
		 */
		mGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		mUserModel = new UserModel(this);
		mUserModel.addResponseListener(this);
		// The dialog is closed in both onMessageCallBack and onErrorCallBack, so each outcome of
		// the request hides it.
		showMyDialog(this);
		mUserModel.getRecommendedSuppliers();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recommended_suppliers_btn_sumbit:
			if (checkUserSelect()) {
				// Requests are only issued here, not awaited, so navigation continues even if some
				// of them fail later.
				doAddFriendRequest();
				Intent i = new Intent(this, MainActivity.class);
				// NEW_TASK plus CLEAR_TASK makes MainActivity the root of a fresh task, and
				// finish() also closes this screen.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish();
			}
			break;
		default:
			break;
		}
	}

	
	@SuppressLint("NewApi")
	private void doAddFriendRequest() {
		HuanXinManager huanXinManager = HuanXinManager.getInstance();
		ArrayList<SupplierBean> selSuppliers = new ArrayList<SupplierBean>();
		//遍历称id的list
		SparseBooleanArray checkedids = mGridView.getCheckedItemPositions();
		// getCheckedItemPositions can keep positions that were unchecked again with the value
		// false, so each entry's value is tested, not just its presence.
		for(int i=0,size=checkedids.size();i<size;i++){
			if(checkedids.valueAt(i)){
				// The key is the adapter position; e.g. if items 0 and 3 are ticked, the keys are
				// 0 and 3 and those two beans are fetched.
				SupplierBean bean = (SupplierBean) mGridView.getAdapter().getItem(checkedids.keyAt(i));
				// A bean without a supplier id gets its own toast and is skipped, while the other
				// ticked beans are still processed.
				if(bean==null || CommonTextUtils.isEmpty(bean.getSupplierId())){
					ToastUtil.showToast(this, getString(R.string.toast_add_friend_error1));
				}
				else{
					String toName = CommonTextUtils.getHumanString(bean.getName());
					String toMobilePhone = "";
					String toHeaderPicture = CommonTextUtils.getHumanString(bean.getHeadPicture());
					huanXinManager.addFriendRequest(this, bean.getSupplierId(), 0, toName, toMobilePhone, toHeaderPicture);
				}
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private boolean checkUserSelect(){
		boolean isselected = false;
		// getCheckedItemCount needs API 11, hence the TargetApi annotation on this method.
		if(mGridView.getCheckedItemCount()>0){
			isselected = true;
		}
		else{
			ToastUtil.showToast(this, getString(R.string.recommended_supplier_msg_select_suplier));
		}
		return isselected;
	}
	@Override
	public void onMessageCallBack(String actionName, Object resultObject) {
		disMissMyDialog();
		// Responses are matched by action name, ignoring case; any other action is ignored apart
		// from closing the dialog.
		if ("user/getRecommendedSuppliers".equalsIgnoreCase(actionName)) {
			SupplierDataBean response = (SupplierDataBean) resultObject;
			Log.d(TAG, "return=" + response.getReturnValue() + " error=" + response.getError());
			// If data or the supplier list is null, no adapter is set and the grid stays empty.
			if (response.getData() != null) {
				ArrayList<SupplierBean> list = response.getData().getSuppliersList();
				if(list!=null){
					RecommendedSuppliersGridAdapter adapter = new RecommendedSuppliersGridAdapter(this,list);
					mGridView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	@Override
	public void onErrorCallBack(String actionName, int errCode, String errInfo) {
		// On error only the dialog is closed; the grid keeps whatever it showed, which is nothing
		// on first load.
		disMissMyDialog();
	}
}
