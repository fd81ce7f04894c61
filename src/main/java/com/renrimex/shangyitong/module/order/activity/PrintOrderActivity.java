/*
 * Shows an order ready for printing, lets the user edit the delivery time, disclaimer and remark,
 * and prints the order to a Bluetooth thermal printer through the inner PrintTask. The numeric
 * orderStatus from the intent decides every label, which views are shown and which running total
 * applies; the other party is labelled customer for 0, 1 and 3 and supplier for 6, 7, 8 and 9.
 * initContent reads the intent and account data, onPageReady fills the views and requests the bill
 * summary, and the print button saves the disclaimer and remark, checks location permission and
 * then hands a new PrintTask to BluetoothPrinter. PrintTask reads the activity's fields directly,
 * so billInfo must be loaded before printing any status that shows a running total.
 */
package com.renrimex.shangyitong.module.order.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvanex.android.callback.Consumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.control.WrapContentListView;
import com.torvanex.android.ui.control.ListDataAdapter;
import com.torvanex.android.util2.DateUtils;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.App;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.BaseDialog;
import com.renrimex.shangyitong.control.TimeSelectorDialog;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.model.BankCard;
import com.renrimex.shangyitong.module.account.model.UserInfo;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.AccountSummary;
import com.renrimex.shangyitong.module.contact.activity.ContactsActivity;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.order.api.OrderApi;
import com.renrimex.shangyitong.module.order.model.ExemptionInfo;
import com.renrimex.shangyitong.module.order.model.GoodsItem;
import com.renrimex.shangyitong.module.order.model.OrderGoods;
import com.renrimex.shangyitong.module.order.model.OrderInfo;
import com.renrimex.shangyitong.module.order.view.PrintBankItemView;
import com.renrimex.shangyitong.module.order.view.PrintGoodsItemView;
import com.renrimex.shangyitong.module.printer.BluetoothPrinter;
import com.renrimex.shangyitong.module.printer.EscPosCommands;
import com.renrimex.shangyitong.module.printer.ThermalPrinter;
import com.renrimex.shangyitong.util.LogUtils;
import com.renrimex.shangyitong.util.PopupFactory;
import com.renrimex.shangyitong.util.TextFormatter;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles clicks for the delivery-time label and the open, copy and print buttons itself through
 * onClick.
 */
@ViewBinding(layoutId = R.layout.activity_print_order)
public class PrintOrderActivity extends BaseActivity implements View.OnClickListener {
    public static final int PRINT_NONE = 0;
    public static final int PRINT_SINGLE = 1;
    public static final int PRINT_MULTI = 2;
    public static final int PRINT_DEFAULT = PRINT_SINGLE;
    @ViewBinding(layoutId = R.id.lv_goods)
    private WrapContentListView goodsListView;
    @ViewBinding(layoutId = R.id.tv_bank)
    private TextView bankTitleView;
    @ViewBinding(layoutId = R.id.lv_bank)
    private WrapContentListView bankListView;
    @ViewBinding(layoutId = R.id.tv_user_name)
    private TextView userNameView;
    @ViewBinding(layoutId = R.id.tv_phone)
    private TextView phoneView;
    @ViewBinding(layoutId = R.id.tv_goodsorder_time)
    private TextView orderTimeView;
    @ViewBinding(layoutId = R.id.tv_order_time)
    private TextView timeView;
    @ViewBinding(layoutId = R.id.view_top)
    private View topView;
    @ViewBinding(layoutId = R.id.ll_mianzhe)
    private LinearLayout discountLayout;
    @ViewBinding(layoutId = R.id.edt_mianzhe)
    private EditText discountEdit;
    @ViewBinding(layoutId = R.id.tv_address)
    private TextView addressView;
    @ViewBinding(layoutId = R.id.tv_total_piece)
    private TextView totalPieceView;
    @ViewBinding(layoutId = R.id.tv_receivable_amount)
    private TextView receivableAmountView;
    @ViewBinding(layoutId = R.id.tv_total_amount)
    private TextView totalAmountView;
    @ViewBinding(layoutId = R.id.edt_remark)
    private EditText remarkEdit;
    @ViewBinding(layoutId = R.id.btn_open_single)
    private Button openSingleButton;
    @ViewBinding(layoutId = R.id.btn_print)
    private Button printButton;
    @ViewBinding(layoutId = R.id.btn_copy)
    private Button copyButton;
    @ViewBinding(layoutId = R.id.tv_touser_name)
    private TextView toUserNameView;
    @ViewBinding(layoutId = R.id.tv_to_phone)
    private TextView toPhoneView;
    @ViewBinding(layoutId = R.id.tv_to_address)
    private TextView toAddressView;
    @ViewBinding(layoutId = R.id.cb_color)
    private CheckBox colorCheckBox;
    @ViewBinding(layoutId = R.id.ll_receivable_amount)
    private LinearLayout receivableLayout;
    @ViewBinding(layoutId = R.id.tv_receivable_amount_title)
    private TextView receivableTitleView;
    /**
     * The order passed in the order_detail extra. onPageReady and PrintTask read it without null
     * checks, so the extra is required; its deliverTime is overwritten when the user picks a new
     * time.
     */
    private OrderInfo orderDetail = null;
    private OrderItemAdapter goodsAdapter;
    private BankAccountAdapter bankAdapter;
    /**
     * Read from the is_order_status extra, defaulting to 0. A value outside 0, 1, 3, 6, 7, 8 and 9
     * leaves most format patterns empty, so the matching views and printed lines come out blank.
     */
    private long orderStatus;
    private String orderStatusText;
    /**
     * Copy of the remark field taken just before startPrint is called; the printed pages use this
     * copy rather than the editor.
     */
    private String remarkText;
    /**
     * Profile text printed as the disclaimer for statuses 0 and 1. It is loaded in initContent,
     * created when the profile is null, and written back to the profile on each print.
     */
    private ExemptionInfo disclaimer;
    /**
     * Running-total figures from loadBillInfo, null until that request succeeds. buildSummary and
     * drainQueue dereference it whenever hasReceivableAmount is true, and connectAndPrint refuses
     * to print in that case until it is set.
     */
    private AccountSummary billInfo;
    /**
     * First two characters of the connected device's name, set in PrintTask.connect. Bl and TP
     * select the continuous layout in drainQueue, DS changes how the title is sent, and any other
     * value uses the paged layout.
     */
    private String printerType;
    /**
     * Remark handed back to the caller as the newRemark extra; it starts as the order's stored
     * remark and changes only when a non-blank remark is sent at print time.
     */
    private String printedRemark = "";
    /**
     * From the can_create_again extra. Only 1 shows the copy button and makes the open button
     * finish with the return flags set instead of starting the contact list.
     */
    private int canCreateAgain = 0;
    /**
     * Set once the user picks a delivery time; both print layouts then append # to the printed
     * delivery time.
     */
    private boolean timeChanged = false;
    /**
     * A new PrintTask is created for each print and kept here.
     */
    private PrintTask printTask;
    /**
     * The logged-in account, read in initContent; it supplies the shop name, contact lines,
     * address and bank cards shown on screen and printed.
     */
    UserInfo merchant;
    double pendingAmount;
    /**
     * Screen total built from OrderGoods.totalMoney in onPageReady. The printed totals are
     * computed separately from realNum times price, and drainQueue's local of the same name hides
     * this field.
     */
    double totalPrice = 0;

    @Override
    protected void onLeftClick() {
        // Returns printedRemark as newRemark with result -1, which is Activity.RESULT_OK, and sets
        // the app-wide refreshOnReturn flag before the base class handles the back action.
        Intent intent = new Intent();
        intent.putExtra("newRemark",printedRemark);
        setResult(-1,intent);
        App.getInstance().refreshOnReturn = true;
        super.onLeftClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();

        setTitleText("打印账单");

        // Only the value 1 makes the copy button visible here; other values leave its layout
        // visibility unchanged.
        canCreateAgain = getIntent().getIntExtra("can_create_again", 0);
        if (canCreateAgain == 1) {
            copyButton.setVisibility(View.VISIBLE);
        }
        // The account and stored profile are read before initIntentData, because initIntentData
        // either shows the stored disclaimer or creates one when the profile is null.
        merchant = AccountManager.getInstance().getAccount();
        disclaimer = AccountManager.getInstance().getProfile();
        initIntentData();

        goodsListView.setDividerHeight(ViewUtils.getDimensionPx(R.dimen.line_size));

        // All four listeners route to onClick, which tells them apart by view id.
        printButton.setOnClickListener(this);
        openSingleButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        timeView.setOnClickListener(this);
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();

        // The bill summary is requested for every status; its result only fills the receivable
        // field, which is made visible just below when hasReceivableAmount is true.
        loadBillInfo();
        // The titles match the running-total lines PrintTask prints: accumulated debt for 1 and 3,
        // cumulative amount for 6, total payable for 7, 8 and 9.
        if (hasReceivableAmount()) {
            receivableLayout.setVisibility(View.VISIBLE);
            if (orderStatus == 1 || orderStatus == 3) {
                receivableTitleView.setText("合计累欠");
            }else if (orderStatus == 6){
                receivableTitleView.setText("累计金额");
            }else if (orderStatus == 7 ||orderStatus == 9||orderStatus == 8){
                receivableTitleView.setText("合计应付");
            }
        }
        // Sums realNum over every item of every goods; two goods whose items hold 3 plus 2 and 5
        // give 10.
        int totalPiece = 0;
        for (OrderGoods orderGoods : orderDetail.listGoods) {
            int totalCount = 0;
            for (GoodsItem item : orderGoods.itemList) {
                totalCount += item.realNum;
            }
            totalPiece += totalCount;
        }
        // The count is followed by the unit text from GoodsManager.getUnit(), as in the
        // printed rows.
        totalPieceView.setText(totalPiece + GoodsManager.getInstance().getUnit());
        // The merchant's own role: shipper for 0 and 1, receiver for 6, 3, 7 and 9; status 8 and
        // unlisted statuses leave the label empty.
        String name2 = "";
        if (orderStatus == 0 || orderStatus == 1) {
            name2 = String.format("发货人:%s", merchant.name);
        }else if (orderStatus == 6||orderStatus == 3||orderStatus == 7||orderStatus == 9){
            name2 = String.format("收货人:%s", merchant.name);
        }

        toUserNameView.setText(name2);

        // phoneNum is preferred and phone is used only when phoneNum is blank, the same rule
        // buildSummary and drainQueue follow.
        String phone2 = "";
        if (!StringUtils.isBlank(merchant.phoneNum)) {
            phone2 = String.format("联系电话: %s", merchant.phoneNum);
        } else {
            phone2 = String.format("联系电话: %s", merchant.phone);
        }
        toPhoneView.setText(phone2);
        toAddressView.setText(String.format("发货地址: %s", merchant.address));

        // Unlisted statuses keep the empty pattern, and String.format ignores the extra argument,
        // so the name view is blanked rather than failing.
        String name = "";
        if (orderStatus == 0
                || orderStatus == 1  || orderStatus == 3) {
            name = "客户:%s";
        } else if (orderStatus == 6
                || orderStatus == 7 || orderStatus == 9 || orderStatus == 8) {
            name = "供应商:%s";
        }
        userNameView.setText(String.format(name, orderDetail.toUserName));
        phoneView.setText(String.format("联系电话: %s", orderDetail.phone));
        // Return orders, 3 and 8, never show the order creation time; for them orderTimeView is
        // also hidden below.
        if (orderStatus != 3 && orderStatus != 8){
            orderTimeView.setText(String.format("订货时间: %s", DateUtils.formatDate(new Date(orderDetail.createTime), "yyyy-MM-dd HH:mm")));
        }

        // Delivery time is hidden for 0 and 6. It stays tappable for status 1 and for unlisted
        // statuses, while 3, 7, 8 and 9 disable it, so onClick's time picker is reachable only in
        // those tappable cases.
        if (orderStatus == 0||orderStatus == 6) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            String timeName = "";
            if (orderStatus == 1) {
                timeName = "发货时间:%s";
            } else if (orderStatus == 3 || orderStatus == 8) {
                timeName = "退货时间:%s";
                timeView.setEnabled(false);
                orderTimeView.setVisibility(View.GONE);
            } else if (orderStatus == 7 || orderStatus == 9) {
                timeName = "进货时间:%s";
                timeView.setEnabled(false);
            }
            // deliverTime is never zero here, because initIntentData replaces a zero value with
            // the current time.
            timeView.setText(String.format(timeName, DateUtils.formatDate(new Date(orderDetail.deliverTime), "yyyy-MM-dd HH:mm")));
        }

        // Returns 3 and 8 get the return-address label; 0, 1, 6, 7 and 9 get the shipping-address
        // label.
        String address = "";
        if (orderStatus == 0 || orderStatus == 1) {
            address = "发货地址:%s";
        } else if (orderStatus == 3 || orderStatus == 8) {
            address = "退货地址:%s";
        } else if (orderStatus == 6 || orderStatus == 7 || orderStatus == 9) {
            address = "发货地址:%s";
        }
        addressView.setText(String.format(address, orderDetail.address));

        // Reset before summing so a repeated onPageReady does not add onto the previous total.
        totalPrice = 0;
        for (OrderGoods orderGoods : orderDetail.listGoods) {
            totalPrice += orderGoods.totalMoney();
        }
        totalAmountView.setText(String.format("%.2f元", totalPrice));

        // The disclaimer editor appears only for 0 and 1, the same statuses for which the
        // disclaimer is printed.
        if (orderStatus == 0||orderStatus == 1) {
            discountLayout.setVisibility(View.VISIBLE);
            topView.setVisibility(View.GONE);
        }

        goodsAdapter = new OrderItemAdapter();
        goodsListView.setAdapter(goodsAdapter);
        goodsAdapter.setData(orderDetail.listGoods);

        // The bank heading is hidden when the merchant has no cards; userBank is expected to be a
        // non-null list.
        bankTitleView.setVisibility(merchant.userBank.size() > 0 ? View.VISIBLE : View.GONE);
        bankAdapter = new BankAccountAdapter();
        bankListView.setAdapter(bankAdapter);
        bankAdapter.setData(merchant.userBank);
    }

    private void initIntentData() {
        // orderStatus falls back to 0 when the extra is missing; order_detail has no fallback,
        // since its deliverTime is read immediately.
        orderStatus = getIntent().getLongExtra("is_order_status", 0);
        orderDetail = (OrderInfo) getIntent().getSerializableExtra("order_detail");
        // A zero delivery time becomes the current time, so the screen, the picker and the
        // printout all start from a real date.
        if (orderDetail.deliverTime == 0) {
            orderDetail.deliverTime = new Date().getTime();
        }
        orderStatusText = getIntent().getStringExtra("order_status");

        // Without a stored profile a new one is seeded from the editor's current text; with one,
        // the editor is filled with the stored clause.
        if (disclaimer == null) {
            disclaimer = new ExemptionInfo();
            disclaimer.exemptionClause = discountEdit.getText().toString();
        } else {
            discountEdit.setText(disclaimer.exemptionClause + "");
        }
        // The remark editor and printedRemark both start from the order's stored printer remark.
        remarkEdit.setText(orderDetail.printerRemark + "");
        printedRemark = orderDetail.printerRemark+"";

    }

    // 显示累计/累欠/合计应付
    private boolean hasReceivableAmount() {
        // True for 1, 3, 6, 7, 8 and 9 and false for 0 or any other value. When true, printing
        // needs billInfo, and the screen and both print layouts add a running-total line.
        return (orderStatus == 1
                || orderStatus == 6
                || orderStatus == 3
                || orderStatus == 7
                || orderStatus == 9
                || orderStatus == 8);
    }

    /**
     * Checks run in order: the counterpart id, then whether a bill summary is needed and present,
     * then printing.
     */
    private void connectAndPrint() {
        // An id of zero or below stops with a toast unless it is -999; for -999 buildSummary
        // leaves out the debt pair.
        if (orderDetail.toUserId <= 0 && orderDetail.toUserId != -999) {
            ToastUtils.showToast("缺少客户信息");
            return;
        }
        // Builds a fresh PrintTask, copies the remark and starts the Bluetooth print. The status
        // callback hides the loading indicator for codes 0, 2 and 6 and shows it for every other
        // code. The printed figures come from the billInfo field.
        Consumer<AccountSummary> consumer = new Consumer<AccountSummary>() {
            @Override
            public void accept(AccountSummary accountSummary) {
                printTask = new PrintTask(null);
                remarkText = remarkEdit.getText().toString();
                BluetoothPrinter.getInstance().startPrint(printTask, new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        if (integer != 6 && integer != 0 && integer != 2) {
                            showLoading(null);
                        } else {
                            hideLoading();
                        }
                    }
                });
            }
        };

        // When a running total is needed but billInfo is still null, the request is repeated and
        // nothing prints; loadBillInfo's callback only stores the result, so print must be pressed
        // again after it succeeds.
        showLoading(null);
        if (!hasReceivableAmount()) {
            consumer.accept(null);
        } else if (billInfo == null) {
            hideLoading();
            loadBillInfo();
        } else {
            consumer.accept(billInfo);
        }
    }

    /**
     * Fetches the running total for this order's counterpart. Type 2 is sent for 6, 7 and 9, and
     * type 1 for everything else, including the returns 3 and 8. On success it sets billInfo and
     * the receivable view; on failure it shows error.message, so a null result is expected to come
     * with an error.
     */
    private void loadBillInfo() {
        showLoading(null);
        int type = 1;
        if (orderStatus == 6 || orderStatus == 7 || orderStatus == 9) {
            type = 2;
        }
        BillApi.loadSumOfCustomer(
                orderDetail.orderId + "",
                type,
                orderDetail.toUserId,
                "-1",
                "0",
                new ApiRequest.Callback<AccountSummary>() {
                    @Override
                    public void onResult(AccountSummary result, ApiError error) {
                        hideLoading();
                        if (result != null) {
                            billInfo = result;

                            receivableAmountView.setText(String.format("%.2f元", billInfo.receivableAccount));
                        } else {
                            ToastUtils.showToast(error.message);
                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_time:
                // The picker opens on the current delivery time. A chosen date is stored in
                // orderDetail, timeChanged makes later prints mark it with #, and the label is
                // redrawn with the same status rules as onPageReady.
                TimeSelectorDialog.show(2,new Date(orderDetail.deliverTime), new Consumer<Date>() {
                    @Override
                    public void accept(Date date) {
                        timeChanged = true;
                        orderDetail.deliverTime = date.getTime();
                        String name = "";
                        if (orderStatus == 1) {
                            name = "发货时间:%s";
                        } else if (orderStatus == 3 || orderStatus == 8) {
                            name = "退货时间:%s";
                        } else if (orderStatus == 7 || orderStatus == 9) {
                            name = "进货时间:%s";
                        }
                        timeView.setText(String.format(name, DateUtils.formatDate(new Date(orderDetail.deliverTime), "yyyy-MM-dd HH:mm")));
                    }
                });
                break;
            case R.id.btn_open_single:
                // With canCreateAgain 1 the screen only sets the refresh and close flags.
                // Otherwise it opens the contact list, with type 1 for 0, 1, 3 and 8 and type 2
                // for 6, 7 and 9. Every path ends by finishing, and an unlisted status only
                // finishes.
                if (canCreateAgain == 1){
                App.getInstance().refreshOnReturn = true;
                App.getInstance().closeOnReturn = true;
                }else if (orderStatus == 0|| orderStatus == 1
                        || orderStatus == 3 || orderStatus==8) {
                    ActivityStack.start(ContactsActivity.class, "type", 1,"types",2,"orderReturn",0);
                }else if(orderStatus == 6||orderStatus == 7 || orderStatus == 9){
                    ActivityStack.start(ContactsActivity.class, "type", 2,"types",2,"orderReturn",5);
                }
                this.finish();
                break;
            case R.id.btn_copy:

                // Clears refreshOnReturn and finishes without setting a result, unlike
                // onLeftClick.
                App.getInstance().refreshOnReturn = false;
                finish();
                break;
            case R.id.btn_print:
                // The disclaimer is saved to the profile before the permission check, so the print
                // and later screens see the edited text.
                disclaimer.exemptionClause = discountEdit.getText().toString();
                AccountManager.getInstance().setProfile(disclaimer);
                // A non-blank remark becomes printedRemark and is sent to the server without
                // waiting for the reply; a blank remark leaves the stored remark untouched.
                if (!StringUtils.isBlank(remarkEdit.getText().toString())){
                    printedRemark = remarkEdit.getText().toString();
                    OrderApi.updatePrinterRemark(remarkEdit.getText().toString(), orderDetail.orderId + "",
                            new ApiRequest.Callback<Void>() {
                                @Override
                                public void onResult(Void data, ApiError error) {
                                    // the result is not used
                                }
                            });
                }
                checkBlueToothPermission();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the counterpart's name, ids, address, gender, creation time, phone and avatar from
     * the order into a new Friend.
     */
    private Friend buildContactInfo() {
        Friend contact1 = new Friend();
        contact1.name = orderDetail.toUserName;
        contact1.userId = orderDetail.toUserId;
        contact1.friendId = orderDetail.friendId;
        contact1.address = orderDetail.address;
        contact1.gender = orderDetail.gender;
        contact1.createTime = orderDetail.createTime;
        contact1.phone = orderDetail.phone;
        contact1.headUrl = orderDetail.toUserHeadUrl;
        return contact1;
    }

    /**
     * Only ACCESS_COARSE_LOCATION is checked. When it is already granted printing starts at once;
     * otherwise the answer arrives in onRequestPermissionsResult under request code 1.
     */
    public void checkBlueToothPermission() {
        if (ContextCompat.checkSelfPermission(PrintOrderActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PrintOrderActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else {
            connectAndPrint();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // A grant prints right away. A denial shows a dialog whose cancel and any button
                // other than 2 close this screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    connectAndPrint();
                } else {
                    PopupFactory.showDialog("为了更好的体验，请在权限管理中打开“位置信息”权限以便给您更好的服务。", "取消", "去打开", new BaseDialog.DialogListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }
                        @Override
                        public boolean onButtonClick(Dialog dialog, int which) {
                            // second button opens the app's settings page
                            if (which == 2) {
                                Uri packageURI = Uri.parse("package:com.renrimex.shangyitong");
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                // Returning from the settings page lands in onActivityResult,
                                // which checks the permission again.
                                startActivityForResult(intent, 1);
                            }else {
                                finish();
                            }
                            return true;
                        }

                    });
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returned result, whatever its request code, re-runs the permission check, so
        // coming back from settings either prints or asks again.
        super.onActivityResult(requestCode, resultCode, data);
        checkBlueToothPermission();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press goes through onLeftClick so the remark result and flag are set, and
        // returns false without calling super; repeated back events and other keys get the default
        // handling.
        boolean ret = false;
        switch (keyCode) {
            case  KeyEvent.KEYCODE_BACK:
                if  (event.getRepeatCount()  ==  0){
                    onLeftClick();
                    return ret;
                }
        }
        ret = super.onKeyDown(keyCode, event);
        return ret;
    }


    /**
     * Renders each OrderGoods in the on-screen list with a new PrintGoodsItemView filled by
     * setData.
     */
    class OrderItemAdapter extends ListDataAdapter<OrderGoods> {
        @Override
        protected View createView(OrderGoods item) {
            return new PrintGoodsItemView(PrintOrderActivity.this, null);
        }

        @Override
        protected void bindView(View v, OrderGoods item) {
            ((PrintGoodsItemView) v).setData(item);
        }
    }

    /**
     * Renders each merchant bank card with a new PrintBankItemView filled by setData.
     */
    class BankAccountAdapter extends ListDataAdapter<BankCard> {

        @Override
        protected View createView(BankCard item) {
            return new PrintBankItemView(PrintOrderActivity.this, null);
        }

        @Override
        protected void bindView(View v, BankCard item) {
            ((PrintBankItemView) v).setData(item);
        }
    }

    /**
     * Lays the order out for a thermal printer. Row heights come from text length: goods names at
     * 10 units per line, where getLength counts a CJK ideograph as 1 and any other character as
     * 0.5, and colour summaries at 15 characters per line. The first page holds 9 rows and later
     * pages 12. printPage and printItemsPage build a paged table layout; drainQueue prints one
     * continuous slip for Bl and TP printers.
     */
    class PrintTask extends ThermalPrinter {

        /**
         * Row budget of page 1, which also carries the header and order details; also the item
         * count of printPage's index-based first slice.
         */
        private static final int FIRST_PAGE_LIMIT = 9;
        /**
         * Row budget of every page after the first.
         */
        private static final int PAGE_LIMIT = 12;
        /**
         * Goods printed by the previous page call. When a later page is handed the same goods, as
         * the extra summary page is, printItemsPage drops the table.
         */
        List<OrderGoods> lastItems = null;

        public PrintTask(
                Runnable onConnected) {
            super(onConnected);
        }

        @Override
        public void connect(BluetoothDevice device) {
            super.connect(device);
            String name = device.getName();
            // printPage and printItemsPage read printerType, so connect must run before execute;
            // the device name needs at least two characters.
            printerType = name.substring(0, 2);
        }

        @Override
        public void execute() {
            // Counts total rows, then derives totalPages and firstPageBodyLimit, the number of
            // pages that carry goods. The total row goes on the last of those pages and the
            // summary on the last page overall.
            int totalLengths = 0;
            int totalPages;
            int firstPageBodyLimit;
            if (colorCheckBox.isChecked()) {
                for (int i = 0; i < orderDetail.listGoods.size(); i++) {
                    float nameLength = getLength(orderDetail.listGoods.get(i).goodsName);
                    float colorLength = calcBodyHeightNumber(orderDetail.listGoods.get(i).itemList);
                    // nameHeight is a float: length 4 gives 0.4 plus 1 = 1.4, and length 15 gives
                    // 2.5. Adding it to the int totalLengths truncates the sum, so each goods adds
                    // ceil(length / 10) rows, and an empty name adds 1.
                    float nameHeight = nameLength / 10;
                    if (nameHeight == 0) {
                        nameHeight = 1;
                    }
                    if (nameHeight != 0 && nameLength % 10 > 0) {
                        nameHeight++;
                    }
                    // A goods takes as many rows as the taller of its name and colour summary; a
                    // 20-character summary gives 2.33 against a name height of 1.4, so the goods
                    // adds 2.
                    if (nameHeight > colorLength) {
                        totalLengths += nameHeight;
                    } else if (colorLength >= nameHeight) {
                        totalLengths += colorLength;
                    }
                }
                // Nine rows or fewer: one page up to 6 rows, two pages for 7 to 9, with the goods
                // always on page 1. For 8 rows the table and total row print on page 1 and the
                // summary on page 2.
                if (totalLengths - 9 <= 0) {
                    if (totalLengths > 6) {
                        totalPages = 2;
                        firstPageBodyLimit = 1;
                    } else {
                        totalPages = 1;
                        firstPageBodyLimit = 1;
                    }
                } else {
                    // Above 9 rows, goods pages = ceil((rows - 9) / 12) + 1; for 30 rows that is
                    // ceil(21 / 12) + 1 = 3. An extra summary page is added when (rows - 9) % 12
                    // is above 6 or exactly 0. Here (30 - 9) % 12 = 9, so totalPages is 4.
                    firstPageBodyLimit = (int) (Math.ceil((float) (totalLengths - 9) / PAGE_LIMIT) + 1);
                    if ((totalLengths - 9) % PAGE_LIMIT > 6 || (totalLengths - 9) % PAGE_LIMIT == 0) {
                        totalPages = firstPageBodyLimit + 1;
                    } else {
                        totalPages = firstPageBodyLimit;
                    }
                }
            } else {
                for (int i = 0; i < orderDetail.listGoods.size(); i++) {
                    float nameLength = getLength(orderDetail.listGoods.get(i).goodsName);
                    // Without colours only the name counts: names of length 3, 12 and 25 give 1.3,
                    // 2.2 and 3.5, and the truncating sum goes 1, 3, 6.
                    float nameHeight = nameLength / 10;
                    float rem = nameLength % 10;
                    if (nameHeight == 0) {
                        nameHeight = 1;
                    }
                    if (nameHeight != 0 && rem > 0) {
                        nameHeight++;
                    }
                    totalLengths += nameHeight;
                }
                if (totalLengths - 9 <= 0) {
                    if (totalLengths > 6) {
                        totalPages = 2;
                        firstPageBodyLimit = 1;
                    } else {
                        totalPages = 1;
                        firstPageBodyLimit = 1;
                    }
                } else {
                    // Same as the color branch: for 30 rows, ceil(21 / 12) + 1 = 3
                    // goods pages and 4 pages in total.
                    firstPageBodyLimit = (int) (Math.ceil((float) (totalLengths - 9) / PAGE_LIMIT) + 1);
                    if ((totalLengths - 9) % PAGE_LIMIT > 6 || (totalLengths - 9) % PAGE_LIMIT == 0) {
                        totalPages = firstPageBodyLimit + 1;
                    } else {
                        totalPages = firstPageBodyLimit;
                    }
                }
            }
            // Only page 0 is started here; printPage calls itself for each following page.
            printPage(0, totalPages, firstPageBodyLimit);
            super.execute();
        }

        /**
         * Example: two ideographs and three Latin letters give 2 + 1.5 = 3.5. Characters outside
         * U+4E00 to U+9FA5, including digits, spaces and CJK punctuation, count as half.
         */
        private float getLength(String info) {
            float valueLength = 0;
            String chinese = "[\u4e00-\u9fa5]";
            for (int i = 0; i < info.length(); i++) {
                String temp = info.substring(i, i + 1);
                if (temp.matches(chinese)) {
                    valueLength += 1;
                } else {
                    valueLength += 0.5;
                }
            }
            return valueLength;
        }

        /**
         * Builds colour:count plus unit and a semicolon for each item with non-zero realNum, in
         * list order; a goods whose items are all zero yields an empty string.
         */
        private String formatGoodsInfo(List<GoodsItem> itemList) {
            String goodsInfo = "";
            for (int m = 0; m < itemList.size(); m++) {
                if (itemList.get(m).realNum != 0) {
                    goodsInfo += itemList.get(m).color + ":" + itemList.get(m).realNum +  GoodsManager.getInstance().getUnit() + ";";
                }
            }
            return goodsInfo;
        }

        /**
         * Height of the colour summary at 15 characters per line, counted in String.length units:
         * 20 characters give 20 / 15 + 1 = 2.33, and an empty summary gives 1.
         */
        private float calcBodyHeightNumber(List<GoodsItem> itemList) {
            float goods1Length = formatGoodsInfo(itemList).length();
            float numHeight = goods1Length / 15;
            if (numHeight == 0) {
                numHeight = 1;
            }
            if (numHeight != 0 && goods1Length % 15 > 0) {
                numHeight++;
            }
            return numHeight;
        }


        /**
         * Chooses the goods for one page, queues that page and moves on to the next. The
         * index-based slice below is only a fallback; the row-height walk replaces pageItems as
         * soon as any goods overflows a page budget.
         */
        private void printPage(int currentPage, int totalPage, final int firstPageBodyLimit) {
            int startIndex, endIndex;
            if (currentPage == 0) {
                startIndex = 0;
                // Fallback slice: up to 9 goods on page 0, then 12 per page starting at 9 + (page
                // - 1) * 12; a start past the end gives null.
                endIndex = Math.min(FIRST_PAGE_LIMIT, orderDetail.listGoods.size());
            } else {
                startIndex = FIRST_PAGE_LIMIT + (currentPage - 1) * PAGE_LIMIT;
                endIndex = Math.min(PAGE_LIMIT, orderDetail.listGoods.size() - startIndex);
            }
            List<OrderGoods> pageItems;
            if (startIndex < orderDetail.listGoods.size()) {
                pageItems = orderDetail.listGoods.subList(startIndex, endIndex + startIndex);
            } else {
                pageItems = null;
            }
            int goodsIndex;
            if (colorCheckBox.isChecked()) {
                int totalLengths = 0;
                List<OrderGoods> tempGoodsList = new ArrayList<>();
                int limit = FIRST_PAGE_LIMIT;
                int pageId = -1;
                // Walks every goods from the start with the same heights as execute. When a goods
                // pushes the running total past the limit, the goods gathered so far form page
                // pageId; if that is the requested page they are returned and goodsIndex stays on
                // the overflowing goods. Otherwise the list restarts with that goods and the limit
                // becomes 12.
                for (goodsIndex = 0; goodsIndex < orderDetail.listGoods.size(); goodsIndex++) {
                    // 根据内容计算当前条目占几行。
                    OrderGoods goods = orderDetail.listGoods.get(goodsIndex);
                    float nameLength = getLength(orderDetail.listGoods.get(goodsIndex).goodsName);
                    float colorLength = calcBodyHeightNumber(goods.itemList);
                    float nameHeight = nameLength / 10;
                    if (nameHeight == 0) {
                        nameHeight = 1;
                    }
                    if (nameHeight != 0 && nameLength % 10 > 0) {
                        nameHeight++;
                    }
                    if (nameHeight > colorLength) {
                        totalLengths += nameHeight;
                    } else {
                        totalLengths += colorLength;
                    }
                    // Example with heights 5, 3, 4 and 6: 5 and 8 fit the limit of 9, 12
                    // overflows, so page 0 holds the first two goods; the third restarts at 4, and
                    // 10 fits 12, so page 1 holds goods three and four and goodsIndex ends at 4.
                    if (totalLengths > limit) {
                        pageId += 1;
                        if (pageId == currentPage) {
                            pageItems = tempGoodsList;
                            break;
                        }
                        tempGoodsList.clear();
                        totalLengths = 0;
                        if (nameHeight > colorLength) {
                            totalLengths = (int) (totalLengths + nameHeight);
                        } else {
                            totalLengths = (int) (totalLengths + colorLength);
                        }
                        tempGoodsList.add(goods);
                        limit = PAGE_LIMIT;
                        pageItems = tempGoodsList;
                    } else {
                        tempGoodsList.add(goods);
                    }
                }
            } else {
                int totalLengths = 0;
                List<OrderGoods> tempGoodsList = new ArrayList<>();
                int pageId = -1;
                int limit = FIRST_PAGE_LIMIT;
                for (goodsIndex = 0; goodsIndex < orderDetail.listGoods.size(); goodsIndex++) {
                    // 根据内容计算当前条目占几行。
                    OrderGoods goods = orderDetail.listGoods.get(goodsIndex);
                    float nameLength = getLength(orderDetail.listGoods.get(goodsIndex).goodsName);
                    float nameHeight = nameLength / 10;
                    if (nameHeight == 0) {
                        nameHeight = 1;
                    }
                    if (nameHeight != 0 && nameLength % 10 > 0) {
                        nameHeight++;
                    }
                    totalLengths += nameHeight;
                    // Same split without colours. If the loop ends before reaching the requested
                    // page, pageItems is the list after the last overflow, so the final goods page
                    // and any later page get the same goods and goodsIndex equals the list size.
                    if (totalLengths > limit) {
                        pageId += 1;
                        if (pageId == currentPage) {
                            pageItems = tempGoodsList;
                            break;
                        }
                        tempGoodsList.clear();
                        totalLengths = 0;
                        totalLengths = (int) (totalLengths + nameHeight);
                        tempGoodsList.add(goods);
                        limit = PAGE_LIMIT;
                        pageItems = tempGoodsList;
                    } else {
                        tempGoodsList.add(goods);
                    }
                }
            }
            printItemsPage(pageItems, currentPage, totalPage, firstPageBodyLimit, goodsIndex);
            // Stops after the last page, and after page 0 for Bl and TP, whose single queued job
            // prints the whole order through drainQueue.
            if ((currentPage != totalPage - 1) && !printerType.equals("Bl") && !printerType.equals("TP")) {
                printPage(currentPage + 1, totalPage, firstPageBodyLimit);
            }
        }
        /*
         * 重写比较方式，元素相同，位置不同也相同
         */
        public  boolean isSameList(List a,List b){
            return    a.size()==b.size() && a.containsAll(b);
        }
        /**
         * Builds the text of one page and queues the jobs that print it. The goods table is left
         * out when istGoods is null or repeats the previous page's goods, so an extra summary page
         * carries only the page note, order number and summary.
         */
        private void printItemsPage(List<OrderGoods> istGoods, final int currentPage,
                                    final int totalPage, final int firstPageBodyLimit, final int goodsIndex) {
            if (lastItems != null && istGoods != null) {
                if (isSameList(lastItems,istGoods)) {
                    istGoods = null;
                } else {
                    lastItems = istGoods;
                }
            } else {
                lastItems = istGoods;
            }
            List<List<PrintCell>> table = new ArrayList<>();
            if (istGoods != null) {
                List<PrintCell> header = new ArrayList<>();
                header.add(new PrintCell("序号", 1, 2, ALIGN_CENTER));
                header.add(new PrintCell("产品名称", 1, 10, ALIGN_LEFT));
                header.add(new PrintCell("数量", 1, 6, ALIGN_LEFT));
                header.add(new PrintCell("单价", 1, 8, ALIGN_LEFT));
                header.add(new PrintCell("金额", 1, 9, ALIGN_LEFT));
                header.add(new PrintCell("颜色/数量"));
                table.add(header);

                // Serial numbers run across pages: page 0 starts at 1, later pages at goodsIndex
                // minus the page size plus 1, so goodsIndex 15 with 6 goods numbers them 10 to 15.
                int index = 1;
                if (currentPage > 0) index = goodsIndex - istGoods.size() + 1;
                for (OrderGoods goods : istGoods) {
                    String colorInfo = formatGoodsInfo(goods.itemList);
                    int count = 0;
                    for (GoodsItem cardItem : goods.itemList) {
                        count += cardItem.realNum;
                    }
                    String no = String.valueOf(index++);
                    String quantity = TextFormatter.fillTemplate("{0}"+GoodsManager.getInstance().getUnit(), count);
                    String price = String.format("%.2f元", goods.price);
                    // count sums realNum over the goods' items, so 3 pieces at 12.5 print 37.50
                    // with the currency suffix.
                    String total = String.format("%.2f元", count * goods.price);
                    List<PrintCell> row = new ArrayList<>();
                    row.add(new PrintCell(no));
                    row.add(new PrintCell(goods.goodsName, true));
                    row.add(new PrintCell(quantity));
                    row.add(new PrintCell(price));
                    row.add(new PrintCell(total));
                    if (colorCheckBox.isChecked()) {
                        row.add(new PrintCell(colorInfo, true));
                    } else {
                        row.add(new PrintCell(""));
                    }

                    table.add(row);
                }
                // The total row appears only on the last goods page and sums every goods in the
                // order, not just this page.
                if (currentPage == firstPageBodyLimit - 1) {
                    int totalCount = 0;
                    double totalMoney = 0;
                    for (OrderGoods orderGoods1 : orderDetail.listGoods) {
                        int totalNum = 0;
                        for (GoodsItem goodsItem : orderGoods1.itemList) {
                            totalNum += goodsItem.realNum;
                        }
                        totalCount += totalNum;
                        totalMoney += totalNum * orderGoods1.price;
                    }
                    List<PrintCell> row = new ArrayList<>();
                    row.add(new PrintCell("合计"));
                    row.add(new PrintCell(""));

                    String quantity = TextFormatter.fillTemplate("{0}"+GoodsManager.getInstance().getUnit(), totalCount);
                    row.add(new PrintCell(quantity));
                    row.add(new PrintCell(""));

                    String amount = String.format("%.2f元", totalMoney);
                    row.add(new PrintCell(amount));
                    row.add(new PrintCell(""));
                    table.add(row);
                }
            }

            // The builders are final so the anonymous Runnables queued below can read them after
            // this method returns.
            final StringBuilder pageNote = new StringBuilder();
            final StringBuilder title = new StringBuilder();
            final StringBuilder content = new StringBuilder();

            // Every page starts with its number out of totalPage and a fixed footer text.
            pageNote.append(String.format("第%d页/共%d页                                                                      %s\n",
                    currentPage + 1, totalPage, "有了店易达·生意更轻松"));

            // Page 0 gets the centred shop header and the order details; later pages repeat only
            // the order number, blank when orderNumber is null.
            if (currentPage == 0) {
                title.append(buildHeader());
                content.append(buildOrderInfo());
            } else {
                content.append(String.format("订单编号: %s\n", orderDetail.orderNumber == null ? "" : orderDetail.orderNumber));
            }

            if (istGoods != null) {
                content.append(layoutTable(table));
            }
            // The last page adds the summary, the disclaimer for statuses 0 and 1 when it is
            // non-blank, and the remark copy when it is non-blank.
            if (currentPage == totalPage - 1) {
                content.append(buildSummary());
                if ((orderStatus == 0 || orderStatus == 1)
                        && !StringUtils.isBlank(disclaimer.exemptionClause)) {
                    content.append(String.format("免责声明:%s\n", disclaimer.exemptionClause));
                }
                if (!StringUtils.isBlank(remarkText)) {
                    content.append(String.format("备注:%s\n", remarkText));
                }
            }

            // For Bl and TP one job sends INIT_PRINTER and prints the whole order through
            // drainQueue; the page text built above is not sent for them. Other printers get a
            // reset job, then a job that prints this page's text.
            if (printerType.equals("Bl") || printerType.equals("TP")) {
                enqueue(new Runnable() {
                    @Override
                    public void run() {
                        writeBytesQuietly(EscPosCommands.INIT_PRINTER);
                        drainQueue();
                    }
                });
            } else {
                // Initialize printer for new page.
                enqueue(new Runnable() {
                    @Override
                    public void run() {
                        clearBuffer();
                        initialize(false);
                        delay(600);
                    }
                });

                // Print page notice, title and content.
                enqueue(new Runnable() {
                    @Override
                    public void run() {
                        // The whole page text goes to the error log under the PRINT tag before it
                        // is printed.
                        LogUtils.logError("PRINT", "content:" + pageNote + title + content);
                        printChunked(pageNote.toString());
                        setDoubleHeight();

                        // DS printers get the double-height title between beginBlock and endBlock,
                        // all others between sendStatusRequest and sendHeartbeat; the content
                        // follows after cancelDoubleHeight.
                        if (printerType.equals("DS")) {
                            beginBlock();
                            printChunked(title.toString());
                            endBlock();
                        } else {
                            sendStatusRequest();
                            printChunked(title.toString());
                            sendHeartbeat();
                        }

                        cancelDoubleHeight();
                        printChunked(content.toString());
                        delay(6000);
                        sendFontReset();
                    }
                });
            }
        }

        /**
         * Prints the whole order as one continuous slip, writing EscPosCommands byte arrays and
         * text directly. Order: shop name and status title, counterpart details, goods rows,
         * totals, running total, merchant details and bank cards, disclaimer, remark, a QR code
         * with the footer text, then the cut command.
         */
        private void drainQueue() {
            // The static ALIGN and SET_CHAR_SIZE arrays are changed in place at index 2 before
            // each write: 1 and 0x11 for the header, then both back to 0 before the details, so
            // any later write of these arrays starts from 0.
            EscPosCommands.ALIGN[2] = 1;
            writeBytesQuietly(EscPosCommands.ALIGN);
            EscPosCommands.SET_CHAR_SIZE[2]= 0X11;
            writeBytesQuietly(EscPosCommands.SET_CHAR_SIZE);
            printText(merchant.getDisplayName()+"\n");
            feedNewlines(1);
            printText(getStatusText() + "\n");
            EscPosCommands.ALIGN[2] = 0;
            writeBytesQuietly(EscPosCommands.ALIGN);
            EscPosCommands.SET_CHAR_SIZE[2]= 0X00;
            writeBytesQuietly(EscPosCommands.SET_CHAR_SIZE);
            feedNewlines(2);
            // The order time is left out for the returns 3 and 8, matching the screen.
            String time = "";
            if(orderStatus != 3 && orderStatus != 8){
                time = String.format("订货时间: %s", DateUtils.formatDate(new Date(orderDetail.createTime), "yyyy-MM-dd HH:mm"));
            }
            String name = "";
            if (orderStatus == 0||orderStatus == 1||orderStatus == 3) {
                name = "客户";
            } else if (orderStatus == 6 ||orderStatus == 8|| orderStatus == 7 ||orderStatus == 9 ) {
                name = "供应商";
            }
            String phone = String.format("联系电话：%s", orderDetail.phone);
            String address = String.format("地址: %s", orderDetail.address);
            String deltime = "";
            if (orderStatus == 1) {
                deltime = "发货时间:%s";
            } else if (orderStatus == 3 || orderStatus == 8) {
                deltime = "退货时间:%s";
            } else if (orderStatus == 7 || orderStatus == 9) {
                deltime = "进货时间:%s";
            }
            String receiverTime = String.format(deltime,DateUtils.formatDate(new Date(orderDetail.deliverTime), "yyyy-MM-dd HH:mm"));
            if (timeChanged){
                receiverTime = receiverTime+"#";
            }
            // The delivery-time line is printed for every status except 0 and 6, the same statuses
            // whose time label is hidden on screen.
            if (orderStatus != 0 && orderStatus != 6){
                printText(name + ":" + orderDetail.toUserName +"\n单据编号:"+orderDetail.orderNumber+ "\n" + phone + "\n" + address + "\n" + receiverTime + "\n" + time + "\n");
            }else{
                printText(name + ":" + orderDetail.toUserName +"\n单据编号:"+orderDetail.orderNumber+ "\n" + phone + "\n" + address + "\n" + time + "\n");
            }
            printBlankLine();
            feedNewlines(1);
            printFourLines("商品", "数量",  "单价", "金额");
            feedNewlines(1);
            int totalSize = 0;
            double totalPrice = 0;
            // With colours, each goods prints its name in bold, then one row per item with realNum
            // above 0 showing colour, count, unit price and that colour's amount; without colours,
            // each goods prints a single row.
            for (OrderGoods orderGoods : orderDetail.listGoods) {
                if (colorCheckBox.isChecked()) {
                    EscPosCommands.BOLD_ALT[2] = 1;
                    writeBytesQuietly(EscPosCommands.BOLD_ALT);
                    printText(orderGoods.goodsName);
                    EscPosCommands.BOLD_ALT[2] = 0;
                    writeBytesQuietly(EscPosCommands.BOLD_ALT);
                    feedNewlines(1);
                    int numSize = 0;
                    List<GoodsItem> goodsItems = orderGoods.itemList;
                    for (GoodsItem item : goodsItems) {
                        numSize += item.realNum;
                    }
                    totalSize += numSize;
                    totalPrice += numSize * orderGoods.price;
                    String orderCount = String.format("%.2f", orderGoods.price);
                    for (GoodsItem item : orderGoods.itemList) {
                        if (item.realNum > 0) {

                            String name1 = item.color;
                            String priceSum = String.format("%.2f", orderGoods.price * item.realNum);
                            String detailCount = TextFormatter.fillTemplate("{0}"+GoodsManager.getInstance().getUnit(), item.realNum);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                            printFourLines(name1, detailCount, orderCount, "" + priceSum);
                            feedNewlines(1);

                        }
                    }
                    feedNewlines(1);
                } else {
                    int orderSize = 0;
                    double orderPrice = 0;
                    List<GoodsItem> goodsItems = orderGoods.itemList;
                    for (GoodsItem item : goodsItems) {
                        orderSize += item.realNum;
                    }
                    totalSize += orderSize;
                    totalPrice += orderSize * orderGoods.price;
                    String orderCount = String.format("%.2f", orderGoods.price);
                    int num = 0;
                    for (GoodsItem item : orderGoods.itemList) {
                        if (item.realNum > 0) {
                            orderPrice += orderGoods.price * item.realNum;
                            num += item.realNum;
                        }
                    }
                    String name1 = orderGoods.goodsName;
                    // Names longer than 8 characters, by String.length, keep their first 8 and
                    // gain three dots; a 10-character name prints as its first 8 plus the dots.
                    if (name1.length() > 8) {
                        name1 = name1.substring(0, 8) + "...";
                    }
                    String priceSum = orderPrice + "";
                    printFourLines(name1, num+"", orderCount, priceSum);

                    feedNewlines(1);
                }
            }
            printBlankLine();
            feedNewlines(1);
            String countStr = String.format("金额: ￥%.2f", totalPrice);

            // totalSize and totalPrice include every item's realNum, while the rows above skip
            // items at zero or below.
            printText("总数:" + totalSize + GoodsManager.getInstance().getUnit() + "          " + countStr);
            feedNewlines(1);
            String paymentStr = "";

            // Same status-to-label mapping as the screen; statuses without a running total still
            // print an empty line here.
            if (hasReceivableAmount()) {
                if (orderStatus == 1 || orderStatus == 3) {
                    paymentStr = String.format("合计累欠: %.2f元", billInfo.receivableAccount);
                } else if (orderStatus == 6 ) {
                    paymentStr = String.format("累计金额: %.2f元", billInfo.receivableAccount);
                } else if (orderStatus == 7 || orderStatus == 9 || orderStatus == 8) {
                    paymentStr = String.format("合计应付: %.2f元", billInfo.receivableAccount);
                }
            }
            printText(paymentStr);
            feedNewlines(1);
            printBlankLine();
            feedNewlines(1);
            String phoneNum = "";
            if (!StringUtils.isBlank(merchant.phoneNum)) {
                phoneNum = String.format("联系电话: %s", merchant.phoneNum);
            } else {
                phoneNum = String.format("联系电话: %s", merchant.phone);
            }
            printText("发货地址:"+merchant.address);
            feedNewlines(1);
            // The merchant is labelled shipper for 0 and 1 and receiver for 6, 3, 7 and 9; for
            // status 8 neither block nor the bank heading is printed, though the cards still are.
            if(orderStatus == 0 ||orderStatus == 1){
                printText("发货人:"+merchant.name+"\n"+phoneNum+"\n"+"银行账户:"+"\n");
            }else if (orderStatus == 6 || orderStatus == 3|| orderStatus == 7 ||orderStatus == 9){
                printText("收货人:"+merchant.name+"\n"+phoneNum+"\n"+"银行账户:"+"\n");
            }
            printText(formatCards(merchant.userBank));
            if ((orderStatus == 0 ||orderStatus == 1) && !StringUtils.isBlank(disclaimer.exemptionClause)) {
                printText(String.format("免责声明:%s\n", disclaimer.exemptionClause));
                feedNewlines(1);
            }
            if (!StringUtils.isBlank(remarkText)) {
                printText(String.format("备注:%s\n", remarkText));
                feedNewlines(1);
            }

            // The QR code and footer text are printed with ALIGN set to 1, then ALIGN is set back
            // to 0 before the final feed and cut.
            byte[] qrCode = buildQrCode("http://www.shopmate.example");
            EscPosCommands.ALIGN[2] = 1;
            writeBytesQuietly(EscPosCommands.ALIGN);
            writeBytesQuietly(qrCode);
            printText("\n有了店易达·生意更轻松\n");
            EscPosCommands.ALIGN[2] = 0;
            writeBytesQuietly(EscPosCommands.ALIGN);
            feedNewlines(2);

            writeBytesQuietly(EscPosCommands.CUT_WITH_FEED);
        }

        /**
         * Shop display name and status title on one centred line, followed by a blank line; the
         * trailing %s is filled with an empty string.
         */
        private String buildHeader() {
            return String.format("%s\n\n%s", centerLine(merchant.getDisplayName()+" " + getStatusText()), "");
        }

        /**
         * Gives separate titles for 0, 1 and 6, one shared title for the returns 3 and 8 and one
         * for 7 and 9; anything else yields an empty title.
         */
        private String getStatusText() {
            String timeTitle = "";
            if (orderStatus == 0) {
                timeTitle = "待发货单";
            } else if (orderStatus == 1) {
                timeTitle = "发货单";
            } else if (orderStatus == 6) {
                timeTitle = "待收货单";
            } else if (orderStatus == 3 || orderStatus == 8) {
                timeTitle = "退货单";
            } else if (orderStatus == 7 || orderStatus == 9) {
                timeTitle = "进货单";
            }
            return timeTitle;
        }

        /**
         * Counterpart details for page 0 as a table: name with order number, phone with address,
         * then delivery time with order time. The delivery time carries # when the user changed
         * it.
         */
        private String buildOrderInfo() {
            String name = "";

            if (orderStatus == 0
                    || orderStatus == 1 || orderStatus == 3) {
                name = "客户:%s";
            } else if (orderStatus == 6
                    || orderStatus == 7 || orderStatus == 9 || orderStatus == 8) {
                name = "供应商:%s";
            }
            String name1 = String.format(name, orderDetail.toUserName);
            String phone = String.format("联系电话：%s", orderDetail.phone);

            String timeName = "";
            if (orderStatus == 1) {
                timeName = "发货时间:%s";
            } else if (orderStatus == 3 || orderStatus == 8) {
                timeName = "退货时间:%s";
            } else if (orderStatus == 7 || orderStatus == 9) {
                timeName = "进货时间:%s";
            }
            String time = String.format(timeName, DateUtils.formatDate(new Date(orderDetail.deliverTime), "yyyy-MM-dd HH:mm"));
            if (timeChanged) {
                time = time + "#";
            }
            String time1 = "";
            if (orderStatus != 3 && orderStatus != 8){
            time1 = String.format("订货时间: %s", DateUtils.formatDate(new Date(orderDetail.createTime), "yyyy-MM-dd HH:mm"));
            }
            String orderNo = String.format("单据编号: %s", orderDetail.orderNumber == null ? "" : orderDetail.orderNumber);
            String address = String.format("地址: %s", orderDetail.address);
            List<List<String>> row;
            // Statuses 0 and 6 have no delivery time, so the last pair holds the order time alone;
            // for 3 and 8 the order time is already empty.
            if (orderStatus == 0 || orderStatus == 6) {
                row = pairRows(
                        name1, orderNo,
                        phone, address,
                        time1, ""
                );
            } else {
                row = pairRows(
                        name1, orderNo,
                        phone, address,
                        time, time1
                );
            }
            return formatTable(row);
        }

        /**
         * Text for the last page: order amount and running total, the merchant's role, phone and
         * address, then the bank cards as a second table when the merchant has any.
         */
        private String buildSummary() {
            double totalPrice = 0;
            for (OrderGoods orderGoods : orderDetail.listGoods) {
                int totalNum = 0;
                for (GoodsItem goodsItem : orderGoods.itemList) {
                    totalNum += goodsItem.realNum;
                }
                totalPrice += totalNum * orderGoods.price;
            }
            String name = "";
            if (orderStatus == 0|| orderStatus == 1) {
                name = String.format("发货人:%s", merchant.name);
            } else if (orderStatus == 6||orderStatus == 3||orderStatus == 7||orderStatus == 9 ) {
                name = String.format("收货人:%s", merchant.name);
            }
            // Same phone rule as the screen: phoneNum unless blank, then phone.
            String phone = StringUtils.isBlank(merchant.phoneNum) ? merchant.phone : merchant.phoneNum;
            phone = String.format("联系电话: %s", phone);

            String priceStr = String.format("本单金额: %.2f元", totalPrice);


            String paymentStr = "";
            String address = String.format("发货地址:%s", merchant.address);

            if (hasReceivableAmount()) {
                if (orderStatus == 1 || orderStatus == 3) {
                    if (orderDetail.toUserId != -999) {
                        // Formatting runs twice: the first fills the previous-period debt and
                        // leaves a %.2f pattern after it, the second fills the total, so 120.5 and
                        // 300 print as 120.50 and 300.00 under their labels. A -999 customer gets
                        // no debt line.
                        paymentStr = String.format("上期累欠: %.2f元", billInfo.lastReceivableAccount) + "     " + "合计累欠: %.2f元";
                        paymentStr = String.format(paymentStr, billInfo.receivableAccount);
                    }
                } else if (orderStatus == 6 ) {
                    paymentStr = String.format("累计金额: %.2f元", billInfo.receivableAccount);
                } else if (orderStatus == 7 || orderStatus == 9 || orderStatus == 8) {
                    paymentStr = String.format("合计应付: %.2f元", billInfo.receivableAccount);
                }
            }


            List<List<String>> row = pairRows(
                    priceStr, paymentStr,
                    name, phone,
                    address, ""
            );
            // cardTable stays null when the merchant has no cards, and then nothing is appended
            // after the first table.
            List cardTable = null;
            if (merchant.userBank.size() > 0) {
                cardTable = toCardRows(merchant.userBank);
            }

            return formatTable(row) + (cardTable != null ? formatTable(cardTable) : "");
        }
    }
}
