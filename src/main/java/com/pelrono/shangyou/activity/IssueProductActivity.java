/*
 * Lets a user create, copy or edit a goods listing of one of three kinds, picked by mGoodsType 0,
 * 1 or 2, which decide which fields are shown, which are required and which ProductModel calls
 * run. onCreate reads the intent extras and wires up the models and title bar. initView then posts
 * INIT_GOODS_TYPE, and the handler hides fields and, for modify or copy, loads the existing goods
 * into the form. Pictures live in the pictures list in the same order as their thumbnails in
 * picContainer. uploadImages moves them one step per call: first it gets an object name, then it
 * compresses and uploads the file, calling itself again from each callback. Submitting validates
 * the form, then either modifies directly or shows a popup to choose plain publish or
 * publish-and-shelve. Server replies come back through onMessageCallBack, keyed by request path.
 */
package com.pelrono.shangyou.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.localalbum.common.LocalImageHelper;
import com.example.localalbum.common.LocalImageHelper.LocalFile;
import com.example.localalbum.widget.AlbumViewPager;
import com.example.localalbum.widget.FilterImageView;
import com.example.localalbum.widget.MatrixImageView;
import com.renrimex.shangyitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.databean.BaseBean;
import com.pelrono.shangyou.databean.CreateObjectNameDataBean;
import com.pelrono.shangyou.databean.GoodsInfoBean;
import com.pelrono.shangyou.databean.GoodsInfoDataBean;
import com.pelrono.shangyou.databean.IndustryBean;
import com.pelrono.shangyou.databean.IndustryDataBean;
import com.pelrono.shangyou.databean.NewGoodsDataBean;
import com.pelrono.shangyou.databean.PictureBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.IndustryModel;
import com.pelrono.shangyou.model.ProductModel;
import com.pelrono.shangyou.model.SysModel;
import com.pelrono.shangyou.ui.LocalAlbum;
import com.pelrono.shangyou.util.StorageUtils;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.shangyou.util.oss.SaveCallBack;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.util.BitmapUitl;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class IssueProductActivity extends TitleFragmentActivity implements OnClickListener, BaseModel.ResponseListener,
		MatrixImageView.OnSingleTapListener {

	/**
	 * Message code posted once from initView, so type setup and goods loading run on the main loop
	 * after onCreate has returned.
	 */
	private static final int INIT_GOODS_TYPE = 1;
	/**
	 * Digits allowed after the decimal point in the price field, enforced by lengthfilter.
	 */
	private static final int DECIMAL_DIGITS = 2;
	/**
	 * Request code for the category picker; the album picker uses the literal 2, which
	 * onActivityResult matches.
	 */
	private static final int REQUEST_CODE_GET_INDUSTRY = 0x102;

	private EditText productNameEt;
	private EditText productSpecificationEt;
	private EditText productCommentsEt;
	private EditText productContactEt;
	private EditText productPriceEt;
	private EditText productCountEt;
	private EditText productContactPhoneEt;
	private Button productIssueImage;
	private LinearLayout productPriceView;
	private LinearLayout productContacView;
	private LinearLayout productCountView;

	private TextView productIndustryTypeTx;
	private IndustryModel industryModel;
	private String productName;
	private String productSpecification;
	private String productPrice;
	private String productCount;
	private String productContact;
	private String productContactPhone;
	private String productComments;
	private String mIndustryId;
	private String mIndustryName;
	private String productIndustryTypeId;
	private ProductModel productModel;
	/**
	 * 0, 1 or 2 chooses the visible fields, the required fields and the create or modify call; it
	 * comes from the intent and defaults to 0.
	 */
	private int mGoodsType = 0;
	/**
	 * Id of the goods being loaded or modified; it is -1 when the intent has none, and it is
	 * overwritten with the new id after a create.
	 */
	private int mGoodsId;
	/**
	 * 1 loads the goods and submits a modify without the popup; 2 loads the goods but submits them
	 * as new; any other value starts with an empty form.
	 */
	private int mIssueType = 0;// 区分进入修改还是发布界面
	private ArrayList<IndustryBean> mIndustryList = new ArrayList<IndustryBean>();
	/**
	 * Set by the popup buttons: true finishes after the create, while false first calls
	 * shelveeOnOff for the new id and finishes on that reply.
	 */
	private boolean isIssue = true;
	private ImageView add;
	private LinearLayout picContainer;
	/**
	 * Same order as the thumbnail views in picContainer, so a thumbnail's child index, a pager
	 * position and a list index all point to the same picture; the add button hides at 5 entries.
	 */
	private List<LocalFile> pictures = new ArrayList<LocalFile>();
	/**
	 * Thumbnail side length and right margin in pixels, read from dimension resources by initData.
	 */
	int padding, size;
	private Button mProductReleased, mProductReleasedImmediately, mProductCancel;
	View pagerContainer;
	AlbumViewPager viewpager;
	HorizontalScrollView scrollView;
	private PopupWindow popupWindow;
	private final String TAG = IssueProductActivity.class.getSimpleName();
	SysModel mSysModel;
	private int mSelectMaxPictures;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_weihuo);
		// Read before initData and initView, because initType and the validation in getEditInfo
		// both switch on it.
		mGoodsType = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 0);
		initData();
		mSysModel = new SysModel(this);
		mGoodsId = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.GOODS_ID", -1);
		mIssueType = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.ISSUE_PRODUCT_TYPE", 0);
		industryModel = new IndustryModel(this);
		industryModel.addResponseListener(this);
		productModel = new ProductModel(this);
		productModel.addResponseListener(this);
		setTitleBarTheme(1, 1, 1);
		setTitleRightText("确定");
		setTitleRightTextColor(getResources().getColor(R.color.color_oc1));
		setTitleLeftText("取消");
		setTitleRightViewListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getEditInfo();
			}
		});
		setTitleLeftViewListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishSelfPage();
			}
		});
		initView();
		// Caps the album picker at 5 pictures to match the checks on pictures.size(); the current
		// count starts at 0 and is raised as pictures are added.
		LocalImageHelper.getInstance().setMaxSize(5);
		LocalImageHelper.getInstance().setCurrentSize(0);
	}

	/**
	 * Back and the left title button first close the full-screen preview; the activity finishes
	 * only when no preview is showing.
	 */
	private void finishSelfPage() {
		if (pagerContainer.getVisibility() == View.VISIBLE) {
			hideViewPager();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		finishSelfPage();
	}

	public void initView() {
		productSpecificationEt = (EditText) findViewById(R.id.productSpecificationEt);
		productPriceEt = (EditText) findViewById(R.id.productPriceEt);
		productNameEt = (EditText) findViewById(R.id.productNameEt);
		productCommentsEt = (EditText) findViewById(R.id.productCommentsEt);
		productContactEt = (EditText) findViewById(R.id.productContactEt);
		productContactPhoneEt = (EditText) findViewById(R.id.productContactPhoneEt);
		productCountEt = (EditText) findViewById(R.id.productCountEt);
		productIndustryTypeTx = (TextView) findViewById(R.id.productIndustryTypeTx);
		productCountView = (LinearLayout) findViewById(R.id.productCountView);
		productContacView = (LinearLayout) findViewById(R.id.productContacView);
		productPriceView = (LinearLayout) findViewById(R.id.productPriceView);
		add = (ImageView) findViewById(R.id.post_add_pic);
		picContainer = (LinearLayout) findViewById(R.id.post_pic_container);
		scrollView = (HorizontalScrollView) findViewById(R.id.post_scrollview);

		viewpager = (AlbumViewPager) findViewById(com.example.localalbum.R.id.albumviewpager);
		pagerContainer = findViewById(com.example.localalbum.R.id.pagerview);

		viewpager.setOnPageChangeListener(pageChangeListener);
		viewpager.setOnSingleTapListener(this);

		add.setOnClickListener(this);
		productIndustryTypeTx.setOnClickListener(this);
		productPriceEt.setFilters(new InputFilter[] { lengthfilter });

		// Posting rather than calling directly defers initType, keyboard hiding and the goods
		// request until onCreate has finished.
		Message msg = new Message();
		msg.what = INIT_GOODS_TYPE;
		myHandler.sendMessage(msg);
	}

	private void initData() {
		size = (int) getResources().getDimension(R.dimen.weihuo_product_h);
		padding = (int) getResources().getDimension(R.dimen.custom_padding_m10);
	}

	/**
	 * Modify and copy issue the same request, answered as product/getGoodsInfo; any other issue
	 * type requests nothing, so the form stays blank.
	 */
	private void getGoodsInfo(int goodsId) {
		String userId = AccountManager.getInstance().getUserId();
		switch (mIssueType) {
		case 1:// 修改
			productModel.getGoodsInfo(userId, mGoodsType, goodsId);
			break;
		case 2:// 复制
			productModel.getGoodsInfo(userId, mGoodsType, goodsId);
			break;
		}
	}

	/**
	 * 发布产品界面popupWindow
	 */
	private void initPopWindow() {
		// Views and listeners are rebound on every call, but a popup is built and shown only when
		// none exists. Building one dims the window to 0.4 alpha. The dismiss listener restores
		// full alpha and clears popupWindow, so the next submit builds a fresh popup.
		View view = LayoutInflater.from(IssueProductActivity.this).inflate(R.layout.pop_window_issue, null);
		mProductReleased = (Button) view.findViewById(R.id.productReleased);
		mProductReleasedImmediately = (Button) view.findViewById(R.id.productReleasedImmediately);
		mProductCancel = (Button) view.findViewById(R.id.productCancel);
		mProductReleased.setOnClickListener(this);
		mProductReleasedImmediately.setOnClickListener(this);
		mProductCancel.setOnClickListener(this);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setContentView(view);
			popupWindow.setAnimationStyle(R.style.popuStyle);
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
				popupWindow = null;
			}
		});
		popupWindow.update();
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Fills the form from loaded goods. The price arrives in hundredths, so 1250 becomes 12.5f
	 * before formatPrice. The category id is stored by the caller, not here, and the pictures are
	 * rebuilt as thumbnails.
	 */
	private void setEditInfo(GoodsInfoBean goodsInfoBean) {
		productNameEt.setText(CommonTextUtils.getHumanString(goodsInfoBean.getName()));
		productIndustryTypeTx.setText(CommonTextUtils.getHumanString(goodsInfoBean.getIndustryTypeName()));
		productSpecificationEt.setText(CommonTextUtils.getHumanString(goodsInfoBean.getSpecification()));
		int price = goodsInfoBean.getPrice();
		productPriceEt.setText("" + CommonTextUtils.formatPrice(price / 100f));
		productCommentsEt.setText(CommonTextUtils.getHumanString(goodsInfoBean.getComments()));
		productContactPhoneEt.setText(CommonTextUtils.getHumanString(goodsInfoBean.getContactPhone()));
		productCountEt.setText(goodsInfoBean.getCount() + "");
		productContactEt.setText(CommonTextUtils.getHumanString(goodsInfoBean.getContact()));

		// 复制和修改
		ArrayList<PictureBean> copyPictures = goodsInfoBean.getPictures();
		initCopyGoodsPictures(copyPictures);
	}

	/**
	 * Turns server pictures into LocalFile entries. Entries with no object name are skipped. The
	 * rest are marked uploaded, so uploadImages neither renames nor re-uploads them, and their
	 * display URI is the OSS download URL built from the object name.
	 */
	private void initCopyGoodsPictures(ArrayList<PictureBean> copyPictures) {
		OSSManager osm = OSSManager.getInstance();
		for (int i = 0; i < copyPictures.size(); i++) {
			PictureBean bean = copyPictures.get(i);
			if (CommonTextUtils.isEmpty(bean.getObjectName())) {
				continue;
			}
			LocalFile file = new LocalFile();
			file.setHeight(bean.getHeight());
			file.setWidth(bean.getWidth());
			file.setOssObjectName(CommonTextUtils.getHumanString(bean.getObjectName()));
			file.setUpload(true);
			String originalUri = osm.getImageDownloadUrl(file.getOssObjectName());
			file.setOriginalUri(originalUri);
			file.setThumbnailUri(originalUri);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = padding;
			FilterImageView imageView = new FilterImageView(this);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(file.getThumbnailUri(), new ImageViewAware(imageView));
			// Local path comes from the image loader's disk cache entry keyed by the same download
			// URL that was just passed to displayImage.
			String absPath = ImageLoader.getInstance().getDiskCache().get(originalUri).getPath();
			file.setAbsolutePath(absPath);

			Log.e("", "===getAbsolutePath===" + file.getAbsolutePath());
			Log.e("", "===getOriginalUri===" + file.getOriginalUri());
			Log.e("", "===getThumbnailUri===" + file.getThumbnailUri());
			Log.e("", "===getHeight===" + file.getHeight());
			Log.e("", "===getWidth===" + file.getWidth());

			imageView.setOnClickListener(this);
			pictures.add(file);
			// At 5 or more pictures the add button is hidden, so the picker cannot push the list
			// past the cap.
			if (pictures.size() >= 5) {
				add.setVisibility(View.GONE);
			} else {
				add.setVisibility(View.VISIBLE);
			}
			// Inserting before the current last child keeps that child at the end, so thumbnail i
			// stays at child index i and lines up with pictures.get(i).
			picContainer.addView(imageView, picContainer.getChildCount() - 1);

			LocalImageHelper.getInstance().setCurrentSize(pictures.size());
		}
		LocalImageHelper.getInstance().setCurrentSize(pictures.size());
		// After a 500 ms delay the scroller jumps back to the first thumbnail once the added views
		// have been laid out.
		new Handler().postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				scrollView.fullScroll(View.FOCUS_LEFT);
			}
		}, 500);
	}

	/**
	 * Checks run in order: at least one picture, all pictures uploaded, the common text fields,
	 * then the fields needed for the goods type. Only after every check passes does it submit
	 * directly (issue type 1) or open the publish popup.
	 */
	private void getEditInfo() {
		if (pictures.size() == 0) {
			ToastUtil.showToast(this, "请至少添加一张商品图片");
			return;
		}
		// False means uploadImages has just started the next name request or upload in the
		// background; the user must confirm again once it finishes.
		boolean result = uploadImages();
		if (!result) {
			ToastUtil.showToast(this, "有图片没有上传,请先上传!");
			return;
		}

		productName = productNameEt.getText().toString();
		productSpecification = productSpecificationEt.getText().toString();
		productPrice = productPriceEt.getText().toString();
		productComments = productCommentsEt.getText().toString();
		productContactPhone = productContactPhoneEt.getText().toString();
		productCount = productCountEt.getText().toString();
		productContact = productContactEt.getText().toString();

		if (CommonTextUtils.isEmpty(productName)) {
			ToastUtil.showToast(this, "请输入产品名称!");
			return;
		}
		if (CommonTextUtils.isEmpty(mIndustryId)) {
			ToastUtil.showToast(this, "请选择类目!");
			return;
		}
		if (CommonTextUtils.isEmpty(productSpecification)) {
			ToastUtil.showToast(this, "请输入规格!");
			return;
		}
		// Required fields by type: 0 needs price, count and phone; 1 needs contact, count and
		// phone; 2 needs price only. Any other type value submits nothing.
		switch (mGoodsType) {
		case 0:
			if (CommonTextUtils.isEmpty(productPrice)) {
				ToastUtil.showToast(this, "请输入价格!");
				return;
			}
			if (CommonTextUtils.isEmpty(productCount)) {
				ToastUtil.showToast(this, "请输入数量!");
				return;
			}
			if (CommonTextUtils.isEmpty(productContactPhone)) {
				ToastUtil.showToast(this, "请输入电话!");
				return;
			}
			hintKeyboard();
			if (mIssueType == 1) {
				doNewGoods();
			} else {
				initPopWindow();
			}
			break;
		case 1:
			if (CommonTextUtils.isEmpty(productContact)) {
				ToastUtil.showToast(this, "请输入联系人!");
				return;
			}
			if (CommonTextUtils.isEmpty(productCount)) {
				ToastUtil.showToast(this, "请输入数量!");
				return;
			}
			if (CommonTextUtils.isEmpty(productContactPhone)) {
				ToastUtil.showToast(this, "请输入电话!");
				return;
			}
			hintKeyboard();
			if (mIssueType == 1) {
				doNewGoods();
			} else {
				initPopWindow();
			}
			break;
		case 2:
			if (CommonTextUtils.isEmpty(productPrice)) {
				ToastUtil.showToast(this, "请输入价格!");
				return;
			}
			hintKeyboard();
			if (mIssueType == 1) {
				doNewGoods();
			} else {
				initPopWindow();
			}
			break;
		}
	}

	/**
	 * Builds the request picture list from object names and the dimensions recorded during upload;
	 * it returns null for an empty list, which getEditInfo already rules out.
	 */
	private ArrayList<PictureBean> createPicturesParam() {
		ArrayList<PictureBean> list = null;
		if (pictures != null && pictures.size() != 0) {
			list = new ArrayList<PictureBean>();
			for (LocalFile imagefile : pictures) {
				PictureBean pb = new PictureBean();
				pb.setHeight(imagefile.getHeight());
				pb.setWidth(imagefile.getWidth());
				pb.setObjectName(imagefile.getOssObjectName());
				list.add(pb);
			}
		}
		return list;
	}

	/**
	 * Dispatches on goods type and on whether this is a modify. Only the modify variants pass
	 * mGoodsId, and count and price strings are normalised by CommonTextUtils before sending.
	 * Replies arrive in onMessageCallBack as product/newGoods or product/modifyGoods.
	 */
	private void doNewGoods() {
		ArrayList<PictureBean> pictureParam = createPicturesParam();
		switch (mGoodsType) {
		case 0:
			if (mIssueType == 1) {
				productModel.modifyWhGoods(AccountManager.getInstance().getUserId(), mGoodsType, mIndustryId,
						CommonTextUtils.formatCount(productCount), CommonTextUtils.formatPrice(productPrice),
						productContactPhone, pictureParam, mGoodsId, productName, productSpecification, productComments);
			} else {
				productModel.newWhGoods(AccountManager.getInstance().getUserId(), mGoodsType, mIndustryId,
						CommonTextUtils.formatCount(productCount), CommonTextUtils.formatPrice(productPrice),
						productContactPhone, pictureParam, productName, productSpecification, productComments);
			}
			break;
		case 1:
			if (mIssueType == 1) {
				productModel.modifyQgGoods(AccountManager.getInstance().getUserId(), mGoodsType, mIndustryId,
						CommonTextUtils.formatCount(productCount), productContactPhone, pictureParam, mGoodsId, productName,
						productSpecification, productContact, productComments);
			} else {
				productModel.newQgGoods(AccountManager.getInstance().getUserId(), mGoodsType, mIndustryId,
						CommonTextUtils.formatCount(productCount), productContactPhone, pictureParam, productName,
						productSpecification, productContact, productComments);
			}
			break;
		case 2:
			if (mIssueType == 1) {
				productModel.modifyGyGoods(AccountManager.getInstance().getUserId(), mGoodsType, mIndustryId,
						CommonTextUtils.formatPrice(productPrice), pictureParam, mGoodsId, productName,
						productSpecification, productComments);
			} else {
				productModel.newGyGoods(AccountManager.getInstance().getUserId(), mGoodsType, mIndustryId,
						CommonTextUtils.formatPrice(productPrice), pictureParam, productName, productSpecification,
						productComments);
			}
			break;
		}

	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_GOODS_TYPE:
				initType();
				hintKeyboard();
				getGoodsInfo(mGoodsId);
				break;
			}
		}
	};

	/**
	 * Hides fields that the goods type does not use and sets the title; the tv_issure_alert_msg
	 * notice shows only for type 0.
	 */
	private void initType() {
		switch (mGoodsType) {
		case 0:
			productContacView.setVisibility(View.GONE);
			findViewById(R.id.tv_issure_alert_msg).setVisibility(View.VISIBLE);
			setTitle("发布尾货");
			break;
		case 1:
			productPriceView.setVisibility(View.GONE);
			findViewById(R.id.tv_issure_alert_msg).setVisibility(View.GONE);
			setTitle("发布求购");
			break;
		case 2:
			productContacView.setVisibility(View.GONE);
			productCountView.setVisibility(View.GONE);
			findViewById(R.id.tv_issure_alert_msg).setVisibility(View.GONE);
			setTitle("发布供应");
			break;
		}
	}

	/**
	 * Hides the soft keyboard for every text field's window, so it closes whichever field had
	 * focus.
	 */
	private void hintKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(productNameEt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(productSpecificationEt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(productPriceEt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(productCommentsEt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(productContactEt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(productContactPhoneEt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(productCountEt.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.post_add_pic:
			intent = new Intent(this, LocalAlbum.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.productIndustryTypeTx:
			intent = new Intent(this, OperatingRangeActivity.class);
			intent.putExtra("com.renrimex.shangyitong.intent.extra.LAUNCH_FROM", IssueProductActivity.class.getSimpleName());
			startActivityForResult(intent, REQUEST_CODE_GET_INDUSTRY);
			break;
		case com.example.localalbum.R.id.header_bar_photo_back:
		case com.example.localalbum.R.id.header_bar_photo_count:
			hideViewPager();
			break;
		case R.id.productReleased:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			isIssue = true;
			doNewGoods();
			break;
		case R.id.productReleasedImmediately:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			isIssue = false;
			doNewGoods();
			break;
		case R.id.productCancel:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		default:
			if (v instanceof FilterImageView) {
				hintKeyboard();
				for (int i = 0; i < picContainer.getChildCount(); i++) {
					if (v == picContainer.getChildAt(i)) {
						showViewPager(i);
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		LocalImageHelper.getInstance().setCurrentSize(0);
		super.onDestroy();
	}

	@Override
	public void onMessageCallBack(String type, Object data) {
		disMissMyDialog();
		if ("product/newGoods".equalsIgnoreCase(type)) {
			if (data != null && data instanceof NewGoodsDataBean) {
				NewGoodsDataBean nb = (NewGoodsDataBean) data;
				mGoodsId = nb.getData().getId();
				if (isIssue) {
					finish();
				} else {
					productModel.shelveeOnOff(mGoodsType, mGoodsId, 1);
					showMyDialog(this);
				}
			}
		} else if ("industry/getIndustryTypeDict".equalsIgnoreCase(type)) {
			if (data != null && data instanceof IndustryDataBean) {
				IndustryDataBean ib = (IndustryDataBean) data;
				mIndustryList = ib.getIndustryListData().getIndustryList();
			}
		} else if ("product/getGoodsInfo".equalsIgnoreCase(type)) {
			if (data != null && data instanceof GoodsInfoDataBean) {
				GoodsInfoDataBean gib = (GoodsInfoDataBean) data;
				GoodsInfoBean mGoodsInfo = gib.getGoodsInfo();
				// The numeric category id is stored as a string, so a loaded listing passes the
				// category check in getEditInfo without a visit to the picker.
				mIndustryId = mGoodsInfo.getIndustryTypeId() + "";
				setEditInfo(mGoodsInfo);
			}
		} else if ("product/shelveeOnOff".equalsIgnoreCase(type)) {
			if (data != null && data instanceof BaseBean) {
				BaseBean baseBean = (BaseBean) data;
				ToastUtil.showToast(this, baseBean.getError());
				// 添加供应发消息
				if (mGoodsType == 2) {
					HuanXinManager.sendNewSupplieGoodsMessageInBackground(IssueProductActivity.this, mGoodsId, productName);
				}
				finish();
			}
		} else if ("product/modifyGoods".equalsIgnoreCase(type)) {
			if (data != null && data instanceof BaseBean) {
				BaseBean bean = (BaseBean) data;
				finish();
			}
		}
	}

	@Override
	public void onErrorCallBack(String type, int errorCode, String desc) {
		// Errors only close the dialog; the form stays open so the user can retry.
		disMissMyDialog();
	}

	/**
	 * Limits decimals by looking at the text already in the field. Example: dest "9.5" plus "1"
	 * gives dotValue "5" and diff 1+1-2=0, so the input is accepted as "9.51". Then dest "9.51"
	 * plus "2" gives diff 1, and subSequence(0,0) returns empty, so the input is rejected.
	 */
	InputFilter lengthfilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			// An empty source is a deletion and is always allowed; returning null keeps the input
			// unchanged.
			if (!"".equals(source.toString())) {
				String[] splitArray = dest.toString().split("\\.");
				if (splitArray.length > 1) {
					String dotValue = splitArray[1];
					int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
					if (diff > 0) {
						return source.subSequence(start, end - diff);
					}
				}
			}
			return null;
		}
	};

	/**
	 * Shows the full-screen pager at the tapped picture and swaps the title bar to delete and
	 * back. Deleting removes the current pager item from pictures and the matching child from
	 * picContainer, then updates the helper's count. Removing the last picture closes the preview.
	 * The pager fades and scales in over 200 ms.
	 */
	private void showViewPager(int index) {
		setTitleBarTheme(1, 1, 1);
		setTitleRightText("删除");
		setTitleRightTextColor(getResources().getColor(R.color.color_oc1));
		setTitleLeftText("返回");

		setTitleRightViewListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = viewpager.getCurrentItem();
				// The same index is removed from pictures and from picContainer, which keeps the
				// thumbnail-to-picture alignment intact.
				pictures.remove(index);
				if (pictures.size() == 5) {
					add.setVisibility(View.GONE);
				} else {
					add.setVisibility(View.VISIBLE);
				}
				if (pictures.size() == 0) {
					hideViewPager();
				}
				picContainer.removeView(picContainer.getChildAt(index));
				viewpager.getAdapter().notifyDataSetChanged();
				LocalImageHelper.getInstance().setCurrentSize(pictures.size());
			}
		});
		setTitleLeftViewListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideViewPager();
			}
		});

		pagerContainer.setVisibility(View.VISIBLE);
		viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
		viewpager.setCurrentItem(index);
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, pagerContainer.getWidth() / 2,
				pagerContainer.getHeight() / 2);
		scaleAnimation.setDuration(200);
		set.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(200);
		set.addAnimation(alphaAnimation);
		pagerContainer.startAnimation(set);
	}

	/**
	 * Restores the confirm and cancel title buttons to the same bindings set in onCreate, then
	 * fades and scales the pager out over 200 ms.
	 */
	private void hideViewPager() {
		setTitleBarTheme(1, 1, 1);
		setTitleRightText("确定");
		setTitleRightTextColor(getResources().getColor(R.color.color_oc1));
		setTitleLeftText("取消");
		setTitleRightViewListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getEditInfo();
			}
		});
		setTitleLeftViewListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishSelfPage();
			}
		});

		pagerContainer.setVisibility(View.GONE);
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, pagerContainer.getWidth() / 2,
				pagerContainer.getHeight() / 2);
		scaleAnimation.setDuration(200);
		set.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
		alphaAnimation.setDuration(200);
		set.addAnimation(alphaAnimation);
		pagerContainer.startAnimation(set);
	}

	@Override
	public void onSingleTap() {
		hideViewPager();
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// No adapter exists until showViewPager first runs; the position is then formatted
			// 1-based, so position 0 of 3 gives "1/3".
			if (viewpager.getAdapter() == null) {
				return;
			}
			@SuppressWarnings("unused")
			String content = "" + (position + 1) + "/" + viewpager.getAdapter().getCount();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			if (LocalImageHelper.getInstance().isResultOk()) {
				LocalImageHelper.getInstance().setResultOk(false);
				List<LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
				for (int i = 0; i < files.size(); i++) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
					params.rightMargin = padding;
					FilterImageView imageView = new FilterImageView(this);
					imageView.setLayoutParams(params);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Glide decodes the local file to 200x200 centre-cropped, so the thumbnail
					// does not load the full-size image.
					Glide.with(this).load(files.get(i).getAbsolutePath()).override(200, 200).centerCrop().into(imageView);
					Log.e("", "===getAbsolutePath===" + files.get(i).getAbsolutePath());
					Log.e("", "===getOriginalUri===" + files.get(i).getOriginalUri());
					Log.e("", "===getThumbnailUri===" + files.get(i).getThumbnailUri());
					Log.e("", "===getHeight===" + files.get(i).getHeight());
					Log.e("", "===getWidth===" + files.get(i).getWidth());
					imageView.setOnClickListener(this);
					pictures.add(files.get(i));
					if (pictures.size() == 5) {
						add.setVisibility(View.GONE);
					} else {
						add.setVisibility(View.VISIBLE);
					}
					picContainer.addView(imageView, picContainer.getChildCount() - 1);

					LocalImageHelper.getInstance().setCurrentSize(pictures.size());
				}
				files.clear();
				LocalImageHelper.getInstance().setCurrentSize(pictures.size());
				// After a 50 ms delay the scroller jumps to the right end so the newest thumbnails
				// are visible.
				new Handler().postDelayed(new Runnable() {
					@SuppressLint("NewApi")
					public void run() {
						scrollView.fullScroll(View.FOCUS_RIGHT);
					}
				}, 50);
			}
			// The shared selection is cleared even when the picker was cancelled, so the next
			// picker session starts with nothing checked.
			LocalImageHelper.getInstance().getCheckedItems().clear();
			uploadImages();
			break;
		case REQUEST_CODE_GET_INDUSTRY:
			// The picker returns the category name and id as string extras; both are kept, and the
			// name is shown in place of the placeholder.
			if (resultCode == RESULT_OK) {
				mIndustryName = data.getStringExtra("IndustryName");
				mIndustryId = data.getStringExtra("IndustryId");
				productIndustryTypeTx.setText(mIndustryName);
			}
			break;
		}
	}

	/**
	 * Does at most one async step per call and returns false while work remains. First it requests
	 * an object name for the first picture lacking one. Once every picture is named, it compresses
	 * and uploads the first one not yet uploaded. Both callbacks call it again on success. With
	 * two new pictures: name A, name B, upload A, upload B, then true.
	 */
	private boolean uploadImages() {
		if (pictures != null && pictures.size() != 0) {
			// 优先创建ObjectName，每次只创建一个
			for (final LocalFile imagefile : pictures) {
				if (imagefile == null || !CommonTextUtils.isEmpty(imagefile.getOssObjectName())) {
					continue;
				}
				// A new listener is registered for each name request; its callback writes the name
				// into this particular picture before recursing.
				mSysModel.addResponseListener(new BaseModel.ResponseListener() {
					@Override
					public void onMessageCallBack(String type, Object data) {
						if ("sys/createObjectName".equalsIgnoreCase(type)) {
							disMissMyDialog();
							if (data != null && data instanceof CreateObjectNameDataBean) {
								CreateObjectNameDataBean dataBean = (CreateObjectNameDataBean) data;
								if (dataBean.getData() != null) {
									String name = CommonTextUtils.getHumanString(dataBean.getData().getObjectName());
									imagefile.setOssObjectName(name);
									Log.i(TAG, "=====>createAudioObjectName sucess: " + name);
									uploadImages();
								}
							}
						}
					}

					@Override
					public void onErrorCallBack(String type, int errorCode, String desc) {
						disMissMyDialog();
					}
				});
				// 创建ObjectName
				mSysModel.createImageObjectName();
				return false;
			}
			// 优先上传新加的
			for (final LocalFile imagefile : pictures) {
				// Pictures already uploaded, or with no local path, count as done, so server
				// pictures loaded for modify or copy are never uploaded again.
				if (imagefile == null || imagefile.isUpload() || CommonTextUtils.isEmpty(imagefile.getAbsolutePath())) {
					continue;
				}
				// 压缩/保存/存储
				String savePath = StorageUtils.createImageFileSavePath(this);
				// The compressed copy is written to a new path and uploaded in place of the
				// original file.
				String uploadPath = BitmapUitl.saveCompressBitmapWithFixDegree(savePath, imagefile.getAbsolutePath(), 800, 1024,
						30);
				// The width and height of the compressed file, not the original, are what
				// createPicturesParam sends to the server.
				DisplayMetrics dim = BitmapUitl.getBitmapDimension(uploadPath);
				imagefile.setWidth(dim.widthPixels);
				imagefile.setHeight(dim.heightPixels);
				imagefile.setHasHandled(true);
				OSSManager.getInstance().uploadImageAsync(uploadPath, imagefile.getOssObjectName(), new SaveCallBack() {
					@Override
					public void onProgress(String objectKey, int byteCount, int totalSize) {
						Log.i(TAG, "=====>uploadImageAsync : onProgress " + objectKey + " ,totalSize=" + totalSize
								+ " ,byteCount=" + byteCount);
						// Progress shows the dialog and success or failure dismisses it; a failed
						// picture stays unuploaded, so the next confirm tries it again.
						showMyDialog(IssueProductActivity.this);
					}

					@Override
					public void onFailure(String objectKey, String bucketName) {
						Log.i(TAG, "=====>uploadImageAsync : onFailure " + objectKey);
						imagefile.setUpload(false);
						disMissMyDialog();
						ToastUtil.showToast(IssueProductActivity.this, "上传图片失败");
					}

					@Override
					public void onSuccess(String objectKey) {
						Log.i(TAG, "=====>uploadImageAsync : onSuccess " + objectKey);
						imagefile.setUpload(true);
						disMissMyDialog();
						ToastUtil.showToast(IssueProductActivity.this, "上传图片成功");
						uploadImages();
					}
				});
				return false;
			}
		}
		// Also returned for an empty list; getEditInfo checks for that case before calling.
		return true;
	}
}
