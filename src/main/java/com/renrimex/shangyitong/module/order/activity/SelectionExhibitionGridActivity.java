/*
 * Lets the user pick goods from a contact's exhibition grid into one exhibition order held in
 * static state. start() stores the contact, order and order type, then opens the page. initContent
 * restores the saved column layout and wires the search and class filters, and onPageReady builds
 * an OrderGoodsAdapter over the stored order. Tapping an item, or its delete control, sets the
 * selection's checked flag; updateCart then adds, replaces or removes the matching OrderGoods, and
 * updateCount refreshes the badge. The view icon turns the order back into Goods for
 * ExhibitionOrderActivity and finishes the page.
 */
package com.renrimex.shangyitong.module.order.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.SearchTextView;
import com.renrimex.shangyitong.control.list.grid.EditableGridAdapter;
import com.renrimex.shangyitong.control.list.grid.GoToTopGridView;
import com.renrimex.shangyitong.control.list.grid.GpGridView;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsSku;
import com.renrimex.shangyitong.module.goods.view.PopListItemExhibitionSearchView;
import com.renrimex.shangyitong.module.order.adapter.OrderGoodsAdapter;
import com.renrimex.shangyitong.module.order.model.CountSummary;
import com.renrimex.shangyitong.module.order.model.GoodsItem;
import com.renrimex.shangyitong.module.order.model.OrderGoods;
import com.renrimex.shangyitong.module.order.model.OrderInfo;
import com.renrimex.shangyitong.module.order.model.OrderSelection;
import com.renrimex.shangyitong.module.order.view.OrderGoodsGridItemView;
import com.renrimex.shangyitong.module.order.view.ShowAddGoodsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 展厅订单商品选择列表
 */
@ViewBinding(layoutId = R.layout.activity_order_exhibition_list)
public class SelectionExhibitionGridActivity extends BaseActivity implements OnClickListener {

	/**
	 * The column count comes from the stored CountSummary.countC, and the popup buttons change it.
	 */
	@ViewBinding(layoutId = R.id.lv_orders)
	public GpGridView ordersGrid;// 订单展示列表
	@ViewBinding(layoutId = R.id.goto_top_view)
	private GoToTopGridView goToTopView;

	@ViewBinding(layoutId = R.id.search_text_view)
	private SearchTextView searchTextView;

	@ViewBinding(layoutId = R.id.view_order_class)
	private PopListItemExhibitionSearchView exhibitionSearchView;
	@ViewBinding(layoutId = R.id.iv_view)
	private ImageView viewIcon;
	@ViewBinding(layoutId = R.id.tv_view)
	private TextView viewText;
	private ShowAddGoodsView addGoodsView;

	private PopupWindow popupWindow;
	private OrderGoodsAdapter adapter;

	/**
	 * Handed to the adapter when it is built. isSelected looks goods up here by goodsId, and
	 * updateCount leaves order entries found here out of the badge.
	 */
	private List<Goods> selectedGoods = new ArrayList<Goods>();

	/**
	 * These are static so that start() can set them before the activity exists. Every instance
	 * shares them, and onDestroy clears only exhibitionOrder, once the page finishes.
	 */
	private static OrderInfo exhibitionOrder;
	private static int orderType;
	/**
	 * Set to a new CountSummary on every onClick, before the clicked view id is checked.
	 */
	private CountSummary columnSetting;
	private static Friend contact;

	/**
	 * 打开展厅商品选择页面
	 */
	public static void start(Friend contact, OrderInfo order, int type) {
		exhibitionOrder = order;
		// A null order becomes an empty OrderInfo with an empty goods list, so the page can loop
		// over listGoods even when no order was passed in.
		if (exhibitionOrder == null) {
			exhibitionOrder = new OrderInfo();
			exhibitionOrder.listGoods = new ArrayList<>();
		}
		SelectionExhibitionGridActivity.contact = contact;
		orderType = type;
		// The fields are filled before the page starts because initContent, setupAdapter and the
		// cart methods read them from static state.
		ActivityStack.start(SelectionExhibitionGridActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 初始化页面内容，初始化view用来，初始化数据
	 */
	@Override
	protected void initContent() {
		super.initContent();

		// The title is only set when a contact was given.
		if (contact != null) {
			setTitleText(String.format("%s的展厅", contact.name));
		}
		// 右上角更多按钮
		setRightImage(R.mipmap.upper_right_point);

		exhibitionSearchView.loadGoodsClasses(contact);
		exhibitionSearchView.hideSortTabs();
		// countC holds the column count. A missing setting, or one below 2 columns, is reset to
		// the three-column preset (countB 122, countA 117, countC 3) and saved back. For example,
		// a stored countC of 1 opens as 3 columns, and a stored 4 opens as 4.
		CountSummary width = AccountManager.getInstance().getWidth();
		if (null != width) {
			if (width.countC < 2) {
				width = new CountSummary();
				width.countB = 122;
				width.countA = 117;
				width.countC = 3;
				AccountManager.getInstance().setWidth(width);
				ordersGrid.setNumColumns(3);
			} else {
				ordersGrid.setNumColumns(width.countC);
			}

		} else {
			ordersGrid.setNumColumns(3);
			width = new CountSummary();
			width.countB = 122;
			width.countA = 117;
			width.countC = 3;
			AccountManager.getInstance().setWidth(width);
		}

		searchTextView.setListener(new SearchTextView.OnSearchListener() {

			@Override
			public void onSearch(String text) {
				// The keyword is trimmed before the adapter filters on it.
				adapter.setKeyword(text.trim());
			}
		});
		// The view icon shares onClick with the popup buttons, and its id selects the branch that
		// opens the order page.
		viewIcon.setOnClickListener(this);
		exhibitionSearchView.setListener(new PopListItemExhibitionSearchView.OnSelectListener() {

			@Override
			public void onSelected() {
				applyFilter();
			}
		});
	}

	private void applyFilter() {
		// Filters on the type id and bill class id currently chosen in the exhibition class view.
		adapter.setFilter(exhibitionSearchView.getTypeId(), exhibitionSearchView.getBillClassId());
	}

	@Override
	protected void onRightClick(View v) {
		// Runs the base pre-click step, then opens the column-layout popup anchored under the
		// tapped view.
		super.onRightPreClick();
		showPopup(v);
	}

	@Override
	protected void onPageReady() {
		super.onPageReady();

		// setupAdapter reads the static order and contact. The search and filter listeners set in
		// initContent call into the adapter created here.
		setupAdapter();
	}

	/**
	 * 初始化数据适配器
	 */
	private void setupAdapter() {

		// The adapter gets the same static order reference that updateCart edits, the
		// selectedGoods list and the contact's friend user id.
		adapter = new OrderGoodsAdapter(exhibitionOrder, selectedGoods, contact.friendUserId);
		adapter.setDeleteListener(new OrderGoodsGridItemView.OnSelectListener() {

			@Override
			public void onSelect(OrderSelection selection) {
				// checked is cleared first because updateCart chooses between adding and removing
				// from that flag.
				selection.checked = false;
				adapter.notifyDataSetChanged();
				updateCart(selection);
			}
		});
		adapter.setItemListener(new EditableGridAdapter.ItemActionListener<OrderSelection>() {

			@Override
			public void onLoadStart() {

			}

			@Override
			public void onLoadEnd(boolean hasData) {

			}

			@Override
			public void onItemButton(int action, OrderSelection data) {}

			@Override
			public void onItemClick(OrderSelection data) {
				selectItem(data);

			}
		});

		// 设置 List 可以滚动到顶部按钮
		goToTopView.setListView(ordersGrid.getListView());
		// 添加数据适配器
		ordersGrid.setAdapter(adapter);
		// updateCount runs right after reload. The badge counts the order list plus whatever
		// checked items the adapter holds at this point.
		ordersGrid.reload();
		updateCount();
	}

	/**
	 * 选中一个商品，并更新订单中的商品
	 */
	private void selectItem(OrderSelection goods) {
		if (goods != null) {
			// A click always marks the item checked, so tapping a selected item again refreshes
			// its order entry with current counts instead of removing it.
			goods.checked = true;
			adapter.notifyDataSetChanged();
			updateCart(goods);
		}
	}

	/**
	 * 显示更多功能的Popup
	 */
	private void showPopup(View v) {
		// 利用 popView 加载一个布局文件
		View view = LayoutInflater.from(this).inflate(R.layout.pop_up, null);
		// 下面的 width 和 height 参数，既可以传入具体的尺寸值，也可以是某个常量，例如 LayoutParams.WRAP_CONTENT
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 动画效果
		popupWindow.setAnimationStyle(R.style.anim);
		// 默认的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 当在 popupWindow 范围之外点击时，popupWindow 将会消失
		popupWindow.setOutsideTouchable(true);
		// 为 popup 中的控件添加事件监听
		view.findViewById(R.id.pop_a).setOnClickListener(this);
		view.findViewById(R.id.pop_b).setOnClickListener(this);
		view.findViewById(R.id.pop_t).setOnClickListener(this);

		// 获取 popupWindow 的 宽度
		int wM = popupWindow.getWidth();
		// 获取 更多按钮 的宽度
		int mW = v.getWidth();
		// popupWindow 出现时，位置向左偏移 popupWindow 与 more 的宽度差的一半
		popupWindow.showAsDropDown(v, (mW - wM) / 2, 0);
	}

	/**
	 * Popup 中的按钮事件监听
	 */
	@Override
	public void onClick(View v) {
		// Every click, the view icon included, builds a fresh CountSummary; only the three popup
		// branches fill it and store it.
		columnSetting = new CountSummary();
		switch (v.getId()) {
		case R.id.iv_view:
			// The order is converted before finish() is called, while the static order is still
			// set; onDestroy clears it once the page is finishing.
			ExhibitionOrderActivity.launch(buildGoodsList(), contact, orderType);
			finish();
			break;
		case R.id.pop_a:
			popupWindow.dismiss();
			// Two-column preset (countB 150, countA 180, countC 2) is saved so the next visit
			// opens the same way; notifyDataSetChanged lets the adapter redraw for the new layout.
			ordersGrid.setNumColumns(2);
			columnSetting.countB = 150;
			columnSetting.countA = 180;
			columnSetting.countC = 2;
			AccountManager.getInstance().setWidth(columnSetting);
			adapter.notifyDataSetChanged();
			break;
		case R.id.pop_b:
			popupWindow.dismiss();
			// Three-column preset, the same values initContent falls back to.
			ordersGrid.setNumColumns(3);
			columnSetting.countB = 122;
			columnSetting.countA = 117;
			columnSetting.countC = 3;
			AccountManager.getInstance().setWidth(columnSetting);
			adapter.notifyDataSetChanged();
			break;
		case R.id.pop_t:
			popupWindow.dismiss();
			// Four-column preset: countB 90, countA 80, countC 4.
			ordersGrid.setNumColumns(4);
			columnSetting.countB = 90;
			columnSetting.countA = 80;
			columnSetting.countC = 4;
			AccountManager.getInstance().setWidth(columnSetting);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This clears the shared order so the next start() begins from the order it is given, or
		// from a new empty one. A page recreated after a rotation still reads it.
		if (isFinishing()) {
			exhibitionOrder = null;
		}
	}

	// 判断放下是否已经被选择
	private boolean isSelected(long goodsId) {
		// Linear scan by goodsId that stops at the first match.
		for (Goods _g : selectedGoods) {
			if (_g.goodsId == goodsId)
				return true;
		}
		return false;
	}

	private void updateCount() {
		// Badge = order entries whose goodsId is not in selectedGoods, plus checked grid items not
		// yet in the order. Example: an order with 2 goods (neither in selectedGoods) and 3
		// checked items, 2 of them already in the order, gives 2 + 1 = 3.
		long count = 0;
		for (OrderGoods item : exhibitionOrder.listGoods) {
			if (!isSelected(item.goodsId)) {
				count++;
			}
		}
		// 已选择的
		for (OrderSelection selection : adapter.getItems()) {
			if (selection.checked) {
				if (!isInCart(selection.goods.goodsId)) {
					count++;
				}
			}
		}
		viewText.setText(count + "");
	}

	// 判断此商品是否已添加到订单
	private boolean isInCart(long goodsId) {
		for (OrderGoods goods : exhibitionOrder.listGoods) {
			if (goods.goodsId == goodsId) {
				return true;
			}
		}
		return false;
	}

	// 将订单中的商品转换为商品列表
	private List<Goods> buildGoodsList() {
		List<Goods> goodsList = new ArrayList<Goods>();
		// Each OrderGoods becomes a Goods with one GoodsSku per GoodsItem, copying skuId, color,
		// realNum, quantity and datanum. needNum has no GoodsSku counterpart here and is not
		// carried over.
		for (OrderGoods goods : exhibitionOrder.listGoods) {
			Goods g = new Goods();
			g.goodsId = goods.goodsId;
			g.picUrl = goods.goodsPicUrl;
			g.goodsRefId = goods.goodsRefId;
			List<GoodsSku> items = new ArrayList<>();
			for (GoodsItem item : goods.itemList) {
				GoodsSku t = new GoodsSku();
				t.skuId = item.goodsItemId;
				t.color = item.color;
				t.realNum = item.realNum;
				t.quantity = item.quantity;
				t.dataNum = item.datanum;
				items.add(t);
			}
			g.itemList = items;
			g.price = goods.price;
			g.costPrice = goods.costPrice;
			g.name = goods.goodsName;
			g.costPrice = goods.costPrice;
			goodsList.add(g);
		}
		return goodsList;
	}

	// 商品已在订单中则移除，否则加到订单开头
	private void saveGoods(Goods goods) {
		OrderGoods g = new OrderGoods();
		g.itemList = new ArrayList<>();
		g.goodsId = goods.goodsId;
		g.price = goods.price;
		g.costPrice = goods.costPrice;
		g.goodsName = goods.name;
		g.goodsPicUrl = goods.picUrl;
		g.costPrice = goods.costPrice;
		g.goodsRefId = goods.goodsRefId;
		for (GoodsSku sku : goods.itemList) {
			GoodsItem t = new GoodsItem();
			t.goodsItemId = sku.skuId;
			t.color = sku.color;
			// New SKU rows start with needNum and realNum at 0. updateCart instead copies the
			// counts from each SKU.
			t.needNum = 0;
			t.realNum = 0;
			g.itemList.add(t);
		}
		// b stays true only when no entry with this goodsId was found, and only then is the new
		// entry inserted.
		boolean b = true;
		for (int i = 0; i < exhibitionOrder.listGoods.size(); i++) {
			if (exhibitionOrder.listGoods.get(i).goodsId == g.goodsId) {
				exhibitionOrder.listGoods.remove(i);
				b = false;
			}
		}
		if (b) {
			exhibitionOrder.listGoods.add(0, g);
		}
		updateCount();
	}

	// 按选择状态将商品加入或移出订单
	private void updateCart(OrderSelection data) {
		// The entry is rebuilt from the selection's Goods on every call, copying realNum, quantity
		// and dataNum per SKU, so a checked item replaces any older entry with current counts.
		OrderGoods g = new OrderGoods();
		g.itemList = new ArrayList<>();
		g.goodsId = data.goods.goodsId;
		g.price = data.goods.price;
		g.costPrice = data.goods.costPrice;
		g.goodsName = data.goods.name;
		g.goodsPicUrl = data.goods.picUrl;
		g.costPrice = data.goods.costPrice;
		g.goodsRefId = data.goods.goodsRefId;
		for (GoodsSku sku : data.goods.itemList) {
			GoodsItem t = new GoodsItem();
			t.goodsItemId = sku.skuId;
			t.color = sku.color;
			t.realNum = sku.realNum;
			t.quantity = sku.quantity;
			t.datanum = sku.dataNum;
			g.itemList.add(t);
		}
		if (data.checked) {
			if (exhibitionOrder.listGoods.size() != 0) {

				// b ends true only when the loop runs out without a match, because a match sets it
				// false and breaks. For ids [5, 7]: goodsId 7 replaces index 1, while goodsId 9
				// leaves b true and is inserted at index 0.
				boolean b = false;
				for (int i = 0; i < exhibitionOrder.listGoods.size(); i++) {
					if (exhibitionOrder.listGoods.get(i).goodsId == g.goodsId) {
						exhibitionOrder.listGoods.set(i, g);
						b = false;
						break;
					} else {
						b = true;
					}
				}
				if (b) {
					exhibitionOrder.listGoods.add(0, g);
				}
			} else {
				// With an empty list the loop would never run to set b, so the entry is inserted
				// directly.
				exhibitionOrder.listGoods.add(0, g);
			}
		} else {
			// An unchecked selection drops order entries with the same goodsId.
			for (int i = 0; i < exhibitionOrder.listGoods.size(); i++) {
				if (exhibitionOrder.listGoods.get(i).goodsId == g.goodsId) {
					exhibitionOrder.listGoods.remove(i);
				}
			}
		}
		// Every add, replace or removal ends by recomputing the badge.
		updateCount();
	}
}
