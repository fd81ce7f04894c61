/*
 * Lets the user add a bank card or edit an existing one, then saves it through AccountManager. The
 * card to edit travels in the static editBankCard set by start(), and initContent fills the form
 * from it. The bank is picked on BackListActivity: its static selectedBank is read back in
 * onRestart, which relabels the form for "支付宝", "其他" or an ordinary bank. Confirming runs
 * validateInput, then submitBankCard, which builds the card with buildBankCard and closes the
 * screen once the save succeeds.
 */
package com.renrimex.shangyitong.module.account.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.StringUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.model.BankCard;
import com.renrimex.shangyitong.util.BankType;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.activity_add_bankcard)
public class AddBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Card being edited, or null for a new card. It is static so start() can hand it over before
     * the activity exists; initContent and buildBankCard both read it.
     */
    private static BankCard editBankCard;

    @ViewBinding(layoutId = R.id.tv_bank_name)
    private TextView tvBankName;

    @ViewBinding(layoutId = R.id.rel_cheoose)
    private RelativeLayout bankChooseLayout;

    @ViewBinding(layoutId = R.id.tv_bank)
    private TextView tvBank;

    @ViewBinding(layoutId = R.id.tv_banknum)
    private TextView tvBankNum;

    @ViewBinding(layoutId = R.id.tv_user_name)
    private TextView tvUserName;

    @ViewBinding(layoutId = R.id.view_back_names)
    private LinearLayout accountNameLayout;

    @ViewBinding(layoutId = R.id.edt_back_account)
    private EditText edtBackAccount;

    @ViewBinding(layoutId = R.id.edt_account_name)
    private EditText edtAccountName;

    @ViewBinding(layoutId = R.id.edt_back_name)
    private EditText edtBackName;

    /**
     * Stores the card before launching, so initContent sees it; pass null to add a new card.
     */
    public static void start(BankCard editCard) {
        editBankCard = editCard;
        ActivityStack.start(AddBackActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Numeric input is the default; onRestart switches it to text only when "支付宝" is picked.
        edtBackAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (editBankCard != null) {
            setTitleText("修改银行卡");
            // When BankType cannot map the stored bank name, the lookup returns the name "银行信息错误".
            // The card is then shown as "其他", with the free-text bank name row visible and filled
            // with the stored name, so buildBankCard reads it back from that field.
            if (BankType.fromName(editBankCard.bankName).getName().equals("银行信息错误")) {
                tvBank.setText("");
                tvBankName.setText("其他");
                tvBankNum.setText("银行卡号");
                edtBackAccount.setHint("请输入银行卡号");
                tvUserName.setText("户名");
                edtAccountName.setHint("请输入户名");
                accountNameLayout.setVisibility(View.VISIBLE);
                edtBackName.setText(editBankCard.bankName);
            } else {
                tvBank.setText("银行");
                tvBankNum.setText("银行卡号");
                edtBackAccount.setHint("请输入银行卡号");
                tvUserName.setText("户名");
                edtAccountName.setHint("请输入户名");
                accountNameLayout.setVisibility(View.GONE);
                // A known bank shows its name directly, and the free-text name row stays hidden.
                tvBankName.setText(editBankCard.bankName);
            }
            edtBackAccount.setText(editBankCard.bankAccount);
            edtAccountName.setText(editBankCard.bankAccountName);

        } else {
            setTitleText("添加银行卡");
        }
        setRightText("确认");
        // Only the bank chooser row is wired to onClick; confirming goes through onRightPreClick.
        bankChooseLayout.setOnClickListener(this);

    }

    @Override
    protected void onRightPreClick() {
        super.onRightPreClick();
        if (validateInput()) {
            submitBankCard();
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is shown as a toast. For example, a
     * form showing "其他" with the account filled but the bank name field empty stops at "请输入银行名称",
     * without checking the account name.
     */
    private boolean validateInput() {
        String bankName = tvBankName.getText().toString().trim();
        if (StringUtils.isBlank(bankName)) {
            ToastUtils.showToast("请选择银行");
        } else if (StringUtils.isBlank(edtBackAccount.getText().toString().trim())) {
            if (bankName.equals("支付宝")) {
                ToastUtils.showToast("请输入支付宝账号");
            } else {
                ToastUtils.showToast("请输入银行卡号");
            }

        } else if (tvBankName.getText().toString().trim().equals("其他") && edtBackName.getText().toString().trim().equals("")) {
            // Only the "其他" choice needs a typed bank name, because buildBankCard takes the name
            // from that field in this case.
            ToastUtils.showToast("请输入银行名称");
        } else if (StringUtils.isBlank(edtAccountName.getText().toString().trim())) {
            ToastUtils.showToast("请输入户名");

        } else {
            return true;
        }

        return false;
    }

    private void submitBankCard() {
        showLoading(null);
        BankCard bankCard = buildBankCard();
        AccountManager.getInstance().saveBankCard(bankCard, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                hideLoading();
                if (error == null) {
                    // AccountManager.currentState is set by BackCardActivity to 1 before an add
                    // and 2 before an edit. Any other value still finishes the screen, but shows
                    // no success toast.
                    if (AccountManager.currentState == 1) {
                        ToastUtils.showToast("添加成功");
                    } else if (AccountManager.currentState == 2) {
                        ToastUtils.showToast("修改成功");
                    }
                    finish();
                } else {
                    // On failure the screen stays open with its input, so the user can retry.
                    ToastUtils.showToast(error.message);
                }

            }
        });

    }

    /**
     * Builds a new BankCard rather than changing editBankCard, so a failed save leaves the card
     * being edited as it was.
     */
    private BankCard buildBankCard() {
        BankCard bankCard = new BankCard();
        if (tvBankName.getText().toString().trim().equals("其他")) {
            bankCard.bankName = edtBackName.getText().toString().trim();
        } else {
            bankCard.bankName = tvBankName.getText().toString().trim();
        }
        bankCard.bankAccount = edtBackAccount.getText().toString().trim();
        bankCard.bankAccountName = edtAccountName.getText().toString().trim();
        // Copies id, userId, status, createTime and accountType from the edited card. Without this
        // the new object keeps default values for them.
        if (editBankCard != null) {
            bankCard.accountType = editBankCard.accountType;
            bankCard.createTime = editBankCard.createTime;
            bankCard.status = editBankCard.status;
            bankCard.userId = editBankCard.userId;
            bankCard.id = editBankCard.id;
        }

        return bankCard;
    }

    /**
     * Runs when BackListActivity finishes and this screen comes back. Whenever selectedBank is
     * non-blank, the labels, hints, input type and visibility of the name row are reset to match
     * it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!StringUtils.isBlank(BackListActivity.selectedBank)) {
            String name = BackListActivity.selectedBank;
            tvBankName.setText(name);
            // "支付宝" accounts are not numeric, so the input type becomes text and the labels change
            // to "支付宝账号" and "姓名".
            if (name.equals("支付宝")) {
                tvBank.setText("名称");
                tvBankNum.setText("支付宝账号");
                tvUserName.setText("姓名");
                edtBackAccount.setHint("请输入支付宝账号");
                edtBackAccount.setInputType(InputType.TYPE_CLASS_TEXT);
                edtAccountName.setHint("请输入姓名");
                accountNameLayout.setVisibility(View.GONE);
            } else if (name.equals("其他")) {
                tvBank.setText("");
                tvBankNum.setText("银行卡号");
                edtBackAccount.setHint("请输入银行卡号");
                edtBackAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
                tvUserName.setText("户名");
                edtAccountName.setHint("请输入户名");
                accountNameLayout.setVisibility(View.VISIBLE);

            } else {
                tvBank.setText("银行");
                tvBankNum.setText("银行卡号");
                edtBackAccount.setHint("请输入银行卡号");
                edtBackAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
                tvUserName.setText("户名");
                edtAccountName.setHint("请输入户名");
                accountNameLayout.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The chooser result is not returned through an intent; it comes back through
            // BackListActivity.selectedBank in onRestart.
            case R.id.rel_cheoose:
                ActivityStack.start(BackListActivity.class);
                break;
        }

    }
}
