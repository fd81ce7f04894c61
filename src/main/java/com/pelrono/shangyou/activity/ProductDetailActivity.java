/*
 * Shows one goods item, fetched by user id, goods type and goods id, and lets the user act on it
 * by buying, adding to the cart, changing its shelf status, editing, deleting, copying, sharing or
 * chatting. onCreate reads the intent extras and starts the goods request. The reply reaches
 * onMessageCallBack, which stores it and posts a message to myHandler, and the handler runs
 * setProductInfo to fill the views. For supply goods that belong to another user, setProductInfo
 * also requests that user's friend info, and the cart and order paths read its display name. The
 * quantity panel shares the count and mFlag fields with the bottom bar, which it replaces while
 * open.
 */
package com.pelrono.shangyou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.adapter.ProductDetailAdapter;
import com.pelrono.shangyou.databean.BaseBean;
import com.pelrono.shangyou.databean.CreatOrderDataBean;
import com.pelrono.shangyou.databean.FriendBean;
import com.pelrono.shangyou.databean.FriendInfoDataBean;
import com.pelrono.shangyou.databean.GoodsInfoBean;
import com.pelrono.shangyou.databean.GoodsInfoDataBean;
import com.pelrono.shangyou.databean.PictureBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.FriendModel;
import com.pelrono.shangyou.model.ProductModel;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.UMSocialController;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.CustomDialog;
import com.pelrono.toolkit.util.DensityUtil;
import com.pelrono.toolkit.util.DialogUtil;
import com.pelrono.toolkit.util.ToastUtil;
import com.pelrono.toolkit.view.ListViewUtil;

import java.util.ArrayList;

public class ProductDetailActivity extends TitleFragmentActivity implements BaseModel.ResponseListener,
		View.OnClickListener {

	private ImageView mProductDetailTopImg;
	private TextView mProductDetailName;
	private TextView mProductDetailArea;
	private TextView mProductDetailIndustryTypeName;
	private TextView mProductDetailPrice;
	private TextView mProductDetailComments;
	private TextView mProductDetailContactPhone;
	private TextView mProductDetailCount;
	private TextView mProductDetailSpecification;
	private TextView mProductDetailContact;
	private ListView mProductDetailImgList;
	private LinearLayout mProductDetailBottom;
	private Button mProductAddShoppingCart;
	private Button mProductBuyNow;
	private LinearLayout mProductDetailBuy;
	private Button mProductDetailClose;
	private Button mProductCarMinus;
	private Button mProductCarPlus;
	private Button mProductDetailConfirm;
	private EditText mProductCarNum;
	private LinearLayout mProductDetailShelvee;
	private Button mProductShelveeOnOff;
	private LinearLayout mProductDetailEdit;
	private LinearLayout mProductDetailDel;
	private Button doContactPhone;
	private LinearLayout mProductDetailPriceView;
	private LinearLayout mProductDetailContactView;
	private LinearLayout mProductDetailContactPhoneView;
	private LinearLayout mProductDetailNumView;
	private View mProductDetailContactPhoneLine;
	
	private TextView mProductDetailPriceTip;

	private String mUserId;// user id
	private String mFriendID;// friend id
	private int mFriendType;
	private int mListType;// 列表类型（0：货架上,1::未上架）
	private int mStuatus;// 商品上架下架（1：上架，0：下架,2:待上架）
	private int mGoodsId;
	private int mGoodsType;

	/**
	 * Quantity in the purchase panel. It starts at 1, the minus button keeps it at 0 or above,
	 * confirm overwrites it with any typed text, and it is reset to 1 after a successful cart
	 * request.
	 */
	private int count = 1;

	private ProductModel mProductModel;
	private FriendModel mFriendModel;
	/**
	 * Stays null until the goods-info reply arrives, so the click handlers and the share listener
	 * check it before use.
	 */
	private GoodsInfoBean mGoodsInfo;
	/**
	 * Holds the pictures after setProductInfo moves the first one to the end, so this is the order
	 * the image list adapter shows.
	 */
	private ArrayList<PictureBean> mPicturelist;
	private ProductDetailAdapter mProductDetailAdapter;

	private Button doContact;

	/**
	 * Chooses what the confirm button does: true sends a cart request and false builds an order.
	 * It is set by whichever button opened the quantity panel.
	 */
	private boolean mFlag = true;

	private LinearLayout shareButton;

	private LinearLayout newsButton;

	/**
	 * The only message code myHandler acts on.
	 */
	private static final int GET_GOODS_DETAIL_SUCCESS = 1;

	private UMSocialController mUMSocialController;
	/**
	 * Set only when a friend-info reply carries a friend, which is requested only for another
	 * user's supply goods. Otherwise it stays null when its display name is read on confirm.
	 */
	private FriendBean mfriendInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail);

		// Extras missing from the intent fall back to defaults: friend type 1, list type 1 (not
		// the shelf list), status 1 (on shelf), and goods type and goods id 0.
		mUserId = getIntent().getStringExtra("com.renrimex.shangyitong.intent.extra.USER_ID");
		mFriendID = getIntent().getStringExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID");
		mFriendType = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 1);
		mListType = getIntent().getIntExtra("com.renrimex.shangyitong.intent.action.LIST_TYPE", 1);
		mStuatus = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.GOODS_STUATUS", 1);
		mGoodsType = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 0);
		mGoodsId = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.GOODS_ID", 0);

		mUMSocialController = new UMSocialController(this);
		
		mProductModel = new ProductModel(this);
		// The request goes out before the listener is added on the next line. The result comes
		// back later through onMessageCallBack.
		mProductModel.getGoodsInfo(mUserId, mGoodsType, mGoodsId);
		mProductModel.addResponseListener(this);

		mFriendModel = new FriendModel(this);
		mFriendModel.addResponseListener(this);

		// initView has to run before initEvent, because initEvent attaches listeners to and
		// changes visibility on the views that initView looks up.
		initView();
		initEvent();
	}

	protected void initView() {
		mProductDetailTopImg = (ImageView) findViewById(R.id.productDetailTopImg);
		mProductDetailName = (TextView) findViewById(R.id.productDetailName);
		mProductDetailArea = (TextView) findViewById(R.id.productDetailArea);
		mProductDetailIndustryTypeName = (TextView) findViewById(R.id.productDetailIndustryTypeName);
		mProductDetailPrice = (TextView) findViewById(R.id.productDetailPrice);
		mProductDetailComments = (TextView) findViewById(R.id.productDetailComments);
		mProductDetailContactPhone = (TextView) findViewById(R.id.productDetailContactPhone);
		mProductDetailCount = (TextView) findViewById(R.id.productDetailCount);
		mProductDetailSpecification = (TextView) findViewById(R.id.productDetailSpecification);
		mProductDetailImgList = (ListView) findViewById(R.id.productDetailImgList);
		mProductDetailBottom = (LinearLayout) findViewById(R.id.productDetailBottom);
		mProductAddShoppingCart = (Button) findViewById(R.id.productAddShoppingCart);
		mProductBuyNow = (Button) findViewById(R.id.productBuyNow);
		mProductDetailBuy = (LinearLayout) findViewById(R.id.productDetailBuy);
		mProductDetailClose = (Button) findViewById(R.id.productDetailClose);
		mProductCarPlus = (Button) findViewById(R.id.productCarPlus);
		mProductCarMinus = (Button) findViewById(R.id.productCarMinus);
		mProductDetailConfirm = (Button) findViewById(R.id.productDetailConfirm);
		mProductCarNum = (EditText) findViewById(R.id.productCarNum);
		mProductDetailShelvee = (LinearLayout) findViewById(R.id.productDetailShelvee);
		mProductShelveeOnOff = (Button) findViewById(R.id.productShelveeOnOff);
		mProductDetailEdit = (LinearLayout) findViewById(R.id.productDetailEdit);
		mProductDetailDel = (LinearLayout) findViewById(R.id.productDetailDel);
		doContactPhone = (Button) findViewById(R.id.doContactPhone);

		mProductDetailPriceView = (LinearLayout) findViewById(R.id.productDetailPriceView);
		mProductDetailContactView = (LinearLayout) findViewById(R.id.productDetailContactView);
		mProductDetailContactPhoneView = (LinearLayout) findViewById(R.id.productDetailContactPhoneView);
		mProductDetailNumView = (LinearLayout) findViewById(R.id.productDetailNumView);
		mProductDetailContactPhoneLine = findViewById(R.id.productDetailContactPhoneLine);
		mProductDetailPriceTip = (TextView) findViewById(R.id.productDetailPriceTip);
		mProductDetailContact = (TextView) findViewById(R.id.productDetailContact);
		doContact = (Button) findViewById(R.id.doContact);

		shareButton = (LinearLayout) findViewById(R.id.shareButton);
		newsButton = (LinearLayout) findViewById(R.id.newsButton);
	}

	protected void initEvent() {
		mProductAddShoppingCart.setOnClickListener(this);
		mProductBuyNow.setOnClickListener(this);
		mProductDetailClose.setOnClickListener(this);
		mProductCarPlus.setOnClickListener(this);
		mProductCarMinus.setOnClickListener(this);
		mProductDetailConfirm.setOnClickListener(this);
		mProductShelveeOnOff.setOnClickListener(this);
		mProductDetailEdit.setOnClickListener(this);
		mProductDetailDel.setOnClickListener(this);
		doContactPhone.setOnClickListener(this);
		doContact.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		newsButton.setOnClickListener(this);

		// friend id可能为空（默认是我的商品）
		if (!CommonTextUtils.isEmpty(mFriendID)) {
			doContact.setVisibility(View.VISIBLE);
		} else {
			doContact.setVisibility(View.GONE);
		}

		// List type 0 is the shelf list, so it shows the shelf, edit and delete panel and hides
		// the buy bar. Anywhere else, the buy bar appears only for supply goods (type 2) opened
		// with a friend id.
		if (mListType == 0) {
			mProductDetailShelvee.setVisibility(View.VISIBLE);
			mProductDetailBottom.setVisibility(View.GONE);
		} else {
			mProductDetailShelvee.setVisibility(View.GONE);
			if(mGoodsType == 2&&!CommonTextUtils.isEmpty(mFriendID)){
				mProductDetailBottom.setVisibility(View.VISIBLE);
				
			}else{
				mProductDetailBottom.setVisibility(View.GONE);
			}
		}

		setTitleBarTheme(12, 1, 2);
		// set Title Right Image
		setTitleRightIcon(R.drawable.share_icon);
		// set title right last image event
		setTitleRightViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing does nothing until the goods have loaded. The image URL stays empty when
				// there are no pictures or when the first picture has no object name.
				String imgUrl = "";
				if (mGoodsInfo == null) {
					return;
				}
				ArrayList<PictureBean> list = mGoodsInfo.getPictures();
				if (list.size() > 0 && list.get(0) != null) {
					imgUrl = CommonTextUtils.getHumanString(list.get(0).getObjectName());
					if (!TextUtils.isEmpty(imgUrl)) {
						imgUrl = OSSManager.getInstance().getImageDownloadUrl(imgUrl);
					}
				}
				mUMSocialController.shareContentToFriend(ProductDetailActivity.this,
						CommonTextUtils.getHumanString(mGoodsInfo.getName()), imgUrl, mGoodsId, mGoodsType);
			}

		});

		// The button label comes from the current status. onClick maps the same status to the
		// status it requests, so the label and the action match.
		switch (mStuatus) {
		case 0:
			mProductShelveeOnOff.setText(getResources().getString(R.string.product_shelvee_now));
			break;
		case 1: // 已上架的话则显示下架
			mProductShelveeOnOff.setText(getResources().getString(R.string.product_shelvee_off));
			break;
		case 2: // 待上架的话则显示上架
			mProductShelveeOnOff.setText(getResources().getString(R.string.product_shelvee));
			break;
		default:
			break;
		}
	}

	// 隐藏键盘
	private void hintKeyboard() {
		// Uses the quantity field's window token, so the keyboard is hidden from the window that
		// holds that field.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mProductCarNum.getWindowToken(), 0);
	}

	/**
	 * Runs from myHandler once mGoodsInfo is set. Goods type 0 shows a reference price and the
	 * phone, type 1 shows the contact row without a price, and type 2 shows the price without
	 * count or phone and may fetch friend info.
	 */
	private void setProductInfo() {
		switch (mGoodsType) {
		case 0:
			setTitle("尾货:" + CommonTextUtils.getHumanString(mGoodsInfo.getName()));
			mProductDetailPriceTip.setText(getResources().getString(R.string.product_reference_price_s));// 参考的价格
			mProductDetailContactView.setVisibility(View.GONE);
			mProductDetailPriceView.setVisibility(View.VISIBLE);
			mProductDetailContactPhoneView.setVisibility(View.VISIBLE);
			mProductDetailContactPhoneLine.setVisibility(View.VISIBLE);
			break;
		case 1:
			setTitle("求购:" + CommonTextUtils.getHumanString(mGoodsInfo.getName()));
			mProductDetailContactView.setVisibility(View.VISIBLE);
			mProductDetailPriceView.setVisibility(View.GONE);
			mProductDetailContactPhoneView.setVisibility(View.VISIBLE);
			mProductDetailContactPhoneLine.setVisibility(View.VISIBLE);
			// For type 1 the chat button is shown outside the shelf list even without a friend id,
			// which overrides the visibility chosen in initEvent.
			if (mListType != 0) {
				doContact.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			setTitle("供应:" + CommonTextUtils.getHumanString(mGoodsInfo.getName()));
			mProductDetailNumView.setVisibility(View.GONE);
			mProductDetailPriceTip.setText(getResources().getString(R.string.product_price_s));
			mProductDetailContactView.setVisibility(View.GONE);
			mProductDetailPriceView.setVisibility(View.VISIBLE);
			mProductDetailContactPhoneView.setVisibility(View.GONE);
			mProductDetailContactPhoneLine.setVisibility(View.GONE);
			
			// Friend info is fetched only for an item viewed with a friend id that differs from
			// the signed-in user, ignoring case. The reply fills mfriendInfo.
			if(!TextUtils.isEmpty(mFriendID) && (!AccountManager.getInstance().getUserId().equalsIgnoreCase(mFriendID))){
				mFriendModel.getFriendInfo(mFriendType, mFriendID);
			}
			break;
		default:
			break;
		}
		mProductDetailName.setText(CommonTextUtils.getHumanString(mGoodsInfo.getName()));
		mProductDetailArea.setText(CommonTextUtils.getHumanString(mGoodsInfo.getArea()));
		mProductDetailIndustryTypeName.setText(CommonTextUtils.getHumanString(mGoodsInfo.getIndustryTypeName()));
		mProductDetailPrice.setText(SytUtil.formatPrice(mGoodsInfo.getPrice()));
		mProductDetailComments.setText(CommonTextUtils.getHumanString(mGoodsInfo.getComments()));
		mProductDetailContactPhone.setText(CommonTextUtils.getHumanString(mGoodsInfo.getContactPhone()));
		// The int is joined to an empty string so it is passed as text. setText(int) would read
		// the number as a resource id.
		mProductDetailCount.setText(mGoodsInfo.getCount() + "");
		mProductDetailSpecification.setText(CommonTextUtils.getHumanString(mGoodsInfo.getSpecification()));
		mProductDetailContact.setText(CommonTextUtils.getHumanString(mGoodsInfo.getContact()));

		OSSManager om = OSSManager.getInstance();

		// The first picture becomes the top banner, sized by measureImage, and is then moved to
		// the end of the list. For example, [A, B, C] becomes [A, B, C, A] after add and [B, C, A]
		// after remove(0).
		if (mGoodsInfo.getPictures().size() > 0) {
			mPicturelist = mGoodsInfo.getPictures();
			String imgUrl = om.getImageDownloadUrl(mPicturelist.get(0).getObjectName());
			ImageLoader.getInstance().displayImage(imgUrl, mProductDetailTopImg);
			measureImage(mProductDetailTopImg, mPicturelist.get(0));

			// 第一张图作为顶部大图，在列表中移到最后
			mPicturelist.add(mPicturelist.get(0));
			mPicturelist.remove(0);
			mProductDetailAdapter = new ProductDetailAdapter(this, mPicturelist);
			mProductDetailImgList.setAdapter(mProductDetailAdapter);
			mProductDetailAdapter.notifyDataSetChanged();
			ListViewUtil.setListViewHeightBasedOnChildren(mProductDetailImgList);
		}
	}

	@Override
	public void onMessageCallBack(String type, Object data) {
		// Each branch matches the request type ignoring case and acts only when the data has the
		// expected bean class. Any other reply is ignored.
		if ("product/getGoodsInfo".equalsIgnoreCase(type)) {// 获取商品信息
			if (data != null && data instanceof GoodsInfoDataBean) {
				GoodsInfoDataBean goodsInfoDataBean = (GoodsInfoDataBean) data;
				mGoodsInfo = goodsInfoDataBean.getGoodsInfo();
				// The goods are stored here, but the views are filled in myHandler.handleMessage,
				// on the thread that owns the handler.
				Message msg = new Message();
				msg.what = GET_GOODS_DETAIL_SUCCESS;
				myHandler.sendMessage(msg);
			}
		} else if ("product/cart".equalsIgnoreCase(type)) {// 采购
			if (data != null && data instanceof BaseBean) {
				hintKeyboard();
				BaseBean baseBean = (BaseBean) data;
				ToastUtil.showToast(this, baseBean.getError());
				// After a cart reply the count resets to 1 and the quantity panel closes back to
				// the bottom bar.
				count = 1;
				mProductDetailBottom.setVisibility(View.VISIBLE);
				mProductDetailBuy.setVisibility(View.GONE);
			}
		} else if ("product/shelveeOnOff".equalsIgnoreCase(type)) {// 货架下架
			if (data != null && data instanceof BaseBean) {
				BaseBean baseBean = (BaseBean) data;
				ToastUtil.showToast(this, baseBean.getError());
				// 供应商品上架时发送新商品消息
				if (mGoodsType == 2 && (mStuatus == 0 || mStuatus == 2)) {
					HuanXinManager.sendNewSupplieGoodsMessageInBackground(this, mGoodsId, mProductDetailName.getText()
							.toString());
				}
				finish();
			}
		} else if ("product/deleteGoods".equalsIgnoreCase(type)) {// 删除
			if (data != null && data instanceof BaseBean) {
				BaseBean baseBean = (BaseBean) data;
				ToastUtil.showToast(this, baseBean.getError());
				finish();
			}
		} else if ("product/createOrders".equalsIgnoreCase(type)) {// 下单
			if (data != null && data instanceof CreatOrderDataBean) {
				hintKeyboard();
				CreatOrderDataBean orderBean = (CreatOrderDataBean) data;
				ToastUtil.showToast(this, orderBean.getError());
				finish();
			}
		} else if("friend/getFriendInfo".equalsIgnoreCase(type)){
			// The friend is stored only when the reply contains one, so an earlier value is kept
			// otherwise.
			FriendInfoDataBean dataBean = (FriendInfoDataBean)data ;
			if(dataBean.getFriend() !=  null){
				mfriendInfo = dataBean.getFriend();
			}
		}
	}

	@Override
	public void onErrorCallBack(String type, int errorCode, String desc) {
		// Only cart, shelf and delete failures are shown to the user. Failures for other request
		// types are not reported here.
		if (type == "product/cart") {
			ToastUtil.showToast(this, desc);
		} else if (type == "product/shelveeOnOff") {
            ToastUtil.showToast(this, desc);
		} else if (type == "product/deleteGoods") {
            ToastUtil.showToast(this, desc);
		}
	}

	// 点击事件处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doContact:
			// Opens a chat with the goods owner's user id using chat type 1, or shows a toast when
			// the owner id is missing.
			if (mGoodsInfo != null && !CommonTextUtils.isEmpty(mGoodsInfo.getUserId())) {
				HuanXinManager.getInstance().toChatWith(this, mGoodsInfo.getUserId(), 1);
			} else {
                ToastUtil.showToast(this, "没有获取到用户的号码");
			}
			break;
		case R.id.doContactPhone:
			if (mGoodsInfo != null && !CommonTextUtils.isEmpty(mGoodsInfo.getContactPhone())) {
				// 直接拨打电话
				SytUtil.doPhoneCallOnDial(this, mGoodsInfo.getContactPhone());
			}
			break;
		case R.id.shareButton:
			// This button opens the issue screen for the same goods with issue type 2 and keeps
			// this screen open. The edit path uses type 1 and finishes.
			Intent copyIntent = new Intent(this, IssueProductActivity.class);
			copyIntent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", mGoodsType);
			copyIntent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_ID", mGoodsId);
			copyIntent.putExtra("com.renrimex.shangyitong.intent.extra.ISSUE_PRODUCT_TYPE", 2);
			startActivity(copyIntent);

			break;
		case R.id.newsButton:
			// The friend chat uses the friend type from the intent and is skipped when no friend
			// id was passed.
			if (!CommonTextUtils.isEmpty(mFriendID)) {
				HuanXinManager.getInstance().toChatWith(this, mFriendID, mFriendType);
			}
			break;
		// Both purchase buttons open the same quantity panel and differ only in the mFlag value
		// that confirm reads later.
		case R.id.productAddShoppingCart:// 加入购物车
			mProductDetailBottom.setVisibility(View.GONE);
			mProductDetailBuy.setVisibility(View.VISIBLE);
			mFlag = true;
			break;
		case R.id.productBuyNow:// 立即购买
			mProductDetailBottom.setVisibility(View.GONE);
			mProductDetailBuy.setVisibility(View.VISIBLE);
			mFlag = false;
			break;
		case R.id.productDetailClose:
			mProductDetailBottom.setVisibility(View.VISIBLE);
			mProductDetailBuy.setVisibility(View.GONE);
			break;
		case R.id.productCarMinus:
			// Kept at 0 or above, with no upper limit. For example, 1 becomes 0 after one press,
			// and a second press leaves it at 0.
			count--;
			if (count < 0) {
				count = 0;
			}
			mProductCarNum.setText(count + "");
			break;
		case R.id.productCarPlus:
			count++;
			mProductCarNum.setText(count + "");
			break;
		case R.id.productDetailConfirm: // 构造订单信息，只支持单个商品
			// Typed text overrides the count built from the buttons. An empty field keeps the
			// current count.
			if (!CommonTextUtils.isEmpty(mProductCarNum.getText().toString())) {
				count = Integer.parseInt(mProductCarNum.getText().toString());
			}
			if (mFlag) { // 购物车
				// The cart request carries the goods id, the quantity, the friend id and the
				// friend's display name.
				String name = SytUtil.getFriendDisplayNameInList(mfriendInfo);
				mProductModel.doProductCart(mGoodsId, count, mFriendID,name);
			} else { // 订单
				Intent intent = new Intent(this, CheckOrderListActivity.class);

				// The shared buy-item state in SytUtil is set up by these calls in this order for
				// this single goods item and count, then read back as the list sent to the order
				// screen. This screen finishes once the order screen starts.
				SytUtil.initBuyItems();
				SytUtil.setGoodsList();
				SytUtil.setBuyItems(count, mGoodsId);
				SytUtil.setFriendsItems(SytUtil.getBuyItems(), mFriendID, SytUtil.getFriendDisplayNameInList(mfriendInfo));

				intent.putExtra("com.renrimex.shangyitong.intent.action.BUY_ITEMS", SytUtil.getBuyItemsList());

				intent.putExtra("com.renrimex.shangyitong.intent.extra.OPERATION_TYPE", 0);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.productShelveeOnOff:// 货架点击上架下架
			// Maps the status to the requested status: 0 to 1, 1 to 0 and 2 to 1. Any other status
			// sends nothing.
			switch (mStuatus) {
			case 0: // 已下架的话则上架
				mProductModel.shelveeOnOff(mGoodsType, mGoodsId, 1);
				break;
			case 1: // 已上架的话则下架
				mProductModel.shelveeOnOff(mGoodsType, mGoodsId, 0);
				break;
			case 2: // 待上架的话则上架
				mProductModel.shelveeOnOff(mGoodsType, mGoodsId, 1);
				break;
			default:
				break;
			}
			break;
		case R.id.productDetailEdit: // 编辑
			// Opens the issue screen in edit mode (type 1) for this goods item and closes the
			// detail screen.
			Intent intent = new Intent(this, IssueProductActivity.class);
			intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", mGoodsType);
			intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_ID", mGoodsId);
			intent.putExtra("com.renrimex.shangyitong.intent.extra.ISSUE_PRODUCT_TYPE", 1);
			startActivity(intent);
			finish();
			break;
		case R.id.productDetailDel: // 删除
			// Deletion is sent only when the user confirms in the dialog. The reply then finishes
			// the screen in onMessageCallBack.
			CustomDialog.showDialog(this, "删除", "取消", "删除商品", "您确定要删除该商品?", new DialogUtil.DialogCallback() {
				@Override
				public void callback() {
					mProductModel.deleteGoods(mGoodsType, mGoodsId);
				}
			}, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed, so it handles
	 * messages on the main thread's looper.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_GOODS_DETAIL_SUCCESS:
				setProductInfo();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes activity results to the share controller before the default handling.
		mUMSocialController.authorizeCallBack(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 按图片宽高比适配屏幕宽度
	private void measureImage(ImageView iv, PictureBean bean) {
		// The height follows the picture's aspect ratio at full screen width, using integer
		// division. For example, a width of 1080 and an 800x600 picture give 600*1080/800 = 810.
		int width = DensityUtil.getDisplayWidth(ProductDetailActivity.this);
		int height = 0;
		if (bean.getHeight() != 0 && bean.getWidth() != 0) {
			height = (bean.getHeight() * width) / bean.getWidth();
		}
		// A picture with a zero width or height, or a result that truncates to 0, gets a square
		// image at screen width.
		if (height == 0) {
			height = width;
		}
		iv.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
	}
}
