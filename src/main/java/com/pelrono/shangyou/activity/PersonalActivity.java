/*
 * Shows the signed-in user's profile (head picture, display name, industries, area, delivery
 * address, mobile phone) from the cached user in AccountManager, and lets the user edit each part.
 * Each edit either opens another screen for a result, which onActivityResult routes, or sends a
 * request through mUserModel. A head-picture change goes picker menu → gallery or camera → square
 * crop → object name from SysModel → compressed upload to OSS → modifyUserInfo with the uploaded
 * object key. When mUserModel reports a modifyUserInfo success, this activity calls getUserInfo,
 * and that response dismisses the progress dialog and redraws the screen from the refreshed cache.
 */
package com.pelrono.shangyou.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.localalbum.common.LocalImageHelper;
import com.renrimex.shangyitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.databean.AreaBean;
import com.pelrono.shangyou.databean.CreateObjectNameDataBean;
import com.pelrono.shangyou.databean.IndustryBean;
import com.pelrono.shangyou.databean.UserBean;
import com.pelrono.shangyou.db.DBHelper;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.SysModel;
import com.pelrono.shangyou.model.UserModel;
import com.pelrono.shangyou.util.StorageUtils;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.shangyou.util.oss.SaveCallBack;
import com.pelrono.shangyou.view.CircularImageView;
import com.pelrono.shangyou.view.PhotoDeletePopWindow;
import com.pelrono.shangyou.view.PhotoPickerMenuPopWindow;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.util.BitmapUitl;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.ToastUtil;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonalActivity extends TitleFragmentActivity implements BaseModel.ResponseListener {

    private final String TAG = PersonalActivity.class.getSimpleName();

    private TextView mTvNickName;
    private TextView mTvRange;
    private TextView mTvArea;
    private TextView mTvAddrDetail;
    private TextView mTvAppId;
    private CircularImageView mImage;
    private TextView mTvHeaderModify;

    private UserModel mUserModel;

    /**
     * Distinct codes let onActivityResult tell results apart; the nick name and address edits both
     * open EditCommonActivity and differ only by the EDIT_TYPE extra (1 or 2).
     */
    private final static int REQUEST_CODE_MODIFY_NICK_NAME = 0x103;
    private final static int REQUEST_CODE_GET_AREA = 0x101;
    private final static int REQUEST_CODE_SELECT_INDUSTRY = 0x102;
    private final static int REQUEST_CODE_MODIFY_ADDR_DETAIL = 0x104;

    private PhotoPickerMenuPopWindow mPhotoPickerMenu;

    // 裁剪后头像的最大边长
    private static int MAXSIZE = 500;

    String mHeaderPicPathTemp;
    Bitmap mHeaderBm;

    /**
     * A fresh path is made for each camera launch; the camera is given the URI derived from it.
     */
    private String TAKE_PHOTO_SAVEPATH;
    
    /**
     * Kept in the saved instance state because the camera result comes back in onActivityResult,
     * possibly to a recreated activity, and doCrop needs this URI to find the shot.
     */
    private Uri mTakePhotoImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else so a camera result after recreation still has its source
        // URI.
        if (savedInstanceState != null) {
            mTakePhotoImageUri = savedInstanceState.getParcelable("take_photo_image_uri");
        }
        setContentView(R.layout.activity_personal);
        setTitle(R.string.title_personal);
        setTitleBarTheme(12, 8);
        
        mTvNickName = (TextView) findViewById(R.id.personal_tv_nick_name);
        mTvRange = (TextView) findViewById(R.id.personal_tv_operating_range);
        mTvArea = (TextView) findViewById(R.id.personal_tv_operating_area);
        mTvAddrDetail = (TextView) findViewById(R.id.personal_tv_detail_addr);
        mTvAppId = (TextView) findViewById(R.id.personal_tv_app_id);
        mImage = (CircularImageView) findViewById(R.id.personal_iv_image);
        mTvHeaderModify = (TextView) findViewById(R.id.personal_tv_header_modify);

        mUserModel = new UserModel(this);
        // Routes this model's responses to onMessageCallBack and onErrorCallBack below.
        mUserModel.addResponseListener(this);

        displayUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("take_photo_image_uri", mTakePhotoImageUri);
    }

    /**
     * Reads only the locally cached user, sending no request; it runs on create, after the edit
     * screens return, and after a getUserInfo response.
     */
    private void displayUserInfo() {
        UserBean userInfo = AccountManager.getInstance().getUserInfo();
        // An empty head-picture object name falls back to the default drawable; otherwise the name
        // is turned into a download URL for ImageLoader.
        if (!CommonTextUtils.isEmpty(userInfo.getHeadPicture())) {
            String imgUrl = OSSManager.getInstance().getImageDownloadUrl(CommonTextUtils.getHumanString(userInfo.getHeadPicture()));
            ImageLoader.getInstance().displayImage(imgUrl, mImage);
        } else {
            mImage.setImageResource(R.drawable.default_photo);
        }

        String nickName = SytUtil.getUserDisplayName(userInfo);
        mTvNickName.setText(nickName);

        //获得所属行业
        String industrys = getIndustryTypesStr(userInfo);
        mTvRange.setText(industrys);

        //获得区域
        String areaName = getAreaFullName(userInfo);
        mTvArea.setText(areaName);

        //获取详细地址
        mTvAddrDetail.setText(CommonTextUtils.getHumanString(userInfo.getDeliveryAddress()));

        //获取手机号
        mTvAppId.setText(CommonTextUtils.getHumanString(userInfo.getMobilePhone()));
    }

    public void doModifyNickName(View v) {
        Intent i = new Intent(this, EditCommonActivity.class);
        i.putExtra("com.renrimex.shangyitong.intent.extra.EDIT_TYPE", 1);
        startActivityForResult(i, REQUEST_CODE_MODIFY_NICK_NAME);
    }

    public void doSelectArea(View v) {
        Intent i = new Intent(this, AreaListActivity.class);
        startActivityForResult(i, REQUEST_CODE_GET_AREA);
    }

    /**
     * The launching class's simple name goes in the LAUNCH_FROM extra.
     */
    public void doSelectRange(View v) {
        Intent i = new Intent(this, OperatingRangeActivity.class);
        i.putExtra("com.renrimex.shangyitong.intent.extra.LAUNCH_FROM", PersonalActivity.class.getSimpleName());
        startActivityForResult(i, REQUEST_CODE_SELECT_INDUSTRY);
    }

    public void doModifyAddrDetail(View v) {
        Intent i = new Intent(this, EditCommonActivity.class);
        i.putExtra("com.renrimex.shangyitong.intent.extra.EDIT_TYPE", 2);
        startActivityForResult(i, REQUEST_CODE_MODIFY_ADDR_DETAIL);
    }

    public void doModifyHeaderImage(View v) {
        // The popup is built once and reused on later taps.
        if (mPhotoPickerMenu == null) { // 首次使用时才初始化
            mPhotoPickerMenu = new PhotoPickerMenuPopWindow(this, mPopWindowOnClickListener);
        }
        mPhotoPickerMenu.showPopupWindow(this, v);
    }

    /**
     * Builds a one-item list for PhotoDeletePopWindow with the download URL as both original and
     * thumbnail.
     */
    public void doDisplayHeaderImage(View v) {
        UserBean userInfo = AccountManager.getInstance().getUserInfo();
        String imgObjName = CommonTextUtils.getHumanString(userInfo.getHeadPicture());
        String imgUrl = OSSManager.getInstance().getImageDownloadUrl(imgObjName);
        List<LocalImageHelper.LocalFile> ImagePaths = new ArrayList<LocalImageHelper.LocalFile>();
        LocalImageHelper.LocalFile file = new LocalImageHelper.LocalFile();
        file.setOriginalUri(imgUrl);
        file.setThumbnailUri(imgUrl);
        file.setOssObjectName(imgObjName);
        ImagePaths.add(file);
        PhotoDeletePopWindow mPopWindow = new PhotoDeletePopWindow(this, new PhotoDeletePopWindow.PopWindowOnClickListener() {
            @Override
            public void OnImageDel(View v, int position) {
                // Deleting sends an empty object name, so after the refresh displayUserInfo shows
                // the default picture.
                modifyUserInfoWithImage("");
            }
        }, ImagePaths);
        mPopWindow.showPopupWindow(this, v);

    }

    PhotoPickerMenuPopWindow.PopWindowOnClickListener mPopWindowOnClickListener = new PhotoPickerMenuPopWindow.PopWindowOnClickListener() {
        @Override
        public void OnMenuFromAClick(View v) {
            // 在图库中选择图片
            Crop.pickImage(PersonalActivity.this);

        }

        @Override
        public void OnMenuTakePhotoClick(View v) {
            //照相保存的图片路径
            TAKE_PHOTO_SAVEPATH = StorageUtils.createImageFileSavePath(PersonalActivity.this);

            mTakePhotoImageUri = StorageUtils.getImageSaveUri(TAKE_PHOTO_SAVEPATH);
            Crop.takePicture(mTakePhotoImageUri, PersonalActivity.this);
        }
    };

    /**
     * The crop output goes to a newly generated path, any existing file there is deleted first,
     * and the result is a square no larger than MAXSIZE by MAXSIZE; request code 6709 is matched
     * again in onActivityResult.
     */
    private void doCrop(Uri source) {
        File file = new File(StorageUtils.createImageFileSavePath(this));
        if(file.exists()){
            file.delete();
        }
        Uri destination = Uri.fromFile(file);// 裁剪图片输出路径

        Crop.of(source, destination).withMaxSize(MAXSIZE, MAXSIZE).asSquare().start(this, 6709);
    }

    /**
     * Only RESULT_OK decodes the output and starts the upload; result code 404 shows the crop
     * error message, and any other code (such as a cancel) does nothing.
     */
    private void handleCrop(int resultCode, Intent result) {

        if (resultCode == RESULT_OK) {
            //裁剪后图片的存储路径
            Uri imageURI = Crop.getOutput(result);
            String path = imageURI.getPath();
            Bitmap photo = BitmapFactory.decodeFile(path);
            mHeaderBm = photo;
            
            getObjectName(path);
        } else if (resultCode == 404) {
            ToastUtil.showToast(this, Crop.getError(result).getMessage());
        }
    }

    /**
     * 获取上传图片的对象名称，成功后上传图片
     * 
     * @param path 裁剪后图片的路径
     */
    private void getObjectName(final String path) {
        // A separate SysModel with its own listener keeps the object-name response out of this
        // activity's onMessageCallBack.
        SysModel mSysModel = new SysModel(this);
        mSysModel.addResponseListener(new BaseModel.ResponseListener() {

            @Override
            public void onMessageCallBack(String type, Object data) {
                if ("sys/createObjectName".equalsIgnoreCase(type)) {

                    // The dialog is dismissed on either callback; the upload starts only if the
                    // bean and its data are non-null.
                    disMissMyDialog();
                    if (data != null && data instanceof CreateObjectNameDataBean) {
                        CreateObjectNameDataBean dataBean = (CreateObjectNameDataBean) data;
                        if (dataBean.getData() != null) {
                            String name = CommonTextUtils.getHumanString(dataBean.getData().getObjectName());
                            Log.i(TAG, "=====>createAudioObjectName sucess: " + name);
                            uploadImages(path, name);
                        }
                    }
                }
            }

            @Override
            public void onErrorCallBack(String type, int errorCode, String desc) {
                disMissMyDialog();
            }
        });
        // The request is sent before the dialog is shown.
        mSysModel.createImageObjectName();
        showMyDialog(this);
    }

    private void uploadImages(String filePath, String objName) {

        // If either the path or the object name is empty, nothing is uploaded and no message is
        // shown.
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(objName)) {
            // The cropped file is rewritten to another new path through BitmapUitl with the
            // arguments 800, 1024 and 30, and that copy is the one uploaded.
            String savePath = BitmapUitl.saveCompressBitmapWithFixDegree(StorageUtils.createImageFileSavePath(this), filePath, 800, 1024, 30);
            OSSManager.getInstance().uploadImageAsync(savePath, objName, new SaveCallBack() {

                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {
                    Log.i(TAG, "=====>uploadImageAsync : onProgress " + objectKey + " ,totalSize=" + totalSize + " ,byteCount=" + byteCount);
                    // Progress events only re-show the dialog; the byte counts are just logged.
                    showMyDialog(PersonalActivity.this);
                }

                @Override
                public void onFailure(String objectKey, String bucketName) {
                    Log.i(TAG, "=====>uploadImageAsync : onFailure " + objectKey);
                    disMissMyDialog();
                    ToastUtil.showToast(PersonalActivity.this, "上传图片失败");
                }

                @Override
                public void onSuccess(String objectKey) {
                    Log.i(TAG, "=====>uploadImageAsync : onSuccess " + objectKey);
                    disMissMyDialog();
                    ToastUtil.showToast(PersonalActivity.this, "上传图片成功");
                    // The local compressed file is shown at once, before the server record is
                    // updated.
                    ImageLoader.getInstance().displayImage(savePath, mImage);
                    modifyUserInfoWithImage(objectKey);
                }
            });
        }
    }

    /**
     * Resends the current name, area id and delivery address unchanged, with only the head-picture
     * name replaced; an empty name clears the picture.
     */
    private void modifyUserInfoWithImage(String imageObjectName) {
        UserBean mUserInfo = AccountManager.getInstance().getUserInfo();
        mUserModel.modifyUserInfo(CommonTextUtils.getHumanString(mUserInfo.getName()), imageObjectName, mUserInfo.getAreaId(),
                CommonTextUtils.getHumanString(mUserInfo.getDeliveryAddress()));
        showMyDialog(this);
    }

    /**
     * Joins industry names, each followed by a space, so names A and B give "A B "; a null or
     * empty list gives "".
     */
    private String getIndustryTypesStr(UserBean userInfo) {
        StringBuilder sb = new StringBuilder();
        ArrayList<IndustryBean> types = userInfo.getIndustryTypes();
        if (types != null && types.size() > 0) {
            for (IndustryBean b : types) {
                sb.append(b.getName() + " ");
            }
        }
        return sb.toString();
    }

    private String getAreaFullName(UserBean userInfo) {
        // Opens a new DBHelper for each lookup and maps the area id to its full name.
        DBHelper db = new DBHelper(this);
        return db.getAreaFullName(userInfo.getAreaId());
    }

    private void doActivityResultGetArea(Intent data) {
        // A null extra leaves the profile untouched.
        AreaBean bean = (AreaBean) data.getSerializableExtra("com.renrimex.shangyitong.intent.extra.AREA");
        if (bean != null) {
            //将值保存到服务器
            UserBean mUserInfo = AccountManager.getInstance().getUserInfo();
            // Choosing the current area again sends no request and shows no dialog; getAreaNo is
            // assumed non-null here.
            if (!bean.getAreaNo().equalsIgnoreCase(mUserInfo.getAreaId())) {
                mUserModel.modifyUserInfo(CommonTextUtils.getHumanString(mUserInfo.getName()),
                        CommonTextUtils.getHumanString(mUserInfo.getHeadPicture()), bean.getAreaNo(),
                        CommonTextUtils.getHumanString(mUserInfo.getDeliveryAddress()));
                showMyDialog(this);
            }
        }
    }

    /**
     * This activity sends no modify request for industries; it only refetches the user so the new
     * list can be displayed.
     */
    private void doActivityResultSelectIndustry() {

        //重新获取用户信息以刷新显示
        mUserModel.getUserInfo();
        showMyDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results handled here need RESULT_OK and return, so they never reach the second switch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GET_AREA:
                    doActivityResultGetArea(data);
                    return;
                case REQUEST_CODE_SELECT_INDUSTRY:
                    doActivityResultSelectIndustry();
                    return;
                // Camera result: the source is the saved mTakePhotoImageUri, because the returned
                // intent is not read.
                case 3002:    
                    doCrop(mTakePhotoImageUri);
                    return;
                // Gallery result: the picked image's URI comes from the returned intent.
                case 9162:
                    //图库中选择的图片
                    doCrop(data.getData());
                    return;
                default:
                    break;

            }
        }

        // This switch runs for any result code, so handleCrop sees crop failures, and the two edit
        // screens cause a redraw even when cancelled.
        switch (requestCode) {
            case 6709:
                handleCrop(resultCode, data);
                break;
            case REQUEST_CODE_MODIFY_ADDR_DETAIL:
            case REQUEST_CODE_MODIFY_NICK_NAME:
                displayUserInfo();//从本地获取信息，更新界面
                break;

        }

    }

    @Override
    public void onMessageCallBack(String type, Object data) {
        // A save success shows a toast and refetches the user; the dialog stays up until the
        // getUserInfo response below dismisses it.
        if ("user/modifyUserInfo".equalsIgnoreCase(type)) {
            ToastUtil.showToast(getBaseContext(), getString(R.string.common_edit_msg_save_scuess));
            mUserModel.getUserInfo();
        } else if ("user/getUserInfo".equals(type)) {
            disMissMyDialog();
            displayUserInfo();
        }
    }

    /**
     * Any failed request on mUserModel only dismisses the dialog, with no message to the user.
     */
    @Override
    public void onErrorCallBack(String type, int errorCode, String desc) {
        disMissMyDialog();
    }
}
