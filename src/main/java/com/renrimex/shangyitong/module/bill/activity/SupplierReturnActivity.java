/*
 * Screen that creates or displays a supplier return-goods bill or a supplier refund bill, chosen
 * by the "type" extra: 8 (the default) gives the return-goods layout, and any other value gives
 * the refund layout. An "id" extra of zero or more switches to view mode, where the bill is
 * fetched and shown with amount, pay type and remarks locked. Without an id the form is editable
 * and is submitted from the title bar's right button. Picking a supplier or an account set reloads
 * the supplier's opening balance. A newly picked photo is uploaded first, and its URL then goes
 * into the saved BillRecord.
 */
package com.renrimex.shangyitong.module.bill.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.callback.Consumer;
import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.torvanex.android.util2.StringUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.net.ApiResponse;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.BaseDialog;
import com.renrimex.shangyitong.control.GoodsImageView;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.control.TemplateRadiofourSelectorItem;
import com.renrimex.shangyitong.control.TimeSelectorDialog;
import com.renrimex.shangyitong.module.account.view.ImagePicker;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.BillRecord;
import com.renrimex.shangyitong.module.bill.model.FriendRelation;
import com.renrimex.shangyitong.module.contact.activity.ContactsActivity;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.util.ImageUtil;
import com.renrimex.shangyitong.util.InputUtils;
import com.renrimex.shangyitong.util.LogUtils;
import com.renrimex.shangyitong.util.PopupFactory;
import com.renrimex.shangyitong.util.TextFormatter;
import com.renrimex.shangyitong.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 供应商退货单
 */
@ViewBinding(layoutId = R.layout.activity_supplierbill)
public class SupplierReturnActivity extends BaseActivity implements View.OnClickListener {
    public static final int TYPE_RETURN = 1;

    @ViewBinding(layoutId = R.id.tv_user)
    private TextView userView;

    @ViewBinding(layoutId = R.id.tv_name)
    private TextView nameView;

    @ViewBinding(layoutId = R.id.tv_account_set)
    private TextView accountSetView;

    @ViewBinding(layoutId = R.id.tv_phone)
    private TextView phoneView;

    @ViewBinding(layoutId = R.id.et_realmoney)
    private EditText realMoneyEdit;

    @ViewBinding(layoutId = R.id.et_re_remark)
    private EditText reRemarkEdit;

    @ViewBinding(layoutId = R.id.iv_pic)
    private GoodsImageView picView;

    @ViewBinding(layoutId = R.id.tv_time)
    private TextView timeView;

    @ViewBinding(layoutId = R.id.et_remark)
    private EditText remarkEdit;

    @ViewBinding(layoutId = R.id.ll_total)
    private LinearLayout totalLayout;

    @ViewBinding(layoutId = R.id.view_total)
    private View totalView;

    @ViewBinding(layoutId = R.id.et_total)
    private EditText totalEdit;

    @ViewBinding(layoutId = R.id.ll_relayout)
    private LinearLayout reLayout;

    @ViewBinding(layoutId = R.id.view_regood)
    private View reGoodsView;

    @ViewBinding(layoutId = R.id.tv_rename)
    private TextView renameView;

    @ViewBinding(layoutId = R.id.ll_pic)
    private LinearLayout picLayout;

    @ViewBinding(layoutId = R.id.v_line)
    private View lineView;

    @ViewBinding(layoutId = R.id.iv_discard)
    private ImageView discardView;

    @ViewBinding(layoutId = R.id.tv_pay_type)
    private TemplateRadiofourSelectorItem payTypeView;

    /**
     * Comes from the "type" extra, defaulting to 8; 8 selects the return-goods labels and every
     * other value the refund ones, and only 9 also fills the total field from the opening balance.
     */
    private int billType;
    /**
     * Stays -1 when the intent has no "id" extra; isEditMode treats any value of 0 or more as an
     * existing bill to display.
     */
    private long billId;

    /**
     * Set only by a successful loadBillDetail; fillBillDetail does nothing while it is null.
     */
    private BillRecord billDetail;
    /**
     * Starts as the moment the screen was built; the time picker replaces it, and saveBill sends
     * its millisecond value as the bill time.
     */
    private Date createTime = new Date();
    /**
     * Filled in initContent in value order 0 to 3, held as Object for payTypeView and cast back to
     * PayType in findPayType and saveBill.
     */
    private List<Object> payTypes = new ArrayList<>();
    /**
     * Receives the loaded bill's status value in loadBillDetail.
     */
    private long lastBillId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Null until an account set is picked; while null, loadSupplierBill sends an empty account id
     * and saveBill leaves the bill's account-set fields unset.
     */
    FriendRelation selectedAccount;
    /**
     * accounts and accountNames are rebuilt together by loadAccounts, so a picker index into the
     * names also addresses the matching FriendRelation.
     */
    List<FriendRelation> accounts=new ArrayList<>();
    List<String> accountNames=new ArrayList<>();

    @Override
    protected void initContent() {
        super.initContent();
        // Must run before setupTitle and every isEditMode check, since both read billType and
        // billId set here.
        readIntentExtras();
        setupTitle();
        // The label text is what saveBill sends as payWay and what findPayType matches when a
        // saved bill is shown.
        payTypes.add(new PayType("汇款", 0));
        payTypes.add(new PayType("现金", 1));
        payTypes.add(new PayType("支付宝", 2));
        payTypes.add(new PayType("微信", 3));
        payTypeView.setTitle("支付方式");
        payTypeView.setData(payTypes);
        accountSetView.setOnClickListener(this);

        InputUtils.limitDecimalInput(realMoneyEdit);
        // Create mode: both bill types call loadSupplierBill(2), which only does work when a
        // supplier came in through the "contact" extra.
        if (!isEditMode()) {
            if (billType == 8){
                //退货单
                renameView.setText("退货金额");
                realMoneyEdit.setHint("退货金额");
                reLayout.setVisibility(View.VISIBLE);
                reGoodsView.setVisibility(View.VISIBLE);
                loadSupplierBill(2);
            }else{
                renameView.setText("退款金额");
                realMoneyEdit.setHint("退款金额");
                totalLayout.setVisibility(View.VISIBLE);
                totalView.setVisibility(View.VISIBLE);
                loadSupplierBill(2);
            }

            // Click listeners are attached only in create mode, so in view mode the picture,
            // supplier, phone and time views do not respond to taps.
            picView.setOnClickListener(this);
            userView.setOnClickListener(this);
            phoneView.setOnClickListener(this);
            timeView.setOnClickListener(this);
            timeView.setText(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
            setRightText("保存");
            loadAccounts();

        } else {
            if (billType == 8){
                //退货单
                renameView.setText("退货金额");
                realMoneyEdit.setHint("退货金额");
                reLayout.setVisibility(View.VISIBLE);
                reGoodsView.setVisibility(View.VISIBLE);
            }else{
                renameView.setText("退款金额");
                realMoneyEdit.setHint("退款金额");
            }
            // Account names are loaded before the detail request so the account picker has entries
            // whether or not the bill has arrived.
            loadAccounts();
            loadBillDetail();
        }

    }

    /**
     * Copies BillManager's current items and rebuilds the name list at the same indexes; a null
     * name becomes the text "null" through string concatenation. The label gets the same
     * placeholder whether or not any account sets exist.
     */
    private void loadAccounts(){
        accounts.clear();
        accounts.addAll(BillManager.getInstance().getItems());
        accountNames.clear();
        if(accounts.size()>0) {
            for (int i = 0; i < accounts.size(); i++) {
                accountNames.add("" + accounts.get(i).name);
            }
            accountSetView.setText("请选择");
        }else{
            accountSetView.setText("请选择");
        }
    }

    /**
     * Negative indexes are ignored. In view mode the new account set is sent to the server first
     * and applied locally only when the call returns no error. In create mode it is applied at
     * once. Either way the opening balance is then reloaded for the new account set.
     */
    private void showAccountPicker(){
        SingleItemSelectorDialog.showItems("选择账套", accountNames, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
            @Override
            public void accept(SingleItemSelectorDialog singleItemSelectorDialog, Integer index, String s) {
                if (index >= 0) {
                    if(isEditMode()){
                        showLoading(null);
                        BillApi.updateBillAccountSet(billId, accounts.get(index).id, new ApiRequest.Callback[]{new ApiRequest.Callback<Void>() {
                            @Override
                            public void onResult(Void data, ApiError error) {
                                hideLoading();
                                if (error == null) {
                                    selectedAccount=accounts.get(index);
                                    accountSetView.setText(accounts.get(index).name);
                                    loadSupplierBill(2);
                                }

                            }
                        }});
                    }else {
                        selectedAccount=accounts.get(index);
                        accountSetView.setText(accounts.get(index).name);
                        loadSupplierBill(2);
                    }
                }
            }
        });
    }

    private double getAmount() {
        return InputUtils.parseDoubleOrDefault(realMoneyEdit.getText().toString(), 0.0);
    }

    /**
     * On success stores and renders the bill; when data is null the error's message is shown
     * instead.
     */
    private void loadBillDetail() {
        BillApi.loadBill(billId, new ApiRequest.Callback[]{new ApiRequest.Callback<BillRecord>() {
            @Override
            public void onResult(BillRecord data, ApiError error) {
                if (data != null) {
                    billDetail = data;
                    lastBillId = billDetail.status;
                    fillBillDetail();
                } else {
                    ToastUtils.showToast(error.errorMessage);
                }
            }
        }});
    }

    /**
     * Fills every field from billDetail and disables amount, pay type and remarks, so the
     * displayed bill cannot be edited through those inputs.
     */
    private void fillBillDetail() {
        if (billDetail != null) {
            userView.setText(billDetail.relatedUserName);
            phoneView.setText(billDetail.phone);
            realMoneyEdit.setEnabled(false);
            payTypeView.setEnabled(false);
            // findPayType yields null when the stored payWay matches no label, and that null is
            // what reaches setValue.
            payTypeView.setValue(findPayType(billDetail.payWay));
            // The amount is written through a template carrying a currency suffix, so the field
            // holds formatted text rather than a bare number.
            realMoneyEdit.setText(TextFormatter.fillTemplatePrice("{0}元", billDetail.realMoney));
            if(billType==8){
                //退货单
                reRemarkEdit.setText(billDetail.reGoodsMarks);
            }
            picView.setUrl(billDetail.picUrl);
            timeView.setText(DateUtils.formatDate(new Date(billDetail.time), "yyyy-MM-dd HH:mm"));
            remarkEdit.setText(billDetail.remarks);
            // A blank account-set name is shown as the fallback label meaning "other".
            accountSetView.setText(""+(StringUtils.isBlank(billDetail.accountSetName)?"其他":""+billDetail.accountSetName));
            // Blank remarks, including whitespace-only ones, are replaced with an empty string.
            if (StringUtils.isBlank(billDetail.remarks)) {
                remarkEdit.setText("");
            }
            remarkEdit.setEnabled(false);
            // The discard mark appears only when the bill's status equals 2.
            discardView.setVisibility(billDetail.status == 2L ? View.VISIBLE : View.GONE);
            // The picture row and its divider line are both hidden when the bill has no picture
            // URL.
            picLayout.setVisibility(StringUtils.isBlank(billDetail.picUrl) ? View.GONE : View.VISIBLE);
            lineView.setVisibility(StringUtils.isBlank(billDetail.picUrl) ? View.GONE : View.VISIBLE);

        }
    }

    /**
     * Linear scan over payTypes comparing each label with equals; a null or unmatched name returns
     * null, because label.equals(null) is false.
     */
    private Object findPayType(String name) {
        Iterator<Object> iterator = payTypes.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (((PayType) item).label.equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 读取Intent参数
     */
    private void readIntentExtras() {
        // Type defaults to 8 and id to -1; contact stays null when no "contact" extra is passed.
        billType = getIntent().getIntExtra("type", 8);
        billId = getIntent().getLongExtra("id", -1L);
        contact = (Friend) getIntent().getSerializableExtra("contact");
    }

    /**
     * Return-goods bills hide the pay-type selector in both modes. The home tab badge is reloaded
     * only when creating a bill, with a different tab number for each type.
     */
    private void setupTitle() {
        if (isEditMode()) {
            String title = billType == 8 ? "退货单详情" : "退款单详情";
            setTitleText(title);
            if(billType==8){
                payTypeView.setVisibility(View.GONE);
            }else{
                payTypeView.setVisibility(View.VISIBLE);
            }
        } else {
            String title = billType == 8 ? "退货单" : "退款单";
            setTitleText(title);
            if (billType == 8) {
                HomeActivity.loadTabBadge(12);
                payTypeView.setVisibility(View.GONE);
            } else {
                HomeActivity.loadTabBadge(13);
                payTypeView.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isEditMode() {
        return billId >= 0;
    }

    @Override
    protected void onRightPreClick() {
        super.onRightPreClick();
        if (validateForm()) {
            PopupFactory.showDialog("是否确认提交？", "取消", "确认", new BaseDialog.DialogListener() {
                @Override
                public boolean onButtonClick(Dialog dialog, int which) {
                    if (which == 2) {
                        submit();
                    }
                    return true;
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pic:
                openImageChooser();
                break;
            case R.id.tv_account_set:
                showAccountPicker();
                break;
            case R.id.tv_time:
                showPicker(2);
                break;
            case R.id.tv_user:
                showPicker(1);
                break;
            case R.id.tv_phone:
                showPicker(1);
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing its toast. An account set is
     * required only when more than one is loaded: for example, one set with none picked passes,
     * while two sets with none picked fail.
     */
    private boolean validateForm() {
        boolean valid = false;
        if (contact == null) {
            ToastUtils.showToast("请选择供应商");
        } else if (StringUtils.isBlank(realMoneyEdit.getText().toString())) {
            ToastUtils.showToast("请输入退款金额");
        } else if (accounts.size()>1&&selectedAccount==null) {
            ToastUtils.showToast("请选择账套");
        }else {
            valid = true;
        }
        return valid;
    }

    private Friend contact;

    /**
     * Loading is shown here because an upload may run first. A failed upload hides it and leaves
     * the form open. When no new bitmap is pending, the bill is saved directly, reusing any
     * earlier uploaded URL.
     */
    private void submit() {

        showLoading(null);
        if (selectedBitmap != null) {
            uploadPicture(new BiConsumer<Boolean, String>() {
                @Override
                public void accept(Boolean success, String data) {
                    if (success) {
                        saveBill();
                    } else {
                        hideLoading();
                    }
                }
            });
        } else {
            saveBill();
        }
    }

    /**
     * After a successful upload the bitmap is cleared (the picture view still shows it) while the
     * URL is kept, so a later submit skips the upload and reuses uploadedPicUrl. With no bitmap and
     * no cached URL the callback is not called at all.
     */
    private void uploadPicture(final BiConsumer<Boolean, String> callback) {
        if (selectedBitmap != null) {
            LogUtils.logInfo("UP", "submitPic=====0");
            BillApi.uploadPicture(selectedBitmap, new BiConsumer<ApiResponse, String>() {
                @Override
                public void accept(ApiResponse data, String message) {
                    LogUtils.logInfo("UP", "submitPic=====1");
                    // A non-empty message is treated as a request failure before the response body
                    // is looked at.
                    if (!TextUtils.isEmpty(message)) {
                        LogUtils.logInfo("UP", "submitPic=====2");
                        ToastUtils.showToast(message);
                        callback.accept(false, null);
                    } else {
                        // A response code of 0 is success. The URL is cached and the bitmap
                        // dropped, so a retry after a failed save does not upload again.
                        if (data.code == 0) {
                            uploadedPicUrl = data.data.url;
                            selectedBitmap = null;
                            callback.accept(true, data.data.url);
                        } else {
                            ToastUtils.showToast(data.message);
                            callback.accept(false, null);
                        }
                    }
                }
            });
        } else {
            if (!TextUtils.isEmpty(uploadedPicUrl)) {
                callback.accept(true, uploadedPicUrl);
            }
        }
    }

    /**
     * Builds a new BillRecord from the form, with needMoney and discount fixed at 0. The amount is
     * parsed with Double.parseDouble after validateForm has already rejected blank text.
     */
    private void saveBill() {
        BillRecord bill = new BillRecord();

        bill.relatedUserId = contact.userId;
        bill.time = createTime.getTime();
        bill.needMoney = 0;
        bill.discount = 0;
        bill.realMoney = Double.parseDouble(realMoneyEdit.getText().toString());
        // The bill-type field sent to the server is the Chinese name of a supplier return-goods or
        // supplier refund bill, chosen by billType.
        bill.billType = billType == 8 ? "供应商退货单" : "供应商退款单";
        bill.reGoodsMarks = reRemarkEdit.getText().toString();
        bill.remarks = remarkEdit.getText().toString();
        if(selectedAccount!=null){
                bill.accountSetId=""+selectedAccount.id;
                bill.accountSetName=""+selectedAccount.name;
            }
            // A missing or blank picture URL is sent as an empty string instead of null.
            if (!StringUtils.isBlank(uploadedPicUrl)) {
                bill.picUrl = uploadedPicUrl;
            } else {
                bill.picUrl = "";
            }
            // The pay type is read from the selector even for return-goods bills, where setupTitle
            // hid it.
            bill.payWay = ((PayType) payTypeView.getValue()).label;
            showLoading(null);
            // On success a toast is shown and the screen finishes; on failure the error message is
            // shown and the form stays open for another attempt.
            BillManager.getInstance().saveBill(bill, new BiConsumer<Boolean, ApiError>() {
                @Override
                public void accept(Boolean success, ApiError error) {
                    hideLoading();
                    if (success) {
                        ToastUtils.showToast("保存成功");
                        finish();
                    } else {
                        ToastUtils.showToast(error.errorMessage);
                    }
                }
            });

    }

    /**
     * Mode 1 opens the contact list (with its mode 2), stores the chosen friend and reloads the
     * opening balance. Mode 2 opens the time selector and rewrites the time label. Other values do
     * nothing.
     */
    private void showPicker(final int which) {
        if (which == 1) {
            ContactsActivity.open(2, new Consumer<Friend>() {
                @Override
                public void accept(Friend data) {
                    contact = data;
                    loadSupplierBill(2);
                }
            });
        } else if (which == 2) {
            TimeSelectorDialog.show(2, createTime, new Consumer<Date>() {
                @Override
                public void accept(Date data) {
                    createTime = data;
                    updateTimeText();
                }
            });
        }
    }

    /**
     * Guards against a null date handed back by the time selector before formatting it.
     */
    private void updateTimeText() {
        if (createTime != null) {
            timeView.setText(DateUtils.formatDate(createTime, "yyyy-MM-dd HH:mm"));
        }
    }

    /**
     * Does nothing until a supplier is chosen. Otherwise it shows the supplier's name and phone
     * and requests the opening balance for this supplier and the selected account set, or an empty
     * account id when none is picked. Only type 2 sends a request, and only a refund screen with
     * billType 9 copies the returned realMoney into the total field.
     */
    private void loadSupplierBill(int type) {
        if (contact != null) {
            userView.setText(contact.name);
            phoneView.setText(contact.phone);
            String accountId="";
            if(selectedAccount!=null){
                accountId=selectedAccount.id;
            }
            if (type == 2) {
                BillApi.loadInitialAccount(2, contact.userId, accountId, new ApiRequest.Callback[]{new ApiRequest.Callback<BillRecord>() {
                    @Override
                    public void onResult(BillRecord data, ApiError error) {
                        if (data != null) {
                            if (billType == 9) {
                                totalEdit.setText(String.valueOf(data.realMoney));
                            }
                        } else {
                            ToastUtils.showToast(error.errorMessage);
                        }
                    }
                }});
            }

        }

    }

    /**
     * Set after a successful upload and cleared in onActivityResult when a new picture is chosen,
     * so a stale URL is never sent with a replaced photo.
     */
    private String uploadedPicUrl;
    private Uri pictureUri;
    /**
     * Non-null while a chosen picture still needs uploading; submit checks it to decide whether to
     * upload first.
     */
    private Bitmap selectedBitmap;
    private Uri cameraUri;

    /**
     * Request codes that onActivityResult uses to tell an album pick from a camera capture.
     */
    private static final int REQUEST_ALBUM = 160;
    private static final int REQUEST_CAMERA = 161;
    private static final int REQUEST_RESERVED = 162;

    /**
     * Request codes that onRequestPermissionsResult uses to decide whether to resume the camera or
     * the album.
     */
    private static final int PERMISSION_CAMERA = 3;
    private static final int PERMISSION_STORAGE = 4;

    /**
     * When storage is mounted, creates the app's photo folder and its subfolder under
     * ImageUtil.storageRoot, one level at a time, since mkdir makes a single directory. The
     * chooser opens even without storage, and each branch checks again. Index 0 takes a photo;
     * index 1 picks from the album.
     */
    private void openImageChooser() {
        if (isSdCardMounted()) {
            File file = new File(ImageUtil.storageRoot, "shang1tong");
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(ImageUtil.storageRoot + "/shang1tong", "photo");
            if (!file.exists()) {
                file.mkdir();
            }

        } else {
            ToastUtils.showToast("设备没有SD卡！");
        }
        List<String> items = new ArrayList<>();
        items.add("拍照");
        items.add("从相册选择");
        SingleItemSelectorDialog.showItems("选择图像", items, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
            @Override
            public void accept(SingleItemSelectorDialog singleItemSelectorDialog, Integer which, String s) {
                if (which == 0) {
                    openCamera();
                } else if (which == 1) {
                    openAlbum();
                }
            }
        });
    }

    /**
     * Needs both camera and storage-read permission. If either is missing, both are requested and
     * the capture is relaunched from onRequestPermissionsResult once granted.
     */
    private void openCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ToastUtils.showToast("您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_CAMERA);
        } else {
            if (isSdCardMounted()) {
                cameraUri = Uri.fromFile(ImageUtil.photoFile);
                // From API 24, file URIs may not be passed to another app, so a FileProvider
                // content URI for the same photo file replaces the file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    //适配android 7.0
                    cameraUri = FileProvider.getUriForFile(this, "com.renrimex.shangyitong.fileprovider", ImageUtil.photoFile);
                }
                ImagePicker.openCamera(this, cameraUri, REQUEST_CAMERA);
            } else {
                ToastUtils.showToast("设备没有SD卡！");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_CAMERA:
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isSdCardMounted()) {
                        cameraUri = Uri.fromFile(ImageUtil.photoFile);
                        if (Build.VERSION.SDK_INT >= 24) {
                            //适配android 7.0
                            cameraUri = FileProvider.getUriForFile(this,
                                "com.renrimex.shangyitong.fileprovider", ImageUtil.photoFile);
                        }
                        ImagePicker.openCamera(this, cameraUri, REQUEST_CAMERA);
                    } else {
                        ToastUtils.showToast("设备没有SD卡！");
                    }
                } else {
                    ToastUtils.showToast("请允许打开相机！！");
                }
                break;
            case PERMISSION_STORAGE:
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImagePicker.openAlbum(this, REQUEST_ALBUM);
                } else {
                    ToastUtils.showToast("请允许打操作SDCard！！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancelled or failed results are ignored. An album pick is resolved to a file path; a camera
     * shot is read back from the fixed photo file. A decoded bitmap replaces the preview and
     * clears the cached URL, so the next submit uploads the new picture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ALBUM:
                if (isSdCardMounted()) {
                    pictureUri = Uri.parse(ImagePicker.getImagePath(this, data.getData()));
                } else {
                    ToastUtils.showToast("设备没有SD卡！");
                }
                break;
            case REQUEST_CAMERA:
                pictureUri = Uri.fromFile(ImageUtil.photoFile);
                break;

            default:
                break;
        }
        Bitmap bitmap = ImagePicker.getBitmapFromUri(pictureUri, this);
        if (bitmap != null) {
            picView.setBitmap(bitmap);
            uploadedPicUrl = null;
            selectedBitmap = bitmap;
        } else {
            ToastUtils.showToast("图片不可用");
        }
    }

    /**
     * Asks for storage-read permission first when it is missing; once granted,
     * onRequestPermissionsResult opens the album.
     */
    private void openAlbum() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
        } else {
            ImagePicker.openAlbum(this, REQUEST_ALBUM);
        }
    }

    /**
     * Option for the pay-type selector; the label is the value that saveBill sends and findPayType
     * compares.
     */
    class PayType {
        public String label;
        public int value;

        public PayType(String label, int value) {
            this.label = label;
            this.value = value;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * 是否有sdcard
     */
    public static boolean isSdCardMounted() {
        String sdState = Environment.getExternalStorageState();
        if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }

    }
    private static int sOpenCount = 0;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        boolean isHomeExsit = ActivityStack.containsHome();
        LogUtils.logInfo("NETWORKURL", String.valueOf(isHomeExsit));
        if (!isHomeExsit) {
            ActivityStack.start(HomeActivity.class);
        }


    }

}
