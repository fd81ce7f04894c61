/*
 * Drives the order-confirmation screen. The first time the view is created, it asks ProductModel
 * to create orders from the static buyItemsList. It then lists the returned orders and shows the
 * sum of their totals. Confirm collects each item's audio and comments and uploads them. Success
 * of that upload triggers payOrders with the stored orderBatchId. The payment result, success or
 * error, opens OrderListActivity and finishes the host activity. Per-item audio buttons edit an
 * item's audio in place before confirm collects it.
 */
package com.pelrono.shangyou.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.activity.OrderListActivity;
import com.pelrono.shangyou.adapter.CheckOrderListAdapter;
import com.pelrono.shangyou.databean.AudioAndCommeBean;
import com.pelrono.shangyou.databean.AudioBean;
import com.pelrono.shangyou.databean.BaseBean;
import com.pelrono.shangyou.databean.BuyItemsBean;
import com.pelrono.shangyou.databean.CreatOrderDataBean;
import com.pelrono.shangyou.databean.CreatOrderItemBean;
import com.pelrono.shangyou.databean.CreatOrderItemInfoBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.ProductModel;
import com.pelrono.shangyou.util.AudioRecoderManager;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.toolkit.fragment.BaseFragment;
import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.ToastUtil;

import java.util.ArrayList;

/**
 * 订单确认 Fragment<br/>
 * 如果是给他人下单，mFriendID有值，不为空；<br/>
 * 否则如果是自己下单，mFriendID没有值。为空<br/>
 * 
 */
public final class CheckOrderListFragment extends BaseFragment implements
        BaseModel.ResponseListener {

    private Button mBtnConfirm;

    private View view;

    private static final String KEY_CONTENT = "CheckOrderListFragment.java";

    // 选择的商品数量（包括全部在购物车中进行购物）
    private int mCount;

    // 该商品的 ID
    private int mGoodsId;

    // 最终确定总价
    private TextView mTvTotalPrice;

    private ListView mCheckOrderListView;

    // 订单确认的适配器
    private CheckOrderListAdapter mCheckOrderAdapter;

    // 设置当所选账户中没有订单时，显示的内容
    private View mEmptyViewGoods;

    /**
     * Passed unchanged to createOrders; it is set only through newInstance.
     */
    private int mOperationType;

    // 订单的列表
    private final ArrayList<CreatOrderItemInfoBean> mCreatOrderBeanList = new ArrayList<CreatOrderItemInfoBean>();

    // 选择的商品数据（包括全部在购物车中进行购物）
    private static ArrayList<BuyItemsBean> buyItemsList = new ArrayList<BuyItemsBean>();

    private Context context;

    /**
     * Doubles as the run-once flag. It is built in onViewCreated only while null, so orders are
     * created a single time per retained fragment.
     */
    private ProductModel mDataModel;

    // 如果是给好友下单，那么有时一个好友
    private String mObjectName;

    private String mFriendID;

    /**
     * The order item whose audio button was tapped last. The recorder callback writes the edited
     * audio name and length into this object.
     */
    private CreatOrderItemBean bean;

    /**
     * Stays null until the createOrders reply arrives. It is then passed to payOrders after the
     * audio/comment upload succeeds.
     */
    private String orderBatchId;

    /**
     * context and operationType live only in instance fields, not in an arguments Bundle, so they
     * are set only through this factory; the instance is retained across a rotation to keep them.
     */
    public static CheckOrderListFragment newInstance(Context context,
            ArrayList<BuyItemsBean> buyItemsList, int operationType) {
        CheckOrderListFragment newFragment = new CheckOrderListFragment();
        newFragment.context = context;
        // Assigns a static field, so this replaces the list seen by every instance, not only the
        // new one.
        CheckOrderListFragment.buyItemsList = buyItemsList;
        newFragment.mOperationType = operationType;
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retention keeps mDataModel, the fetched order list and orderBatchId alive through
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The model exists only if the view was created at least once, since onViewCreated builds
        // it.
        if (mDataModel != null) {
            mDataModel.addResponseListener(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_check_order_list,
                container, false);
        mTvTotalPrice = (TextView) view.findViewById(R.id.check_order_total_price);
        mBtnConfirm = (Button) view.findViewById(R.id.check_order_confirm);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mCheckOrderListView = (ListView) view.findViewById(R.id.check_order_list);
        mEmptyViewGoods = LayoutInflater.from(getActivity()).inflate(
                R.layout.empty_view_my_goods_list, null);
        mBtnConfirm.setOnClickListener(mOnClickListener);

        mCheckOrderListView.setEmptyView(mEmptyViewGoods);
        // The adapter is handed the same list object that onMessageCallBack clears and refills.
        // The boolean tells it whether mFriendID is empty, which means an order for oneself.
        mCheckOrderAdapter = new CheckOrderListAdapter(getActivity(),
                mCreatOrderBeanList, CommonTextUtils.isEmpty(mFriendID),
                mOrderItemOnClickListener);
        mCheckOrderListView.setAdapter(mCheckOrderAdapter);

        // 获取订单列表, once: a view rebuilt after a rotation shows the orders already created.
        if (mDataModel == null) {
            mDataModel = new ProductModel(getActivity());
            mDataModel.addResponseListener(this);
            mDataModel.createOrders(mOperationType, buyItemsList);
        }
    }

    @Override
    public void onMessageCallBack(String type, Object data) {
        // Replies are told apart by request path, compared ignoring case. The three paths form the
        // chain createOrders, then addAudioAndCommentsForOrderItem, then payOrders.
        if ("product/createOrders".equalsIgnoreCase(type)) {
            if (data != null && data instanceof CreatOrderDataBean) {
                // 订单的数据获取成功
                CreatOrderDataBean listBean = (CreatOrderDataBean) data;
                // Saved so the later payOrders call can pay the whole batch at once.
                orderBatchId = listBean.getData().getOrderBatchId();
                mCreatOrderBeanList.clear();
                mCreatOrderBeanList.addAll(listBean.getData().getOrders());
                // With no orders returned, the total price text keeps its previous value and the
                // adapter is not refreshed.
                if (mCreatOrderBeanList != null
                        && mCreatOrderBeanList.size() > 0) {

                    // The total starts at 0 and each order's total is folded in with SytUtil.add.
                    // For example, totals 1200 and 350 give 0→1200→1550, which formatPrice then
                    // renders.
                    long totalPrice = 0;
                    for (int i = 0; i < mCreatOrderBeanList.size(); i++) {
                        totalPrice = SytUtil.add(mCreatOrderBeanList.get(i)
                                .getTotalMoney(), totalPrice);
                    }
                    mTvTotalPrice.setText(SytUtil.formatPrice(totalPrice));
                    mCheckOrderAdapter.notifyDataSetChanged();
                }
            }
        } else if ("product/payOrders".equalsIgnoreCase(type)) {
            if (data != null
                    && data instanceof BaseBean) { // 订单的数据获取成功
                BaseBean baseBean = (BaseBean) data;
                // The server's message is shown as a toast on success too, taken from the error
                // field of the reply.
                ToastUtil.showToast(getActivity(), baseBean.getError());

                // 发往环信，新订单消息
                HuanXinManager.sendNewOrderMessageAsync(getActivity(),
                        mCreatOrderBeanList);

                // The screen ends by moving to the order list; FRIEND_TYPE is marked unused by its
                // own comment.
                Intent intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0/*无用*/);

                startActivity(intent);
                // Finishing the host activity keeps Back from returning to already-paid orders.
                getActivity().finish();
            }
        } else if ("product/addAudioAndCommentsForOrderItem"
                .equalsIgnoreCase(type)) {
            if (data != null
                    && data instanceof BaseBean) { // 订单的数据获取成功
                // Payment starts only after the audio/comment upload succeeds. onErrorCallBack
                // ignores an upload error, so no payment request follows it.
                mDataModel.payOrders(orderBatchId);
            }
        }
    }

    @Override
    public void onErrorCallBack(String type, int errorCode, String desc) {
        // Only payment errors are handled here. A failed payment still shows the message and
        // leaves for the order list, just like success.
        if ("product/payOrders".equalsIgnoreCase(type)) {
            ToastUtil.showToast(getActivity(), desc);

            Intent intent = new Intent(getActivity(), OrderListActivity.class);
            intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0/*无用*/);

            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 下单监听器
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check_order_confirm:

                    mCheckOrderAdapter.notifyDataSetChanged();

                    // A fresh upload list is built on each click; its success reply in
                    // onMessageCallBack is what starts payment.
                    ArrayList<AudioAndCommeBean> mAudioAndCommeList = new ArrayList<AudioAndCommeBean>();

                    ArrayList<CreatOrderItemBean> items = new ArrayList<CreatOrderItemBean>();
                    // Flattens every item of every order into one list, one AudioAndCommeBean per
                    // item. For example, two orders holding 2 and 3 items give 5 entries.
                    for (int i = 0; i < mCreatOrderBeanList.size(); i++) {
                        items = mCreatOrderBeanList.get(i).getOrderItems();
                        for (int j = 0; j < items.size(); j++) {
                            AudioAndCommeBean bean = new AudioAndCommeBean();
                            bean.setOrderItemId(items.get(j).getOrderItemId());
                            bean.setAudio(items.get(j).getAudio());
                            bean.setAudioLength(items.get(j).getAudio_legth());
                            bean.setComments(items.get(j).getComments());
                            mAudioAndCommeList.add(bean);
                        }
                    }
                    // 发送语音消息
                    // 支付订单
                    mDataModel.addAdudioComment(mAudioAndCommeList);
                    break;

                default:
                    break;
            }
        }
    };

    View.OnClickListener mOrderItemOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check_order_item_audio: {
                    // The tapped view's tag holds the order item it belongs to.
                    bean = (CreatOrderItemBean) v.getTag();
                    AudioBean ab = new AudioBean();
                    ab.setAudioObjectName(CommonTextUtils.getHumanString(bean
                            .getAudio()));
                    ab.setLength(bean.getAudio_legth());
                    AudioRecoderManager.getInstance().playAndEditAudio(getActivity(),
                            v, ab, new AudioRecoderManager.AudioRecoderCallBack() {
                                @Override
                                public void onCurrentAudioObjectName(AudioBean ab) {
                                    // Runs when recording or editing ends, and copies the new
                                    // audio name and length back into the item. The button shows
                                    // the play icon when audio exists, or reverts to record when
                                    // it was cleared.
                                    bean.setAudio(CommonTextUtils.getHumanString(ab
                                            .getAudioObjectName()));
                                    bean.setAudio_legth(ab.getLength());
                                    Log.i("", "===setAudio_legth===" + ab.getLength());
                                    Button audioBtn = (Button)v;
                                    if(CommonTextUtils.isEmpty(bean.getAudio())) {
                                        audioBtn.setBackgroundResource(R.drawable.audio_record_selector);
                                    } else {
                                        audioBtn.setBackgroundResource(R.drawable.audio_play_selector);
                                    }
                                }
                            });
                }
                    break;
                default:
                    break;
            }
        }
    };
}
