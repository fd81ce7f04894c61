/*
 * Screen for creating a receipt (type 2) or refund bill, or for viewing an existing one when an id
 * is passed. initContent reads the intent and builds the row list. In create mode it then sets up
 * the editable form directly; in view mode it first fetches the bill and fills the same rows
 * read-only. Row definitions live in items and their views in itemViews, and most methods reach a
 * row by position, so from the debt and image rows onward the positions differ by one between the
 * two modes. Saving validates the input, uploads any pending photo, then posts a new BillRecord.
 * In view mode the top-right action offers Bluetooth printing, gated by location permission and a
 * debt-summary fetch, or sharing a signed link to WeChat.
 */
package com.renrimex.shangyitong.module.bill.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.callback.Consumer;
import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.torvanex.android.util2.SignUtil;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.net.ApiResponse;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.AccountSetItemView;
import com.renrimex.shangyitong.control.BaseDialog;
import com.renrimex.shangyitong.control.EditItemView;
import com.renrimex.shangyitong.control.GoodsImageItemView;
import com.renrimex.shangyitong.control.GoodsImageView;
import com.renrimex.shangyitong.control.ImageViewerDialog;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.control.TemplateListView;
import com.renrimex.shangyitong.control.TemplateRadiofourSelectorItem;
import com.renrimex.shangyitong.control.TimeSelectorDialog;
import com.renrimex.shangyitong.control.ValueHolder;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.view.ImagePicker;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.AccountSummary;
import com.renrimex.shangyitong.module.bill.model.BillRecord;
import com.renrimex.shangyitong.module.bill.model.FriendRelation;
import com.renrimex.shangyitong.module.contact.activity.ContactsActivity;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.module.printer.BluetoothPrinter;
import com.renrimex.shangyitong.module.printer.EscPosCommands;
import com.renrimex.shangyitong.module.printer.ThermalPrinter;
import com.renrimex.shangyitong.util.ImageUtil;
import com.renrimex.shangyitong.util.InputUtils;
import com.renrimex.shangyitong.util.LogUtils;
import com.renrimex.shangyitong.util.PopupFactory;
import com.renrimex.shangyitong.util.TextFormatter;
import com.renrimex.shangyitong.util.ToastUtils;
import com.renrimex.shangyitong.util.WeChatShare;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_create_bill)
public class CreateBillActivity extends BaseActivity implements EditItemView.OnTextChangedListener {

    /**
     * Request codes for the album and camera activities; onActivityResult switches on the first
     * two to decide where the chosen image comes from.
     */
    private static final int REQUEST_PICK_IMAGE = 0xa0;
    private static final int REQUEST_TAKE_PHOTO = 0xa1;
    private static final int REQUEST_EXTRA_IMAGE = 0xa2;
    /**
     * Permission request codes. The location request uses the literal 1 instead, which is also the
     * request code of the app-settings screen opened after a denial.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 3;
    private static final int REQUEST_STORAGE_PERMISSION = 4;
    /**
     * 2 means a receipt (收款单); any other value is handled as a refund, which is also the default
     * when the intent carries no type.
     */
    private int type;
    /**
     * -1 (the intent default) means a new bill; isBillLoaded treats any value of 0 or more as an
     * existing bill to load and show.
     */
    private long billId;
    /**
     * Copied from the loaded bill; status 2 shows discardView and suppresses the top-right menu
     * icon.
     */
    private long billStatus = 0L;
    /**
     * First two characters of the connected Bluetooth device name, set in BillPrintTask.connect
     * and read when the print job runs to pick the command style.
     */
    private String printerPrefix;
    private BillRecord bill;
    /**
     * Customer debt summary fetched just before printing; the print task reads its
     * receivableAccount for the cumulative-debt line.
     */
    private AccountSummary billDetail;
    private GoodsImageItemView imageItem;
    /**
     * photoUri is handed to the camera as the output target; imageUri is the source that
     * onActivityResult decodes into a bitmap.
     */
    private Uri photoUri, imageUri;
    /**
     * Photo chosen but not yet uploaded; onRightPreClick uploads it before saving when it is
     * non-null.
     */
    private Bitmap bitmap;
    /**
     * URL returned by a successful upload and written into the saved bill; it is cleared whenever
     * a new photo is picked.
     */
    private String imageUrl;


    /**
     * Default for the "type" extra; the code only ever compares type against 2.
     */
    public static final int TYPE_REFUND = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @ViewBinding(layoutId = R.id.template_list_view)
    private TemplateListView templateListView;
    @ViewBinding(layoutId = R.id.tv_total)
    private TextView totalText;
    @ViewBinding(layoutId = R.id.iv_discard)
    private ImageView discardView;

    @ViewBinding(layoutId = R.id.view_btn_create)
    private LinearLayout createButtonsView;
    @ViewBinding(layoutId = R.id.btn_save_create)
    private Button saveButton;
    @ViewBinding(layoutId = R.id.btn_create_deliver)
    private Button deliverButton;

    @ViewBinding(layoutId = R.id.view_confirm_again)
    private LinearLayout confirmAgainView;
    @ViewBinding(layoutId = R.id.btn_confirm_again)
    private Button confirmAgainButton;

    private Friend contact;
    /**
     * Preset amount from the intent; loadContactDetails writes it into the money row when it is
     * non-zero.
     */
    double amount;
    private AccountSetItemView accountItem;
    /**
     * Account set chosen in the picker; it is null until the user picks one, and its id then
     * filters the debt summary query.
     */
    FriendRelation selectedAccount;

    private List<Object> payTypes = new ArrayList<>();

    private List<BillItem> items = new ArrayList<>();
    /**
     * One view per row, appended in createView. The positional lookups elsewhere (get(4) for
     * money, get(8) for pay type and so on) rely on these views being added in the same order as
     * items.
     */
    private List<ValueHolder> itemViews = new ArrayList<>();
    private Date billDate = new Date();

    /**
     * Receivable amount from the last summary load, in create mode the value shown in the
     * cumulative-debt row.
     */
    double outstandingDebt = 0;

    /**
     * accounts and accountNames run in parallel, so a picker index selects both the name and the
     * matching FriendRelation.
     */
    List<FriendRelation> accounts = new ArrayList<>();
    List<String> accountNames = new ArrayList<>();

    @Override
    protected void initContent() {
        super.initContent();
        // readIntent must run first, because initItems and setupTitle both branch on isBillLoaded,
        // which reads billId.
        readIntent();
        initItems();
        setupTitle();

        // A new bill builds the form immediately. An existing one defers the same four steps to
        // loadBill's callback, so no rows exist until the server answers.
        if (!isBillLoaded()) {
            setupItemAdapter();
            fillBillFields();
            setupActionButton();
            loadAccounts();
        } else {
            loadBill();
        }
        if (contact != null) {
            loadContactDetails();
        }
    }

    private void readIntent() {
        type = getIntent().getIntExtra("type", TYPE_REFUND);
        // A missing id leaves -1, which keeps the screen in create mode.
        billId = getIntent().getLongExtra("id", -1l);
        contact = (Friend) getIntent().getSerializableExtra("contact");
        amount = getIntent().getDoubleExtra("amount", 0);
    }

    private void setupTitle() {
        if (isBillLoaded()) {
            setTitleText(type == 2 ? "收款单详情" : "退款单详情");
        } else {
            setTitleText(type == 2 ? "收款单" : "退款单");
            // The badge id is chosen only when creating: 7 for a receipt, 10 for a refund.
            if (type==2) {
                HomeActivity.loadTabBadge(7);
            } else {
                HomeActivity.loadTabBadge(10);
            }
        }
    }

    private void setupActionButton() {
        if (!isBillLoaded()) {
            setRightText("保存");
        } else {
            // In view mode a bill with status 2 gets no menu icon, so no print or share entry
            // point is offered for it.
            if (billStatus != 2) {
                setRightImage(R.mipmap.upper_right_point);
            }
        }
    }

    private void initItems() {
        // Both types use the same keys in the same order and differ only in labels. The debt row
        // exists only in create mode, which moves the image, pay type and remark rows down by one
        // there.
        if (type==2) {
            items.add(new BillItem("person", "付款人", "选择客户"));
            items.add(new BillItem("phone", "联系电话", "选择联系电话"));
            items.add(new BillItem("account_set", "账套选择", ""));
            items.add(new BillItem("time", "收款时间", "选择收款时间"));
            items.add(new BillItem("money", "实收金额", "输入实收金额"));
            items.add(new BillItem("tip_money", "优惠金额", "输入优惠金额"));
            if (!isBillLoaded()) {
                items.add(new BillItem("total_money", "累积欠款", "累积欠款"));
            }
            items.add(new BillItem("image", "单据照片", "单据照片"));
            items.add(new BillItem("pay_type", "支付方式", "选择支付方式"));
            items.add(new BillItem("remark", "账单备注", "输入备注"));
        } else {
            items.add(new BillItem("person", "收款人", "选择客户"));
            items.add(new BillItem("phone", "联系电话", "选择联系电话"));
            items.add(new BillItem("account_set", "账套选择", ""));
            items.add(new BillItem("time", "退款时间", "选择退款时间"));
            items.add(new BillItem("money", "退款金额", "输入退款金额"));
            items.add(new BillItem("tip_money", "优惠金额", "输入优惠金额"));
            if (!isBillLoaded()) {
                items.add(new BillItem("total_money", "累积欠款", "累积欠款"));
            }
            items.add(new BillItem("image", "单据照片", "单据照片"));
            items.add(new BillItem("pay_type", "支付方式", "选择支付方式"));
            items.add(new BillItem("remark", "账单备注", "输入备注"));
        }


        // Each PayType's name is what the bill stores as payWay and what findPayType matches when
        // a loaded bill is displayed.
        payTypes.add(new PayType("汇款", 0));
        payTypes.add(new PayType("现金", 1));
        payTypes.add(new PayType("支付宝", 2));
        payTypes.add(new PayType("微信", 3));
    }

    @Override
    protected void onRightPreClick() {
        super.onRightPreClick();
        // Create mode saves and view mode opens the print/share menu. While saving, the loading
        // overlay stays up until saveBill's callback, or until a failed upload hides it.
        if (!isBillLoaded()) {
            if (!validateInput()) {
                return;
            }
            showLoading(null);
            // A pending bitmap is uploaded first so that imageUrl is set before saveBill reads it.
            // On upload failure nothing is saved.
            if (bitmap != null) {
                uploadImage(new BiConsumer<Boolean, String>() {
                    @Override
                    public void accept(Boolean aBoolean, String errorText) {
                        if (aBoolean) {
                            saveBill();
                        } else {
                            hideLoading();
                        }
                    }
                });
            } else {
                saveBill();
            }
        } else {
            showPrintOrShareDialog();
        }
    }


    private void showPrintOrShareDialog() {
        List<String> items = new ArrayList<>();
        items.add("打印");
        items.add("分享到微信");
        SingleItemSelectorDialog.showItems("", items, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer integer, String s) {
                if (integer==0) {
                    // Choice 0 prints; printAfterLocationPermission gates printing behind the
                    // location permission.
                    printAfterLocationPermission();
                }else if (integer==1){
                    // The share link carries billId and a signature of billId with "1001" appended
                    // as text, for example id 42 signs "421001". The message text includes the
                    // current account's nickname.
                    WeChatShare.shareWebpage("http://weixin.merchant.example/fenxiang/billInfo.html?billId=" + billId + "&sig=" + SignUtil.sign(billId + "1001"), null, String.format("%s向你发送了订单详情，请查看.", AccountManager.getInstance().getAccount().nickName));
                }
            }
        });
    }

    public void printAfterLocationPermission() {
        // Printing starts at once if coarse location is already granted; otherwise the result
        // arrives in onRequestPermissionsResult under request code 1.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else
            printReceipt();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Code 1 is the location request made for printing. A denial offers a dialog whose second
        // button opens this app's settings page; cancel or any other button closes the screen.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                printReceipt();
            } else {
                PopupFactory.showDialog("为了更好的体验，请在权限管理中打开“位置信息”权限以便给您更好的服务。", "取消", "去打开",
                        new BaseDialog.DialogListener() {

                            @Override
                            public void onCancel() {
                                finish();
                            }

                            @Override
                            public boolean onButtonClick(Dialog dialog, int button) {
                                if (button == 2) {

                                    // The settings screen is started for result with code 1, and
                                    // onActivityResult re-checks the permission when it returns
                                    // with a result other than RESULT_OK.
                                    Uri packageURI = Uri.parse("package:com.renrimex.shangyitong");
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    startActivityForResult(intent, 1);
                                } else {
                                    finish();
                                }
                                return true;
                            }
                        });
            }
        } else {
            // The camera request asks for two permissions, but only the first result, the camera,
            // is checked before opening the camera.
            if (requestCode == REQUEST_CAMERA_PERMISSION) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Same URI choice as takePhoto: a file URI, replaced by a FileProvider URI
                    // from API 24 on.
                    if (isSdCardMounted()) {
                        photoUri = Uri.fromFile(ImageUtil.photoFile);
                        if (Build.VERSION.SDK_INT >= 24) {
                            photoUri = FileProvider.getUriForFile(this, "com.renrimex.shangyitong.fileprovider", ImageUtil.photoFile);
                        }
                        ImagePicker.openCamera(this, photoUri, REQUEST_TAKE_PHOTO);
                    } else {
                        ToastUtils.showToast("设备没有SD卡！");
                    }
                } else {
                    ToastUtils.showToast("请允许打开相机！！");
                }
            }else if (requestCode == REQUEST_STORAGE_PERMISSION) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImagePicker.openAlbum(this, REQUEST_PICK_IMAGE);
                } else {
                    ToastUtils.showToast("请允许打操作SDCard！！");
                }
            }
            // The superclass is notified only for codes other than 1; the location result is fully
            // handled above.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void printReceipt() {

        // Only a loaded bill is printed; with bill null this does nothing and no loading overlay
        // appears.
        if (bill != null) {
            showLoading(null);
            // The summary is fetched first because the cumulative debt row needs its receivableAccount.
            // The print task is built only after it arrives, and a failed load shows the error and
            // prints nothing.
            BillApi.loadCustomerSum(1, bill.friendId, "-1", "0",
                    new ApiRequest.Callback<AccountSummary>() {
                        @Override
                        public void onResult(AccountSummary accountSummary, ApiError error) {
                            if (accountSummary != null) {
                                billDetail = accountSummary;
                                BillPrintTask printTask = new BillPrintTask(null);
                                // The callback runs once per printer state change. Codes 6, 0 and
                                // 2 end the wait and hide the overlay, and every other code shows
                                // it again, so the overlay follows the job's progress.
                                BluetoothPrinter.getInstance().startPrint(printTask, new Consumer<Integer>() {
                                    @Override
                                    public void accept(Integer aInt) {
                                        if (aInt == 6 || aInt == 0 || aInt == 2) {
                                            LogUtils.logInfo("PRINT", "BillPrinterTask callback state:" + aInt);
                                            hideLoading();
                                        } else {
                                            showLoading(null);
                                        }
                                    }
                                });
                            } else {
                                // A failed summary load shows the error and drops the overlay
                                // without touching billDetail.
                                ToastUtils.showToast(error.message);
                                hideLoading();
                            }
                        }
                    });
        }
    }

    /**
     * Print job for one bill. connect records the device name prefix, and execute builds the text
     * and queues a single runnable that writes it in one of two command styles.
     */
    class BillPrintTask extends ThermalPrinter {

        public BillPrintTask(Runnable callback) {
            super(callback);
        }

        @Override
        public void connect(BluetoothDevice device) {
            super.connect(device);
            String deviceName = device.getName();
            // Assumes the device name has at least two characters; the prefix it keeps is compared
            // with "Bl", "TP" and "DS" when the job runs.
            printerPrefix = deviceName.substring(0, 2);
        }

        @Override
        public void execute() {
            // The local totalText below shadows the TextView field of the same name inside this
            // method.
            boolean isReceipt = type==2;

            final String title = isReceipt ? "收款单详情" : "退款单详情";
            final String posTitle = String.format(isReceipt ? "付款人:%s" : "收款人:%s", bill.relatedUserName);
            final String timeText = String.format(isReceipt ? "收款时间：%s" : "退款时间：%s", DateUtils.formatDate(new Date(bill.time), "yyyy-MM-dd HH:mm"));
            final String operatorText = String.format(isReceipt ? "收款人:%s" : "退款人:%s", AccountManager.getInstance().getAccount().name);
            final String phoneText = String.format("联系电话：%s", bill.phone);
            final String payTypeText = String.format("支付方式：%s", bill.payWay);
            String contactsText = formatTable(pairRows(posTitle, timeText, operatorText,
                    phoneText, payTypeText, ""));

            final String amountTitle = isReceipt ? "收款金额" : "退款金额";
            final String moneyText = TextFormatter.fillTemplatePrice("{0}元", bill.realMoney);
            final String discountText = TextFormatter.fillTemplatePrice("{0}元", bill.discount);
            // Total is paid amount plus discount, for example 100 and 5 give 105元, the same sum
            // the form shows in tv_total.
            final String totalText = TextFormatter.fillTemplatePrice("{0}元", bill.realMoney + bill.discount);
            // Requires billDetail to have been set by printReceipt's summary callback before the
            // task was created.
            final String debtText = TextFormatter.fillTemplatePrice("{0}元", billDetail.receivableAccount);
            // Ten cells passed as label/value pairs in order: bill number, amount, discount, total
            // and cumulative receivable.
            List<List<PrintCell>> rows = chunkCells(2, new PrintCell("单据编号"),
                    new PrintCell(bill.billNumber != null ? bill.billNumber : ""),
                    new PrintCell(amountTitle),
                    new PrintCell(moneyText),
                    new PrintCell("优惠金额"),
                    new PrintCell(discountText),
                    new PrintCell("合计"),
                    new PrintCell(totalText),
                    new PrintCell("应收累计"),
                    new PrintCell(debtText));
            // Appended only when the remark is not blank, so an empty remark adds no line.
            String remarkText = String.format("账单备注：%s\n", bill.remarks);

            final StringBuilder printText = new StringBuilder();
            final StringBuilder printTextCenter = new StringBuilder();
            printTextCenter.append(centerLine(title));
            printText.append(contactsText);
            printText.append(layoutTable(rows));
            if (!StringUtils.isBlank(bill.remarks)) {
                printText.append(remarkText);
            }

            // The text is built when execute runs but written only when the queued runnable runs,
            // so the strings are captured as finals. super.execute is called after enqueue to
            // start the queued work.
            enqueue(new Runnable() {
                @Override
                public void run() {
                    // Every prefix other than "Bl" and "TP" uses the ThermalPrinter helpers: a
                    // double-height centred title, then the body. "DS" devices wrap the title in
                    // beginBlock/endBlock, while the others get a status request before it and a
                    // heartbeat after it.
                    if (!printerPrefix.equals("Bl") && !printerPrefix.equals("TP")) {
                        clearBuffer();
                        initialize(true);
                        delay(800);
                        LogUtils.logInfo("PRINT", "content:" + printText);
                        setDoubleHeight();
                        if (printerPrefix.equals("DS")) {
                            beginBlock();
                            printChunked(printTextCenter.toString());
                            endBlock();
                        } else {
                            sendStatusRequest();
                            printChunked(printTextCenter.toString());
                            sendHeartbeat();
                        }
                        cancelDoubleHeight();
                        printChunked(printText.toString());
                        delay(1000);
                        sendFontReset();
                    } else {
                        // "Bl" and "TP" printers are driven with raw ESC/POS commands
                        writeBytesQuietly(EscPosCommands.INIT_PRINTER);
                        // The third byte of the static ALIGN and SET_CHAR_SIZE arrays carries the
                        // argument. It is changed for the title and set back to 0 afterwards,
                        // because the arrays are shared and the changed value would otherwise
                        // remain.
                        EscPosCommands.ALIGN[2] = 1;
                        writeBytesQuietly(EscPosCommands.ALIGN);
                        EscPosCommands.SET_CHAR_SIZE[2] = 0x11;
                        writeBytesQuietly(EscPosCommands.SET_CHAR_SIZE);
                        printText(title + "\n");
                        EscPosCommands.ALIGN[2] = 0;
                        writeBytesQuietly(EscPosCommands.ALIGN);
                        EscPosCommands.SET_CHAR_SIZE[2] = 0;
                        writeBytesQuietly(EscPosCommands.SET_CHAR_SIZE);
                        feedNewlines(2);
                        printBlankLine();

                        String receiptText = String.format("单据编号：%s", bill.billNumber != null ? bill.billNumber : "");
                        String moneyLine = String.format(amountTitle + "：%s", moneyText);
                        String discountLine = String.format("优惠金额：%s", discountText);
                        String totalLine = String.format("合计：%s", totalText);
                        String debtLine = String.format("应收累计：%s", debtText);

                        printText(posTitle + "\n" + timeText + "\n" + operatorText + "\n" +
                                phoneText + "\n" + payTypeText + "\n" + receiptText + "\n" + moneyLine + "\n" +
                                discountLine + "\n" + totalLine + "\n" + debtLine + "\n");

                        feedNewlines(2);
                        // This branch prints the fields one per line, followed by a QR code built
                        // from this fixed address with the slogan under it, both centred.
                        String qrCode = "http://www.merchant.example";
                        byte[] imgData = buildQrCode(qrCode);
                        EscPosCommands.ALIGN[2] = 1;
                        writeBytesQuietly(EscPosCommands.ALIGN);
                        writeBytesQuietly(imgData);
                        printText("\n有了商一通·生意更轻松\n");
                        EscPosCommands.ALIGN[2] = 0;
                        writeBytesQuietly(EscPosCommands.ALIGN);

                        feedNewlines(2);
                        // The paper is fed and cut only in this branch; the other branch ends with
                        // a delay and a font reset.
                        writeBytesQuietly(EscPosCommands.CUT_WITH_FEED);
                    }
                }
            });
            super.execute();

        }
    }

    private void loadBill() {
        // On success the bill and its status are stored before the rows are built, because
        // fillBillFields and setupActionButton read both. On failure only a toast appears and the
        // form stays empty.
        BillApi.loadBill(billId, new ApiRequest.Callback<BillRecord>() {
            @Override
            public void onResult(BillRecord billRecord, ApiError error) {
                if (billRecord != null) {
                    bill = billRecord;
                    billStatus = bill.status;
                    setupItemAdapter();
                    fillBillFields();
                    setupActionButton();
                    loadAccounts();
                } else {
                    ToastUtils.showToast(error.message);
                }
            }
        });
    }
    /**
     * Writes the bill into the rows by position. With no bill (create mode) it only sets the
     * default time and fills any preset contact.
     */
    private void fillBillFields() {
        if (bill != null) {
            itemViews.get(0).setValue(bill.relatedUserName);
            itemViews.get(1).setValue(bill.phone);
            // A blank account set name is shown as 其它.
            itemViews.get(2).setValue(StringUtils.isBlank(bill.accountSetName) ? "其它" : bill.accountSetName);
            // A time of 0 or less falls back to the current time.
            if (bill.time > 0) {
                itemViews.get(3).setValue(DateUtils.formatDate(new Date(bill.time), "yyyy-MM-dd HH:mm"));
            } else {
                itemViews.get(3).setValue(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
            }
            // Money and discount are shown with two decimals, for example 12.5 becomes 12.50元.
            itemViews.get(4).setValue(String.format("%.2f元", bill.realMoney));
            itemViews.get(5).setValue(String.format("%.2f元", bill.discount));
            // In view mode the image, pay type and remark rows sit at 6, 7 and 8, since the debt
            // row was not added; the other branch uses create-mode positions 7, 8 and 9.
            if (type==2) {
                if (isBillLoaded()) {
                    itemViews.get(6).setValue(bill.picUrl);
                    itemViews.get(7).setValue(findPayType(bill.payWay));
                    itemViews.get(8).setValue(bill.remarks);
                }else {
                    itemViews.get(7).setValue(bill.picUrl);
                    itemViews.get(8).setValue(findPayType(bill.payWay));
                    itemViews.get(9).setValue(bill.remarks);
                }

            } else {
                if (isBillLoaded()) {
                    itemViews.get(6).setValue(bill.picUrl);
                    itemViews.get(7).setValue(findPayType(bill.payWay));
                    itemViews.get(8).setValue(bill.remarks);
                }else {
                    itemViews.get(7).setValue(bill.picUrl);
                    itemViews.get(8).setValue(findPayType(bill.payWay));
                    itemViews.get(9).setValue(bill.remarks);
                }
            }
            // The header total matches refreshTotal's formula: paid amount plus discount.
            TextFormatter.setTemplatePrice(totalText, "￥{0}元", bill.realMoney + bill.discount, false);
            if (billStatus==2) {
                discardView.setVisibility(View.VISIBLE);
            }
        } else {
            // billDate starts as the current time, so a new bill shows now until the user picks
            // another time.
            refreshCreateTime();
            loadContactDetails();
        }
    }


    private void refreshCreateTime() {
        if (billDate != null) {
            itemViews.get(3).setValue(DateUtils.formatDate(billDate, "yyyy-MM-dd HH:mm"));
        }
    }

    /**
     * Fills customer name and phone and any preset amount, then loads that customer's receivable
     * total. It runs again after each contact or account-set change, so the debt row follows both.
     */
    private void loadContactDetails() {
        if (contact != null) {
            itemViews.get(0).setValue(contact.name);
            itemViews.get(1).setValue(contact.phone);
            // Only a non-zero preset amount is written, so picking a new contact does not clear an
            // amount the user typed.
            if (amount!=0) {
                itemViews.get(4).setValue(amount);
            }
            // With no account set chosen an empty id is sent, while printReceipt sends "-1".
            String accountId = selectedAccount!=null?selectedAccount.id:"";
            BillApi.loadCustomerSum(1, contact.userId, accountId, "0", new ApiRequest.Callback<AccountSummary>() {
                @Override
                public void onResult(AccountSummary accountSummary, ApiError error) {
                    // Row 6 is the cumulative-debt row in create mode; outstandingDebt keeps the
                    // raw number.
                    if (accountSummary != null) {
                        outstandingDebt = accountSummary.receivableAccount;
                        itemViews.get(6).setValue(TextFormatter.fillTemplatePrice("{0}元", accountSummary.receivableAccount));
                    } else {
                        ToastUtils.showToast(error.message);
                    }
                }
            });
        }
    }

    /**
     * Called on every edit of the money or discount row. For example 200 and 10 show a total of
     * 210.
     */
    private void refreshTotal() {
        TextFormatter.setTemplatePrice(totalText, "￥{0}元", getMoneyAmount() + getDiscountAmount(), false);
    }

    /**
     * Checks run in order and stop at the first failure with a type-specific toast. The account
     * set is required only when more than one exists, so with one or none the bill is saved
     * without an account set.
     */
    private boolean validateInput() {
        if (contact == null) {
            ToastUtils.showToast(type == 2 ? "请选择付款人" : "请选择收款人");
            return false;
        }
        if (accounts.size()>1&&selectedAccount==null) {
            ToastUtils.showToast("请选择账套");
            return false;
        }
        // Only an exact 0 is rejected, which also covers empty or unparsable input since it parses
        // to the 0 fallback.
        if (getMoneyAmount() == 0) {
            ToastUtils.showToast(type == 2 ? "请选择收款金额" : "请填写退款金额");
            return false;
        }
        return true;
    }

    private void saveBill() {
        // A fresh record: this local shadows the bill field, which stays null in create mode.
        BillRecord bill = new BillRecord();
        bill.relatedUserId = contact.userId;
        bill.time = billDate.getTime();
        bill.realMoney = getMoneyAmount();
        bill.discount = getDiscountAmount();
        // payWay receives the selected PayType's name, for example 现金, not its numeric code.
        bill.payWay = getPayTypeCode();
        if (selectedAccount!=null) {
            bill.accountSetId = ""+selectedAccount.id;
            bill.accountSetName = ""+selectedAccount.name;
        }
        // Without an uploaded image picUrl is sent as an empty string.
        if (!StringUtils.isBlank(imageUrl)) {
            bill.picUrl = imageUrl;
        } else {
            bill.picUrl = "";
        }
        bill.billType = type == 2 ? "收款单" : "退款单";
        bill.remarks = getRemark();
        // The overlay is hidden in both outcomes. Success closes the screen; failure keeps the
        // form so the user can retry, and a retry reuses imageUrl because the uploaded bitmap was
        // cleared.
        BillManager.getInstance().saveBill(bill, new BiConsumer<Boolean, ApiError>() {
            @Override
            public void accept(Boolean aBoolean, ApiError apiError) {
                hideLoading();
                if (aBoolean) {
                    ToastUtils.showToast("入账成功");
                    finish();
                } else {
                    ToastUtils.showToast(apiError.message);
                }
            }
        });
    }

    /**
     * Reads the money row's text and parses it with 0 as the fallback; getDiscountAmount does the
     * same for row 5.
     */
    private double getMoneyAmount() {
        return InputUtils.parseDoubleOrDefault(itemViews.get(4).getValue().toString(), 0);
    }

    private double getDiscountAmount() {
        return InputUtils.parseDoubleOrDefault(itemViews.get(5).getValue().toString(), 0);
    }

    /**
     * Row 8 is the pay-type radio row in create mode, and the result is the selected PayType's
     * name.
     */
    private String getPayTypeCode() {
        return ((PayType) itemViews.get(8).getValue()).name;
    }

    /**
     * Row 9 is the remark row in create mode.
     */
    private String getRemark() {
        return (String) itemViews.get(9).getValue();
    }

    /**
     * Only the money and discount rows register this listener, so only they change the total.
     */
    @Override
    public void onTextChanged(EditItemView itemView, String value) {
        refreshTotal();
    }

    /**
     * The adapter builds each row view from items by index. Three keys get special views and every
     * other key gets an EditItemView; each view is appended to itemViews as it is created.
     */
    private void setupItemAdapter() {
        templateListView.setAdapter(new TemplateListView.TemplateAdapter() {

            @Override
            public View createView(int index) {
                BillItem item = items.get(index);

                BaseLayout billItem;
                if (item.key.equals("pay_type")) {
                    TemplateRadiofourSelectorItem radioGroupItem = new TemplateRadiofourSelectorItem(getApplicationContext(), null);
                    radioGroupItem.setData(payTypes);
                    radioGroupItem.setTitle("支付方式");
                    // The radio group accepts changes only in create mode; in view mode it just
                    // shows the saved pay type.
                    itemViews.add(radioGroupItem);
                    radioGroupItem.setEnabled(!isBillLoaded());
                    billItem = radioGroupItem;
                } else if (item.key.equals("image")) {
                    imageItem = new GoodsImageItemView(getApplicationContext(), null);
                    imageItem.setOnItemChildViewClickListener(new GoodsImageItemView.OnItemChildClickListener() {
                        @Override
                        public void onChildClick(View view) {
                            GoodsImageView imageView = (GoodsImageView) view;
                            // The click listener is set on the child view the item hands back. In
                            // create mode it opens the photo picker; in view mode it opens the
                            // viewer only when the bill has a picture URL.
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!isBillLoaded()) {
                                        showImagePicker();
                                    }else{
                                        if(!StringUtils.isBlank(bill.picUrl))
                                        ImageViewerDialog.showImage(bill.picUrl);
                                    }
                                }
                            });
                        }
                    });
                    imageItem.setTitle("单据照片");
                    itemViews.add(imageItem);
                    // When a bill exists the image row is shown only if it has a picture,
                    // otherwise it is removed from the layout.
                    if (bill != null) {
                        if (!StringUtils.isBlank(bill.picUrl)) {
                            imageItem.setVisibility(View.VISIBLE);
                        } else {
                            imageItem.setVisibility(View.GONE);
                        }
                    }
                    billItem = imageItem;
                } else if (item.key.equals("account_set")) {
                    accountItem = new AccountSetItemView(getApplicationContext(), null);
                    // The account-set row opens the picker in both modes; showAccountPicker
                    // decides whether the choice is saved to the server.
                    accountItem.setOnItemChildViewClickListener(new AccountSetItemView.OnChildViewClickListener() {
                        @Override
                        public void onClick(View view) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showAccountPicker();
                                }
                            });
                        }
                    });
                    accountItem.setTitle("账套选择");
                    itemViews.add(accountItem);
                    if (bill != null) {
                        if (!StringUtils.isBlank(bill.picUrl)) {
                            accountItem.setValue("");
                        } else {
                            accountItem.setValue("");
                        }
                    }
                    billItem = accountItem;
                } else {
                    EditItemView editItem = new EditItemView(getApplicationContext(), null);
                    editItem.limitDecimalInput();
                    editItem.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    itemViews.add(editItem);

                    if (!isBillLoaded()) {
                        editItem.setTitleAndHint(item.label, item.hint);
                        editItem.setEditable(isEditableItem(index));
                        // Money and discount rows take decimal input and trigger refreshTotal on
                        // each change. They, together with the remark row, are the only editable
                        // ones, as isEditableItem decides.
                        if (item.key.equals("money") || item.key.equals("tip_money")) {
                            editItem.setListener(CreateBillActivity.this);
                            editItem.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            editItem.setType(1);
                        } else {
                            editItem.setType(0);
                        }
                    } else {
                        editItem.setTitleAndHint(item.label, "");
                        editItem.setEditable(false);
                    }

                    billItem = editItem;
                }
                return billItem;
            }

            // Non-editable rows are the clickable ones; onItemClicked acts only on person, phone
            // and time rows, and only in create mode.
            @Override
            public boolean isClickable(int index) {
                return !isEditableItem(index);
            }

            @Override
            public void onItemClick(int index) {
                onItemClicked(index);
            }

            // Index 6 in view mode and 7 in create mode are both the image row, which gets a 75dp
            // margin instead of 50dp.
            @Override
            public int getMargin(int index) {
                if(isBillLoaded()){
                    return index==6?ViewUtils.dpToPx(75):ViewUtils.dpToPx(50);
                }else{
                    return index==7?ViewUtils.dpToPx(75):ViewUtils.dpToPx(50);
                }

            }
        });
        templateListView.setCount(items.size());
    }

    /**
     * Copies the account sets held by BillManager and appends their names for the picker. It
     * relies on accountItem having been created by the adapter, and in create mode shows 请选择
     * whether or not any sets exist.
     */
    private void loadAccounts() {
        accounts.clear();
        accounts.addAll(BillManager.getInstance().getItems());
        if (accounts.size() > 0) {
            for(int i=0;i<accounts.size();i++){
                accountNames.add("" + accounts.get(i).name);
            }
            if (!isBillLoaded()) {
                accountItem.setValue("请选择");
            }
        }else{
            if (!isBillLoaded()) {
                accountItem.setValue("请选择");
            }
        }

    }

    private void showAccountPicker() {
        SingleItemSelectorDialog.showItems("选择账套", accountNames, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
            @Override
            public void accept(SingleItemSelectorDialog itemSelectorDialog, final Integer index, String s) {
                // A negative index means nothing was chosen and the selection is left unchanged.
                if (index>=0) {
                    // For a loaded bill the new set is saved on the server first, and the
                    // selection and row change only if the call returns no error. In create mode
                    // the choice is applied locally and sent later by saveBill.
                    if (isBillLoaded()) {
                        showLoading(null);
                        BillApi.updateBillAccountSet(billId, accounts.get(index).id, new ApiRequest.Callback<Void>() {
                            @Override
                            public void onResult(Void aVoid, ApiError error) {
                                hideLoading();
                                if (error==null) {
                                    selectedAccount = accounts.get(index);
                                    accountItem.setValue(accounts.get(index).name);
                                    loadContactDetails();
                                }
                            }
                        });
                    }else{
                        selectedAccount = accounts.get(index);
                        accountItem.setValue(accounts.get(index).name);
                        loadContactDetails();
                    }

                }
            }
        });
    }

    /**
     * Only money, tip_money and remark rows are editable; every other key is read-only and
     * clickable instead.
     */
    private boolean isEditableItem(int index) {
        BillItem item = items.get(index);
        return item.key.equals("money") || item.key.equals("tip_money") || item.key.equals("remark");
    }

    /**
     * True for any id of 0 or more, that is whenever an id was passed in the intent.
     */
    private boolean isBillLoaded(){
        return billId>=0;
    }

    /**
     * Acts only while no bill is loaded. Person and phone rows both open the contact picker, whose
     * choice fills both rows and reloads the debt; the time row opens the date picker and updates
     * the time row.
     */
    private void onItemClicked(int index) {
        if (bill == null) {
            final BillItem item = items.get(index);
            if (item.key.equals("person") || item.key.equals("phone")) {
                ContactsActivity.open(1, new Consumer<Friend>() {
                    @Override
                    public void accept(Friend friend) {
                        contact = friend;
                        loadContactDetails();
                    }
                });
            } else if (item.key.equals("time")) {
                TimeSelectorDialog.show(2, billDate, new Consumer<Date>() {
                    @Override
                    public void accept(Date date) {
                        billDate = date;
                        refreshCreateTime();
                    }
                });
            }
        }
    }

    /**
     * A row definition: key selects behaviour in the adapter and click handling, label is the row
     * title, hint is the placeholder text.
     */
    class BillItem {
        public String key, label, hint;

        public BillItem(String key, String label, String hint) {
            this.key = key;
            this.label = label;
            this.hint = hint;
        }
    }

    /**
     * Payment option in the radio row; code is set but only name is used when saving and matching.
     */
    class PayType {
        public String name;
        public int code;

        public PayType(String name, int code) {
            this.name = name;
            this.code = code;
        }

        /**
         * Returns the name, so lists and selectors that show the object as text display it.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Matches a stored payWay against the option names; unknown or null values return null.
     */
    private Object findPayType(String value) {
        for (Object object : payTypes) {
            PayType item = (PayType) object;
            if (item.name.equals(value)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Reports success or failure to the caller. A non-empty errorMessage counts as failure before
     * the response is read; otherwise code 0 means success and any other code shows the server's
     * message.
     */
    private void uploadImage(final BiConsumer<Boolean, String> callback) {
        BillApi.uploadPicture(bitmap, new BiConsumer<ApiResponse, String>() {
            @Override
            public void accept(ApiResponse apiResponse, String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.showToast(errorMessage);
                    callback.accept(false, null);
                } else {
                    // On success the URL is kept and the bitmap cleared; the image row still shows
                    // it. A later save after a failed saveBill then reuses imageUrl instead of
                    // uploading again.
                    if (apiResponse.code==0) {
                        imageUrl = apiResponse.data.url;
                        bitmap = null;
                        callback.accept(true, apiResponse.data.url);
                    } else {
                        ToastUtils.showToast(apiResponse.message);
                        callback.accept(false, null);
                    }
                }
            }
        });
    }

    /**
     * Creates the app folder and its photo subfolder when storage is mounted; the parent is made
     * first because mkdir does not create missing parents. The choice dialog appears even when no
     * storage is mounted.
     */
    private void showImagePicker() {
        if (isSdCardMounted()) {
            File uploadFileDir = new File(ImageUtil.storageRoot, "shang1tong");
            if (!uploadFileDir.exists()) {
                uploadFileDir.mkdir();
            }
            File photoCacheDir = new File(ImageUtil.storageRoot+"/shang1tong", "photo");
            if (!photoCacheDir.exists()) {
                photoCacheDir.mkdir();
            }
        } else {
            ToastUtils.showToast("设备没有SD卡！");
        }
        List<String> items = new ArrayList<>();
        items.add("拍照");
        items.add("从相册选择");
        SingleItemSelectorDialog.showItems("选择图像", items, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer integer, String s) {
                if (integer==0) {
                   takePhoto();
                }else if (integer==1){
                   pickFromGallery();
                }
            }
        });
    }

    /**
     * Both camera and storage permission must already be granted, otherwise both are requested and
     * the camera opens from onRequestPermissionsResult.
     */
    private void takePhoto() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            if (isSdCardMounted()) {
                photoUri = Uri.fromFile(ImageUtil.photoFile);
                if (Build.VERSION.SDK_INT >= 24) {
                    photoUri = FileProvider.getUriForFile(this, "com.renrimex.shangyitong.fileprovider", ImageUtil.photoFile);
                }
                ImagePicker.openCamera(this, photoUri, REQUEST_TAKE_PHOTO);
            } else {
                ToastUtils.showToast("设备没有SD卡！");
            }
        } else {
            // The rationale toast shows only after an earlier denial; the request is made either
            // way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ToastUtils.showToast("您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * With RESULT_OK the album result is resolved to a file path and a camera result is read back
     * from the fixed photo file. The image is decoded and, if that works, it becomes the pending
     * upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    if (isSdCardMounted()) {
                        imageUri = Uri.parse(ImagePicker.getImagePath(this, data.getData()));
                    } else {
                        ToastUtils.showToast("设备没有SD卡！");
                    }
                    break;
                case REQUEST_TAKE_PHOTO:
                    // The camera wrote to ImageUtil.photoFile, so the URI is rebuilt from that
                    // file rather than taken from data.
                    imageUri = Uri.fromFile(ImageUtil.photoFile);
                    break;
            }

            // A decoded image replaces the row's picture. imageUrl is cleared so the next save
            // uploads this bitmap instead of reusing an older URL.
            Bitmap cropBitmap = ImagePicker.getBitmapFromUri(imageUri, this);
            if (cropBitmap != null) {
                imageItem.setScaleFitXY();
                imageItem.setImage(cropBitmap);
                imageUrl = null;
                bitmap = cropBitmap;
            } else {
                ToastUtils.showToast("图片不可用");
            }
        } else if (requestCode == 1) {
            // back from the app settings screen: check the location permission again
            printAfterLocationPermission();
        }
    }
    /**
     * Without storage permission the album opens later from the REQUEST_STORAGE_PERMISSION result.
     */
    private void pickFromGallery() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        } else {
            ImagePicker.openAlbum(this, REQUEST_PICK_IMAGE);
        }
    }

    /**
     * True only when external storage is in the MEDIA_MOUNTED state; read-only and every other
     * state return false.
     */
    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * If no home screen remains in the activity stack when this screen is destroyed, one is
     * started so the app does not close to nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        boolean inHome = ActivityStack.containsHome();
        LogUtils.logInfo("NETWORKURL",String.valueOf(inHome));
        if(!inHome) ActivityStack.start(HomeActivity.class);
    }
}
