/*
 * Runs the screen for adding a goods record. It collects a name, price, cost price, an optional
 * category, an optional account set, an optional photo and a list of color items, then uploads any
 * pending photo before posting the goods through GoodsManager. initContent wires the views and
 * loads account sets. onPageReady builds the item rows from a cached draft, fetches categories and
 * restores the last chosen category. The photo arrives through the camera or gallery flow, with
 * permission requests, and ends in onActivityResult setting pendingBitmap. After a successful save
 * the items, with quantities zeroed, and the category are cached in goodsStore to prefill the next
 * visit.
 */
package com.renrimex.shangyitong.module.goods.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.control.WrapContentListView;
import com.torvanex.android.util.EventBus;
import com.torvanex.android.util.ObjectCache;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.net.ApiResponse;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.GoodsImageView;
import com.renrimex.shangyitong.control.GoodsSelectorDialog;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.control.SytEditText;
import com.renrimex.shangyitong.module.account.view.ImagePicker;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.model.FriendRelation;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.api.GoodsApi;
import com.renrimex.shangyitong.module.goods.event.GoodsEvent;
import com.renrimex.shangyitong.module.goods.model.GoodsClassResult;
import com.renrimex.shangyitong.module.goods.model.GoodsClassResult.GoodsClass;
import com.renrimex.shangyitong.module.goods.model.GoodsInfo;
import com.renrimex.shangyitong.module.goods.util.ColorUtils;
import com.renrimex.shangyitong.module.goods.view.ColorItemView;
import com.renrimex.shangyitong.util.ImageUtil;
import com.renrimex.shangyitong.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_add_goods)
public class AddGoodsActivity extends BaseActivity implements View.OnClickListener {

    @ViewBinding(layoutId = R.id.scroll_view)
    private ScrollView scrollView;

    @ViewBinding(layoutId = R.id.view_container)
    private View viewContainer;

    @ViewBinding(layoutId = R.id.tv_account_set)
    private TextView accountSetText;

    @ViewBinding(layoutId = R.id.iv_pic)
    private GoodsImageView goodsImage;

    @ViewBinding(layoutId = R.id.edt_goods_name)
    private SytEditText goodsNameEdit;

    @ViewBinding(layoutId = R.id.edt_price)
    private SytEditText priceEdit;

    @ViewBinding(layoutId = R.id.edt_costPrice)
    private SytEditText costPriceEdit;

    @ViewBinding(layoutId = R.id.lv_add_goods_items)
    private WrapContentListView itemListView;

    @ViewBinding(layoutId = R.id.btn_add)
    private TextView addButton;

    @ViewBinding(layoutId = R.id.ll_goods_type)
    private LinearLayout goodsTypeLayout;

    @ViewBinding(layoutId = R.id.view_goods_title)
    private TextView goodsTitleText;

    @ViewBinding(layoutId = R.id.edit_category)
    private TextView editCategoryText;

    /**
     * The one GoodsInfo built up on this screen: itemList is replaced in initItems and edited by
     * the adapter, while the remaining fields are filled only in saveGoods just before posting.
     */
    private GoodsInfo goodsInput = new GoodsInfo();
    private GoodsItemAdapter itemAdapter;
    /**
     * Cache named "goods"; saveGoods writes the keys "add_goods" and "classModel", which
     * loadDraftItems and restoreClassModel read back on the next visit.
     */
    private ObjectCache goodsStore = ObjectCache.get("goods");
    /**
     * Set before the camera launches; it points at ImageUtil.photoFile, as a FileProvider content
     * Uri on API 24 and above and a file Uri below.
     */
    private Uri cameraUri;    //相机获取原图Uri
    /**
     * Source Uri for decoding the picked picture in onActivityResult.
     */
    private Uri imageUri;

    /**
     * Stays null until the first successful fetch; while null, taps on the category row do
     * nothing.
     */
    private GoodsClassResult categories;
    /**
     * Derived in updateCategoryLabel and sent as classifyId; 0 whenever no category with a
     * non-blank name is selected.
     */
    private long categoryId;
    /**
     * Static, so it is shared by every instance of this screen; onDestroy clears it so the next
     * instance starts from the cached value.
     */
    public static GoodsClass selectedClassModel;
    /**
     * Picked photo not yet uploaded. A new pick clears imageUrl; a successful upload nulls this
     * bitmap and stores the returned URL in imageUrl.
     */
    private Bitmap pendingBitmap;
    private String imageUrl;

    /**
     * Permission request codes, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 3;
    private static final int REQUEST_STORAGE_PERMISSION = 4;
    /**
     * Activity request codes, matched in onActivityResult; they must not collide with each other.
     */
    private static final int REQUEST_GALLERY = 160;
    private static final int REQUEST_CAMERA = 161;
    private static final int REQUEST_CROP = 162;
    /**
     * Null means the "全部" label set in loadAccountSets; in that case saveGoods sends no
     * accountSetId.
     */
    FriendRelation selectedAccountSet;
    /**
     * accountSets and accountSetNames are kept index-aligned, so the dialog index i maps straight
     * to accountSets.get(i).
     */
    List<FriendRelation> accountSets = new ArrayList<>();
    List<String> accountSetNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("新增商品");
        // The right-side "保存" action leads to onRightPreClick.
        setRightText("保存");


        // Limits the price fields to decimal input, the name to 15 characters and each price to 9.
        priceEdit.limitDecimalInput();
        costPriceEdit.limitDecimalInput();
        goodsNameEdit.setEditLenght(15);
        priceEdit.setEditLenght(9);
        costPriceEdit.setEditLenght(9);

        // Shows a center-inside camera placeholder until a picture is picked; a picked picture
        // switches the view to fit-XY.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.camera);
        goodsImage.setScaleCenterInside();
        goodsImage.setBitmap(bitmap);
        goodsImage.setOnClickListener(this);
        accountSetText.setOnClickListener(this);
        loadAccountSets();
        addButton.setOnClickListener(this);
        goodsTypeLayout.setOnClickListener(this);
        editCategoryText.setOnClickListener(this);

        bindTouchListener(viewContainer);

        // Delivers GoodsEvent to onGoodsEvent; paired with the unregister in onDestroy.
        GoodsManager.getInstance().getEventBus().register(this);
    }

    private void loadAccountSets() {
        // Rebuilds both lists from BillManager in the same order; name + "" turns a null name into
        // the text "null".
        accountSets.clear();
        accountSets.addAll(BillManager.getInstance().getItems());

        accountSetNames.clear();
        if (accountSets.size() > 0) {
            for (int i = 0; i < accountSets.size(); i++) {
                accountSetNames.add(accountSets.get(i).name + "");
            }
        }
        // Resets only the label; selectedAccountSet is left as it was.
        accountSetText.setText("全部");
    }

    private void showAccountSetDialog() {
        SingleItemSelectorDialog.showItems("选择账套", accountSetNames, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer integer, String s) {
                // A negative index is treated as no choice, so the previous selection stays.
                if (integer >= 0) {
                    selectedAccountSet = accountSets.get(integer);
                    accountSetText.setText(accountSets.get(integer).name);
                }
            }
        });

    }


    @Override
    protected void onPageReady() {
        super.onPageReady();
        // initItems and restoreClassModel run at once, while loadCategories finishes later in its
        // callback; the restored category does not wait for the fetch.
        initItems();
        loadCategories();
        restoreClassModel();
    }

    private void restoreClassModel() {
        // Null on first use, in which case updateCategoryLabel falls back to the placeholder and
        // id 0.
        selectedClassModel = goodsStore.get("classModel", GoodsClass.class);
        updateCategoryLabel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static selection so it does not carry over to a later instance except through
        // the cache.
        selectedClassModel = null;
        GoodsManager.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pic:
                showImageSourceDialog();
                break;
            case R.id.ll_goods_type:
                // Hides the keyboard before the dialog. If the category fetch has not returned or
                // has failed, the tap is ignored; an empty list shows a toast asking the user to
                // add categories first.
                ViewUtils.hideKeyboard(ActivityStack.getTopActivity());
                if (categories != null) {
                    if (categories.goodsClasses.size() == 0) {
                        ToastUtils.showToast("请先添加商品分类");
                    } else {
                        showCategoryDialog();
                    }
                }
                break;
            case R.id.edit_category:
                // Category edits come back to this screen through EVENT_CLASSES_CHANGED in
                // onGoodsEvent.
                ActivityStack.start(EditCategoryActivity.class);
                break;
            case R.id.tv_account_set:
                showAccountSetDialog();
                break;
            case R.id.btn_add:
                ViewUtils.hideKeyboard(ActivityStack.getTopActivity());
                addItem();
                break;
        }
    }

    /**
     * Returns the items cached by the last successful save, or null when nothing has been cached
     * yet.
     */
    private List<GoodsInfo.ColorItem> loadDraftItems() {
        GoodsInfo draft = goodsStore.get("add_goods", GoodsInfo.class);
        return draft != null ? draft.itemList : null;
    }

    private void addItem() {
        // Appends a blank row, then scrolls to the bottom so the new row is visible.
        goodsInput.itemList.add(new GoodsInfo.ColorItem());
        refreshItemList();
        // Posting defers the scroll until after the list re-layout, so fullScroll takes the grown
        // height into account.
        pageRoot.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    private void initItems() {
        // A fresh list is built on every page-ready. Cached draft items are copied in; otherwise
        // one blank row is added so the list always shows at least one row.
        goodsInput.itemList = new ArrayList<>();
        List<GoodsInfo.ColorItem> draftList = loadDraftItems();
        if (draftList != null && draftList.size() > 0) {
            goodsInput.itemList.addAll(draftList);
        } else {
            goodsInput.itemList.add(new GoodsInfo.ColorItem());
        }
        refreshItemList();
    }

    @Override
    protected void onRightPreClick() {
        if (validateInput()) {
            submit();
        }
    }

    private void loadCategories() {
        // The loading indicator is hidden in the callback on both the success and the error path.
        showLoading("");
        GoodsApi.fetchClassfyList(0L, new ApiRequest.Callback<GoodsClassResult>() {
            @Override
            public void onResult(GoodsClassResult result, ApiError error) {
                hideLoading();
                if (error == null) {
                    if (result != null) {
                        // A non-null result replaces categories; on error the previous value,
                        // possibly null, is kept.
                        if (categories == null) {
                            categories = new GoodsClassResult();
                            categories.goodsClasses = new ArrayList<>();
                        }
                        categories = result;
                    }
                } else {
                    ToastUtils.showToast(error.message);
                }
            }

        });
    }

    private void refreshItemList() {
        // The first call creates the adapter and attaches it; later calls only notify, because the
        // adapter reads goodsInput.itemList directly.
        if (itemAdapter == null) {
            itemAdapter = new GoodsItemAdapter();
            itemListView.setAdapter(itemAdapter);
        } else {
            itemAdapter.notifyDataSetChanged();
        }
    }

    private boolean validateInput() {
        boolean result = true;
        // Checks run in order and stop at the first failure: a blank name or price, then special
        // characters in the name, then duplicate colors. Cost price is never required.
        if (StringUtils.isBlank(goodsNameEdit.getString()) || StringUtils.isBlank(priceEdit.getString())) {
            ToastUtils.showToast("请完善商品信息!");
            result = false;
        } else if (StringUtils.containsSpecialChar(goodsNameEdit.getString())) {
            ToastUtils.showToast("名称包含特殊字符!");
            result = false;
        } else {
            // Example: if findDuplicateColors returns ["A", "B"], the toast reads "A,B" followed
            // by "颜色信息不能一致".
            List<String> dupList = ColorUtils.findDuplicateColors(goodsInput.itemList);
            if (dupList.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(dupList.get(0));
                for (int x = 1; x < dupList.size(); x++) {
                    stringBuilder.append("," + dupList.get(x));
                }
                stringBuilder.append("颜色信息不能一致");
                ToastUtils.showToast(stringBuilder.toString());
                result = false;
            }
        }
        return result;
    }

    private void submit() {
        // Shown here, and hidden either by the saveGoods callback or on upload failure.
        showLoading(null);
        uploadImage(new BiConsumer<Boolean, String>() {
            @Override
            public void accept(Boolean result, String s) {
                if (result) {
                    saveGoods();
                } else {
                    hideLoading();
                }
            }
        });
    }

    /**
     * When pendingBitmap is set, it is uploaded first. On code 0 the returned URL goes into
     * imageUrl and the bitmap is cleared, so a retry after a failed save reuses the URL instead of
     * uploading again. With no pending bitmap it reports success with the current imageUrl, which
     * is null when no photo was picked.
     */
    private void uploadImage(final BiConsumer<Boolean, String> callback) {
        if (pendingBitmap != null) {
            GoodsApi.uploadPicture(pendingBitmap, new BiConsumer<ApiResponse, String>() {
                @Override
                public void accept(ApiResponse apiResponse, String error) {
                    // A non-empty error string marks a failed request, so apiResponse is not read
                    // on that path.
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtils.showToast(error);
                        callback.accept(false, null);
                    } else {
                        // Code 0 is the success case; any other code shows the response message
                        // and reports failure.
                        if (apiResponse.code == 0) {
                            imageUrl = apiResponse.data.url;
                            pendingBitmap = null;
                            callback.accept(true, apiResponse.data.url);
                        } else {
                            ToastUtils.showToast(apiResponse.message);
                            callback.accept(false, null);
                        }
                    }
                }
            });
        } else {
            if (!TextUtils.isEmpty(imageUrl)) {
                callback.accept(true, imageUrl);
            } else {
                callback.accept(true, imageUrl);
            }
        }
    }

    private void saveGoods() {
        // price and costPrice are read with getDouble; picUrl comes from uploadImage and
        // classifyId from updateCategoryLabel.
        goodsInput.name = goodsNameEdit.getString();
        goodsInput.price = priceEdit.getDouble();
        goodsInput.costPrice = costPriceEdit.getDouble();
        goodsInput.picUrl = imageUrl;
        goodsInput.classifyId = categoryId;
        if (selectedAccountSet != null) {
            // accountSetId is sent as a string, and only when an account set was chosen.
            goodsInput.accountSetId = selectedAccountSet.id + "";
        }
        GoodsManager.getInstance().addGoods(goodsInput, new ApiRequest.Callback<Void>() {

            @Override
            public void onResult(Void aVoid, ApiError error) {
                hideLoading();
                if (error == null) {
                    ToastUtils.showToast("添加成功");
                    // Quantities are zeroed before caching, so the next visit's draft keeps the
                    // colors but not the counts.
                    for (GoodsInfo.ColorItem item : goodsInput.itemList) {
                        item.quantity = 0L;
                    }
                    // Read back by loadDraftItems and restoreClassModel when this screen opens
                    // again.
                    goodsStore.put("add_goods", goodsInput);
                    goodsStore.put("classModel", selectedClassModel);
                    AddGoodsActivity.this.finish();
                } else {
                    ToastUtils.showToast(error.message);
                }
            }

        });
    }

    private void showCategoryDialog() {
        // Relies on categories being non-null, which the onClick branch for ll_goods_type checks
        // before calling.
        GoodsSelectorDialog.showGoodsSelector("商品分类", categories.goodsClasses, new TriConsumer<GoodsSelectorDialog, Integer, GoodsClass>() {
            @Override
            public void accept(GoodsSelectorDialog dialog, Integer integer, GoodsClass goodsClass) {
                if (integer >= 0) {
                    selectedClassModel = goodsClass;
                    updateCategoryLabel();
                }
            }
        });
    }

    /**
     * A category counts only if its className is non-blank; otherwise categoryId is reset to 0 and
     * the placeholder text is shown.
     */
    private void updateCategoryLabel() {
        if (selectedClassModel != null) {
            if (!StringUtils.isBlank(selectedClassModel.className)) {
                goodsTitleText.setText(selectedClassModel.className);
                categoryId = selectedClassModel.classId;
            } else {
                categoryId = 0;
                goodsTitleText.setText("分类选择");
            }
        } else {
            categoryId = 0;
            goodsTitleText.setText("分类选择");
        }
    }

    /**
     * 展示更换图像方式
     */
    private void showImageSourceDialog() {
        // Creates shang1tong under ImageUtil.storageRoot and then its photo child. The parent has
        // to come first because mkdir creates only one level.
        if (isSdCardMounted()) {
            File file = new File(ImageUtil.storageRoot, "shang1tong");
            if (!file.exists()) {
                file.mkdir();
            }
            File cacheFile = new File(ImageUtil.storageRoot + "/" + "shang1tong", "photo");
            if (!cacheFile.exists()) {
                cacheFile.mkdir();
            }
        } else {
            ToastUtils.showToast("设备没有SD卡！");
        }


        // Dialog index 0 opens the camera and index 1 opens the gallery; any other index does
        // nothing.
        List<String> items = new ArrayList<>();
        items.add("拍照");
        items.add("从相册选择");
        SingleItemSelectorDialog.showItems("选择图像", items, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {

            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer integer, String s) {
                if (integer == 0) {
                    takePhoto();
                } else if (integer == 1) {
                    pickFromAlbum();
                }
            }
        });
    }

    /**
     * 拍照获取图片
     */
    private void takePhoto() {
        // 激活相机
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Both CAMERA and READ_EXTERNAL_STORAGE must already be granted; otherwise both are
            // requested together under REQUEST_CAMERA_PERMISSION.
            if (isSdCardMounted()) {
                cameraUri = Uri.fromFile(ImageUtil.photoFile);
                // On API 24 and above a file Uri cannot be handed to another app, so a
                // FileProvider content Uri for the same file is used.
                if (Build.VERSION.SDK_INT >= 24) {
                    cameraUri = FileProvider.getUriForFile(this,
                            "com.renrimex.shangyitong.fileprovider", ImageUtil.photoFile);
                }

                ImagePicker.openCamera(this, cameraUri, REQUEST_CAMERA);
            } else {
                ToastUtils.showToast("设备没有SD卡！");
            }
        } else {
            // True when the user has denied the camera before; a toast is shown and the request is
            // still made.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {

                ToastUtils.showToast("您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);//自定义的code
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // Decides on grantResults[0], the CAMERA entry, and then repeats the camera launch
                // from takePhoto.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isSdCardMounted()) {
                        cameraUri = Uri.fromFile(ImageUtil.photoFile);
                        if (Build.VERSION.SDK_INT >= 24) {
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
            case REQUEST_STORAGE_PERMISSION:
                // On grant the gallery opens, completing the pickFromAlbum request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImagePicker.openAlbum(this, REQUEST_GALLERY);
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
        // Cancelled or failed results return here, so the picture and imageUri are left unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_GALLERY:
                if (isSdCardMounted()) {
                    // The gallery result is resolved to a path string and then parsed back into a
                    // Uri.
                    imageUri = Uri.parse(ImagePicker.getImagePath(this, data.getData()));
                } else {
                    ToastUtils.showToast("设备没有SD卡！");
                }
                break;
            case REQUEST_CAMERA:
                // The camera wrote to ImageUtil.photoFile, so the file is read back through a file
                // Uri even on API 24 and above.
                imageUri = Uri.fromFile(ImageUtil.photoFile);
                break;
            default:
                break;
        }
        // A decoded bitmap replaces the preview and clears imageUrl, so the next submit uploads
        // the new picture.
        Bitmap bitmap = ImagePicker.getBitmapFromUri(imageUri, this);
        if (bitmap != null) {
            goodsImage.setScaleFitXY();
            goodsImage.setBitmap(bitmap);
            imageUrl = null;
            pendingBitmap = bitmap;
        } else {
            ToastUtils.showToast("图片不可用");
        }
    }

    /**
     * Compresses through Luban with an ignoreBy threshold of 100 and skips GIFs and empty paths.
     * Output files are named by the MD5 of the source path, and a successful result goes through
     * the same preview and pendingBitmap update as onActivityResult.
     */
    private void compressImage(Uri data) {
        Luban.with(this).load(data).ignoreBy(100).setTargetDir(getCompressDir()).setFocusAlpha(false).filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                if (TextUtils.isEmpty(path)) return false;
                return !(path.toLowerCase().endsWith(".gif"));//不压缩gif
            }
        }).setRenameListener(new OnRenameListener() {

            @Override
            public String rename(String filePath) {

                String cacheKey = "";
                try {
                    // If MD5 is unavailable, the stack trace is printed and cacheKey keeps its
                    // initial value.
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    messageDigest.update(filePath.getBytes());
                    // Signum 1 reads the digest as a non-negative number, which is then written in
                    // radix 32.
                    cacheKey = new BigInteger(1, messageDigest.digest())
                            .toString(32);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                return cacheKey;
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                //压缩开始前调用，可以在方法内启动 loading UI
            }

            @Override
            public void onSuccess(File file) {
                //压缩成功后调用，返回压缩后的图片文件
                Uri newUri = Uri.fromFile(file);
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                            getContentResolver(), newUri);
                    if (bitmap != null) {
                        goodsImage.setScaleFitXY();
                        goodsImage.setBitmap(bitmap);
                        imageUrl = null;
                        pendingBitmap = bitmap;
                    } else {
                        ToastUtils.showToast("图片不可用");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                //当压缩过程出现问题时调用
            }
        }).launch();
    }


    private String getCompressDir() {
        // Returns the path whether or not mkdirs created it; mkdirs returns false when the folder
        // already exists.
        String dir = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(dir);
        if (file.mkdirs()) {

        }
        return dir;
    }


    /**
     * 从相册获取照片
     */
    private void pickFromAlbum() {
        // Only READ_EXTERNAL_STORAGE is needed. When it is missing, code 4 routes the grant to
        // onRequestPermissionsResult, which opens the gallery.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);//自定义的code
        } else {
            ImagePicker.openAlbum(this, REQUEST_GALLERY);
        }

    }

    /**
     * 判断设备存储是否可用
     */
    public static boolean isSdCardMounted() {
        // Compares the external storage state with MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @EventBus.Subscribe
    private void onGoodsEvent(GoodsEvent event) {
        // Other event types are ignored. On a class change the categories are fetched again and
        // the cached category is re-applied immediately.
        if (event.getData().type == GoodsManager.EVENT_CLASSES_CHANGED) {
            loadCategories();
            restoreClassModel();
        }
    }

    /**
     * Reads goodsInput.itemList live and uses the row position as its id.
     */
    private class GoodsItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodsInput.itemList.size();
        }

        @Override
        public Object getItem(int i) {
            return goodsInput.itemList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled view is reused. Its delete listener is attached only when the view is
            // created, and it removes by item rather than by position, so it stays valid after
            // reuse.
            ColorItemView itemView = (ColorItemView) view;
            if (itemView == null) {
                itemView = new ColorItemView(getApplicationContext());
                itemView.setListener(new ColorItemView.OnDeleteListener() {
                    @Override
                    public void onDelete(GoodsInfo.ColorItem item) {
                        goodsInput.itemList.remove(item);
                        refreshItemList();
                    }
                });
            }

            itemView.setData(goodsInput.itemList.get(i));
            // Delete is hidden when only one row remains, so the list cannot be emptied from the
            // UI.
            itemView.setDeleteVisibility(goodsInput.itemList.size() > 1);

            return itemView;
        }
    }


}
