/*
 * Drives a real-name verification form in which the user enters a name and ID card number and
 * attaches up to four photos: ID card front, ID card back, holding the card, and an optional
 * business card. onCreate asks UserModel for any earlier submission, and onMessageCallBack uses
 * that reply to pick a read-only view, a retry view or the default editable form. Tapping a photo
 * slot records the slot's view id, then takes or picks an image. onActivityResult reuses or
 * requests an OSS object name, uploads a compressed copy, and shows it in the slot whose view id
 * was recorded. Each ImageView tag holds its uploaded object name, and doRealAuth reads those tags
 * to submit the form.
 */
package com.pelrono.shangyou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.localalbum.common.LocalImageHelper;
import com.renrimex.shangyitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.databean.CreateObjectNameDataBean;
import com.pelrono.shangyou.databean.GetRealNameAuthenticationInfoDataBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.SysModel;
import com.pelrono.shangyou.model.UserModel;
import com.pelrono.shangyou.util.StorageUtils;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.shangyou.util.oss.SaveCallBack;
import com.pelrono.shangyou.view.PhotoDeletePopWindow;
import com.pelrono.shangyou.view.PhotoPickerMenuPopWindow;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.util.BitmapUitl;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.FileUtil;
import com.pelrono.toolkit.util.IdcardUtils;
import com.pelrono.toolkit.util.ToastUtil;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File description 实名认证
 */
public class RealNameAuthenticationActivity extends TitleFragmentActivity
        implements BaseModel.ResponseListener {

    private final String TAG = RealNameAuthenticationActivity.class.getSimpleName();
    private String TAKE_PHOTO_SAVEPATH; // 拍照保存的路径
    private String CROP_HPOTO_SAVEPATH; // 裁剪拍照保存的路径
    /**
     * Target file for a camera shot; it is saved in onSaveInstanceState because the camera result
     * comes back in onActivityResult, where this URI is the only handle on the photo.
     */
    private Uri mTakePhotoImageUri;
    Bitmap mHeaderBm;
    String mHeaderPicPathTemp;
    private static int MAXSIZE = 1080;
    private TextView mTvMsg;
    private View mViewMsgDivider;
    private EditText mEtName;
    private EditText mEtCardNo;
    private ImageView mIvCardImageFront;
    private ImageView mIvCardImageBg;
    private ImageView mIvCardImageWithSelf;
    private ImageView mIvBusinessCardImage;
    private TextView mTvCardImageFrontArrow;
    private TextView mTvCardImageBgArrow;
    private TextView mTvCardImageWithSelfArrow;
    private TextView mTvBusinessCardArrow;
    private View mViewDemo;
    private View mViewInfoMain;
    private View mViewSucess;
    private View mViewMsg;
    private PhotoPickerMenuPopWindow mPhotoPickerMenu;
    private ImageLoader mImageLoader;
    /**
     * Per-slot suffixes such as "#12345" added to the OSS URL when an image is displayed;
     * doShowImage adds the same suffix so it builds the exact image-loader key and finds the
     * cached file.
     */
    private String mReloadTagFront;
    private String mReloadTagBack;
    private String mReloadTagHolding;
    private String mReloadTagBusinessCard;
    private OSSManager mOssm;
    private UserModel mUserModel;
    /**
     * Stays null until the info request returns with data; the display and upload paths both check
     * for null.
     */
    private GetRealNameAuthenticationInfoDataBean.RealNameAuthenticationInfoBean mRealNameAuthenticationInfoBean;
    /**
     * Set before the picker opens or a preview is shown, and read after the upload or delete
     * finishes to choose which of the four slots to update; 0 means no slot has been chosen yet.
     */
    private int mCurrentTakePhotoViewId; // 当前拍照或图片的控件ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera URI and slot id if the activity was recreated while the
        // camera or album was in front.
        if (savedInstanceState != null) {
            mTakePhotoImageUri = savedInstanceState.getParcelable("take_photo_image_uri");
            mCurrentTakePhotoViewId = savedInstanceState.getInt("current_take_photo_view_id");
        }

        setContentView(R.layout.activity_real_name_authentication);

        setTitle(R.string.title_real_name_auth);
        setTitleBarTheme(12, 8);

        mImageLoader = ImageLoader.getInstance();
        mOssm = OSSManager.getInstance();

        mTvMsg = (TextView) findViewById(R.id.real_name_tv_msg);
        mViewMsgDivider = findViewById(R.id.real_name_msg_divider);
        mEtName = (EditText) findViewById(R.id.real_name_et_name);
        mEtCardNo = (EditText) findViewById(R.id.real_name_et_card_no);
        mViewDemo = findViewById(R.id.real_name_ll_demo);
        mViewInfoMain = findViewById(R.id.real_name_ll_main);
        mViewSucess = findViewById(R.id.real_name_ll_sucess);
        mViewMsg = findViewById(R.id.real_name_ll_msg);
        mIvCardImageFront = (ImageView) findViewById(R.id.real_name_iv_sfz);
        mIvCardImageBg = (ImageView) findViewById(R.id.real_name_iv_bg);
        mIvCardImageWithSelf = (ImageView) findViewById(R.id.real_name_iv_card_with_self);
        mIvBusinessCardImage = (ImageView) findViewById(R.id.real_name_iv_business_card);
        mTvCardImageFrontArrow = (TextView) findViewById(R.id.real_name_tv_sfz_hint);
        mTvCardImageBgArrow = (TextView) findViewById(R.id.real_name_tv_bg_hint);
        mTvCardImageWithSelfArrow = (TextView) findViewById(R.id.real_name_tv_card_with_self_hint);
        mTvBusinessCardArrow = (TextView) findViewById(R.id.real_name_tv_business_card_hint);

        // The form is shown first; the success panel only replaces it after a submission succeeds.
        mViewInfoMain.setVisibility(View.VISIBLE);
        mViewSucess.setVisibility(View.GONE);

        hideKeyboard();

        // The listener is registered before the request is sent so the reply reaches
        // onMessageCallBack, which also dismisses the dialog opened just below.
        mUserModel = new UserModel(this);
        mUserModel.addResponseListener(this);

        mUserModel.getRealNameAuthenticationInfo();
        showMyDialog(RealNameAuthenticationActivity.this);
    }

    private void displayRealNameInfo() {
        // With no earlier submission, or an empty reply, the default editable layout stays as
        // inflated.
        if (mRealNameAuthenticationInfoBean != null) {
            // Status 2 shows the failure message and keeps the form editable; statuses 1 and 3
            // lock it. Any other value leaves the form blank and editable.
            switch (mRealNameAuthenticationInfoBean.getStatus()) {
                case 2:
                    setDisplayFailed();
                    setRealNameInfo();
                    break;
                case 1:
                case 3:
                    setDisplayWithoutEdit();
                    setRealNameInfo();
                    break;
            }
        }
    }

    /**
     * 设置实名认证页面信息
     */
    private void setRealNameInfo() {
        // getHumanString is applied to every server field before use, so these values feed
        // straight into the widgets and into the emptiness checks in the setters.
        mEtName.setText(CommonTextUtils.getHumanString(mRealNameAuthenticationInfoBean.getRealName()));
        mEtCardNo.setText(CommonTextUtils.getHumanString(mRealNameAuthenticationInfoBean.getIdCardNumber()));

        String objectNameFront = CommonTextUtils.getHumanString(mRealNameAuthenticationInfoBean.getIdCardFront());
        String objectNameBack = CommonTextUtils.getHumanString(mRealNameAuthenticationInfoBean.getIdCardBack());
        String objectNameHoldingCard = CommonTextUtils.getHumanString(mRealNameAuthenticationInfoBean.getPeopleHoldingIdCard());
        String objectNameBusinessCard = CommonTextUtils.getHumanString(mRealNameAuthenticationInfoBean.getBusinessCard());
        // A null url makes each setter build the download URL from the object name; an empty name
        // clears the slot and shows the upload hint.
        setFrontImageDisplay(objectNameFront, null);
        setBackImageDisplay(objectNameBack, null);
        setHoldingCardImageDisplay(objectNameHoldingCard, null);
        setBusinessCardImageDisplay(objectNameBusinessCard, null);
        hideKeyboard();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys that onCreate reads back.
        outState.putParcelable("take_photo_image_uri", mTakePhotoImageUri);
        outState.putInt("current_take_photo_view_id", mCurrentTakePhotoViewId);
    }

    private void setImageDisplay(String obectName, String url) {
        // Guards the default 0, so a delete or upload callback with no recorded slot changes
        // nothing.
        if (mCurrentTakePhotoViewId > 0) {
            switch (mCurrentTakePhotoViewId) {
                // Both the ImageView id (from the preview) and the surrounding layout id (from the
                // picker) map to the same slot.
                case R.id.real_name_iv_sfz:
                case R.id.real_name_ll_card_front:
                    setFrontImageDisplay(obectName, url);
                    break;
                case R.id.real_name_iv_bg:
                case R.id.real_name_ll_card_bg:
                    setBackImageDisplay(obectName, url);
                    break;
                case R.id.real_name_iv_card_with_self:
                case R.id.real_name_ll_card_with_self:
                    setHoldingCardImageDisplay(obectName, url);
                    break;
                case R.id.real_name_iv_business_card:
                case R.id.real_name_ll_business_card:
                    setBusinessCardImageDisplay(obectName, url);
                    break;
            }
        }

    }

    private void setFrontImageDisplay(String obectName, String url) {
        // The slot is treated as empty only when both the object name and the url are empty;
        // clearing the tag makes checkUserInput report this photo as missing.
        if (TextUtils.isEmpty(obectName) && TextUtils.isEmpty(url)) {
            mIvCardImageFront.setTag(null);
            mIvCardImageFront.setVisibility(View.GONE);
            mTvCardImageFrontArrow.setText(getString(R.string.real_name_hint_photo_upload));
        } else {
            mIvCardImageFront.setVisibility(View.VISIBLE);
            mTvCardImageFrontArrow.setText("");
            if (TextUtils.isEmpty(url)) {
                url = mOssm.getImageDownloadUrl(obectName);
            }
            // A fresh timestamp suffix gives the loader a new key. A re-upload under the same
            // object name yields the same base URL, so without the suffix an older cached copy
            // could be shown.
            mReloadTagFront = "#" + System.currentTimeMillis();
            // the image is always shown from its OSS download url
            String s = mOssm.getImageDownloadUrl(obectName) + mReloadTagFront;
            mImageLoader.displayImage(s, mIvCardImageFront);
            // The tag carries the object name; doShowImage, checkUserInput and doRealAuth all read
            // it, so it must be set only once an upload or server record exists.
            mIvCardImageFront.setTag(obectName);
        }
    }

    /**
     * Same logic as setFrontImageDisplay, applied to the back-of-card views and mReloadTagBack.
     */
    private void setBackImageDisplay(String obectName, String url) {
        if (TextUtils.isEmpty(obectName) && TextUtils.isEmpty(url)) {
            mIvCardImageBg.setTag(null);
            mIvCardImageBg.setVisibility(View.GONE);
            mTvCardImageBgArrow.setText(getString(R.string.real_name_hint_photo_upload));
        } else {
            mIvCardImageBg.setVisibility(View.VISIBLE);
            mTvCardImageBgArrow.setText("");
            if (TextUtils.isEmpty(url)) {
                url = mOssm.getImageDownloadUrl(obectName);
            }
            mReloadTagBack = "#" + System.currentTimeMillis();
            String s = mOssm.getImageDownloadUrl(obectName) + mReloadTagBack;
            mImageLoader.displayImage(s, mIvCardImageBg);
            mIvCardImageBg.setTag(obectName);
        }
    }

    /**
     * Same logic as setFrontImageDisplay, applied to the card-holding photo and mReloadTagHolding.
     */
    private void setHoldingCardImageDisplay(String obectName, String url) {
        if (TextUtils.isEmpty(obectName) && TextUtils.isEmpty(url)) {
            mIvCardImageWithSelf.setVisibility(View.GONE);
            mTvCardImageWithSelfArrow.setText(getString(R.string.real_name_hint_photo_upload));
            mIvCardImageWithSelf.setTag(null);
        } else {
            mIvCardImageWithSelf.setVisibility(View.VISIBLE);
            mTvCardImageWithSelfArrow.setText("");
            if (TextUtils.isEmpty(url)) {
                url = mOssm.getImageDownloadUrl(obectName);
            }
            mReloadTagHolding = "#" + System.currentTimeMillis();
            String s = mOssm.getImageDownloadUrl(obectName) + mReloadTagHolding;
            mImageLoader.displayImage(s, mIvCardImageWithSelf);
            mIvCardImageWithSelf.setTag(obectName);
        }
    }

    /**
     * Same logic as the other setters, except the empty hint marks this photo as optional, and
     * checkUserInput does not require it.
     */
    private void setBusinessCardImageDisplay(String obectName, String url) {
        if (TextUtils.isEmpty(obectName) && TextUtils.isEmpty(url)) {
            mIvBusinessCardImage.setVisibility(View.GONE);
            mTvBusinessCardArrow.setText(getString(R.string.real_name_hint_photo_upload_option)); // 可选上传
            mIvBusinessCardImage.setTag(null);
        } else {
            mIvBusinessCardImage.setVisibility(View.VISIBLE);
            mTvBusinessCardArrow.setText("");
            if (TextUtils.isEmpty(url)) {
                url = mOssm.getImageDownloadUrl(obectName);
            }
            mReloadTagBusinessCard = "#" + System.currentTimeMillis();
            String s = mOssm.getImageDownloadUrl(obectName) + mReloadTagBusinessCard;
            mImageLoader.displayImage(s, mIvBusinessCardImage);
            mIvBusinessCardImage.setTag(obectName);
        }
    }

    /**
     * 不可编辑的样式设置
     */
    private void setDisplayWithoutEdit() {
        // Clearing isEditable blocks doSlectImage and is passed to the preview popup. Hiding the
        // hints and the submit button leaves only the stored images visible.
        isEditable = false;
        mViewMsg.setVisibility(View.GONE);
        mViewDemo.setVisibility(View.GONE);
        mEtName.setTextColor(getResources().getColor(R.color.color_grc7));
        mEtCardNo.setTextColor(getResources().getColor(R.color.color_grc7));
        mEtName.setEnabled(false);
        mEtCardNo.setEnabled(false);
        mTvCardImageFrontArrow.setVisibility(View.GONE);
        mTvCardImageBgArrow.setVisibility(View.GONE);
        mTvCardImageWithSelfArrow.setVisibility(View.GONE);
        mTvBusinessCardArrow.setVisibility(View.GONE);
        findViewById(R.id.real_name_btn_auth_now).setVisibility(View.GONE);
    }

    private void setDisplayFailed() {
        // Shows the server's failure reason in the message bar and leaves the inputs enabled, so
        // the user can correct the form and resubmit.
        isEditable = true;
        mViewMsg.setVisibility(View.VISIBLE);
        mViewDemo.setVisibility(View.VISIBLE);
        mViewMsgDivider.setBackgroundResource(R.color.real_name_msg_error_bg);
        mTvMsg.setTextColor(getResources().getColor(R.color.color_wc1));
        mTvMsg.setBackgroundColor(getResources().getColor(R.color.real_name_msg_error_bg));
        mTvMsg.setText(CommonTextUtils.getHumanString(mRealNameAuthenticationInfoBean.getFailedCause()));
    }

    /**
     * Preview handler for a filled slot; an empty slot has a null tag, so nothing opens.
     */
    public void doShowImage(View v) {
        hideKeyboard();
        Object obj = v.getTag();
        if (obj != null && obj instanceof String) {
            String imgObjName = (String) obj;
            String reloadTag = "";
            // Picks the suffix that was used when this slot was last displayed; an unknown id
            // keeps an empty suffix.
            switch (v.getId()) {
                case R.id.real_name_iv_sfz:
                    reloadTag = mReloadTagFront;
                    break;
                case R.id.real_name_iv_bg:
                    reloadTag = mReloadTagBack;
                    break;
                case R.id.real_name_iv_card_with_self:
                    reloadTag = mReloadTagHolding;
                    break;
                case R.id.real_name_iv_business_card:
                    reloadTag = mReloadTagBusinessCard;
                    break;
            }
            // Recorded so that a delete from the popup clears this slot through setImageDisplay.
            mCurrentTakePhotoViewId = v.getId();
            // This must equal the string passed to displayImage in the setter; any other key would
            // miss the loader's disk cache entry.
            String imgUrl = OSSManager.getInstance().getImageDownloadUrl(imgObjName) + reloadTag;
            File file = ImageLoader.getInstance().getDiskCache().get(imgUrl);
            String absPath = file.getPath();

            // The popup takes a list, so a one-element list is built: the remote URL serves for
            // viewing and the cached file path gives the local copy.
            List<LocalImageHelper.LocalFile> ImagePaths = new ArrayList<>();
            LocalImageHelper.LocalFile lf = new LocalImageHelper.LocalFile();
            lf.setOriginalUri(imgUrl);
            lf.setThumbnailUri(imgUrl);
            lf.setOssObjectName(imgObjName);
            lf.setAbsolutePath(absPath);
            ImagePaths.add(lf);

            // isEditable decides whether the popup allows deleting.
            PhotoDeletePopWindow mPhotoDeletePopWindow = new PhotoDeletePopWindow(this,
                    new PhotoDeletePopWindow.PopWindowOnClickListener() {

                        @Override
                        public void OnImageDel(View view, int pos) {
                            // Passing two nulls takes the empty branch of the slot's setter: it
                            // hides the image, restores the hint and clears the tag.
                            setImageDisplay(null, null);
                        }
                    },
                    ImagePaths, isEditable);

            mPhotoDeletePopWindow.showPopupWindow(this, v);
        }
    }

    /**
     * Menu callbacks start the camera or the gallery through the Crop library; both results return
     * to onActivityResult.
     */
    PhotoPickerMenuPopWindow.PopWindowOnClickListener mPopWindowOnClickListener = new PhotoPickerMenuPopWindow.PopWindowOnClickListener() {

        @Override
        public void OnMenuTakePhotoClick(View v) {
            // 拍照
            TAKE_PHOTO_SAVEPATH = StorageUtils.createImageFileSavePath(RealNameAuthenticationActivity.this);
            // The camera writes to this URI, and onActivityResult reads it back because the camera
            // reply carries no image data here.
            mTakePhotoImageUri = StorageUtils.getImageSaveUri(TAKE_PHOTO_SAVEPATH);
            Crop.takePicture(mTakePhotoImageUri, RealNameAuthenticationActivity.this);
        }

        @Override
        public void OnMenuFromAClick(View v) {
            // 从相册选择
            Crop.pickImage(RealNameAuthenticationActivity.this);
        }

    };
    /**
     * True by default; only setDisplayWithoutEdit sets it false, and setDisplayFailed sets it true
     * again.
     */
    boolean isEditable = true;

    /**
     * 点击显示拍照和相册选项按钮 不可编辑时，不提供选择和拍照
     *
     * @param view
     */
    public void doSlectImage(View view) {
        hideKeyboard();
        if (isEditable) {
            // The clicked view's id picks the slot used later by doAfterSelectImage and
            // setImageDisplay.
            mCurrentTakePhotoViewId = view.getId();
            // The menu is built once and reused on later taps.
            if (mPhotoPickerMenu == null) {
                mPhotoPickerMenu = new PhotoPickerMenuPopWindow(this, mPopWindowOnClickListener);
            }
            mPhotoPickerMenu.showPopupWindow(this, view);
        }
    }

    /**
     * Checks the fields in order and shows a toast only for the first failure, so the user fixes
     * one problem at a time.
     */
    private boolean checkUserInput() {
        boolean result = false;
        String name = mEtName.getText().toString().trim();
        String carno = mEtCardNo.getText().toString().trim();
        Object idCardFrontObj = mIvCardImageFront.getTag();
        Object idCardBackObj = mIvCardImageBg.getTag();
        Object peopleHoldingIdCardObj = mIvCardImageWithSelf.getTag();

        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(RealNameAuthenticationActivity.this, getString(R.string.real_name_auth_toast_msg_name_null));
        } else if (name.length() < 2) {
            ToastUtil.showToast(RealNameAuthenticationActivity.this, getString(R.string.real_name_auth_toast_msg_name_wrong));
        } else if (TextUtils.isEmpty(carno)) {
            ToastUtil.showToast(RealNameAuthenticationActivity.this, getString(R.string.real_name_auth_toast_msg_card_no_null));
        } else if (!IdcardUtils.validateCard(carno)) {
            ToastUtil.showToast(RealNameAuthenticationActivity.this, getString(R.string.real_name_auth_toast_msg_card_no_wrong));
        } else if (idCardFrontObj == null || mIvCardImageFront.getDrawable() == null) {
            ToastUtil.showToast(RealNameAuthenticationActivity.this, getString(R.string.real_name_auth_toast_msg_image_front_null));
        } else if (idCardBackObj == null || mIvCardImageBg.getDrawable() == null) {
            ToastUtil.showToast(RealNameAuthenticationActivity.this, getString(R.string.real_name_auth_toast_msg_image_back_null));
        } else if (peopleHoldingIdCardObj == null || mIvCardImageWithSelf.getDrawable() == null) {
            ToastUtil.showToast(RealNameAuthenticationActivity.this, getString(R.string.real_name_auth_toast_msg_image_holder_card_null));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 提交实名认证
     *
     * @param view
     */
    public void doRealAuth(View view) {
        hideKeyboard();
        if (checkUserInput()) {
            String name = mEtName.getText().toString().trim();
            String carno = mEtCardNo.getText().toString().trim();
            // These tags were checked non-null in checkUserInput, and the setters only ever store
            // object-name strings in them.
            String idCardFront = (String) mIvCardImageFront.getTag(); // 身份证正面
            String idCardBack = (String) mIvCardImageBg.getTag(); // 身份证背面
            String peopleHoldingIdCard = (String) mIvCardImageWithSelf.getTag(); // 身份证用户图
            // The business card is optional: with no tag, an empty string is sent in its place.
            String businessCard = "";
            Object obj = mIvBusinessCardImage.getTag(); // 名片图
            if (obj != null && obj instanceof String) {
                businessCard = (String) mIvBusinessCardImage.getTag();
            }

            // The success reply arrives in onMessageCallBack, which swaps in the success panel and
            // closes the dialog.
            mUserModel.realNameAuthentication(idCardFront, idCardBack, peopleHoldingIdCard, carno, name, businessCard);
            showMyDialog(RealNameAuthenticationActivity.this);
        }
    }

    @Override
    public void onMessageCallBack(String type, Object data) {
        // Closes the loading dialog for every reply type, including both requests this screen
        // sends.
        disMissMyDialog();
        if ("user/getRealNameAuthenticationInfo".equalsIgnoreCase(type)) {
            // getData may be null, and displayRealNameInfo then leaves the form unchanged.
            GetRealNameAuthenticationInfoDataBean mb = (GetRealNameAuthenticationInfoDataBean) data;
            mRealNameAuthenticationInfoBean = mb.getData();
            displayRealNameInfo();
            Log.d(TAG, "return=" + mb.getReturnValue() + " error=" + mb.getError());
        } else if ("user/realNameAuthentication".equalsIgnoreCase(type)) {
            // Only a successful submission reaches this branch; errors go to onErrorCallBack,
            // which leaves the form as it was.
            mViewInfoMain.setVisibility(View.GONE);
            mViewSucess.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onErrorCallBack(String type, int errorCode, String desc) {
        // Failures only close the dialog, and no message is shown here.
        disMissMyDialog();
    }

    /**
     * 获取对象ID，并调用上传到阿里云
     *
     * @param imageURI
     */
    private void doAfterSelectImage(Uri imageURI) {
        // Reuses an object name already on the server for this slot, so a retry overwrites the
        // earlier image instead of creating a new object.
        String objectNameFront = null;
        String objectNameBack = null;
        String objectNameHoldingCard = null;
        String objectNameBusinessCard = null;

        // With no stored record, all four names stay null and every slot gets a new object name.
        if (mRealNameAuthenticationInfoBean != null) {
            objectNameFront = CommonTextUtils.getHumanString(mRealNameAuthenticationInfoBean.getIdCardFront());
            objectNameBack = CommonTextUtils.getHumanString(mRealNameAuthenticationInfoBean.getIdCardBack());
            objectNameHoldingCard = CommonTextUtils.getHumanString(mRealNameAuthenticationInfoBean.getPeopleHoldingIdCard());
            objectNameBusinessCard = CommonTextUtils.getHumanString(mRealNameAuthenticationInfoBean.getBusinessCard());
        }

        // Only the layout ids are matched here; any other recorded id falls through to a new
        // object name.
        switch (mCurrentTakePhotoViewId) {
            case R.id.real_name_ll_card_front:
                if (!CommonTextUtils.isEmpty(objectNameFront)) {
                    uploadImages(imageURI, objectNameFront);
                    return;
                }
                break;
            case R.id.real_name_ll_card_bg:
                if (!CommonTextUtils.isEmpty(objectNameBack)) {
                    uploadImages(imageURI, objectNameBack);
                    return;
                }
                break;
            case R.id.real_name_ll_card_with_self:
                if (!CommonTextUtils.isEmpty(objectNameHoldingCard)) {
                    uploadImages(imageURI, objectNameHoldingCard);
                    return;
                }
                break;
            case R.id.real_name_ll_business_card:
                if (!CommonTextUtils.isEmpty(objectNameBusinessCard)) {
                    uploadImages(imageURI, objectNameBusinessCard);
                    return;
                }
                break;

        }
        // Reached when the slot has no stored name or matches no case; the upload then waits until
        // the server returns a name.
        getObjectName(imageURI);
    }

    /**
     * 获取对象ID
     *
     * @param imageURI
     */
    private void getObjectName(final Uri imageURI) {
        // Each call creates its own SysModel and listener, so the chosen image URI is captured per
        // request.
        SysModel mSysModel = new SysModel(RealNameAuthenticationActivity.this);
        mSysModel.addResponseListener(new BaseModel.ResponseListener() {
            @Override
            public void onMessageCallBack(String type, Object data) {
                // Replies of any other type are ignored and leave the dialog open.
                if ("sys/createObjectName".equalsIgnoreCase(type)) {
                    disMissMyDialog();
                    // If the reply carries no object name, nothing is uploaded and the slot stays
                    // unchanged.
                    if (data != null && data instanceof CreateObjectNameDataBean) {
                        CreateObjectNameDataBean dataBean = (CreateObjectNameDataBean) data;
                        if (dataBean.getData() != null) {
                            String name = CommonTextUtils.getHumanString(dataBean.getData().getObjectName());
                            Log.i(TAG, "=====>createImageObjectName sucess: " + name);
                            uploadImages(imageURI, name);
                        }
                    }
                }
            }

            @Override
            public void onErrorCallBack(String type, int errorCode, String desc) {
                disMissMyDialog();
            }
        });
        // The dialog opens after the request starts, and the listener above closes it on reply or
        // error.
        mSysModel.createImageObjectName();
        showMyDialog(RealNameAuthenticationActivity.this);
    }

    private void uploadImages(Uri imageURI, String objName) {
        // Resolves the content or file URI to a path; an empty path or an empty object name skips
        // the upload silently.
        String filePath = FileUtil.getRealFilePath(this, imageURI);
        if (!TextUtils.isEmpty(filePath)) {
            if (!TextUtils.isEmpty(objName)) {
                // A compressed, rotation-corrected copy is written to a new file under the app's
                // image path, and that copy is what gets uploaded and displayed.
                final String savePath = BitmapUitl.saveCompressBitmapWithFixDegree(StorageUtils.createImageFileSavePath(RealNameAuthenticationActivity.this), filePath, 800, 1024, 30);
                OSSManager.getInstance().uploadImageAsync(savePath, objName,
                        new SaveCallBack() {

                            @Override
                            public void onSuccess(String objectKey) {
                                // The slot is chosen from mCurrentTakePhotoViewId when this runs,
                                // so the image lands in whichever slot was recorded last.
                                Log.i(TAG, "=====>uploadImageAsync : onSuccess " + objectKey + ",path = " + savePath);
                                disMissMyDialog();
                                ToastUtil.showToast(RealNameAuthenticationActivity.this, "上传图片成功");
                                // Passing the local path as url keeps the slot non-empty, while
                                // the setter still loads the image from the object's download URL.
                                setImageDisplay(objectKey, savePath);
                            }

                            @Override
                            public void onProgress(String objectKey,
                                                   int byteCount, int totalSize) {
                                Log.i(TAG, "=====>uploadImageAsync : onProgress " + objectKey + " ,totalSize=" + totalSize + " ,byteCount=" + byteCount);
                                // Reopens the loading dialog on each progress report, so it stays
                                // up during the transfer.
                                showMyDialog(RealNameAuthenticationActivity.this);
                            }

                            @Override
                            public void onFailure(String objectKey, String info) {
                                Log.i(TAG, "=====>uploadImageAsync : onFailure " + objectKey);
                                disMissMyDialog();
                                // On failure the slot keeps its previous image and tag.
                                ToastUtil.showToast(RealNameAuthenticationActivity.this, "上传图片失败");
                            }
                        });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled camera or album results are ignored, so the slot keeps its previous content.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The camera result is read from the stored mTakePhotoImageUri; the album result
                // below takes its URI from the returned Intent.
                case 3002: {
                    // 拍照
                    doAfterSelectImage(mTakePhotoImageUri);
                    break;
                }
                case 9162: {
                    // 从相册选择
                    doAfterSelectImage(data.getData());
                    break;
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the superclass; no layout is rebuilt here.
        super.onConfigurationChanged(newConfig);
    }

    private void hideKeyboard() {
        // Without a focused view there is no window token to close the keyboard from, so the call
        // is skipped.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
