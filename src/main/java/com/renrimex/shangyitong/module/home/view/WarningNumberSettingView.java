/*
 * Shows the account's stock-warning threshold in a label and lets the user change it through an
 * input dialog. onInit wires the button and fills the label. Saving writes the new number into a
 * copy of the main account, stores it locally, and then sends it to the server. A successful reply
 * refreshes the goods list and redraws the label from the account. The label reads the main
 * account when one is present and otherwise falls back to the sub account.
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
import com.renrimex.shangyitong.util.InputUtils;
import com.renrimex.shangyitong.util.PopupFactory;
import com.renrimex.shangyitong.util.TextFormatter;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.view_inventory_warning_number_setting)
public class WarningNumberSettingView extends BaseLayout{
    @ViewBinding(layoutId = R.id.tv_warning)
    private TextView warningTextView;

    @ViewBinding(layoutId = R.id.btn_warning_setting)
    private Button warningSettingButton;

    public WarningNumberSettingView(Context context) {
        super(context);
    }

    @Override
    protected void onInit() {
        super.onInit();
        warningSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWarningNumberDialog();
            }
        });
        showWarningNumber();
    }
    private void showWarningNumber() {
        // A null main account is taken to mean a sub account is in use, so the else branch reads
        // getSubAccount() instead.
        if (AccountManager.getInstance().getAccount() != null) {
            // {0} is the slot that TextFormatter fills with the amount. With unit "件" and
            // warningNum "5", the label reads 商品不足5件时预警提醒.
            String templateStr = "商品不足{0}" + AccountManager.getInstance().getAccount().unit + "时预警提醒";
            // Integer.valueOf throws NumberFormatException unless warningNum holds a decimal
            // integer string.
            TextFormatter.setTemplateAmount(warningTextView, templateStr, Integer.valueOf(AccountManager.getInstance().getAccount().warningNum), true);
        } else {
            String templateStr = "商品不足{0}" + AccountManager.getInstance().getSubAccount().unit + "时预警提醒";
            TextFormatter.setTemplateAmount(warningTextView, templateStr, Integer.valueOf(AccountManager.getInstance().getSubAccount().warningNum), true);
        }
    }
    /**
     * Opens an input dialog prefilled with GoodsManager's warning number. Only button 2 saves.
     */
    private void showWarningNumberDialog() {
        EditTextDialog dialog =
                PopupFactory.createInputDialog("预警数量设置", 2, "输入预警数量", new BaseDialog.DialogListener() {

                    @Override
                    public boolean onButtonClick(Dialog dlg, int which) {
                        if (which == 2) {
                            int warningNum =
                                    InputUtils.parseIntOrDefault(((EditTextDialog) dlg).getInputText(), 0);
                            UserInfo info =
                                    (UserInfo) AccountManager.getInstance().getAccount().copy();
                            info.warningNum = ""+warningNum;
                            AccountManager.getInstance().setAccount(info);
                            AccountManager.getInstance().updateAccount(info, new ApiRequest.Callback<Void>() {
                                @Override
                                public void onResult(Void response, ApiError error) {
                                    if (error == null) {
                                        // 刷新商品列表
                                        GoodsManager.getInstance().refresh();
                                        // Re-reads the account that setAccount already replaced,
                                        // so the label shows the saved number.
                                        showWarningNumber();
                                        ToastUtils.showToast("设置成功！将在下次启动后生效！");
                                    } else {
                                        ToastUtils.showToast(error.errorMessage);
                                    }
                                }
                            });
                        }
                        // Runs for every button, not only the saving one, so the keyboard closes
                        // however the dialog is dismissed.
                        ViewUtils.hideKeyboard(dlg);
                        ViewUtils.hideKeyboard(ActivityStack.getTopActivity());
                        return true;
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        dialog.setText(String.valueOf(GoodsManager.getInstance().getWarningNum()));
        dialog.setButtonTexts(null, null);
        dialog.show();
    }
}
