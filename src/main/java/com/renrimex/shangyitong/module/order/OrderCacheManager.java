/*
 * Keeps draft orders and goods-list bodies in a named ObjectCache, keyed by an integer order type.
 * It also offers static helpers that search and summarise the goods and SKUs of an order. The
 * no-argument constructor subscribes to the account, goods and contact event buses. Those events
 * prune the cached drafts for types 0 and 1: an account event with value 1 wipes the whole cache,
 * a contact removal clears that contact, and deleted or off-sale goods are dropped. Each change to
 * a draft is written back to the cache through saveOrder.
 */
package com.renrimex.shangyitong.module.order;

import com.torvanex.android.util.EventBus;
import com.torvanex.android.util.Instances;
import com.torvanex.android.util.ObjectCache;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.holder.ValueWrapper;
import com.renrimex.shangyitong.module.contact.ContactManager;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.contact.result.ContactResult;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.event.GoodsEvent;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsSku;
import com.renrimex.shangyitong.module.order.model.GoodsListBody;
import com.renrimex.shangyitong.module.order.model.OrderDraft;

import java.util.ArrayList;
import java.util.List;

public class OrderCacheManager {
	private ObjectCache cache = ObjectCache.get("order_cache_manager");

	public static OrderCacheManager getInstance() {
		// Instances.get supplies the shared instance, which is the one subscribed to the event
		// buses.
		return (OrderCacheManager) Instances.get(OrderCacheManager.class);
	}

	public OrderCacheManager() {
		AccountManager.getInstance().getEventBus().register(this);
		GoodsManager.getInstance().getEventBus().register(this);
		ContactManager.getInstance().getEventBus().register(this);
	}

	/**
	 * Builds an instance without registering on any event bus, so its cache is never pruned by
	 * events.
	 */
	public OrderCacheManager(int i) {
	}

	/**
	 * A linear scan that returns the first goods entry with that id. It returns null when the list
	 * is null or nothing matches.
	 */
	public static Goods findGoodsInOrder(OrderDraft order, long goodsId) {
	    if (order.goodsList != null) {
	        for (Goods g : order.goodsList) {
	            if (g.goodsId == goodsId) {
	                return g;
	            }
	        }
	    }
	    return null;
	}
	
	public static Goods findGoodsInOrderModel(GoodsListBody order, long goodsId) {
	    if (order.goodsList != null) {
	        for (Goods goods : order.goodsList) {
	            if (goods.goodsId == goodsId) {
	                return goods;
	            }
	        }
	    }
	    return null;
	}

	public static GoodsSku findGoodsDetail(Goods g, long detailId) {
		// Unlike the order lookups, this has no null check, so itemList must be non-null.
		for (GoodsSku d : g.itemList) {
			if (d.skuId == detailId) {
				return d;
			}
		}
		return null;
	}
	
	public static boolean hasDelivered(Goods g) {
	    for(GoodsSku d : g.itemList) {
	        if (d.quantity > 0) {
	            return true;
	        }
	    }
	    return false;
	}
	
	public static boolean hasReturned(Goods g) {
	    for (GoodsSku d : g.itemList) {
	        if (d.dataNum > 0) {
	            return true;
	        }
	    }
	    return false;
	}
	
	public static boolean isCompleted(Goods g) {
	    return g.selected;
	}
	
	/**
	 * Adds up quantity across all SKUs. For example, SKUs with quantities 2, 0 and 3 give 5.
	 */
	public static long sumDelivered(Goods g) {
	    long l = 0;
	    for (GoodsSku d : g.itemList) {
	        l += d.quantity;
	    }
	    return l;
	}
	
	public static long sumReturned(Goods g) {
	    long l = 0;
	    for (GoodsSku d : g.itemList) {
	        l += d.dataNum;
	    }
	    return l;
	}
	
	public static void clearContact(OrderDraft order) {
	    if (order == null) return;
	    // Entries with no delivered SKU are collected first and removed afterwards. Removing them
	    // inside the for-each would throw ConcurrentModificationException.
	    List<Goods> gs = new ArrayList<Goods>();
	    for (Goods g : order.goodsList) {
	        if (!hasDelivered(g)) {
	            gs.add(g);
	        }
	    }
	    for (Goods g : gs) {
	        order.goodsList.remove(g);
	    }
	}

	/**
	 * Keeps only the goods that have at least one SKU with dataNum > 0. If none qualify, the early
	 * return leaves the list unchanged rather than empty.
	 */
	public static void keepReturnedItems(OrderDraft order) {
		if (order == null) return;
		List<Goods> gs = new ArrayList<Goods>();
		for (Goods g : order.goodsList) {
			boolean isReturn = false;
			for (GoodsSku d : g.itemList) {
				if (d.dataNum > 0) {
					isReturn = true;
				}
			}
			if (isReturn) {
				gs.add(g);
			}
		}
		if (gs.size() == 0) {
			return;
		}
		order.goodsList.clear();
		order.goodsList = gs;
	}
	
	public OrderDraft loadOrder(int orderType) {
		// Each order type has its own key. For example, type 1 is stored under "cache_order_1".
		return cache.get("cache_order_" + orderType, OrderDraft.class);
	}

	public void saveOrder(int orderType, OrderDraft order) {
		cache.put("cache_order_" + orderType, order);
	}
	
	public GoodsListBody loadOrderModel(int orderType) {
		return cache.get("cache_order_model_" + orderType, GoodsListBody.class);
	}

	public void saveOrderModel(int orderType, GoodsListBody order) {
		cache.put("cache_order_model_" + orderType, order);
	}

	/**
	 * Only the drafts for types 0 and 1 are checked. In each, the first goods entry with a
	 * matching id is merged and that draft is saved again.
	 */
	public void applyGoodsUpdate(Goods updated) {
		for (OrderDraft order : getOrders()) {
			if (order != null) {
				Goods g = null;
				for (Goods i : order.goodsList) {
					if (i.goodsId == updated.goodsId) {
						g = i;
						break;
					}
				}
				if (g != null) {
					mergeGoods(g, updated);
					saveOrder(order.orderType, order);
				}
			}
		}
	}

	/**
	 * Syncs the SKU set, not the SKU values. For example, if g holds SKUs 1 and 2 and updated
	 * holds 2 and 3, g ends with its own SKU 2 plus a deep copy of SKU 3. The existing SKU 2 keeps
	 * its old fields.
	 */
	private void mergeGoods(Goods g, Goods updated) {
		List<GoodsSku> ds = new ArrayList<GoodsSku>();
		for (GoodsSku d : g.itemList) {
			if (!containsDetail(d, updated)) {
				ds.add(d);
			}
		}
		for (GoodsSku d : ds) {
			g.itemList.remove(d);
		}
		for (GoodsSku d : updated.itemList) {
			if (!containsDetail(d, g)) {
				g.itemList.add(d.deepCopy());
			}
		}
	}

	private boolean containsDetail(GoodsSku detail, Goods g) {
		for (GoodsSku i : g.itemList) {
			if (i.skuId == detail.skuId) {
				return true;
			}
		}
		return false;
	}

	@EventBus.Subscribe
	public void onAccountEvent(ValueWrapper result) {
		switch (result.getValue()) {
		// Value 1 clears every cached draft and body, not just types 0 and 1.
		case 1:
			cache.clear();
			break;
		}
	}

	@EventBus.Subscribe
	public void onContactEvent(ContactResult result) {
		switch (result.getResult().code) {
		// Only code 2 is handled, and its data is cast to Friend. Other codes are ignored.
		case 2:
			removeContact((Friend) result.getResult().data);
			break;
		}
	}

	@EventBus.Subscribe
	public void onGoodsEvent(GoodsEvent result) {
		switch (result.getData().type) {
		case GoodsManager.EVENT_GOODS_DELETED:
		case GoodsManager.EVENT_GOODS_OFF_SALE:
			removeGoods((Goods) result.getData().data);
			break;
		}
	}

	private void removeContact(Friend f) {
		for (OrderDraft order : getOrders()) {
			if (order != null) {
				if (order.contact != null && order.contact.userId == f.userId) {
					order.contact = null;
					saveOrder(order.orderType, order);
				}
			}
		}
	}

	private void removeGoods(Goods g) {
		for (OrderDraft order : getOrders()) {
			if (order != null) {
				Goods found = null;
				// The loop does not break, so the last matching entry is the one found. Only that
				// single entry is removed.
				for (Goods i : order.goodsList) {
					if (i.goodsId == g.goodsId) {
						found = i;
					}
				}
				if (found != null) {
					order.goodsList.remove(found);
					saveOrder(order.orderType, order);
				}
			}
		}
	}

	private OrderDraft[] getOrders() {
		// loadOrder returns whatever the cache holds for these keys, so callers check each element
		// for null before using it.
		return new OrderDraft[] { loadOrder(0), loadOrder(1) };
	}
}
