/*
 * Settings block for the measurement unit that this module appends to quantities. onInit wires the
 * button and draws the current unit. The button opens an input dialog prefilled with that unit.
 * Confirming stores the text in a changed account copy, installs it locally and sends it to the
 * server, and the label is redrawn only when the server reports no error.
 */
package com.renrimex.shangyitong.module.home.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.BaseDialog;
import com.renrimex.shangyitong.control.EditTextDialog;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.model.UserInfo;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.util.PopupFactory;
import com.renrimex.shangyitong.util.TextFormatter;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.view_inventory_unit_setting)
public class InventoryUnitSettingView extends BaseLayout {
    @ViewBinding(layoutId = R.id.tv_warning)
    private TextView warningView;

    @ViewBinding(layoutId = R.id.btn_warning_setting)
    private Button settingButton;


    public InventoryUnitSettingView(Context context) {
        super(context);
    }

    @Override
    protected void onInit() {
        super.onInit();

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnitDialog();
            }
        });

        showUnit();
    }

    private void showUnit() {
        // The unit shown comes from GoodsManager.getUnit() and is drawn highlighted in the
        // template.
        TextFormatter.setTemplateStringHighlight(warningView, "当前设置计量单位:{0}", GoodsManager.getInstance().getUnit(), true);
    }

    private void showUnitDialog() {
        EditTextDialog editDialog = PopupFactory.createInputDialog("计量单位设置", 1, "输入计量单位", 2, new BaseDialog.DialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public boolean onButtonClick(Dialog dialog, int index) {
                // Only button index 2 saves; any other index skips saving but still hides the
                // keyboard.
                if (index == 2) {
                    // The text is taken as typed, so an empty field stores an empty unit.
                    String unit = ((EditTextDialog) dialog).getInputText();

                    // The unit is written into the object returned by copy(). That object is then
                    // both installed with setAccount and sent with updateAccount.
                    UserInfo userInfo = (UserInfo) AccountManager.getInstance().getAccount().copy();
                    userInfo.unit = unit;

                    AccountManager.getInstance().setAccount(userInfo);
                    AccountManager.getInstance().updateAccount(userInfo, new ApiRequest.Callback<Void>() {
                        @Override
                        public void onResult(Void result, ApiError error) {
                            if (error == null) {
                                showUnit();
                                ToastUtils.showToast("设置成功！将在下次启动后生效！");
                            } else {
                                // On failure the label keeps its old text and the server's message
                                // is shown.
                                ToastUtils.showToast(error.message);
                            }
                        }
                    });
                }

                // The keyboard is hidden through both the dialog and the top activity, on the save
                // path and for the other buttons alike.
                ViewUtils.hideKeyboard(dialog);
                ViewUtils.hideKeyboard(ActivityStack.getTopActivity());

                return true;
            }
        });

        // Because the field is prefilled with the current unit, confirming without edits sends the
        // same value again.
        editDialog.setText(GoodsManager.getInstance().getUnit());
        editDialog.setButtonTexts(null, null);
        editDialog.show();
    }
}
