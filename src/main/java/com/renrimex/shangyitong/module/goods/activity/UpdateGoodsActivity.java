/*
 * Lets the user edit an existing goods record received through the launching Intent and save it
 * back to the server. initContent wires up the form. onPageReady turns the record's SKUs into rows
 * of the shared items list, fills the fields and starts loading categories, and GoodsItemAdapter
 * renders those rows with one of two row views. Saving runs validateInput, then an optional image
 * upload, then builds a GoodsInfo from the form and items and hands it to GoodsManager, closing
 * the screen on success. A picture is taken with the camera or chosen from the album after runtime
 * permission checks, and the decoded bitmap waits in pickedBitmap until the next save uploads it.
 */
package com.renrimex.shangyitong.module.goods.activity;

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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.control.WrapContentListView;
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
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.view.ImagePicker;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.api.GoodsApi;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsClassResult;
import com.renrimex.shangyitong.module.goods.model.GoodsInfo;
import com.renrimex.shangyitong.module.goods.model.GoodsSku;
import com.renrimex.shangyitong.module.goods.model.SelectedItem;
import com.renrimex.shangyitong.module.goods.util.ColorUtils;
import com.renrimex.shangyitong.module.goods.view.ColorItemView;
import com.renrimex.shangyitong.module.goods.view.UpdateGoodsView;
import com.renrimex.shangyitong.util.ImageUtil;
import com.renrimex.shangyitong.util.TextFormatter;
import com.renrimex.shangyitong.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_update_goods)
public class UpdateGoodsActivity extends BaseActivity {
    /**
     * Request codes handed to ImagePicker and matched again in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 160;
    private static final int REQUEST_CAPTURE_IMAGE = 161;
    private static final int REQUEST_CROP_IMAGE = 162;

    /**
     * Permission request codes, matched in onRequestPermissionsResult; they arrive on a separate
     * callback from the activity result codes above.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 3;
    private static final int REQUEST_STORAGE_PERMISSION = 4;

    /**
     * Public and static, so other code can read the category last picked in the dialog; it is set
     * only by showCategoryPicker and reset to null in onDestroy.
     */
    public static GoodsClassResult.GoodsClass selectedCategory;
    private Uri imageUri;// 原图路径
    private Uri cameraUri;// 相机拍照的原图路径位置

    @ViewBinding(layoutId = R.id.scroll_view)
    private ScrollView scrollView;
    @ViewBinding(layoutId = R.id.goods_image_view)
    GoodsImageView goodsImage;
    @ViewBinding(layoutId = R.id.lin_cost_price)
    private LinearLayout costPriceLayout;
    @ViewBinding(layoutId = R.id.lin_price)
    private LinearLayout priceLayout;
    @ViewBinding(layoutId = R.id.view_container)
    private View containerView;
    @ViewBinding(layoutId = R.id.edt_goods_name)
    private SytEditText goodsNameEdit;
    @ViewBinding(layoutId = R.id.edt_goods_price)
    private SytEditText goodsPriceEdit;
    @ViewBinding(layoutId = R.id.edt_goods_costPrice)
    private SytEditText goodsCostPriceEdit;
    @ViewBinding(layoutId = R.id.tv_inventory_count)
    private TextView inventoryCountText;
    @ViewBinding(layoutId = R.id.tv_account_set)
    private TextView accountSetText;
    @ViewBinding(layoutId = R.id.lv_goods_items)
    private WrapContentListView goodsItemsList;
    @ViewBinding(layoutId = R.id.btn_add)
    private Button addButton;
    @ViewBinding(layoutId = R.id.ll_goods_type)
    private LinearLayout goodsTypeLayout;
    @ViewBinding(layoutId = R.id.view_goods_title)
    private TextView titleText2;
    /**
     * Stays null until loadCategories succeeds, and the category row ignores taps while it is
     * null.
     */
    private GoodsClassResult categoryList;// 分类列表
    private String categoryName;

    /**
     * Starts from the record's classId in fillForm and is replaced when the user picks a category;
     * 0 is used when the record has no class name.
     */
    private long categoryId;//商品分类id
    private Goods goods;

    /**
     * Created lazily on the first updateAdapter call.
     */
    private GoodsItemAdapter adapter;
    /**
     * One entry per list row, in display order; rows with a sku come from the record, and rows
     * without one are added with the add button.
     */
    private List<SelectedItem> items = new ArrayList<>();
    /**
     * Every UpdateGoodsView the adapter has built, scanned to find open swipe menus; deleteItem
     * drops the views bound to a deleted item.
     */
    private List<UpdateGoodsView> itemViews = new ArrayList<>();

    /**
     * 上一次选择到拍照上传的图片
     */
    private Bitmap pickedBitmap;
    /**
     * 服务器上已有的图片
     */
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("库存维护");

        setRightText("保存");
        goodsPriceEdit.limitDecimalInput();
        // The cost price row is hidden unless the account has this permission; INVISIBLE keeps its
        // space in the layout, and the field is still filled by fillForm and read on save.
        if (!AccountManager.getInstance().hasPermission(65536)) {
            costPriceLayout.setVisibility(View.INVISIBLE);
        }
        goodsCostPriceEdit.limitDecimalInput();

        // Length limits passed to setEditLenght: 15 for the name and 9 for each price.
        goodsNameEdit.setEditLenght(15);
        goodsPriceEdit.setEditLenght(9);
        goodsCostPriceEdit.setEditLenght(9);


        // The launcher must put a Goods under "goods"; onPageReady dereferences it without a null
        // check, so a missing extra throws there.
        goods = (Goods) getIntent().getSerializableExtra("goods");

        // 点击分类
        goodsTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the category list has loaded do nothing; an empty list shows a
                // prompt instead of the picker.
                if (categoryList == null) {
                    return;
                }

                if (categoryList.goodsClasses.size() == 0) {
                    ToastUtils.showToast("请先添加商品分类");
                    return;
                }
                showCategoryPicker();
            }
        });

        goodsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageChooser();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏键盘
                ViewUtils.hideKeyboard(ActivityStack.getTopActivity());

                // A new row cannot be added while a swipe delete menu is open; the user is asked
                // to close it first.
                if (adapter.isAnyItemEditing()) {
                    ToastUtils.showToast("请先隐藏侧拉删除框");
                } else {
                    addGoodsItem();
                }
            }
        });
        goodsItemsList.setDividerHeight(ViewUtils.getDimensionPx(R.dimen.line_size));

        bindTouchListener(containerView);
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();

        // loadGoodsItems must fill items before updateAdapter creates the adapter, since getCount
        // reads items directly; fillForm runs before categories load, so the title shows the
        // record's own category in the meantime.
        loadGoodsItems();
        fillForm();
        updateAdapter();

        // 从服务器中加载类型列表
        loadCategories();
    }

    @Override
    protected void onRightPreClick() {
        if (validateInput()) {
            saveGoods();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedCategory = null;
    }

    /**
     * 刷新
     */
    private void updateAdapter() {
        // The first call creates the adapter and attaches it; later calls only ask the list to
        // redraw from items.
        if (adapter == null) {
            adapter = new GoodsItemAdapter();
            goodsItemsList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadGoodsItems() {
        // Each SKU becomes a row whose colorItem has quantity 0 and colorId equal to the skuId;
        // the sku reference makes the row render as an UpdateGoodsView that can be deleted on the
        // server.
        for (GoodsSku sku : goods.itemList) {
            GoodsInfo.ColorItem item = new GoodsInfo.ColorItem();
            item.colorId = sku.skuId;
            item.color = sku.color;
            item.quantity = 0;

            SelectedItem selectedItem = new SelectedItem();
            selectedItem.sku = sku;
            selectedItem.colorItem = item;

            items.add(selectedItem);
        }
    }

    private void addGoodsItem() {
        // New rows carry no sku, so the adapter renders them with ColorItemView and
        // buildGoodsRequest sends colorId 0 for them.
        SelectedItem selectedItem = new SelectedItem();
        selectedItem.colorItem = new GoodsInfo.ColorItem();

        items.add(selectedItem);
        updateAdapter();

        // Posted so the scroll runs after the list has laid out the new row; scrolling at once
        // could use the old content height.
        pageRoot.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private GoodsInfo buildGoodsRequest() {
        // The local goods shadows the field; this.goods is the record being edited and supplies
        // the ids.
        GoodsInfo goods = new GoodsInfo();
        goods.goodsId = this.goods.goodsId;
        goods.classifyId = categoryId;// 分类id
        goods.className = categoryName;
        goods.relationId = this.goods.relationId;
        goods.name = goodsNameEdit.getString();
        // A newly uploaded URL wins; while imageUrl is blank, the record's existing picture URL is
        // sent.
        goods.picUrl = StringUtils.isBlank(imageUrl) ? this.goods.picUrl : imageUrl;
        goods.price = goodsPriceEdit.getDouble();
        goods.costPrice = goodsCostPriceEdit.getDouble();
        goods.itemList = new ArrayList<>();

        for (SelectedItem selectedItem : items) {
            GoodsInfo.ColorItem colorItem = new GoodsInfo.ColorItem();
            // Rows from the record send their skuId; rows added on this screen send 0.
            colorItem.colorId = selectedItem.sku != null ? selectedItem.sku.skuId : 0;
            colorItem.color = selectedItem.colorItem.color;
            // The sign carries the checked flag: a quantity of 5 goes out as 5 when checked and as
            // -5 when not.
            colorItem.quantity = selectedItem.checked ? selectedItem.colorItem.quantity : -selectedItem.colorItem.quantity;
            goods.itemList.add(colorItem);
        }


        return goods;

    }

    private void fillForm() {
        goodsImage.setUrl(goods.picUrl);
        goodsNameEdit.setText(goods.name);
        // Prices are shown with two decimals, so 12.5 appears as "12.50".
        goodsPriceEdit.setText(String.format("%.2f", goods.price));
        goodsCostPriceEdit.setText(String.format("%.2f", goods.costPrice));
        // If the record has no class name, the title shows the placeholder text and categoryId
        // falls back to 0.
        if (!StringUtils.isBlank(goods.className)) {
            categoryName = goods.className;
            categoryId = goods.classId;
        } else {
            categoryName = "分类选择";
            categoryId = 0;
        }
        // The total quantity is filled in at {0}, followed by the unit.
        String amountTemplate = "库存总数{0}" + GoodsManager.getInstance().getUnit();
        TextFormatter.setTemplateAmount(inventoryCountText, amountTemplate, goods.quantity, false);
        showCategoryName();
    }

    private void removeItem(GoodsInfo.ColorItem colorItem) {
        // Matches by reference, not by value, and removes only the first match; an unknown item
        // leaves the list and adapter untouched.
        SelectedItem removeItem = null;
        for (SelectedItem selectedItem : items) {
            if (selectedItem.colorItem == colorItem) {
                removeItem = selectedItem;
                break;
            }
        }

        if (removeItem != null) {
            items.remove(removeItem);
            updateAdapter();
        }
    }

    private void loadCategories() {
        showLoading("");
        // Hides the loading indicator whatever the outcome; a non-null result replaces
        // categoryList and enables the picker, a null one leaves it as it was, and an error shows
        // the server message.
        GoodsApi.fetchClassfyList(0, new ApiRequest.Callback<GoodsClassResult>() {
            @Override
            public void onResult(GoodsClassResult result, ApiError error) {

                hideLoading();

                if (error == null) {
                    if (result != null) {
                        if (categoryList == null) {
                            categoryList = new GoodsClassResult();
                            categoryList.goodsClasses = new ArrayList<>();
                        }
                        categoryList = result;
                    }
                } else {
                    ToastUtils.showToast(error.errorMessage);
                }

            }
        });
    }

    private void showCategoryName() {
        titleText2.setText(categoryName);
    }

    private void showCategoryPicker() {
        // A negative index leaves the current category untouched; otherwise the name, id and
        // shared selectedCategory all change together and the title is refreshed.
        GoodsSelectorDialog.showGoodsSelector("商品分类", this.categoryList.goodsClasses, new TriConsumer<GoodsSelectorDialog, Integer, GoodsClassResult.GoodsClass>() {
            @Override
            public void accept(GoodsSelectorDialog dialog, Integer index, GoodsClassResult.GoodsClass category) {
                if (index >= 0) {
                    selectedCategory = category;
                    categoryName = category.className;
                    categoryId = category.classId;
                    showCategoryName();
                }
            }
        });
    }

    /**
     * Returns false and shows a toast at the first failed rule: the name or either price is blank,
     * then any row has no color, then any color is used on more than one row.
     */
    private boolean validateInput() {
        if (StringUtils.isBlank(goodsNameEdit.getString())
                || StringUtils.isBlank(goodsPriceEdit.getString())
                || StringUtils.isBlank(goodsCostPriceEdit.getString())) {
            ToastUtils.showToast("请完善商品信息!");
            return false;
        }

        for (SelectedItem selectedItem : items) {
            if (!selectedItem.colorItem.hasColor()) {
                ToastUtils.showToast("请输入颜色和数量！");
                return false;
            }
        }

        // Check duplicates
        List<GoodsInfo.ColorItem> colorItems = new ArrayList<>();
        for (SelectedItem selectedItem : items) {
            colorItems.add(selectedItem.colorItem);
        }
        // Duplicate colors are joined with commas ahead of the message, so duplicates "A" and "B"
        // produce "A,B" followed by the warning text.
        List<String> duplicateColors = ColorUtils.findDuplicateColors(colorItems);
        if (duplicateColors.size() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(duplicateColors.get(0));
            for (int i = 1; i < duplicateColors.size(); ++i) {
                builder.append("," + duplicateColors.get(i));
            }

            ToastUtils.showToast(builder.append(" 颜色信息不能一致").toString());
            return false;
        }

        return true;
    }

    /**
     * Loading stays visible across both the upload and the update; it is hidden here only when the
     * upload fails, and otherwise updateGoods hides it.
     */
    private void saveGoods() {
        showLoading(null);

        uploadImage(new BiConsumer<Boolean, String>() {
            @Override
            public void accept(Boolean success, String imageUrl) {
                if (success) {
                    UpdateGoodsActivity.this.imageUrl = imageUrl;
                    updateGoods();
                } else {
                    hideLoading();
                }
            }
        });
    }

    private void uploadImage(final BiConsumer<Boolean, String> callback) {
        // An upload happens only when a picture was picked after the last successful upload.
        if (pickedBitmap != null) {
            GoodsApi.uploadPicture(pickedBitmap, new BiConsumer<ApiResponse, String>() {
                @Override
                public void accept(ApiResponse result, String errorDetail) {
                    // A non-empty errorDetail means the request itself failed; otherwise
                    // result.code 0 counts as success, and any other code shows the server's
                    // message.
                    if (!TextUtils.isEmpty(errorDetail)) {
                        ToastUtils.showToast(errorDetail);
                        callback.accept(false, null);
                    } else if (result.code == 0) {
                        // Clearing the bitmap after success means a second save does not upload
                        // the same picture again, since its URL is already stored.
                        pickedBitmap = null;
                        callback.accept(true, result.data.url);
                    } else {
                        ToastUtils.showToast(result.message);
                        callback.accept(false, null);
                    }
                }
            });
        } else {
            // With no new picture, the callback reports success with the current imageUrl, which
            // may be null; buildGoodsRequest then keeps the record's picture.
            callback.accept(true, imageUrl);
        }
    }

    private void updateGoods() {
        // The screen closes only after the server accepts the change; on error it stays open with
        // the form intact.
        GoodsManager.getInstance().reorganizeGoods(buildGoodsRequest(), new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                hideLoading();

                if (error != null) {
                    ToastUtils.showToast(error.errorMessage);
                } else {
                    ToastUtils.showToast("修改成功");
                    finish();
                }
            }
        });
    }


    /**
     * Two row types: rows with a sku use UpdateGoodsView with a swipe delete command that deletes
     * the SKU on the server, and rows without one use ColorItemView, whose delete just drops the
     * local row.
     */
    private class GoodsItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This branch ignores convertView, builds a fresh view on each call and adds it to
            // itemViews.
            if (getItemViewType(position) == 0) {
                final UpdateGoodsView itemView = new UpdateGoodsView(getApplicationContext());
                itemView.setTopLineVisibility(false);
                itemView.setBottomLineVisibility(false);
                itemView.setEditable(true);
                itemView.setCommands(new String[]{"删除"}, position);

                itemView.setListener(new ListItemView.ItemActionListener<SelectedItem>() {
                    @Override
                    public void onItemClick(SelectedItem item) {

                    }

                    @Override
                    public void onButtonClick(int index, SelectedItem item, int btnID) {
                        deleteItem(item, btnID);

                        // After the delete request is sent, any swipe menu still open is closed.
                        if (isAnyItemEditing()) {
                            closeDeleteMenus();
                        }
                    }

                    @Override
                    public boolean onSwipe(ListItemView itemView) {
                        // While any menu is open, a swipe closes the open menus and is refused by
                        // returning false.
                        boolean swipeAllowed = true;
                        if (isAnyItemEditing()) {
                            closeDeleteMenus();
                            swipeAllowed = false;
                        }
                        return swipeAllowed;
                    }
                });
                itemViews.add(itemView);
                itemView.bindData(items.get(position), position);
                return itemView;
            } else {
                // ListView only offers a recycled view of the same type, which getViewTypeCount of
                // 2 allows, so convertView here is a ColorItemView or null.
                ColorItemView itemView = (ColorItemView) convertView;
                if (itemView == null) {
                    itemView = new ColorItemView(getApplicationContext());
                    // The listener is attached once per new view; recycled views keep it, and it
                    // removes whichever item the view reports.
                    itemView.setListener(new ColorItemView.OnDeleteListener() {
                        @Override
                        public void onDelete(GoodsInfo.ColorItem item) {
                            removeItem(item);
                        }
                    });
                }

                // Padding is set on every bind, so new and recycled views get the same spacing.
                int padding = ViewUtils.getDimensionPx(R.dimen.list_padding);
                int top = ViewUtils.getDimensionPx(R.dimen.view_spacing);
                itemView.setPadding(padding, top, padding, 0);
                itemView.setData(items.get(position).colorItem);

                return itemView;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // 0 for rows that came from the record (sku set), 1 for rows added on this screen.
            return items.get(position).sku != null ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * True as soon as one built UpdateGoodsView reports its swipe menu as open.
         */
        boolean isAnyItemEditing() {
            boolean any = false;
            for (UpdateGoodsView itemView : itemViews) {
                if (itemView.isOpen()) {
                    any = true;
                    break;
                }
            }
            return any;
        }

        void closeDeleteMenus() {
            for (UpdateGoodsView itemView : itemViews) {
                if (itemView.isOpen()) {
                    itemView.closeAnimated();
                }
            }
        }
    }

    private void deleteItem(final SelectedItem item, final int position) {

        // Needs item.sku, which only rows from the record have; the local list and views change
        // only after the server confirms the delete.
        GoodsApi.deleteGoodsItem("" + item.sku.skuId, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void nothing, ApiError error) {
                if (error == null) {
                    items.remove(item);
                    // Walks backwards, so removing an entry does not shift the indices still to be
                    // visited.
                    for (int i = itemViews.size() - 1; i >= 0; i--) {
                        if (itemViews.get(i).getData() == item) {
                            itemViews.remove(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    ToastUtils.showToast("删除成功");
                } else {
                    ToastUtils.showToast(error.errorMessage);
                }
            }
        });
    }

    /**
     * 显示图片选择方式 - 拍照/图片
     */
    private void showImageChooser() {
        // Creates the shang1tong/photo folder under ImageUtil.storageRoot when storage is mounted;
        // the chooser opens either way.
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


        List<String> itemList = new ArrayList<>();
        itemList.add("拍照");
        itemList.add("从相册选择");
        SingleItemSelectorDialog.showItems("选择图像", itemList,
                new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
                    @Override
                    public void accept(SingleItemSelectorDialog sender, Integer index, String item) {
                        // Index 0 opens the camera and 1 opens the album; any other index does
                        // nothing.
                        if (index == 0) {
                            openCamera();
                        } else if (index == 1) {
                            openGallery();
                        }
                    }
                });
    }

    //打开照相机
    private void openCamera() {
        // Both camera and storage read permission must be granted before the camera opens;
        // otherwise both are requested and onRequestPermissionsResult resumes the flow.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            if (isSdCardMounted()) {

                //判断是否为 7.0 或以上
                cameraUri = Uri.fromFile(ImageUtil.photoFile);
                if (Build.VERSION.SDK_INT >= 24) {
                    cameraUri =
                            FileProvider.getUriForFile(this, "com.renrimex.shangyitong.fileprovider", ImageUtil.photoFile);
                }
                ImagePicker.openCamera(this, cameraUri, REQUEST_CAPTURE_IMAGE);
            } else {
                ToastUtils.showToast("设备没有SD卡！");
            }
        } else {
            // shouldShowRequestPermissionRationale is true after an earlier denial, which triggers
            // the toast; the permissions are requested in both cases.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                ToastUtils.showToast("您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            //相机权限
            case REQUEST_CAMERA_PERMISSION:
                // Only the first result is checked, which is CAMERA given the request order in
                // openCamera; when it is granted, openCamera's launch steps are repeated here.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isSdCardMounted()) {
                        //判断是否为 7.0 或以上
                        cameraUri = Uri.fromFile(ImageUtil.photoFile);
                        if (Build.VERSION.SDK_INT >= 24) {
                            cameraUri =
                                    FileProvider.getUriForFile(this,
                                            "com.renrimex.shangyitong.fileprovider",
                                            ImageUtil.photoFile);
                        }
                        ImagePicker.openCamera(this, cameraUri, REQUEST_CAPTURE_IMAGE);
                    } else {
                        ToastUtils.showToast("设备没有SD卡！");
                    }
                } else {
                    ToastUtils.showToast("请允许打开相机！！");
                }
                break;
            //相册的权限
            case REQUEST_STORAGE_PERMISSION:
                // A storage grant opens the album that openGallery asked for.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImagePicker.openAlbum(this, REQUEST_PICK_IMAGE);
                } else {
                    ToastUtils.showToast("请允许打操作SDCard！！");
                }
                break;
        }
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  返回码，用来判断图片是否真的选择了
     * @param data        图片的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored. A capture is read back from ImageUtil.photoFile as a file
        // Uri even when the camera was given a content Uri, and a pick is resolved to a path.
        // Other request codes leave imageUri as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAPTURE_IMAGE:
                    imageUri = Uri.fromFile(ImageUtil.photoFile);
                    break;
                case REQUEST_PICK_IMAGE:
                    if (isSdCardMounted()) {
                        imageUri = Uri.parse(ImagePicker.getImagePath(this, data.getData()));
                    } else {
                        ToastUtils.showToast("设备没有SD卡！");
                    }
                    break;
                default:
                    break;
            }
            // 通过路径解析成图片
            Bitmap srcBitmap;
            // 加载图片
            srcBitmap = ImagePicker.getBitmapFromUri(imageUri, this);

            // A decoded bitmap replaces the preview and clears imageUrl, so the next save sends
            // the new upload's URL; it stays in pickedBitmap until uploadImage sends it.
            if (srcBitmap != null) {
                goodsImage.setBitmap(srcBitmap);
                imageUrl = null;
                pickedBitmap = srcBitmap;
            } else {
                ToastUtils.showToast("图片不可用");
            }
        }
    }

    private void openGallery() {
        // Without read permission, the result arrives in onRequestPermissionsResult under
        // REQUEST_STORAGE_PERMISSION, which then opens the album.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSION);
        } else {
            ImagePicker.openAlbum(this, REQUEST_PICK_IMAGE);
        }
    }

    /**
     * True only for MEDIA_MOUNTED; read-only or absent storage returns false.
     */
    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

}
