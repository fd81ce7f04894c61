/*
 * Adds a customer, or a supplier when the intent's "type" extra is anything other than
 * TYPE_CUSTOMER. It collects name, gender, phone, city, address and an opening balance, then saves
 * them through ContactManager. The phone can be typed or imported from device contacts. Importing
 * checks READ_CONTACTS on API 23 and above, opens the system picker with request code 0, and
 * parses the result in readContactInfo. Request code 1 is used both for the permission request and
 * for the app-settings screen, so returning from settings asks for permission again. A valid
 * mobile number in the phone field triggers loadCustomerByPhone to prefill blank fields.
 */
package com.renrimex.shangyitong.module.contact.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvanex.android.callback.Consumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.StringUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.BaseDialog;
import com.renrimex.shangyitong.module.account.api.AccountApi;
import com.renrimex.shangyitong.module.account.model.UserInfo;
import com.renrimex.shangyitong.module.city.activity.CitySelectorActivity;
import com.renrimex.shangyitong.module.contact.ContactManager;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.util.PopupFactory;
import com.renrimex.shangyitong.util.TextFormatter;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.activity_add_contact)
public class AddContactActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 添加客户
     */
    public static final int TYPE_CUSTOMER = 1;

    /**
     * Holds the SDK level read on the last import click. It is static, so every instance of this
     * screen shares it.
     */
    private static int sdkVersion = 0;

    @ViewBinding(layoutId = R.id.edt_user_name)
    private EditText     nameEdit;
    @ViewBinding(layoutId = R.id.rb_male)
    private RadioButton  maleRadio;
    @ViewBinding(layoutId = R.id.rb_female)
    private RadioButton  femaleRadio;
    @ViewBinding(layoutId = R.id.edt_phone)
    private EditText     phoneEdit;
    @ViewBinding(layoutId = R.id.tv_city)
    private TextView     cityText;
    @ViewBinding(layoutId = R.id.edt_address)
    private EditText     addressEdit;
    @ViewBinding(layoutId = R.id.tv_initial_amount)
    private TextView     initialAmountText;
    @ViewBinding(layoutId = R.id.btn_import)
    private Button       importButton;
    /**
     * Opening balance from InitialAmountActivity, already truncated to a whole number. It stays 0
     * if the user never picks one and is saved as-is.
     */
    private long initialAmount = 0;
    /**
     * TYPE_CUSTOMER, or any other intent value, which the title and hints treat as a supplier. It
     * is also passed to setContactFlag when saving.
     */
    private int type    = TYPE_CUSTOMER;
    /**
     * Latest phone lookup, kept so the next lookup can cancel it before starting its own.
     */
    private ApiRequest customerRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();

        // The type must be loaded first because the title and hints below both branch on it.
        loadTypeFromIntent();
        setTitleByType();
        setHintsByType();

        setRightText("保存");

        importButton.setOnClickListener(this);
        cityText.setOnClickListener(this);
        initialAmountText.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, but a lookup starts only once the whole text is a mobile
                // number; partial input does nothing.
                if (StringUtils.isMobileNumber(s.toString())) loadCustomerByPhone();
            }
        });
    }

    private void loadTypeFromIntent() {
        type = getIntent().getIntExtra("type", TYPE_CUSTOMER);
    }

    private void setTitleByType() {
        setTitleText(type == TYPE_CUSTOMER ? "添加客户" : "添加供应商");
    }

    private void setHintsByType() {
        addressEdit.setHint(type == TYPE_CUSTOMER ? "请输入客户地址" : "请输入供应商地址");
        initialAmountText.setHint(type == TYPE_CUSTOMER ? "请输入期初欠款" : "请输入期初待付");
    }

    @Override
    protected void onRightPreClick() {
        // Nothing is sent unless name, phone and city are all filled.
        if (validateInput()) saveContact();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_import:
                sdkVersion = android.os.Build.VERSION.SDK_INT;
                // Below API 23 the permission is granted at install time, so the picker opens
                // directly. From 23 on, the permission is checked at runtime first.
                if (sdkVersion < 23) startContactPicker();
                else {
                    requestContactPermission();
                }
                break;
            case R.id.tv_city:
                pickCity();
                break;
            case R.id.tv_initial_amount:
                pickInitialAmount();
                break;
        }
    }

    private void startContactPicker() {
        Uri uri = Uri.parse("content://contacts/people");
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Request code 0 routes the picked contact to the first case of onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                String[] info;
                // Null data means no contact came back; the method returns without touching the
                // form or calling super.
                if (data != null) {
                    try {
                        // Any exception while reading or filling in the picked contact is treated
                        // as missing contacts permission and answered with the dialog below.
                        info = readContactInfo(data.getData());
                        nameEdit.setText(info[0]);
                        if (!StringUtils.isBlank(info[1])) {
                            // Spaces are stripped so a number such as "138 0000 0000" becomes
                            // "13800000000" before the mobile-number check.
                            info[1] = info[1].replaceAll(" ", "");
                            phoneEdit.setText(info[1]);
                            // Setting the text already fires the watcher's lookup; this call
                            // cancels that request and starts the same lookup again.
                            loadCustomerByPhone();
                        }
                        // On success, leaving the switch reaches super.onActivityResult; the
                        // null-data and error paths return before it.
                        break;
                    } catch (Exception e) {
                        PopupFactory.showDialog("为了更好的体验，请在权限管理中打开“通讯录”权限以便给您更好的服务。", "取消", "去打开", new BaseDialog.DialogListener() {
                            @Override
                            public boolean onButtonClick(Dialog dialog, int tag) {
                                // Tag 2 opens this app's details page in system settings under
                                // request code 1. Any other tag, or cancelling, closes the screen.
                                if (tag == 2) {
                                    Uri packageUri = Uri.parse("package:" + "com.renrimex.shangyitong");
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                                    startActivityForResult(intent, 1);
                                } else finish();
                                return true;
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        });
                        return;
                    }
                }
                return;
            case 1:
                // Coming back from settings re-checks the permission, which leads either to the
                // picker or back through onRequestPermissionsResult.
                requestContactPermission();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void requestContactPermission() {
        // If the permission is missing, the user's answer arrives in onRequestPermissionsResult
        // under request code 1; otherwise the picker opens at once.
        int hasReadContactPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

        if (hasReadContactPermission != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        else
            startContactPicker();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults array is treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startContactPicker();
                } else {
                    // Same dialog as the import error path, with the same tag handling.
                    PopupFactory.showDialog("为了更好的体验，请在权限管理中打开“通讯录”权限以便给您更好的服务。", "取消", "去打开", new BaseDialog.DialogListener() {
                        @Override
                        public boolean onButtonClick(Dialog dialog, int tag) {
                            if (tag == 2) {
                                Uri packageUri = Uri.parse("package:" + "com.renrimex.shangyitong");
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                                startActivityForResult(intent, 1);
                            } else finish();
                            return true;
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


    }

    /**
     * Returns the display name at index 0 and a phone number at index 1. Index 1 stays null when
     * the contact has no phone rows, and the method returns null when the first query gives no
     * cursor.
     */
    private String[] readContactInfo(Uri uri) {
        // 获取内容解析者对象
        ContentResolver resolver = getContentResolver();
        // 获取联系人的Cursor对象
        Cursor cursor = resolver.query(uri, null, null, null, null);

        if (cursor != null) {
            String[] ret = new String[2];
            // 游标初始指向查询结果的第一项之前
            cursor.moveToFirst();
            // DISPLAY_NAME就是联系人名
            ret[0] = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));

            // This id links the picked contact to its rows in the phone table queried next.
            String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));

            // 利用CONTACT_ID信息以关联查询方式获取电话
            Cursor phones = resolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=" + contactId, null, null);
            // Only the first matching phone row is read, so a contact with several numbers yields
            // just one.
            if (phones != null) {
                // 游标初始指向查询结果的第一项之前
                if (phones.moveToFirst())
                    // NUMBER就是查询到的电话号码
                    ret[1] = phones.getString(phones.getColumnIndex(Phone.NUMBER));
            }
            phones.close();
            // 关闭Cursor
            cursor.close();
            return ret;
        }
        return null;
    }

    private void pickCity() {
        CitySelectorActivity.open(new Consumer<String>() {
            @Override
            public void accept(String city) {
                // A null result leaves the current city unchanged.
                if (city != null) cityText.setText(city);
            }
        });
    }

    private void pickInitialAmount() {
        InitialAmountActivity.open(true, null, new Consumer<Double>() {
            @Override
            public void accept(Double data) {
                // The cast truncates toward zero, e.g. 12.9 becomes 12 and -3.7 becomes -3; the
                // label shows this truncated value.
                initialAmount = (long) data.doubleValue();
                TextFormatter.setTemplateAmount(initialAmountText, "{0}元", initialAmount, false);
            }
        });
    }

    private void loadCustomerByPhone() {
        String phone = phoneEdit.getText().toString();
        // Rechecked here because onActivityResult calls this method directly, not only the
        // watcher.
        if (!StringUtils.isMobileNumber(phone)) return;

        if (customerRequest != null) customerRequest.cancel();

        customerRequest = AccountApi.getUserInfoByPhone(phone, new ApiRequest.Callback<UserInfo>() {
            @Override
            public void onResult(UserInfo data, ApiError error) {
                // A null user leaves the form as it is. Otherwise name, city and address are
                // filled only where still blank, so typed input is kept.
                if (data != null) {
                    if (StringUtils.isBlank(nameEdit.getText().toString()))
                        nameEdit.setText(data.name);
                    if (StringUtils.isBlank(cityText.getText().toString()))
                        cityText.setText(data.city);
                    if (StringUtils.isBlank(addressEdit.getText().toString()))
                        addressEdit.setText(data.address);
                    // Unlike the other fields, gender is always set: any value other than the male
                    // string, including null, checks the female button.
                    if ("男".equals(data.gender))
                        maleRadio.setChecked(true);
                    else
                        femaleRadio.setChecked(true);
                }
            }
        });
    }

    private boolean validateInput() {
        String prompt = null;
        // Only the first blank field is reported. For example, with a name but no phone, only the
        // phone prompt shows. Address and opening balance are optional.
        if (StringUtils.isBlank(nameEdit.getText().toString())) prompt = "请输入姓名！";
        else if (StringUtils.isBlank(phoneEdit.getText().toString())) prompt = "请输入电话号码！";
        else if (StringUtils.isBlank(cityText.getText().toString())) prompt = "请选择城市！";

        if (prompt != null) {
            ToastUtils.showToast(prompt);
            return false;
        }
        return true;
    }

    private void saveContact() {
        Friend contact = new Friend();
        // Every text value is trimmed before it is stored in the Friend.
        contact.phone = phoneEdit.getText().toString().trim();
        contact.name = nameEdit.getText().toString().trim();
        contact.address = addressEdit.getText().toString().trim();
        contact.city = cityText.getText().toString().trim();
        // Saved as female whenever maleRadio is unchecked, including when neither button is
        // checked.
        contact.gender = maleRadio.isChecked() ? "男" : "女";
        contact.initialAccount = initialAmount;

        ContactManager.getInstance().setContactFlag(contact, type, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void data, ApiError error) {
                // On success the screen closes; on failure it stays open and shows the error's
                // message, so the user can save again.
                if (error == null) {
                    ToastUtils.showToast("保存成功");
                    finish();
                } else ToastUtils.showToast(error.message);
            }
        });
    }
}
