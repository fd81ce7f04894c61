/*
 * Screen that either composes a new bill (no "id" extra, so billId stays -1) or shows an existing
 * bill read-only after loading it by id. initContent reads the intent extras first, sets the title
 * and visible rows by billType, then either wires the inputs for creation or calls loadBill, whose
 * callback fills the views through showBill. In creation mode, picking a contact fetches an
 * initial amount into realMoneyEdit, and an image from the camera or album becomes photoBitmap.
 * The save button then runs validateInput, a confirm dialog and submit, which uploads any pending
 * photo before saveBill. In existing mode the right button shares the bill and choosing an account
 * set is sent to the server. contact, selectedAccount, billDate, photoBitmap and photoUrl are the
 * state these steps share.
 */
package com.renrimex.shangyitong.module.bill.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.BaseDialog;
import com.renrimex.shangyitong.control.GoodsImageView;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.control.TemplateRadiofourSelectorItem;
import com.renrimex.shangyitong.control.TimeSelectorDialog;
import com.renrimex.shangyitong.module.account.AccountManager;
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
import com.renrimex.shangyitong.util.PopupFactory;
import com.renrimex.shangyitong.util.TextFormatter;
import com.renrimex.shangyitong.util.ToastUtils;
import com.renrimex.shangyitong.util.WeChatShare;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_createbill)
public class CreateReturnActivity extends BaseActivity implements View.OnClickListener {
    @ViewBinding(layoutId = R.id.fk)
    private TextView extraView;
    @ViewBinding(layoutId = R.id.yh)
    private TextView subtotalView;
    @ViewBinding(layoutId = R.id.tv_pay_type)
    private TemplateRadiofourSelectorItem payTypeSelector;

    /**
     * Image picked in onActivityResult and not yet uploaded; while it is non-null, submit uploads
     * it before saving, and a successful upload sets it back to null.
     */
    private Bitmap photoBitmap;
    /**
     * Output location handed to the camera: a file Uri below API 24, and a FileProvider content
     * Uri from API 24 up.
     */
    private Uri cameraUri;
    /**
     * Request codes for the album and camera activities, matched in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 160;
    private static final int REQUEST_CAMERA = 161;
    private static final int REQUEST_THIRD = 162;
    /**
     * Permission request codes, matched in onRequestPermissionsResult to resume the camera or
     * album flow.
     */
    private static final int PERMISSION_CAMERA = 0x03;
    private static final int PERMISSION_STORAGE = 0x04;
    /**
     * Source of the image decoded in onActivityResult; set from the album path or from
     * ImageUtil.photoFile for the camera.
     */
    private Uri pickedUri;
    /**
     * Counterpart of the bill, from the "contact" extra or the contact picker; validateInput
     * requires it and saveBill copies its userId.
     */
    private Friend contact;
    /**
     * Starts at the time the activity is created and is replaced by the time picker; saveBill
     * stores its milliseconds as bill.time.
     */
    private Date billDate = new Date();
    /**
     * Defaults to -1 when the intent has no "id"; any value of 0 or more switches the screen to
     * existing-bill mode (see isExistingBill).
     */
    private long billId;
    /**
     * Defaults to 3. In creation mode 3 selects the layout without pay type or discount, and any
     * other value the one with them; in existing mode 6 and 7 are the values tested.
     */
    private int billType;
    /**
     * Typed as Object so it can be handed to the selector's setData; every element is a PayType,
     * and findPayType and saveBill cast back to it.
     */
    private List<Object> payTypes = new ArrayList<>();
    /**
     * Null until an account set is chosen; validateInput and submit demand a choice only when more
     * than one account set exists.
     */
    FriendRelation selectedAccount;
    /**
     * Bill loaded by loadBill and rendered by showBill; saveBill builds its own local record and
     * leaves this field alone.
     */
    private BillRecord bill;

    @ViewBinding(layoutId = R.id.tv_user)
    private TextView userView;
    @ViewBinding(layoutId = R.id.tv_name)
    private TextView nameView;
    @ViewBinding(layoutId = R.id.tv_phone)
    private TextView phoneView;
    @ViewBinding(layoutId = R.id.et_realmoney)
    private EditText realMoneyEdit;
    @ViewBinding(layoutId = R.id.et_money)
    private EditText moneyEdit;
    @ViewBinding(layoutId = R.id.tv_yf)
    private TextView payableLabel;
    @ViewBinding(layoutId = R.id.tv_fujine)
    private TextView amountLabel;
    @ViewBinding(layoutId = R.id.ll_createbill)
    private LinearLayout createLayout;
    @ViewBinding(layoutId = R.id.iv_pic)
    private GoodsImageView picView;
    @ViewBinding(layoutId = R.id.tv_time)
    private TextView timeView;
    @ViewBinding(layoutId = R.id.et_remark)
    private EditText remarkEdit;
    @ViewBinding(layoutId = R.id.et_youhuimoney)
    private EditText discountEdit;
    @ViewBinding(layoutId = R.id.ll_youhui)
    private LinearLayout discountLayout;
    @ViewBinding(layoutId = R.id.ll_total)
    private LinearLayout totalLayout;
    @ViewBinding(layoutId = R.id.youhuiview)
    private View discountView;
    @ViewBinding(layoutId = R.id.line_createbill)
    private View lineView;
    @ViewBinding(layoutId = R.id.benqi)
    private View currentView;
    @ViewBinding(layoutId = R.id.iv_discard)
    private View discardView;
    @ViewBinding(layoutId = R.id.tv_account_set)
    private TextView accountView;
    @ViewBinding(layoutId = R.id.tv_total)
    private TextView totalView;
    @ViewBinding(layoutId = R.id.tv_yfs)
    private TextView payableTotalView;

    /**
     * Server URL of the uploaded image; onActivityResult clears it when a new image is picked, so
     * the new bitmap is the one submitted.
     */
    private String photoUrl;
    private static int counter=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        // readIntentExtras below must run before setupTitle and every isExistingBill check,
        // because those read billType and billId; with no extras the screen opens in creation mode
        // as type 3.
        super.initContent();
        // Read parameters
        readIntentExtras();

        // Setup titles
        setupTitle();
        // Create pay types
        payTypes.add(new PayType("汇款", 0));
        // Codes run 0 to 3 in the order the selector lists them; only the name is stored
        // (saveBill) and matched (findPayType), so a saved payWay that differs from all four names
        // shows no selection.
        payTypes.add(new PayType("现金", 1));
        payTypes.add(new PayType("支付宝", 2));
        payTypes.add(new PayType("微信", 3));

        // Setup pay type selector
        payTypeSelector.setTitle("支付方式");
        payTypeSelector.setData(payTypes);

        // Clickable in both modes: while creating, the choice stays local until save; for an
        // existing bill, showAccountPicker sends it to the server at once.
        accountView.setOnClickListener(this);

        if (!isExistingBill()) {
            // Type 3 takes only the amount in moneyEdit; realMoneyEdit stays disabled because
            // refreshContact fills it from the server, and with the discount and total rows hidden
            // no AmountWatcher is attached.
            if (billType == 3) {
                nameView.setText("供应商");
                userView.setHint("请选择供应商");
                payableLabel.setText("应付累计");
                amountLabel.setText("本期金额");

                InputUtils.limitDecimalInput(moneyEdit);
                realMoneyEdit.setEnabled(false);
                discountLayout.setVisibility(View.GONE);
                discountView.setVisibility(View.GONE);
                totalLayout.setVisibility(View.GONE);
            } else {
                // Other types let both moneyEdit and discountEdit drive an AmountWatcher, so
                // editing either one refreshes the sum in totalView.
                realMoneyEdit.setEnabled(false);
                InputUtils.limitDecimalInput(moneyEdit);
                InputUtils.limitDecimalInput(discountEdit);
                moneyEdit.addTextChangedListener(new AmountWatcher());
                discountEdit.addTextChangedListener(new AmountWatcher());
            }
            // Use resource image as default image
            picView.setScaleCenterInside();
            // Placeholder camera image, drawn center-inside; onActivityResult replaces it with the
            // picked photo drawn fitXY, and the click listener that opens the photo dialog is
            // attached only in creation mode.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.camera);
            picView.setBitmap(bitmap);
            picView.setOnClickListener(this);
            // Setup listeners
            userView.setOnClickListener(this);
            phoneView.setOnClickListener(this);
            timeView.setOnClickListener(this);
            // Setup default values
            timeView.setText(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
            // Shows a contact passed in the intent and requests its initial amount; when no
            // contact was passed, refreshContact does nothing.
            refreshContact(2);
        } else {
            // For an existing bill the views stay empty until loadBill's callback runs showBill;
            // type 7 only relabels the counterpart row and hides the discount row.
            if (billType == 7) {
                nameView.setText("供应商");
                userView.setHint("请选择供应商");
                discountLayout.setVisibility(View.GONE);
                discountView.setVisibility(View.GONE);
                payableLabel.setText("应付累计");
                amountLabel.setText("本期金额");
            }
            totalLayout.setVisibility(View.GONE);
            loadBill();
        }

        // Setup UI
        setupRightButton();

        // Runs last in both modes so the account-set label and names list match BillManager's
        // current items.
        loadAccounts();
    }

    List<FriendRelation> accounts = new ArrayList<>();
    List<String> accountNames = new ArrayList<>();

    /**
     * Fills accounts and accountNames in step, so the index returned by the picker in
     * showAccountPicker points at the same entry in accounts; the label gets the same text whether
     * or not any account set exists.
     */
    private void loadAccounts() {
        accounts.clear();
        accounts.addAll(BillManager.getInstance().getItems());
        accountNames.clear();
        if (accounts.size() > 0) {
            for (int i = 0; i < accounts.size(); i++) {
                // String concatenation turns a null name into the text "null" rather than
                // throwing.
                accountNames.add("" + accounts.get(i).name);
            }
            accountView.setText("请选择");
        } else {
            accountView.setText("请选择");
        }
    }

    /**
     * A negative index is ignored. While creating, the choice is stored and refreshContact runs
     * again, because the initial amount request carries the selected account id. For an existing
     * bill, updateBillAccountSet runs first and the local state and label change only when it
     * returns no error.
     */
    private void showAccountPicker() {
        SingleItemSelectorDialog.showItems("选择账套", accountNames, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer index, String value) {
                if (index >= 0) {
                    if (!isExistingBill()) {
                        selectedAccount = accounts.get(index);
                        accountView.setText(accounts.get(index).name);
                        refreshContact(2);
                    } else {
                        showLoading(null);
                        BillApi.updateBillAccountSet(billId, accounts.get(index).id, new ApiRequest.Callback<Void>() {
                            @Override
                            public void onResult(Void result, ApiError error) {
                                hideLoading();
                                if (error == null) {
                                    selectedAccount = accounts.get(index);
                                    accountView.setText(accounts.get(index).name);
                                    refreshContact(2);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Renders the loaded bill read-only: inputs are disabled, amounts get a unit suffix through
     * fillTemplatePrice, a blank account-set name shows a fixed fallback label, and the picture
     * row appears only when picUrl is non-blank.
     */
    private void showBill() {
        if (bill != null) {
            userView.setText(bill.relatedUserName);
            phoneView.setText(bill.phone);

            moneyEdit.setEnabled(false);
            realMoneyEdit.setEnabled(false);
            payTypeSelector.setEnabled(false);
            payableTotalView.setVisibility(View.GONE);
            subtotalView.setVisibility(View.GONE);
            extraView.setVisibility(View.GONE);

            // findPayType returns null when bill.payWay matches none of the four names.
            payTypeSelector.setValue(findPayType(bill.payWay));

            realMoneyEdit.setText(TextFormatter.fillTemplatePrice("{0}元", bill.needMoney));
            moneyEdit.setText(TextFormatter.fillTemplatePrice("{0}元", bill.realMoney));
            discountEdit.setText(TextFormatter.fillTemplatePrice("{0}元", bill.discount));

            accountView.setText(String.format("%s", StringUtils.isBlank(bill.accountSetName) ? "其他" : "" + bill.accountSetName));

            if (!StringUtils.isBlank(bill.picUrl)) {
                createLayout.setVisibility(View.VISIBLE);
                picView.setScaleFitXY();
                picView.setUrl(bill.picUrl);
            } else {
                createLayout.setVisibility(View.GONE);
                discountView.setVisibility(View.GONE);
            }
            if (isExistingBill()) {
                setTitleText(billType == 6 ? "付款单详情" : "进货单详情");
                if (billType == 6) {
                }
            }
            timeView.setText(DateUtils.formatDate(new Date(bill.time), "yyyy-MM-dd HH:mm"));
            remarkEdit.setText(bill.remarks);
            remarkEdit.setEnabled(false);

            // The discard marker is shown only when status equals 2.
            discardView.setVisibility(bill.status == 2L ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Linear search that returns the first PayType whose name equals payWay, or null; a null
     * payWay matches nothing, because equals(null) is false and all four names are non-null.
     */
    private Object findPayType(String payWay) {
        for (Object item : payTypes) {
            if (((PayType) item).name.equals(payWay)) {
                return item;
            }
        }
        return null;
    }

    private double getMoney() {
        // Whatever the text is, the parse is given 0.0 as its fallback, which keeps the sum and
        // the comparisons in validateInput numeric.
        return InputUtils.parseDoubleOrDefault(moneyEdit.getText().toString(), 0.0);
    }

    private double getDiscount() {
        return InputUtils.parseDoubleOrDefault(discountEdit.getText().toString(), 0.0);
    }

    /**
     * Asynchronous fetch; on success the result is stored and rendered, otherwise the error
     * message is toasted and the fields stay empty.
     */
    private void loadBill() {
        BillApi.loadBill(billId, new ApiRequest.Callback<BillRecord>() {
            @Override
            public void onResult(BillRecord data, ApiError error) {
                if (data != null) {
                    bill = data;
                    showBill();
                } else {
                    ToastUtils.showToast(error.message);
                }
            }
        });
    }


    /**
     * Mirrors the branch in onRightPreClick: the text button saves a new bill, and the image
     * button opens sharing for an existing one.
     */
    private void setupRightButton() {
        if (!isExistingBill()) {
            setRightText("保存");
        } else {
            setRightImage(R.mipmap.upper_right_point);
        }
    }

    private boolean isExistingBill() {
        // Zero counts as an existing id; only negative ids, such as the -1 default, mean creation.
        return billId >= 0;
    }

    private void readIntentExtras() {
        // Missing extras fall back to type 3, id -1 (creation) and a null contact.
        billType = getIntent().getIntExtra("type", 3);
        billId = getIntent().getLongExtra("id", -1L);
        contact = (Friend) getIntent().getSerializableExtra("contact");
    }

    /**
     * Title and pay-type visibility follow mode and type. Existing: 6 shows the pay type, anything
     * else hides it. Creating: 3 hides the pay type and discount, anything else shows the pay type
     * and calls HomeActivity.loadTabBadge(8).
     */
    private void setupTitle() {
        if (isExistingBill()) {
            setTitleText(billType == 6 ? "付款单详情" : "进货单详情");
            if (billType == 6) {
                payTypeSelector.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
                discountView.setVisibility(View.GONE);

                payTypeSelector.setVisibility(View.GONE);

            }
        } else {
            setTitleText(billType == 3 ? "进货单" : "付款单");
            if (billType == 3) {
                payTypeSelector.setVisibility(View.GONE);

                discountView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            } else {
                payTypeSelector.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                HomeActivity.loadTabBadge(8);
            }
        }
    }

    /**
     * While creating, a bill that fails validateInput shows only that check's toast; a valid one
     * goes through a confirm dialog. For an existing bill the button opens sharing instead.
     */
    @Override
    protected void onRightPreClick() {
        super.onRightPreClick();
        if (!isExistingBill()) {
            if (!validateInput()) {

            } else {
                PopupFactory.showDialog("是否确认提交？", "取消", "确认", new BaseDialog.DialogListener() {
                    @Override
                    public boolean onButtonClick(Dialog dialog, int buttonIndex) {
                        // Only button index 2 leads to submit; every click returns true.
                        if (buttonIndex == 2) {
                            submit();
                        }
                        return true;
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the confirm dialog closes the whole screen, so the entered
                        // values are dropped.
                        CreateReturnActivity.this.finish();
                    }
                });
            }
        } else {
            shareBill();
        }
    }

    @Override
    public void onClick(View v) {
        // The user and phone rows both open the contact picker (mode 1), and the time row opens
        // the time picker (mode 2).
        switch (v.getId()) {
            case R.id.iv_pic:
                showPhotoDialog();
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
     * Checks run in order and the first failure toasts and returns false. realMoneyEdit is checked
     * although disabled, because its text comes only from refreshContact. For types other than 3
     * the payment must be strictly greater than the discount: 100 against 120 and 100 against 100
     * are both rejected, 100 against 20 passes.
     */
    private boolean validateInput() {
        if (contact == null) {
            ToastUtils.showToast("请选择收款人");
            return false;
        }
        if (accounts.size() > 1 && selectedAccount == null) {
            ToastUtils.showToast("请选择账套");
            return false;
        }
        if (StringUtils.isBlank(realMoneyEdit.getText().toString())) {
            ToastUtils.showToast("请输入应付金额");
            return false;
        }
        if (StringUtils.isBlank(moneyEdit.getText().toString())) {
            ToastUtils.showToast("请输入付款金额");
            return false;
        }
        if (billType != 3) {
            if (getMoney() < getDiscount()) {
                ToastUtils.showToast("优惠金额不能大于付款金额");
                return false;
            }
            if (getMoney() == getDiscount()) {
                ToastUtils.showToast("优惠金额不能等于付款金额");
                return false;
            }
        }
        return true;
    }

    /**
     * Shows loading, repeats the account-set check, then uploads a pending bitmap first and saves
     * only if that upload succeeds; without a bitmap it saves directly, and saveBill hides the
     * loading in its own callback.
     */
    private void submit() {
        // Show progress
        showLoading(null);
        if (selectedAccount == null && accounts.size() > 1) {
            hideLoading();
            ToastUtils.showToast("请选择账套！");
        } else {
            if (photoBitmap != null) {
                uploadPhoto(new BiConsumer<Boolean, String>() {
                    @Override
                    public void accept(Boolean success, String photo) {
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
    }

    /**
     * A non-empty error string or a non-zero code counts as failure and toasts the message; code 0
     * stores the returned URL and reports success. When no bitmap is pending but an earlier URL
     * exists, that URL is reported as success without uploading.
     */
    private void uploadPhoto(BiConsumer<Boolean, String> callback) {
        if (photoBitmap != null) {
            BillApi.uploadPicture(photoBitmap, (data, error) -> {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.showToast(error);
                    callback.accept(false, null);
                } else if (data.code == 0) {
                    photoUrl = data.data.url;
                    // The bitmap is dropped once the server has the image; the picture view still
                    // shows it. Only photoUrl is used after this point.
                    photoBitmap = null;
                    callback.accept(true, data.data.url);
                } else {
                    ToastUtils.showToast(data.message);
                    callback.accept(false, null);
                }
            });
        } else if (!TextUtils.isEmpty(photoUrl)) {
            callback.accept(true, photoUrl);
        }
    }

    /**
     * Builds a fresh record from the inputs; the local bill hides the field of the same name.
     * Double.parseDouble needs plain numeric text, and validateInput has already rejected blank
     * amounts. For a non-3 type with money "100" and an empty discount, realMoney is 100.0 and
     * discount 0.0; type 3 leaves discount unset. Success toasts and closes the screen, and
     * failure toasts the error.
     */
    private void saveBill() {
        BillRecord bill = new BillRecord();
        bill.relatedUserId = contact.userId;
        bill.time = billDate.getTime();
        bill.needMoney = Double.parseDouble(realMoneyEdit.getText().toString());
        if (billType != 3) {
            if (!StringUtils.isBlank(discountEdit.getText().toString())) {
                bill.discount = Double.parseDouble(discountEdit.getText().toString());
            } else {
                bill.discount = 0.0;
            }
        }
        bill.realMoney = Double.parseDouble(moneyEdit.getText().toString());
        // The saved type is a label string chosen only by whether billType is 3, so types 6 and 7
        // get the same label as every other non-3 type.
        bill.billType = billType == 3 ? "进货单" : "付款单";
        bill.remarks = remarkEdit.getText().toString();
        if (!StringUtils.isBlank(photoUrl)) {
            bill.picUrl = photoUrl;
        } else {
            bill.picUrl = "";
        }
        bill.payWay = ((PayType) (payTypeSelector.getValue())).name;
        if (selectedAccount != null) {
            bill.accountSetId = "" + selectedAccount.id;
            bill.accountSetName = "" + selectedAccount.name;
        }
        showLoading(null);
        BillManager.getInstance().saveBill(bill, new BiConsumer<Boolean, ApiError>() {
            @Override
            public void accept(Boolean success, ApiError error) {
                hideLoading();
                if (success) {
                    ToastUtils.showToast("入账成功");
                    finish();
                } else {
                    ToastUtils.showToast(error.message);
                }
            }
        });
    }

    /**
     * When external storage is mounted it creates the photo directories under
     * ImageUtil.storageRoot; otherwise it toasts but still offers the choices: index 0 opens the
     * camera, index 1 the album.
     */
    private void showPhotoDialog() {
        if (isSdCardMounted()) {
            File imageroot = new File(ImageUtil.storageRoot, "shang1tong");
            if (!imageroot.exists()) {
                imageroot.mkdir();
            }
            File imagePath = new File(ImageUtil.storageRoot + "/shang1tong", "photo");
            if (!imagePath.exists()) {
                imagePath.mkdir();
            }

        } else {
            ToastUtils.showToast("设备没有SD卡！");
        }
        List<String> items = new ArrayList<>();
        items.add("拍照");
        items.add("从相册选择");
        SingleItemSelectorDialog.showItems("选择图像", items, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer index, String s) {
                if (index == 0) {
                    openCamera();
                } else if (index == 1) {
                    openAlbum();
                }
            }
        });
    }

    /**
     * The camera needs both CAMERA and READ_EXTERNAL_STORAGE; if either is missing, both are
     * requested under PERMISSION_CAMERA and the flow resumes in onRequestPermissionsResult.
     */
    private void openCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                ToastUtils.showToast("您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_CAMERA);//自定义的code

        } else {
            if (isSdCardMounted()) {

                cameraUri = Uri.fromFile(ImageUtil.photoFile);
                if (Build.VERSION.SDK_INT >= 24) {
                    cameraUri = FileProvider.getUriForFile(this, "com.renrimex.shangyitong.fileprovider", ImageUtil.photoFile);
                }
                ImagePicker.openCamera(this, cameraUri, REQUEST_CAMERA);
            } else {
                ToastUtils.showToast("设备没有SD卡！");
            }
        }
    }


    /**
     * Repeats the granted branches of openCamera and openAlbum. For the camera request only
     * grantResults[0], the CAMERA entry, is checked before the camera opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isSdCardMounted()) {
                        cameraUri = Uri.fromFile(ImageUtil.photoFile);
                        if (android.os.Build.VERSION.SDK_INT >= 24) {
                            cameraUri = FileProvider.getUriForFile(this, "com.renrimex.shangyitong.fileprovider", ImageUtil.photoFile);
                        }
                        ImagePicker.openCamera(this, cameraUri, REQUEST_CAMERA);
                    } else {
                        ToastUtils.showToast("设备没有SD卡！");
                    }
                } else {
                    // Permission Denied
                    ToastUtils.showToast("请允许打开相机！！");
                }
                break;

            case PERMISSION_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImagePicker.openAlbum(this, REQUEST_PICK_IMAGE);
                } else {
                    // Permission Denied
                    ToastUtils.showToast("请允许打操作SDCard！！");
                }
                break;
        }
    }

    /**
     * Only RESULT_OK is handled. The camera result is read back from ImageUtil.photoFile through a
     * file Uri rather than cameraUri. A decoded bitmap replaces the preview and clears photoUrl,
     * so the next submit uploads this image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:// Pick image, set image
                    if (isSdCardMounted()) {
                        pickedUri = Uri.parse(ImagePicker.getImagePath(this, data.getData()));
                    } else {
                        ToastUtils.showToast("设备没有SD卡！");
                    }
                    break;
                case REQUEST_CAMERA:// Take picture, set image
                    pickedUri = Uri.fromFile(ImageUtil.photoFile);
                    break;
            }

            Bitmap bitmap = ImagePicker.getBitmapFromUri(pickedUri, this);
            if (bitmap != null) {
                // Set current new image
                picView.setScaleFitXY();
                picView.setBitmap(bitmap);
                photoUrl = null;
                photoBitmap = bitmap;
            } else {
                ToastUtils.showToast("图片不可用");
            }
        }
    }

    /**
     * When permission is missing, the album opens later from onRequestPermissionsResult under
     * PERMISSION_STORAGE.
     */
    private void openAlbum() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_STORAGE);//自定义的code
        } else {
            ImagePicker.openAlbum(this, REQUEST_PICK_IMAGE);
        }

    }

    /**
     * Offers a single option; index 0 shares a web page whose query carries billId and
     * SignUtil.sign(billId + "1001"), with a message built from the current account's name.
     */
    private void shareBill() {
        List<String> items = new ArrayList<>();
        items.add("分享到微信");
        SingleItemSelectorDialog.showItems("", items, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer index, String s) {
                if (index == 0) {
                    WeChatShare.shareWebpage("http://share.app.example/fenxiang/billInfo.html?billId=" + billId + "&sig=" + SignUtil.sign(billId + "1001"), null, String.format("%s向你发送了订单详情，请查看.", AccountManager.getInstance().getAccount().name));
                } else if (index == 1) {
                }
            }
        });
    }

    /**
     * Whether external storage is mounted.
     */
    public static boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and returns
        // false here.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Attached to both moneyEdit and discountEdit; only afterTextChanged acts, writing their sum
     * to totalView after a cast to long that drops the fraction, so 12.5 and 3.7 show as 16.
     */
    private class AmountWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            TextFormatter.setTemplateAmount(totalView, "￥{0}", (long) (getMoney() + getDiscount()), false);
        }
    }

    /**
     * name is what saveBill stores and findPayType matches, and toString returns it.
     */
    class PayType {
        public String name;
        public int code;

        public PayType(String name, int code) {
            this.name = name;
            this.code = code;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Mode 1 opens ContactsActivity and, on a pick, replaces contact and refreshes its rows and
     * amount; mode 2 opens the time picker seeded with billDate and relabels the time; any other
     * mode does nothing.
     */
    private void showPicker(int mode) {
        if (mode == 1) {
            ContactsActivity.open(2, new Consumer<Friend>() {
                @Override
                public void accept(Friend obj) {
                    contact = obj;
                    refreshContact(2);
                }
            });
        } else if (mode == 2) {
            TimeSelectorDialog.show(2, billDate, new Consumer<Date>() {
                @Override
                public void accept(Date date) {
                    billDate = date;
                    updateDateLabel();
                }
            });
        }
    }

    private void updateDateLabel() {
        if (billDate != null) {
            timeView.setText(DateUtils.formatDate(billDate, "yyyy-MM-dd HH:mm"));
        }
    }

    /**
     * Does nothing without a contact. The account id is an empty string until an account set is
     * chosen. Every call passes mode 2, so the initial amount is always requested, and the
     * returned realMoney is written without a unit suffix, which keeps it parseable in saveBill.
     */
    private void refreshContact(int mode) {
        if (contact != null) {
            userView.setText(contact.name);
            phoneView.setText(contact.phone);
            String accountId = "";
            if (selectedAccount != null) {
                accountId = selectedAccount.id;
            }
            if (mode == 2) {
                BillApi.loadInitialAccount(2, contact.userId, accountId, new ApiRequest.Callback<BillRecord>() {
                    @Override
                    public void onResult(BillRecord data, ApiError error) {
                        if (data != null) {
                            realMoneyEdit.setText(TextFormatter.fillTemplatePrice("{0}", data.realMoney));
                        } else {
                            ToastUtils.showToast(error.message);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When no HomeActivity is left in the activity stack, one is started, so closing this
        // screen still leads back home.
        if (!ActivityStack.containsHome()) {
            ActivityStack.start(HomeActivity.class);
        }
    }
}
