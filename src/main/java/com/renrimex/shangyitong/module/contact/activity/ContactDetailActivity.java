/*
 * Shows one contact, either a customer or a supplier, as an editable form next to that contact's
 * account totals, and sends taps to order, bill, return and settlement screens. initContent reads
 * the intent extras first, then builds the row list, adjusts labels and visible entries by
 * contactType, installs the list adapter, fills the rows and starts the totals request. The form
 * rows are looked up by fixed position in several methods, so the order set in buildContactItems
 * is shared state that those lookups depend on. Saving copies the contact, applies the edited
 * values and closes the screen once the server accepts it, while changing the opening balance
 * reloads the totals.
 */
package com.renrimex.shangyitong.module.contact.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvanex.android.callback.Consumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest.Callback;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.EditItemView;
import com.renrimex.shangyitong.control.RadioSelectorView;
import com.renrimex.shangyitong.control.SpacerView;
import com.renrimex.shangyitong.control.TemplateClickableItem;
import com.renrimex.shangyitong.control.TemplateListView;
import com.renrimex.shangyitong.control.UserHeaderView;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.activity.MyInfoEditActivity;
import com.renrimex.shangyitong.module.account.model.UserInfo;
import com.renrimex.shangyitong.module.bill.activity.BillSettleActivity;
import com.renrimex.shangyitong.module.bill.activity.CreateBillActivity;
import com.renrimex.shangyitong.module.bill.activity.CreateReturnActivity;
import com.renrimex.shangyitong.module.bill.activity.CustomerBillListActivity;
import com.renrimex.shangyitong.module.bill.activity.SupplierReturnActivity;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.AccountSummary;
import com.renrimex.shangyitong.module.city.activity.CitySelectorActivity;
import com.renrimex.shangyitong.module.contact.ContactManager;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.order.activity.SelectionOrderGridActivity;
import com.renrimex.shangyitong.module.order.activity.SelectionOrderGridForJHActivity;
import com.renrimex.shangyitong.util.TextFormatter;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * initContent uses the annotated fields right after super.initContent, so they must be populated
 * by then; the layout id on the class names the screen being bound.
 */
@ViewBinding(layoutId = R.layout.activity_contact_detail)
public class ContactDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewBinding(layoutId = R.id.user_head_view)
    private UserHeaderView userHeaderView;

    @ViewBinding(layoutId = R.id.template_list_view)
    private TemplateListView templateListView;

    @ViewBinding(layoutId = R.id.view_order)
    private View orderView;
    @ViewBinding(layoutId = R.id.tv_order)
    private TextView orderLabel;

    @ViewBinding(layoutId = R.id.view_collection_money)
    private View collectionMoneyView;

    @ViewBinding(layoutId = R.id.view_return_goods)
    private View returnGoodsView;

    @ViewBinding(layoutId = R.id.view_return_money)
    private View returnMoneyView;

    @ViewBinding(layoutId = R.id.view_sup_order)
    private View supOrderView;

    @ViewBinding(layoutId = R.id.view_sup_money)
    private View supMoneyView;

    @ViewBinding(layoutId = R.id.view_sale_statistic)
    private TemplateClickableItem saleStatisticItem;

    @ViewBinding(layoutId = R.id.tv_received)
    private TextView receivedLabel;

    @ViewBinding(layoutId = R.id.view_receivable_amount_container)
    private View receivableAmountContainer;

    @ViewBinding(layoutId = R.id.tv_receivable_amount)
    private TextView receivableAmountText;
    @ViewBinding(layoutId = R.id.tv_order_amount)
    private TextView orderAmountText;
    @ViewBinding(layoutId = R.id.tv_received_amount)
    private TextView receivedAmountText;

    @ViewBinding(layoutId = R.id.data_request)
    private RelativeLayout dataRequestLayout;
    @ViewBinding(layoutId = R.id.request_again)
    private Button requestAgainButton;

    @ViewBinding(layoutId = R.id.tv_initial_amount)
    private TextView initialAmountText;
    @ViewBinding(layoutId = R.id.tv_qichus)
    private TextView initialAmountLabel;
    @ViewBinding(layoutId = R.id.btn_update_initial_amount)
    private View updateInitialAmountView;

    @ViewBinding(layoutId = R.id.user_btn_clearing)
    private View clearingView;
    /**
     * Comes from the "contact" intent extra and is read without a null check by binding, totals
     * loading and nearly every click, so the extra must be present. saveContact edits a copy, so
     * this object keeps its loaded values.
     */
    private Friend contact;
    /**
     * Last known opening balance, taken from the totals response and from a successful update. It
     * is passed to InitialAmountActivity as the starting value, so it is 0 until the first totals
     * request succeeds.
     */
    private double initialAmount = 0;
    @ViewBinding(layoutId = R.id.tv_shoufu)
    private TextView paymentLabel;

    /**
     * Held per instance and set by loadIntentData; 1 is the customer view and 2 the supplier view,
     * going by the titles set in initContent.
     */
    private int contactType = 1;

    /**
     * Position in this list is the row position in templateListView: 0 name, 1 sex, 2 company, 3
     * spacer, 4 phone, 5 city, 6 address, 7 phone_num. bindContactData, saveContact, isNameValid
     * and the city callback fetch rows by these numbers, so reordering entries means updating
     * every index.
     */
    private List<ContactItem> contactItems = new ArrayList<ContactItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Must run before everything below, because contactType chooses the labels and visible
        // entries, and contact is dereferenced further down.
        loadIntentData();
        // Appends to the list rather than replacing it, so it has to run exactly once before
        // setCount reads the size.
        buildContactItems();
        setRightText("保存");
        orderView.setOnClickListener(this);
        collectionMoneyView.setOnClickListener(this);
        returnGoodsView.setOnClickListener(this);
        returnMoneyView.setOnClickListener(this);
        saleStatisticItem.setOnClickListener(this);
        receivableAmountContainer.setOnClickListener(this);
        updateInitialAmountView.setOnClickListener(this);
        clearingView.setOnClickListener(this);
        requestAgainButton.setOnClickListener(this);

        saleStatisticItem.bind(null, "已购商品统计", true, true);
        saleStatisticItem.setPadding(ViewUtils.getDimensionPx(R.dimen.list_padding));

        // The supplier view hides the purchase statistics row and the two customer actions, shows
        // the two supplier actions with their own click handling, and relabels the amount
        // captions. Any other type value keeps the customer layout.
        if (contactType == 2) {
            saleStatisticItem.setVisibility(View.GONE);
            orderView.setVisibility(View.GONE);
            collectionMoneyView.setVisibility(View.GONE);

            supOrderView.setVisibility(View.VISIBLE);
            supMoneyView.setVisibility(View.VISIBLE);
            supOrderView.setOnClickListener(this);
            supMoneyView.setOnClickListener(this);

            paymentLabel.setText("应付货款");
            orderLabel.setText("供货总额");
            receivedLabel.setText("已付货款");
            setTitleText("供应商信息");
            initialAmountLabel.setText("期初待付");
        } else {
            setTitleText("客户信息");
        }
        // The request panel shows only for a registered contact whose friendStatus equals 5. A
        // successful request_again call hides it again.
        dataRequestLayout.setVisibility(View.GONE);
        if (contact.isRegister && contact.friendStatus == 5L) {
            dataRequestLayout.setVisibility(View.VISIBLE);
        }

        templateListView.setAdapter(new TemplateListView.TemplateAdapter() {
            @Override
            public View createView(int position) {
                // Builds a row from the ContactItem at the same position, choosing the widget by
                // key.
                ContactItem item = contactItems.get(position);
                // A null key marks a spacer row
                if (item.key == null) {
                    return new SpacerView(getApplicationContext(), null);
                }

                // The sex row offers two fixed options and defaults to the first. bindContactData
                // then overrides it with contact.gender.
                if (item.key.equals("sex")) {
                    RadioSelectorView radioSelectorView = new RadioSelectorView(getApplicationContext(), null);
                    radioSelectorView.setTitle(item.label);
                    radioSelectorView.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    List<Object> options = new ArrayList<Object>();
                    options.add("男");
                    options.add("女");
                    radioSelectorView.setData(options);
                    radioSelectorView.setValue("男");
                    return radioSelectorView;
                } else {
                    EditItemView itemView = new EditItemView(getApplicationContext(), null);
                    // Both phone rows use a numeric keyboard. Every other text row keeps the
                    // default input type.
                    if (item.key.equals("phone_num")) {
                        itemView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else if (item.key.equals("phone")) {
                        itemView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    itemView.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    itemView.setTitleAndHint(item.label, item.hint);
                    // City cannot be typed; its value arrives only through the city selector
                    // opened in onItemClick.
                    if (item.key.equals("city")) {
                        itemView.setEditable(false);
                    }
                    return itemView;
                }
            }

            @Override
            public boolean isClickable(int position) {
                ContactItem item = contactItems.get(position);
                // Only the city row responds to taps; the spacer row, with its null key, returns
                // false before equals is reached.
                return item.key != null && item.key.equals("city");
            }

            @Override
            public void onItemClick(int position) {
                ContactItem item = contactItems.get(position);
                if (item.key != null && item.key.equals("city")) {
                    CitySelectorActivity.open(new Consumer<String>() {
                        @Override
                        public void accept(String value) {
                            // Position 5 is the city row in buildContactItems, so the selected
                            // city string is written straight into that EditItemView.
                            EditItemView editItemView1 = (EditItemView) templateListView.getItemView(5);
                            editItemView1.setValue(value);
                        }
                    });
                }
            }

            @Override
            public int getMargin(int position) {
                // Every row, the spacer included, gets the same 45 dp margin, converted to pixels
                // for the current screen density.
                return ViewUtils.dpToPx(45.0F);
            }
        });
        // The count comes from the list, which is 8 rows as built, so createView is asked for
        // positions 0 through 7.
        templateListView.setCount(contactItems.size());

        // Runs after the adapter and count are set, because it fetches rows by position.
        // loadStatistics then fills the totals asynchronously.
        bindContactData();
        loadStatistics();
    }

    /**
     * One form row. key selects the widget and behaviour in the adapter, with null meaning a
     * spacer; label is the row title and hint the empty-field hint.
     */
    class ContactItem {
        public String key;
        public String label;
        public String hint;

        public ContactItem(String key, String label, String hint) {
            this.key = key;
            this.label = label;
            this.hint = hint;
        }
    }

    private void loadIntentData() {
        // The cast requires the extra to be a serialized Friend. When "type" is absent,
        // contactType falls back to 1, the customer view.
        contact = (Friend) getIntent().getSerializableExtra("contact");
        contactType = getIntent().getIntExtra("type", 1);
    }

    private void buildContactItems() {
        contactItems.add(new ContactItem("name", "姓名", "请输入姓名"));
        contactItems.add(new ContactItem("sex", "性别", ""));
        contactItems.add(new ContactItem("company", "单位名称", "请输入单位名称"));
        contactItems.add(new ContactItem(null, null, null));
        contactItems.add(new ContactItem("phone", "联系电话", "请输入联系电话"));
        contactItems.add(new ContactItem("city", "城市", "请选择城市"));
        contactItems.add(new ContactItem("address", "地址", "请输入地址"));
        contactItems.add(new ContactItem("phone_num", "其他联系方式", "请输入联系方式"));
    }

    /**
     * Copies the contact into the header and the form. Position 3, the spacer, is skipped. The
     * company row is written only when companyName is not blank, so an empty company leaves the
     * row showing its hint.
     */
    private void bindContactData() {
        userHeaderView.setUserInfo(contact.headUrl, contact.name, contact.gender);

        EditItemView editItemView1 = (EditItemView) templateListView.getItemView(0);
        editItemView1.setValue(contact.name);

        RadioSelectorView radioSelectorView = (RadioSelectorView) templateListView.getItemView(1);
        radioSelectorView.setValue(contact.gender);

        if (!StringUtils.isBlank(contact.companyName)) {
            EditItemView editItemView3 = (EditItemView) templateListView.getItemView(2);
            editItemView3.setValue(contact.companyName);
        }

        EditItemView editItemView5 = (EditItemView) templateListView.getItemView(4);
        editItemView5.setValue(contact.phone);

        EditItemView editItemView6 = (EditItemView) templateListView.getItemView(5);
        editItemView6.setValue(contact.city);

        EditItemView editItemView7 = (EditItemView) templateListView.getItemView(6);
        editItemView7.setValue(contact.address);

        EditItemView editItemView8 = (EditItemView) templateListView.getItemView(7);
        editItemView8.setValue(contact.phoneNum);
    }

    /**
     * Requests the account summary for contactType and contact.userId, passing the fixed arguments
     * "-1" and "0". On success it stores the opening balance and writes four amounts with the
     * "{0}元" template. On failure it shows the error message and leaves the previous texts in
     * place.
     */
    private void loadStatistics() {
        showLoading(null);
        BillApi.loadCustomerSum(contactType, contact.userId, "-1", "0", new Callback<AccountSummary>() {
            @Override
            public void onResult(AccountSummary result, ApiError error) {
                hideLoading();
                if (result != null) {
                    initialAmount = result.initialAccount;
                    TextFormatter.setTemplatePrice(receivableAmountText, "{0}元", result.receivableAccount, false);
                    TextFormatter.setTemplatePrice(orderAmountText, "{0}元", result.orderAccount, false);
                    TextFormatter.setTemplatePrice(receivedAmountText, "{0}元", result.receivedAccount, false);
                    TextFormatter.setTemplatePrice(initialAmountText, "{0}元", result.initialAccount, false);
                } else {
                    ToastUtils.showToast(error.message);
                }
            }
        });
    }

    /**
     * Dispatches by view id. Most bill and order actions first require the account to have a name.
     * Without one, the user sees a toast and MyInfoEditActivity opens with is_init true, and the
     * requested screen is not opened.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_order:
                if(AccountManager.getInstance().getAccount().hasName()) {
                    ActivityStack.start(SelectionOrderGridActivity.class, "type", 0,
                            "types", 2, "contact", contact);
                } else {
                    ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                    ActivityStack.start(MyInfoEditActivity.class, "is_init", true);
                }

                break;
            case R.id.view_collection_money:
                if(AccountManager.getInstance().getAccount().hasName()) {
                    ActivityStack.start(CreateBillActivity.class, "type", 2,
                            "contact", contact);
                } else {
                    ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                    ActivityStack.start(MyInfoEditActivity.class, "is_init", true);
                }

                break;
            // The supplier order choice depends on the account's factoryFlag. A value of 1 opens
            // CreateReturnActivity with type 3; any other value opens the purchase grid with type
            // 5 and types 2.
            case R.id.view_sup_order:
                if(AccountManager.getInstance().getAccount().hasName()) {
                    UserInfo userInfo = AccountManager.getInstance().getAccount();
                    if (userInfo != null) {
                        if (userInfo.factoryFlag == 1) {
                            ActivityStack.start(CreateReturnActivity.class, "type", 3,
                                    "contact", contact);
                        } else {
                            ActivityStack.start(SelectionOrderGridForJHActivity.class, "type", 5,
                                    "types", 2, "contact", contact);
                        }
                    } else {
                        if (AccountManager.getInstance().getSubAccount().factoryFlag == 1) {
                            ActivityStack.start(CreateReturnActivity.class, "type", 3,
                                    "contact", contact);
                        } else {
                            ActivityStack.start(SelectionOrderGridForJHActivity.class, "type", 5,
                                    "types", 2, "contact", contact);
                        }
                    }
                } else {
                    ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                    ActivityStack.start(MyInfoEditActivity.class, "is_init", true);
                }

                break;
            case R.id.view_sup_money:
                if(AccountManager.getInstance().getAccount().hasName()) {
                    ActivityStack.start(CreateReturnActivity.class, "type", 4,
                            "contact", contact);
                } else {
                    ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                    ActivityStack.start(MyInfoEditActivity.class, "is_init", true);
                }

                break;
            // Customers go to the order grid with type 1. For suppliers, a factoryFlag of 1 opens
            // SupplierReturnActivity with type 8 and no contact extra; otherwise the purchase grid
            // opens with type 2. In the sub-account branch, a factoryFlag of 1 starts nothing.
            case R.id.view_return_goods:
                if(AccountManager.getInstance().getAccount().hasName()) {
                    if (contactType == 1) {
                        ActivityStack.start(SelectionOrderGridActivity.class, "type", 1,
                                "types", 2, "contact", contact);
                    } else {
                        if(AccountManager.getInstance().getAccount().hasName()) {
                            UserInfo userInfo = AccountManager.getInstance().getAccount();
                            if (userInfo != null) {
                                if (userInfo.factoryFlag == 1) {
                                    ActivityStack.start(SupplierReturnActivity.class, "type", 8);
                                } else {
                                    ActivityStack.start(SelectionOrderGridForJHActivity.class, "type", 2,
                                            "types", 2, "contact", contact);
                                }
                            } else {
                                if (AccountManager.getInstance().getSubAccount().factoryFlag != 1) {
                                        ActivityStack.start(SelectionOrderGridForJHActivity.class, "type", 2,
                                        "types", 2, "contact", contact);
                                }
                            }
                        } else {
                            ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                            ActivityStack.start(MyInfoEditActivity.class, "is_init", true);
                        }
                    }
                } else {
                    ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                    ActivityStack.start(MyInfoEditActivity.class, "is_init", true);
                }

                break;
            // The return payment goes to CreateBillActivity with type 4 for customers and to
            // SupplierReturnActivity with type 9 for suppliers.
            case R.id.view_return_money:
                if(AccountManager.getInstance().getAccount().hasName()) {
                    if (contactType == 1) {
                        ActivityStack.start(CreateBillActivity.class, "type", 4,
                                "contact", contact);
                    } else {
                        ActivityStack.start(SupplierReturnActivity.class, "type", 9,
                                "contact", contact);
                    }
                } else {
                    ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                    ActivityStack.start(MyInfoEditActivity.class, "is_init", true);
                }

                break;
            case R.id.view_sale_statistic:
                ActivityStack.start(BuyHistoryActivity.class, "contact", contact);
                break;
            // Opens the bill list for this contact, with type 2 in the customer view and 7 in the
            // supplier view, along with the contact's user id and name.
            case R.id.view_receivable_amount_container:
                if (contactType == 1) {
                    ActivityStack.start(CustomerBillListActivity.class, "type", 2,
                            "user_id", contact.userId, "user_name", contact.name);
                } else {
                    ActivityStack.start(CustomerBillListActivity.class, "type", 7,
                            "user_id", contact.userId, "user_name", contact.name);
                }

                break;
            case R.id.btn_update_initial_amount:
                showInitialAmountDialog();
                break;
            // Settlement is open only when getSubAccount returns null; otherwise a toast reports
            // that permission is missing. The type passed is inverted relative to contactType: a
            // customer (1) sends 2, and anything else sends 1.
            case R.id.user_btn_clearing:
                if (AccountManager.getInstance().getSubAccount() == null) {
                    ActivityStack.start(BillSettleActivity.class, "type", contactType == 1 ? 2 : 1,
                            "user_id", contact.userId, "user_name", contact.name);
                } else {
                    ToastUtils.showToast("没有该权限");
                }

                break;
            case R.id.request_again:
                // Sends the contact's friendUserId, friendType and msgId together with the fixed
                // values 2 and 3. Success hides the request panel; failure shows the server
                // message and leaves the panel visible.
                ContactManager.getInstance().batchUpdate(contactType, contact.friendUserId, contact.friendType, 2,
                        contact.msgId, 3, new Callback<Void>() {
                    @Override
                    public void onResult(Void result, ApiError error) {
                        if (error != null) {
                            ToastUtils.showToast(error.message);
                        } else {
                            ToastUtils.showToast("申请成功");
                            dataRequestLayout.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Handles the "保存" right-hand title text set in initContent. Nothing is sent unless the name
     * check passes.
     */
    @Override
    protected void onRightPreClick() {
        if (isNameValid()) {
            saveContact();
        }
    }

    /**
     * Only the name row decides validity; a blank name shows a toast and returns false. Because of
     * this check, saveContact receives a name that is not blank.
     */
    private boolean isNameValid() {
        String name = (String) ((EditItemView)(templateListView.getItemView(0))).getValue();
        String phone = (String) ((EditItemView)(templateListView.getItemView(4))).getValue();
        if (StringUtils.isBlank(name)) {
            ToastUtils.showToast("请输入姓名");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads every editable row by its fixed position, with the spacer at 3 skipped. It rejects
     * names longer than 20 characters: a 21-character name only shows a toast, and no request is
     * made.
     */
    private void saveContact() {
        EditItemView editItemView1 = (EditItemView) templateListView.getItemView(0);
        String name = (String) editItemView1.getValue();

        RadioSelectorView radioSelectorView = (RadioSelectorView) templateListView.getItemView(1);
        String gender = (String) radioSelectorView.getValue();

        EditItemView editItemView3 = (EditItemView) templateListView.getItemView(2);
        String companyName = (String) editItemView3.getValue();

        EditItemView editItemView5 = (EditItemView) templateListView.getItemView(4);
        String phone = (String) editItemView5.getValue();

        EditItemView editItemView6 = (EditItemView) templateListView.getItemView(5);
        String city = (String) editItemView6.getValue();

        EditItemView editItemView7 = (EditItemView) templateListView.getItemView(6);
        String address = (String) editItemView7.getValue();

        EditItemView editItemView8 = (EditItemView) templateListView.getItemView(7);
        String phoneNum = (String) editItemView8.getValue();

        if (name.length() > 20) {
            ToastUtils.showToast("姓名太长!");
        } else {
            // The local copy shadows the field, so the activity's contact keeps its loaded values
            // if the request fails. On success the screen finishes, so the field is never updated.
            Friend contact = (Friend) this.contact.copy();
            contact.name = name;
            contact.gender = gender;
            contact.companyName = companyName;
            contact.phone = phone;
            contact.address = address;
            contact.city = city;
            contact.phoneNum = phoneNum;
            showLoading(null);
            // The edited copy goes to addContact under the current contactType. A loading
            // indicator stays up until the callback. Success closes the screen, and an error keeps
            // the form open with the message shown.
            ContactManager.getInstance().addContact(contactType, contact, new Callback<Void>() {
                @Override
                public void onResult(Void result, ApiError error) {
                    hideLoading();
                    if (error == null) {
                        ToastUtils.showToast("修改成功!");
                        finish();
                    } else {
                        ToastUtils.showToast(error.message);
                    }
                }
            });
        }
    }

    /**
     * Opens InitialAmountActivity seeded with initialAmount. The chosen value is sent through
     * updateAmount for this contact and contactType. On success initialAmount becomes the new
     * value, and loadStatistics then reloads all four totals from the server, opening balance
     * included. On failure the stored amount stays unchanged.
     */
    private void showInitialAmountDialog() {
        InitialAmountActivity.open(false, initialAmount, new Consumer<Double>() {
            @Override
            public void accept(final Double value) {
                showLoading(null);
                ContactManager.getInstance().updateAmount(contactType, contact, value.doubleValue(), new Callback<Void>() {
                    @Override
                    public void onResult(Void result, ApiError error) {
                        hideLoading();
                        if (error == null) {
                            initialAmount = value;
                            TextFormatter.setTemplatePrice(initialAmountText, "{0}元", contact.initialAccount, false);
                            ToastUtils.showToast("修改成功");
                            loadStatistics();
                        } else {
                            ToastUtils.showToast(error.message);
                        }
                    }
                });
            }
        });
    }
}
