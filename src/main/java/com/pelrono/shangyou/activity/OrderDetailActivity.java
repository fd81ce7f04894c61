/*
 * Shows one order, fetched by the id in the intent extras, and lets the user change its status.
 * onCreate builds the title bar, the item list with its footer and the status bar, then asks
 * ProductModel for the order and shows a progress dialog. Replies arrive in onMessageCallBack,
 * keyed by request type. A getOrder reply stores the OrderBean and rebuilds the list and the info
 * texts. A setOrderStatus reply notifies the chat peer and fetches the order again. The status
 * button opens a popup whose choices check the current status before requesting a change, and
 * pull-down refresh requests the same order again.
 */
package com.pelrono.shangyou.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.adapter.OrderItemListAdapter;
import com.pelrono.shangyou.databean.GetOrderDataBean;
import com.pelrono.shangyou.databean.OrderBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.ProductModel;
import com.pelrono.shangyou.util.AudioRecoderManager;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.shangyou.view.OrderStatusPopWindow;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.ToastUtil;

import java.util.ArrayList;

/**
 * Registers itself as the ProductModel response listener, so each request it starts ends in
 * onMessageCallBack or onErrorCallBack, and both of these dismiss the dialog.
 */
public class OrderDetailActivity extends TitleFragmentActivity implements
		View.OnClickListener, BaseModel.ResponseListener {

	private Button mBtnStatus;
	private ProductModel mProductModel;
	private OrderItemListAdapter mOrderItemListAdapter;
	private PullToRefreshListView mPtrOrderItemList;
	private TextView mTvTotalPrice;
	private TextView mTvStatus;
	private TextView mTvConsignee;
	private TextView mTvCreateTime;
	private TextView mTvPhone;
	private TextView mTvOrderId;
	private View mFootViewOrderInfo;
	private String mFriendId;
	private View mEmptyViewGoods;

	private int mFriendType;
	private String mOrderId;
	/**
	 * Null until the first successful getOrder reply; the popup listener reads its status without
	 * a null check, which relies on the guard in onClick.
	 */
	private OrderBean mOrderBean;
	/**
	 * Status most recently requested through the popup, -1 until one is chosen; it is read when
	 * the setOrderStatus reply arrives, to tell the peer.
	 */
	private int _tmp_orderStatus = -1;

	OrderStatusPopWindow.PopWindowOnClickListener mPopWindowOnClickListener = new OrderStatusPopWindow.PopWindowOnClickListener() {

		@Override
		public void popWindowOnClick(View v, int type, Object obj) {
			switch (type) {
			case 17: // 全部出货
				// A full shipment is allowed only from status 1 or 2: status 2 passes and requests
				// 3, while status 3 shows a toast and sends nothing.
				if (mOrderBean.getStatus() != 1 && mOrderBean.getStatus() != 2) {
					ToastUtil.showToast(OrderDetailActivity.this, getString(R.string.order_detail_msg_can_not_set_status_shipped));
					break;
				}
				mProductModel.setOrderStatus(mOrderId, 3);
				// Stored before the reply comes back, so that onMessageCallBack can send the
				// requested value.
				_tmp_orderStatus = 3;
				showMyDialog(OrderDetailActivity.this);
				break;
			case 18: // 部分出货
				// A partial shipment is allowed only from status 1.
				if (mOrderBean.getStatus() != 1) {
					ToastUtil.showToast(OrderDetailActivity.this, getString(R.string.order_detail_msg_can_not_set_status_part));
					break;
				}
				mProductModel.setOrderStatus(mOrderId, 2);
				_tmp_orderStatus = 2;
				showMyDialog(OrderDetailActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing friend type defaults to 0; only type 1 gets the "send" title and a visible
		// status button.
		mFriendType = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0);
		mOrderId = getIntent().getStringExtra("com.renrimex.shangyitong.intent.extra.ORDER_ID");
		mFriendId = getIntent().getStringExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID");
		setContentView(R.layout.activity_order_detail);
		{ // title
			setTitle(mFriendType == 1 ? R.string.title_order_detail_send
					: R.string.title_order_detail_receive);
			setTitleBarTheme(12, 1, 2);
			setTitleRightIcon(R.drawable.news_icon);
			setTitleRightViewListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens a chat with the friend id and type taken from the intent.
					HuanXinManager.getInstance().toChatWith(OrderDetailActivity.this, mFriendId, mFriendType);
				}
			});
		}
		{ // list & foot view
			mEmptyViewGoods = LayoutInflater.from(this).inflate(
					R.layout.empty_view_my_goods_list, null);
			mFootViewOrderInfo = LayoutInflater.from(this).inflate(R.layout.order_detail_foot_view_order_info, null);

			mPtrOrderItemList = (PullToRefreshListView) findViewById(R.id.order_detail_ptr);
			mPtrOrderItemList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mPtrOrderItemList.setScrollingWhileRefreshingEnabled(false);
			mPtrOrderItemList.setOnRefreshListener(mOnRefreshListener2);
			// The empty view shows while the adapter has no items; the footer is added here,
			// before updateListView ever sets an adapter.
			mPtrOrderItemList.getRefreshableView().setEmptyView(mEmptyViewGoods);
			mPtrOrderItemList.getRefreshableView().addFooterView(
					mFootViewOrderInfo);
		}
		{ // foot
			mTvTotalPrice = (TextView) findViewById(R.id.order_detail_total_price);
			mTvStatus = (TextView) findViewById(R.id.order_detail_status);
			mBtnStatus = (Button) findViewById(R.id.order_detail_btn_status);
			mBtnStatus.setOnClickListener(this);
			// INVISIBLE rather than GONE, so the button keeps its space in the layout.
			mBtnStatus.setVisibility(mFriendType == 1 ? Button.VISIBLE : Button.INVISIBLE);
		}
		{ // order info
			mTvConsignee = (TextView) findViewById(R.id.order_info_consignee);
			mTvPhone = (TextView) findViewById(R.id.order_info_phone);
			mTvCreateTime = (TextView) findViewById(R.id.order_info_create_time);
			mTvOrderId = (TextView) findViewById(R.id.order_info_order_id);
		}
		{ // http
			mProductModel = new ProductModel(this);
			// The listener is registered before getOrder is called, so the reply has somewhere to
			// go.
			mProductModel.addResponseListener(this);
			mProductModel.getOrder(mOrderId);
			showMyDialog(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_detail_btn_status:
			// Blocks the popup until a loaded order with a non-empty id exists.
			if (mOrderBean == null
					|| CommonTextUtils.isEmpty(mOrderBean.getOrderId())) {
				ToastUtil.showToast(this, getString(R.string.order_detail_msg_no_data));
				break;
			}
			OrderStatusPopWindow popWindow = new OrderStatusPopWindow(this, mPopWindowOnClickListener);
			popWindow.showPopupWindow(mBtnStatus);
			break;
		default:
			break;
		}
	}

	@Override
	public void onMessageCallBack(String type, Object data) {
		disMissMyDialog();
		if ("product/getOrder".equalsIgnoreCase(type)) {
			// Ends the spinner for both the first load and a pull-down refresh.
			mPtrOrderItemList.onRefreshComplete();
			if (data != null && data instanceof GetOrderDataBean) {
				GetOrderDataBean dataBean = (GetOrderDataBean) data;
				OrderBean orderBean = dataBean.getData();
				// A missing payload leaves the previous order and list untouched.
				if (orderBean != null) {
					mOrderBean = orderBean;
					updateListView(orderBean);
				}
			}
		} else if ("product/setOrderStatus".equalsIgnoreCase(type)) {
			// The shown status changes only after the follow-up getOrder reply, not on this reply.
			HuanXinManager.sendModifyOrderMessageAsync(this, mFriendId, mOrderId, _tmp_orderStatus);
			mProductModel.getOrder(mOrderId); // 重新获取订单详情
			showMyDialog(this);
		}
	}

	@Override
	public void onErrorCallBack(String type, int errorCode, String desc) {
		// On an error, only the dialog and spinner are cleared; the last loaded order stays on
		// screen.
		disMissMyDialog();
		mPtrOrderItemList.onRefreshComplete();
	}

	private void updateListView(OrderBean orderBean) {
		ArrayList<OrderBean.OrderItemBean> items = orderBean.getOrderItems();
		ListView listView = mPtrOrderItemList.getRefreshableView();
		// When the item list is null, the info texts are not updated either, though mOrderBean has
		// already been replaced.
		if (items != null) {
			setOrderInfo(orderBean, mFriendType);
			// A new adapter is built on each reply instead of refilling the old one.
			mOrderItemListAdapter = new OrderItemListAdapter(this, items, mOnClickListener);
			listView.setAdapter(mOrderItemListAdapter);
			mOrderItemListAdapter.notifyDataSetChanged();
		}
	}

	private void setOrderInfo(OrderBean bean, int friendType) {
		String friendName = SytUtil.getFriendDisplayNameInOrderDetail(bean);
		// Friend type 1 formats the consignee with the "receive" string, and any other type uses
		// "send".
		if(friendType == 1) {
			mTvConsignee.setText(getResources().getString(R.string.order_detail_info_format_consignee_receive, friendName));
		} else {
			mTvConsignee.setText(getResources().getString(R.string.order_detail_info_format_consignee_send, friendName));
		}
		// Raw fields pass through getHumanString before they are put into the format strings.
		mTvPhone.setText(getResources().getString(R.string.order_detail_info_format_phone,CommonTextUtils.getHumanString(bean.getMobilePhone())));
		mTvCreateTime.setText(getResources().getString(R.string.order_detail_info_format_create_time,CommonTextUtils.getHumanString(bean.getCreateTime())));
		mTvOrderId.setText(getResources().getString(R.string.order_detail_info_format_order_id,CommonTextUtils.getHumanString(bean.getOrderId())));

		mTvTotalPrice.setText(SytUtil.formatPrice(bean.getTotalMoney()));
		mTvStatus.setText(SytUtil.formatOrderStatus(this, bean.getStatus()));
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Item views carry their OrderItemBean as a tag; any other tag, or none, shows the
			// no-recording toast.
			Object obj = v.getTag();
			if(obj != null && obj instanceof OrderBean.OrderItemBean) {
				OrderBean.OrderItemBean order = (OrderBean.OrderItemBean) obj;
				AudioRecoderManager.getInstance().palyAudio(OrderDetailActivity.this, v, order.getAudio(), order.getAudioLength());
			} else {
				ToastUtil.showToast(OrderDetailActivity.this, "此订单没有录音");
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A refresh shows no dialog; the callbacks end the spinner.
			mProductModel.getOrder(mOrderId);
		}

		// Left empty because the list mode allows pulling only from the start.
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}
	};

}
