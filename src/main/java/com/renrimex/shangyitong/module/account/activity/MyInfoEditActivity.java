/*
 * Lets the signed-in user edit profile fields and the portrait, then saves them. initContent
 * builds a fixed list of FormItem rows and renders each as a view chosen by its key inside the
 * template list. It then fills the rows from the account held by AccountManager; later reads and
 * writes go through findFieldView, which maps a key to the row view at the same index. Tapping the
 * header starts a camera or album capture, always followed by a square crop whose bitmap is kept
 * until save. The right title button validates, uploads any new portrait first, and then sends a
 * copy of the account holding the form values.
 */
package com.renrimex.shangyitong.module.account.activity;

import android.Manifest;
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
import android.text.InputType;
import android.view.Gravity;
import android.view.View;

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.callback.Consumer;
import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.net.ApiResponse;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.EditItemView;
import com.renrimex.shangyitong.control.ImageItemView;
import com.renrimex.shangyitong.control.RadioSelectorView;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.control.SpacerView;
import com.renrimex.shangyitong.control.TemplateListView;
import com.renrimex.shangyitong.control.UserHeaderView;
import com.renrimex.shangyitong.control.ValueHolder;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.api.AccountApi;
import com.renrimex.shangyitong.module.account.model.UserInfo;
import com.renrimex.shangyitong.module.account.view.ImagePicker;
import com.renrimex.shangyitong.module.city.activity.CitySelectorActivity;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.util.ImageUtil;
import com.renrimex.shangyitong.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_my_info_edit)
public class MyInfoEditActivity extends BaseActivity implements View.OnClickListener {
    /** 从相册选择 */
    private static final int REQUEST_PICK_IMAGE = 160;
    /**
     * These request codes tag the activity results handled in onActivityResult; album and camera
     * results each lead on to a REQUEST_CROP request.
     */
    private static final int REQUEST_CAMERA = 161;
    private static final int REQUEST_CROP = 162;

    /**
     * Permission request codes matched in onRequestPermissionsResult: the camera request asks for
     * camera plus storage read, the album request only for storage read.
     */
    private static final int PERMISSION_CAMERA_REQUEST = 3;
    private static final int PERMISSION_STORAGE_REQUEST = 4;

    private static int sUnusedCounter = 0;

    @ViewBinding(layoutId = R.id.view_head_container)
    private View headContainer;

    @ViewBinding(layoutId = R.id.user_head_view)
    private UserHeaderView userHeaderView;

    @ViewBinding(layoutId = R.id.template_list_view)
    private TemplateListView templateListView;

    /**
     * Set from the "is_init" intent extra; when true, a successful save also opens HomeActivity
     * before this screen finishes.
     */
    private boolean isInit;

    /**
     * headBitmap holds a cropped portrait not yet uploaded, and headUrl holds the uploaded
     * portrait URL. A new crop sets the bitmap and clears the URL, and a successful upload does
     * the reverse, so a second save after an upload does not upload again.
     */
    private Bitmap headBitmap;
    private String headUrl;
    /**
     * cameraUri is where the camera writes the photo and then becomes the crop source; cropUri is
     * the crop output, read back on REQUEST_CROP.
     */
    private Uri cameraUri;
    private Uri cropUri;

    /** 表单项 */
    private List<FormItem> formItems = new ArrayList<>();

    /**
     * Pixel size of the cropped portrait; the crop is requested with a 1:1 aspect, so the result
     * is 480 by 480.
     */
    private int outputWidth = 480, outputHeight = 480;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * readIntent and initFormItems must run before the adapter is set, because setCount uses
     * formItems.size(). The default values are written afterwards through setFieldValue, which
     * fetches row views by index from the list.
     */
    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("我的信息");
        setRightText("保存修改");

        readIntent();
        initFormItems();
        headContainer.setOnClickListener(this);

        // 初始化表单
        templateListView.setAdapter(new TemplateListView.TemplateAdapter() {
            @Override
            public View createView(int position) {
                BaseLayout dataView;
                FormItem formItem = formItems.get(position);
                if (formItem.key == null) {
                    dataView = new SpacerView(getApplicationContext(), null);
                } else if (formItem.key.equals("sex")) {
                    // 性别选择
                    RadioSelectorView selectorView = new RadioSelectorView(getApplicationContext(), null);
                    selectorView.setTitle(formItem.label);
                    selectorView.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    List<Object> genderList = new ArrayList<>();
                    genderList.add("男");
                    genderList.add("女");
                    selectorView.setData(genderList);
                    selectorView.setValue(AccountManager.getInstance().getAccount().gender);
                    dataView = selectorView;
                } else if (formItem.key.equals("bank")) {
                    // 跳转到银行项目
                    ImageItemView itemView = new ImageItemView(getApplicationContext(), null);
                    itemView.setData(formItem.label);
                    dataView = itemView;
                } else {
                    // 输入
                    EditItemView itemView = new EditItemView(getApplicationContext(), null);
                    if (formItem.key.equals("phone_num")) {
                        itemView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else if (formItem.key.equals("phone")) {
                        itemView.setEditable(false);
                    }
                    itemView.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    itemView.setTitleAndHint(formItem.label, formItem.hint);
                    if (formItem.key.equals("city")) {
                        itemView.setEditable(false);
                    }
                    dataView = itemView;
                }
                return dataView;
            }

            @Override
            public boolean isClickable(int position) {
                FormItem formItem = formItems.get(position);
                return formItem.key == null ? false :
                        (formItem.key.equals("city") || formItem.key.equals("bank") ? true : false);
            }

            @Override
            public void onItemClick(int position) {
                FormItem formItem = formItems.get(position);
                if (formItem.key != null && formItem.key.equals("city")) {
                    // The chosen city is written to the row at index 5, which is "city" in the
                    // order of initFormItems (name, sex, company_name, spacer, phone, city);
                    // reordering formItems means changing this index.
                    CitySelectorActivity.open(new Consumer<String>() {
                        @Override
                        public void accept(String city) {
                            ((EditItemView) templateListView.getItemView(5)).setValue(city);
                        }
                    });
                }
                else if(formItem.key != null &&formItem.key.equals("bank")){
                    // Opens the bank card screen; nothing comes back from it into this form.
                    ActivityStack.start(BackCardActivity.class);
                }
            }

            @Override
            public int getMargin(int position) {
                // Every row gets the same 45 dp margin, spacers included.
                return ViewUtils.dpToPx(45f);
            }
        });
        templateListView.setCount(formItems.size());

        // 设置默认值
        UserInfo userInfo = AccountManager.getInstance().getAccount();
        userHeaderView.setUserInfo(userInfo.headUrl, userInfo.name, userInfo.gender);
        setFieldValue("name", userInfo.name);
        setFieldValue("sex", userInfo.gender);
        if (userInfo.companyName != null) {
            setFieldValue("company_name", userInfo.companyName);
        } else {
            setFieldValue("company_name", "");
        }
        setFieldValue("phone", userInfo.phone);
        setFieldValue("city", userInfo.city);
        setFieldValue("address", userInfo.address);
        setFieldValue("phone_num", userInfo.phoneNum);
        setFieldValue("bis_scope", userInfo.bisScope);
        setFieldValue("bis_area", userInfo.bisArea);

    }

    private void readIntent() {
        // A missing extra counts as false.
        isInit = getIntent().getBooleanExtra("is_init", false);
    }

    /** 初始化表单项 */
    private void initFormItems() {
        // The order here fixes each key's index in the template list, which findFieldView and the
        // city callback depend on; the three entries with a null key, label and hint become spacer
        // rows.
        formItems.add(new FormItem("name", "姓名", "请输入姓名"));
        formItems.add(new FormItem("sex", "性别", ""));

        formItems.add(new FormItem("company_name", "单位名称", "请输入单位名称"));

        formItems.add(new FormItem(null, null, null));

        formItems.add(new FormItem("phone", "联系电话", "请输入联系电话"));
        formItems.add(new FormItem("city", "城市", "请选择城市"));
        formItems.add(new FormItem("address", "地址", "请输入地址"));
        formItems.add(new FormItem("phone_num", "其他联系方式", "请输入其他联系方式"));

        formItems.add(new FormItem(null, null, null));

        formItems.add(new FormItem("bis_scope", "经营范围", "请输入经营范围"));
        formItems.add(new FormItem("bis_area", "经营区域", "请输入经营区域"));

        formItems.add(new FormItem(null, null, null));

        formItems.add(new FormItem("bank", "我的银行卡", ""));
    }

    @Override
    public void onClick(View v) {
        // Only the header container registers this listener, so only its id is handled.
        switch (v.getId()) {
            case R.id.view_head_container:
                showPickDialog();
                break;
        }
    }

    @Override
    protected void onRightPreClick() {
        if (validateInput()) {
            submitInfo();
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: the name must be non-blank
     * and at most 15 characters (16 fails), then city and address must be non-blank. The other
     * fields may be empty.
     */
    private boolean validateInput() {
        if (StringUtils.isBlank(getFieldValue("name"))) {
            ToastUtils.showToast("请输入姓名");
            return false;
        }
        if (getFieldValue("name").length() > 15) {
            ToastUtils.showToast("请输入小于15位名称");
            return false;
        }

        if (StringUtils.isBlank(getFieldValue("city"))) {
            ToastUtils.showToast("请选择城市");
            return false;
        }

        if (StringUtils.isBlank(getFieldValue("address"))) {
            ToastUtils.showToast("请输入地址");
            return false;
        }

        return true;
    }

    /**
     * Reports (success, url) to the callback. Without a pending bitmap it succeeds at once with
     * the current headUrl, which may be null. With one, it uploads the bitmap; if the transport
     * error is blank but the response code is non-zero, the server message becomes the error. Any
     * error shows a toast and reports false with a null URL.
     */
    private void uploadHeadImage(final BiConsumer<Boolean, String> callback) {
        if (headBitmap != null) {
            AccountApi.uploadPortrait(headBitmap, new BiConsumer<ApiResponse, String>() {
                @Override
                public void accept(ApiResponse apiResponse, String errorMsg) {
                    if (StringUtils.isBlank(errorMsg) && apiResponse.code != 0) {
                        errorMsg = apiResponse.message;
                    }
                    if (!StringUtils.isBlank(errorMsg)) {
                        ToastUtils.showToast(errorMsg);
                        callback.accept(false, null);
                    } else {
                        headUrl = apiResponse.data.url;
                        headBitmap = null;
                        callback.accept(true, headUrl);
                    }
                }
            });
        } else {
            callback.accept(true, headUrl);
        }
    }

    /**
     * Shows loading, uploads the portrait if needed, and then updates the account; loading is
     * hidden on every end path, upload failure included. On success it may open HomeActivity, then
     * toasts and finishes; on an update error the screen stays open with the message.
     */
    private void submitInfo() {
        showLoading(null);
        uploadHeadImage(new BiConsumer<Boolean, String>() {
            @Override
            public void accept(Boolean success, String headUrl) {
                if (success) {
                    UserInfo userInfo = buildUserInfo(headUrl);
                    AccountManager.getInstance().updateAccount(userInfo, new ApiRequest.Callback<Void>() {
                        @Override
                        public void onResult(Void data, ApiError error) {
                            hideLoading();
                            if (error == null) {
                                if (isInit) {
                                    ActivityStack.start(HomeActivity.class);
                                }
                                ToastUtils.showToast("修改成功");
                                finish();
                            } else {
                                ToastUtils.showToast(error.message);
                            }
                        }
                    });
                } else {
                    hideLoading();
                }
            }
        });
    }

    /**
     * Starts from a copy of the stored account, so fields not written here, such as phone, keep
     * their stored values. headUrl is replaced only when the argument is non-null, and nickName
     * gets the same value as name.
     */
    private UserInfo buildUserInfo(String headUrl) {
        UserInfo userInfo = (UserInfo) AccountManager.getInstance().getAccount().copy();
        if (headUrl != null) {
            userInfo.headUrl = headUrl;
        }

        userInfo.name = getFieldValue("name");
        userInfo.nickName = getFieldValue("name");
        userInfo.gender = getFieldValue("sex");
        userInfo.companyName = getFieldValue("company_name");
        userInfo.city = getFieldValue("city");
        userInfo.address = getFieldValue("address");
        userInfo.phoneNum = getFieldValue("phone_num");
        userInfo.bisScope = getFieldValue("bis_scope");
        userInfo.bisArea = getFieldValue("bis_area");

        return userInfo;
    }

    /**
     * Returns the row's value as text, or null when no row has the key; toString is called on
     * getValue, so a matching row must hold a non-null value.
     */
    private String getFieldValue(String key) {
        ValueHolder fieldView = findFieldView(key);
        return fieldView != null ? fieldView.getValue().toString() : null;
    }

    /**
     * Does nothing for a key with no row.
     */
    private void setFieldValue(String key, String value) {
        ValueHolder fieldView = findFieldView(key);
        if (fieldView != null) {
            fieldView.setValue(value);
        }
    }

    /**
     * Scans formItems in order and casts the row view at the first matching index to ValueHolder.
     * equals is called on the argument, so spacer rows with a null key never match.
     */
    private ValueHolder findFieldView(String fieldKey) {
        for (int i = 0; i < formItems.size(); i++) {
            if (fieldKey.equals(formItems.get(i).key)) {
                return (ValueHolder) templateListView.getItemView(i);
            }
        }
        return null;
    }

    /**
     * When external storage is mounted, creates shang1tong/photo under ImageUtil.storageRoot; the
     * two-option dialog is shown either way, where position 0 takes a photo and 1 opens the album.
     */
    private void showPickDialog() {

        if (isSdCardMounted()) {
            File tempFile = new File(ImageUtil.storageRoot, "shang1tong");
            if (!tempFile.exists()) {
                tempFile.mkdir();
            }
            tempFile = new File(ImageUtil.storageRoot + "/shang1tong", "photo");
            if (!tempFile.exists()) {
                tempFile.mkdir();
            }

        } else {
            ToastUtils.showToast("设备没有SD卡！");
        }

        List<String> items = new ArrayList<>();
        items.add("拍照");
        items.add("从相册选择");
        SingleItemSelectorDialog.showItems("选择图像", items, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer position, String data) {
                if (position == 0) {
                    takePhoto();
                } else if (position == 1) {
                    pickFromAlbum();
                }
            }
        });
    }

    /**
     * Needs both camera and storage-read permission. If either is missing, it requests both under
     * PERMISSION_CAMERA_REQUEST, toasting first when the system reports the camera request was
     * refused before. Otherwise it opens the camera writing to ImageUtil.photoFile.
     */
    private void takePhoto() {
        int haveCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int haveStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (haveCameraPermission != PackageManager.PERMISSION_GRANTED || haveStoragePermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                {
                    ToastUtils.showToast("您已经拒绝过一次");
                }
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_CAMERA_REQUEST);
        } else {
            if (isSdCardMounted()) {
                cameraUri = Uri.fromFile(ImageUtil.photoFile);
                if (Build.VERSION.SDK_INT >= 24) {
                    cameraUri = FileProvider.getUriForFile(this, "com.renrimex.shangyitong.fileprovider", ImageUtil.photoFile);
                }
                ImagePicker.openCamera(MyInfoEditActivity.this, cameraUri, REQUEST_CAMERA);
            } else {
                ToastUtils.showToast("设备没有SD卡！");
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CAMERA_REQUEST:
                //调用系统相机申请拍照权限回调
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isSdCardMounted()) {
                        cameraUri = Uri.fromFile(ImageUtil.photoFile);
                        if (Build.VERSION.SDK_INT >= 24) {
                            cameraUri = FileProvider.getUriForFile(this, "com.renrimex.shangyitong.fileprovider", ImageUtil.photoFile);
                        }
                        ImagePicker.openCamera(MyInfoEditActivity.this, cameraUri, REQUEST_CAMERA);
                    } else {
                        ToastUtils.showToast("设备没有SD卡！");
                    }

                } else {
                    ToastUtils.showToast("请允许打开相机！！");
                }
                break;
            case PERMISSION_STORAGE_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 申请成功，打开相册
                    ImagePicker.openAlbum(MyInfoEditActivity.this, REQUEST_PICK_IMAGE);
                } else {
                    ToastUtils.showToast("请允许打操作SDCard！！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    // 从相册选择图片
                    if (isSdCardMounted()) {
                        cropUri = Uri.fromFile(ImageUtil.cropPhotoFile);
                        // The picked content URI is resolved to a file path, then wrapped again as
                        // a file or FileProvider URI so the crop activity can read it.
                        String path = ImagePicker.getImagePath(this, data.getData());
                        Uri bUri = Uri.parse(path);
                        if (Build.VERSION.SDK_INT >= 24) {
                            bUri = FileProvider.getUriForFile(this, "com.renrimex.shangyitong.fileprovider", new File(bUri.getPath()));
                        }
                        ImagePicker.cropImage(this, bUri, cropUri, 1, 1, outputWidth, outputHeight, REQUEST_CROP);
                    } else {
                        ToastUtils.showToast("设备没有SD卡！");
                    }
                    break;
                case REQUEST_CAMERA:
                    // 拍照完成
                    cropUri = Uri.fromFile(ImageUtil.cropPhotoFile);
                    ImagePicker.cropImage(this, cameraUri, cropUri, 1, 1, outputWidth, outputHeight, REQUEST_CROP);
                    break;
                case REQUEST_CROP:
                    // 裁切完成
                    Bitmap bitmap = ImagePicker.getBitmapFromUri(cropUri, this);
                    if (bitmap != null) {
                        userHeaderView.setBitmap(bitmap);
                        headBitmap = bitmap;
                        // Clearing headUrl makes the next save upload this bitmap instead of
                        // reusing an earlier upload.
                        headUrl = null;
                    } else {
                        ToastUtils.showToast("图片不可用");
                    }
                    break;
            }
        }
    }

    /**
     * Opens the album directly when storage read is granted; otherwise the album opens from
     * onRequestPermissionsResult after the grant.
     */
    private void pickFromAlbum() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 申请读取存储权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_STORAGE_REQUEST);
        } else {
            ImagePicker.openAlbum(this, REQUEST_PICK_IMAGE);
        }
    }

    //判断SD卡是否已anzhuang
    public static boolean isSdCardMounted() {
        // True only when the state is exactly MEDIA_MOUNTED; a read-only mount counts as not
        // mounted.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 表单项
     */
    class FormItem {
        /**
         * One form row: key names the field for lookup and is null for spacer rows, label is the
         * row title, and hint is the input placeholder.
         */
        public String key;
        public String label;
        public String hint;

        public FormItem(String key, String label, String hint) {
            this.key = key;
            this.label = label;
            this.hint = hint;
        }
    }
}
