/*
 * Renders one privilege row from a Privilege. setData stores the object and refreshes the views at
 * once. A caption appears only for the customer and supplier privilege names, the name itself is
 * always shown, and the selected icon reflects the approval flag.
 */
package com.renrimex.shangyitong.module.account.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.account.model.Privilege;

@ViewBinding(layoutId = R.layout.item_sub_account_permission)
public class SubAccountPermissionView extends BaseLayout {

	@ViewBinding(layoutId = R.id.tv_per_name)
	private TextView perNameView;

	@ViewBinding(layoutId = R.id.tv_permission_name)
	private TextView permissionNameView;

	@ViewBinding(layoutId = R.id.iv_selected)
	private ImageView selectedIconView;

	private Privilege data;

	public SubAccountPermissionView(Context context) {
		super(context, null);
	}

	public void setData(Privilege data) {
		// The same Privilege reference is kept and handed back by getData, so callers read back
		// exactly what they set.
		this.data = data;

		showPermission();
	}

	public Privilege getData() {
		return this.data;
	}

	private void showPermission() {

		// Matching is exact string equality on the name. Any other name hides the caption with
		// GONE, so the row collapses instead of leaving an empty gap.
		if (data.name.equals("客户权限")) {
			perNameView.setVisibility(View.VISIBLE);
			perNameView.setText("客户单据");
		} else if (data.name.equals("供应商权限")) {
			perNameView.setVisibility(View.VISIBLE);
			perNameView.setText("供应商单据");
		} else {
			perNameView.setVisibility(View.GONE);
		}
		permissionNameView.setText(data.name);
		// The icon depends only on isApproved(), so calling setData again with an updated
		// Privilege is how the mark is refreshed.
		selectedIconView.setVisibility(data.isApproved() ? View.VISIBLE : View.GONE);
	}

}
