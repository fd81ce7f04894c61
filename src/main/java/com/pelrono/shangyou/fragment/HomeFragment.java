/*
 * Runs the app's home tab: a banner carousel, a vertical ticker of stock headlines shown across
 * three rows, entry points to the showroom, customer and supplier lists, and two list entries that
 * show a dot when new stock or purchase items exist. onViewCreated creates three models, registers
 * this fragment as their listener, requests banners and headlines, and draws both entries without
 * dots. Each onResume reads the last-seen maximum IDs from SharedPreferences, asks haveNewGoods
 * whether anything is newer, and requests headlines again. The replies arrive in onMessageCallBack
 * and are routed by their type string. Opening a list saves the current maximum ID, which marks
 * those items as seen for the next check.
 */
package com.pelrono.shangyou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.activity.MyExhibitionRoomActivity;
import com.pelrono.shangyou.activity.MyFriendsListActivity;
import com.pelrono.shangyou.activity.ProductDetailActivity;
import com.pelrono.shangyou.activity.ProductListActivity;
import com.pelrono.shangyou.databean.BannerAdsDataBean;
import com.pelrono.shangyou.databean.BaseBean;
import com.pelrono.shangyou.databean.HaveNewGoodsDataBean;
import com.pelrono.shangyou.databean.HeadLinesBean;
import com.pelrono.shangyou.databean.HeadLinesDataBean;
import com.pelrono.shangyou.model.BannerModel;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.HeadLinesModel;
import com.pelrono.shangyou.model.ProductModel;
import com.pelrono.shangyou.util.SharedPreferencesUtil;
import com.pelrono.shangyou.view.BannerView;
import com.pelrono.shangyou.view.VerticalScrollTextView;
import com.pelrono.toolkit.fragment.TitleFragment;

import java.util.ArrayList;

public class HomeFragment extends TitleFragment implements BaseModel.ResponseListener {
    private static final String TAG = "HomeFragment";


    /**
     * All three models report to onMessageCallBack, and the reply's type string, not the model,
     * decides which branch handles it.
     */
    private BannerModel bannerModel;
    private HeadLinesModel headLinesModel;
    private ProductModel productModel;

    /**
     * banner轮播
     */
    private BannerView homeBannerView;
    /**
     * 库存的向上轮播头条
     */
    private VerticalScrollTextView mStockedGoodsHeadlines;

    /**
     * 三个向上轮播view
     */
    private View headLineOne;
    private View headLineTwo;
    private View headLineThree;

    /**
     * 我的展厅
     */
    private LinearLayout mMyExhibitionRoomLayout;

    /**
     * 我的客户
     */
    private LinearLayout mMyCustomerLayout;
    /**
     * 我的供应商
     */
    private LinearLayout mMySupplierLayout;

    /**
     * Starts empty and is replaced by each headline reply; the ticker gets the same list, so the
     * ticker index and the indexes used in the click handler point to the same items.
     */
    private ArrayList<HeadLinesBean> mHeadLinesList=new ArrayList<HeadLinesBean>();

    /**
     * 库存是否有新信息
     */
    private int mHaveNewStockedGoodsHeadlines=0;
    /**
     * 求购是否有新信息
     */
    private int mHaveNewPurchases=0;
    /**
     * 我本地缓存库存的最新
     */
    private int maxStockedGoodsHeadlineId=0;
    /**
     * 我本地缓存求购的最新
     */
    private int maxPurchaseId=0;

    /**
     * Holds the list index computed for the last tapped headline row.
     */
    private int mPosition;

    /**
     * The wh views open the stock list and the qg views open the purchase list; the image views
     * show the new-item dot.
     */
    private LinearLayout whClickView;
    private LinearLayout qgClickView;

    private ImageView whImageView;
    private ImageView qgImageView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onChildCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three headline rows are looked up here because onViewCreated attaches their click
        // listener right after super.onViewCreated.
        View view =  inflater.inflate(R.layout.fragment_home,null);
        headLineOne = view.findViewById(R.id.headLineOne);
        headLineTwo = view.findViewById(R.id.headLineTwo);
        headLineThree = view.findViewById(R.id.headLineThree);
        return view;
    }

    @Override
    public void onViewCreated( View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleBarTheme(0, 2, 0);
        setTitleIcon(R.drawable.top_logo);
        whClickView=(LinearLayout)view.findViewById(R.id.whClickView);
        qgClickView=(LinearLayout)view.findViewById(R.id.qgClickView);
        whImageView=(ImageView) view.findViewById(R.id.whImageView);
        qgImageView=(ImageView) view.findViewById(R.id.qgImageView);

        headLineOne.setOnClickListener(mClickListener);
        headLineTwo.setOnClickListener(mClickListener);
        headLineThree.setOnClickListener(mClickListener);

        mMyExhibitionRoomLayout =(LinearLayout)view.findViewById(R.id.home_ll_zt);
        mMyCustomerLayout =(LinearLayout)view.findViewById(R.id.home_ll_customer);
        mMySupplierLayout =(LinearLayout)view.findViewById(R.id.home_ll_supplier);
        homeBannerView = (BannerView)view.findViewById(R.id.homeBannerView);
        mStockedGoodsHeadlines = (VerticalScrollTextView)view.findViewById(R.id.StockedGoodsHeadlines);
        // The ticker gets the activity before the headline replies call setList and updateUI on
        // it.
        mStockedGoodsHeadlines.setActivity(getActivity());

        bannerModel = new BannerModel(getActivity());
        headLinesModel = new HeadLinesModel(getActivity());
        productModel = new ProductModel(getActivity());

        bannerModel.addResponseListener(this);
        headLinesModel.addResponseListener(this);
        productModel.addResponseListener(this);

        // refreshNewsGoods runs while both flags are still 0, so both entries start without dots
        // until a haveNewGoods reply sets the flags.
        setListener();
        initData();
        refreshNewsGoods();
    }

    /**
     * 刷新新货新信息
     */
    private void refreshNewsGoods() {
        //库存是否有新货
        if( mHaveNewStockedGoodsHeadlines == 0){
            // A flag of 0 means nothing new; any other value shows the dotted icon.
            whImageView.setBackgroundResource(R.drawable.circle01_icon);
        }else{
            whImageView.setBackgroundResource(R.drawable.circle01_icon_dot);
        }
        //求购是否有新信息
        if( mHaveNewPurchases == 0){
            qgImageView.setBackgroundResource(R.drawable.circle02_icon);
        }else{
            qgImageView.setBackgroundResource(R.drawable.circle02_icon_dot);
        }
    }

    /**
     * 添加事件
     */
    private void setListener() {
        // The headline rows get the same shared listener in onViewCreated, so one switch on the
        // view ID handles every tap on this screen.
        whClickView.setOnClickListener(mClickListener);
        qgClickView.setOnClickListener(mClickListener);
        mMyExhibitionRoomLayout.setOnClickListener(mClickListener);
        mMyCustomerLayout.setOnClickListener(mClickListener);
        mMySupplierLayout.setOnClickListener(mClickListener);
    }

    View.OnClickListener mClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()){
                case R.id.headLineOne:
                    //listvie滚动条目
                    if(mHeadLinesList!=null&&mHeadLinesList.size()>0){
                        //点击当前显示的项
                        mPosition=mStockedGoodsHeadlines.getI();
                        // The three rows show consecutive items starting at the ticker's current
                        // index, so this row opens item getI(); the size check skips taps that
                        // point past the end, and the index does not wrap around.
                        if(mPosition<mHeadLinesList.size()){
                            intent.setClass(getActivity(), ProductDetailActivity.class);
                            intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE",0);
                            intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_ID", mHeadLinesList.get(mPosition).getGoodsId());
                            intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE",0);//首页必须是货源
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.headLineTwo:
                    //listvie滚动条目
                    if(mHeadLinesList!=null&&mHeadLinesList.size()>0){
                        //点击当前显示项之后的一项
                        mPosition=mStockedGoodsHeadlines.getI()+1;
                        // Example: with 5 headlines and the ticker at index 3, this row opens item
                        // 4.
                        if(mPosition<mHeadLinesList.size()){
                            intent.setClass(getActivity(), ProductDetailActivity.class);
                            intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE",0);
                            intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_ID", mHeadLinesList.get(mPosition).getGoodsId());
                            intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE",0);//首页必须是货源
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.headLineThree:
                    //listvie滚动条目
                    if(mHeadLinesList!=null&&mHeadLinesList.size()>0){
                        //点击当前显示项之后的第2项
                        mPosition=mStockedGoodsHeadlines.getI()+2;
                        // Example: with 5 headlines and the ticker at index 3, this row computes
                        // 5, which fails the size check, so the tap is ignored.
                        if(mPosition<mHeadLinesList.size()){
                            intent.setClass(getActivity(), ProductDetailActivity.class);
                            intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE",0);
                            intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_ID", mHeadLinesList.get(mPosition).getGoodsId());
                            intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE",0);//首页必须是货源
                            startActivity(intent);
                        }
                    }
                    break;

                case R.id.home_ll_supplier:
                    // Friend type 0 opens the supplier list and type 1 opens the customer list,
                    // the same codes FriendHomeFragment uses.
                    intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0);
                    intent.setClass(getActivity(),MyFriendsListActivity.class);
                    startActivity(intent);
                    break;

                case R.id.home_ll_customer:
                    intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 1);
                    intent.setClass(getActivity(),MyFriendsListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.home_ll_zt:
                    intent.setClass(getActivity(),MyExhibitionRoomActivity.class);
                    startActivity(intent);
                    break;
                case R.id.whClickView:
                    // Saving the maximum ID before opening the list marks the current stock items
                    // as seen, so the next haveNewGoods check in onResume compares against this
                    // value and can clear the dot.
                    if (getActivity() != null) {
                        //保存库存最新的信息
                        SharedPreferencesUtil.saveMaxStockedGoodsHeadlineId(getActivity(), maxStockedGoodsHeadlineId);
                        intent.setClass(getActivity(), ProductListActivity.class);
                        intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE",0);
                        startActivity(intent);
                    }
                    break;
                case R.id.qgClickView:
                    // Same as the stock entry, but for purchases: the saved maximum purchase ID
                    // becomes the baseline for the next check.
                    if (getActivity() != null) {
                        //保存求购最新的信息
                        SharedPreferencesUtil.saveMaxPurchaseId(getActivity(), maxPurchaseId);
                        intent.setClass(getActivity(), ProductListActivity.class);
                        intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE",1);
                        startActivity(intent);
                    }

                    break;
                default:
                    break;
            }
        }
    };


    private void initData() {
        // Requests banner group 0 and the current user's stock headlines; the replies fill the
        // carousel and the ticker.
        bannerModel.getBannerList(0);
        headLinesModel.getStockedGoodsHeadlines(AccountManager.getInstance().getUserId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticker's timer while paused; the null check covers a pause before the view was
        // created.
        if (mStockedGoodsHeadlines != null) {
            mStockedGoodsHeadlines.stopTimer();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
             // The maxima loaded from preferences are only a baseline; a haveNewGoods reply
             // overwrites these fields with the server's maxima, and those are saved only when the
             // user opens the matching list.
             maxStockedGoodsHeadlineId = SharedPreferencesUtil.getMaxStockedGoodsHeadlineId(getActivity());
             maxPurchaseId = SharedPreferencesUtil.getMaxPurchaseId(getActivity());
            productModel.haveNewGoods(maxStockedGoodsHeadlineId,maxPurchaseId);
            headLinesModel.getStockedGoodsHeadlines(AccountManager.getInstance().getUserId());
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 数据成功返回时候调用
     *
     * @param type
     * @param data
     */
    public void onMessageCallBack(String type, Object data) {
        if ("sms/sendVerificationCode".equalsIgnoreCase(type)) {
            BaseBean baseBean = (BaseBean) data;
        }else if("sys/getBannerAds".equalsIgnoreCase(type)){
            // The instanceof test also rules out null, so a reply with an unexpected type leaves
            // the banner as it was.
            if(data != null && data instanceof BannerAdsDataBean){
                BannerAdsDataBean bannerData = (BannerAdsDataBean) data;
                homeBannerView.loadData(bannerData.getData());
            }
        }else if ("product/getStockedGoodsHeadlines".equalsIgnoreCase(type)) {
            if (data != null && data instanceof HeadLinesDataBean) {
                HeadLinesDataBean headLinesData = (HeadLinesDataBean) data;
                // A reply without headline data keeps the previous list and ticker instead of
                // clearing them.
                if (headLinesData.getData() != null && headLinesData.getData().getHeadLinesAds() != null) {
                    mHeadLinesList = headLinesData.getData().getHeadLinesAds();
                    mStockedGoodsHeadlines.setList(mHeadLinesList);
                    mStockedGoodsHeadlines.updateUI();
                }
            }
        } else if ("product/haveNewGoods".equalsIgnoreCase(type)) {
            if (data != null && data instanceof HaveNewGoodsDataBean) {
                HaveNewGoodsDataBean haveNewsData = (HaveNewGoodsDataBean) data;
                if (haveNewsData.getData() != null) {
                    // All four values are replaced together and the dots are redrawn at once; the
                    // new maxima wait in the fields until an entry click saves them.
                    mHaveNewStockedGoodsHeadlines=haveNewsData.getData().getHaveNewStockedGoodsHeadlines();
                    mHaveNewPurchases=haveNewsData.getData().getHaveNewPurchases();
                    maxStockedGoodsHeadlineId = haveNewsData.getData().getMaxStockedGoodsHeadlineId();
                    maxPurchaseId = haveNewsData.getData().getMaxPurchaseId();
                    refreshNewsGoods();
                }
            }
        }
    }

    /**
     * Failures are ignored, so the banner, ticker and dots keep their last state.
     */
    public void onErrorCallBack(String type, int errorCode, String data) {
    }
}
