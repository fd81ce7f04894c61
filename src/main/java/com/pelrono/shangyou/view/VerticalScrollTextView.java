/*
 * A custom view that draws headline descriptions as lines of text around the middle of its height
 * and steps through them on a timer. A self-reposting Runnable on the view's Handler moves the
 * counter i forward by three every 4000 ms, sets the drawn index to i + 1 and requests a redraw.
 * When i passes the end of the list, it wraps to zero and, once per cycle, schedules a headline
 * request 30 s later. The response arrives in onMessageCallBack, which replaces the list and
 * restarts the tick. setActivity must be called first, because it creates the model that the
 * refresh uses and registers this view as its listener.
 */
package com.pelrono.shangyou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.databean.HeadLinesBean;
import com.pelrono.shangyou.databean.HeadLinesDataBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.HeadLinesModel;
import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.util.DensityUtil;

import java.util.ArrayList;

// 自定义的滚动的view
public class VerticalScrollTextView extends View implements BaseModel.ResponseListener {
    private float         mX;
    
    private int           mY;
    
    private Paint         mPaint;
    
    private float         middleY;
    
    /**
     * Position in list of the line drawn at the vertical middle; earlier items are drawn above it
     * and later ones below.
     */
    public int            index = 1;
    
    private ArrayList<HeadLinesBean> list  = new ArrayList<HeadLinesBean>();
    
    public float          mTouchHistoryY;
    
    private Paint         mPathPaint;
    
    private float         lineY;
    
    /**
     * Spacing between lines; onDraw replaces this starting value with a DensityUtil result on
     * every draw.
     */
    private int           DY    = 80;
    
    private int           TS    = 36;   // 文字大小可调节滚动效果
    
    private int           DS    = 18;   // 纠正后的文字大小可调节滚动效果
                                        
    private Context       mContext;
    
    private ArrayList<HeadLinesBean> mHeadLinesList = new ArrayList<HeadLinesBean>();
    
    private HeadLinesModel headLinesModel;
    
    public VerticalScrollTextView(Context context) {
        super(context);
        init();
    }
    
    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public VerticalScrollTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        setFocusable(true);
        TS = DensityUtil.getDensitySize(getContext(), 42, 1080.0f);
        // DS is half the scaled text size; onDraw subtracts it from the spacing going up and adds
        // it going down.
        DS = TS / 2;//因为字体会比真实大小小一半而增大一半
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(TS);
        mPaint.setColor(getResources().getColor(R.color.color_grc8));
        mPaint.setTypeface(Typeface.SERIF);
        
        mPathPaint = new Paint();
        mPathPaint.setAntiAlias(true);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setColor(getResources().getColor(R.color.color_grc8));
        mPathPaint.setStrokeWidth(1);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0x0efeffff);//背景透明的
        
        float tempY = middleY;
        final Paint paint = mPaint;
        paint.setTextAlign(Paint.Align.LEFT);
        if (list.size() != 0) {
          Log.d("", "===index==="+index);
          // The middle line is skipped when index is at or past the end, which happens when i + 1
          // equals the list size; its neighbours above are still drawn.
          if (index < list.size())
            canvas.drawText(list.get(index).getDescription(), mX, tempY + DS, paint);
          
            DY = DensityUtil.getDensityHeight(canvas, 1, 3.0f);
          // Walks backwards from index, moving up by DY - DS per line, and stops once a line would
          // start above the top edge.
          for (int i = index - 1; i >= 0; i--) {
            tempY = tempY - DY+DS;
            if (tempY < 0)
              break;
            if (i < list.size()) {
              canvas.drawText(list.get(i).getDescription(), mX, tempY, paint);
            }
          }
                
          tempY = middleY;
          // Walks forwards, moving down by DY + DS per line, and stops once a baseline passes the
          // view height mY.
          for (int i = index + 1; i < list.size(); i++) {
            tempY = tempY + DY+DS;
            if (tempY > mY) {
              break;
            }
            canvas.drawText(list.get(i).getDescription(), mX, tempY, paint);
          }
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        mX = 0;
        // mY bounds the downward loop in onDraw and middleY anchors the index line, so both follow
        // the current height.
        mY = h;
        middleY = h * 0.5f;
        lineY = h * 0.33f;
    }
    
    public long updateIndex(int index) {
        // A zero index is ignored and returns 0 without changing the drawn line; any other value
        // is stored and returned.
        if (index == 0) {
            return 0;
        } else {
            this.index = index;
            return index;
        }
    }
    
    public ArrayList<HeadLinesBean> getList() {
        return list;
    }
    
    public void setList(ArrayList<HeadLinesBean> list) {
        this.list = list;
    }
    
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    VerticalScrollTextView.this.invalidate();
                    break;
                
                default:
                    break;
            }
        }
    };
    
    long time = 4000;
    long newTime = 30000; //30秒后重新更新
    boolean flag = true;
    
    Runnable mUpdateResults = new Runnable() {
        public void run() {
            // Reposts itself first, so the tick keeps firing every time ms until stopTimer or
            // updateUI removes it.
            VerticalScrollTextView.this.myHandler.postDelayed(
                    VerticalScrollTextView.this.mUpdateResults, time);
            VerticalScrollTextView.this.myHandler.sendEmptyMessage(1);
            // Trace with 7 headlines: i goes from 0 to 3 (index 4), then 3 to 6 (index 7, middle
            // line skipped), then reaches 9 and wraps to 0 (index 1).
            i = i + 3;
            if (i >= getList().size()) {
                i = 0;
                // flag lets only the first wrap after a reset schedule the refresh. The
                // removeCallbacks before posting keeps a single refresh pending.
                if(flag){
                    flag = false;
                    VerticalScrollTextView.this.myHandler.removeCallbacks(mUpdateInfo);
                    VerticalScrollTextView.this.myHandler.postDelayed(mUpdateInfo, newTime);
                }
            }
            VerticalScrollTextView.this.updateIndex(i + 1);
            VerticalScrollTextView.this.setI(i);
        }
    };
    
    Runnable mUpdateInfo = new Runnable() {
        public void run() {
            // headLinesModel is created only in setActivity, so this refresh requires setActivity
            // to have run.
            headLinesModel.getStockedGoodsHeadlines(AccountManager.getInstance().getUserId());
        }
    };
    
    public synchronized void updateUI() {
        // Removing first keeps a single tick pending however often updateUI is called; the
        // immediate message redraws the new list at once.
        myHandler.removeCallbacks(mUpdateResults);
        myHandler.postDelayed(mUpdateResults, time);
        myHandler.sendEmptyMessage(1);
    }
    
    public void setActivity(Context activity) {
        mContext = activity;
        headLinesModel = new HeadLinesModel(mContext);
        headLinesModel.addResponseListener(this);
    }
    
    int i = 0;
    
    public int getI() {
        return i;
    }
    
    public void setI(int i) {
        this.i = i;
    }
    
    /**
     * Removes the tick and any pending refresh; the refresh is scheduled again after the next wrap.
     */
    public synchronized void stopTimer() {
        if (myHandler != null) {
            myHandler.removeCallbacks(mUpdateResults);
            myHandler.removeCallbacks(mUpdateInfo);
            flag = true;
        }
    }
    
    @Override
    public void onMessageCallBack(String method, Object data) {
        if ("product/getStockedGoodsHeadlines".equalsIgnoreCase(method)) { // 条幅数据
            // Only a non-null response that carries a headline list replaces the list; anything
            // else leaves the current headlines and timers as they are.
            if (null != data && data instanceof HeadLinesDataBean) {
                HeadLinesDataBean headLinesData = (HeadLinesDataBean) data;
                if (headLinesData.getData() != null
                        && headLinesData.getData().getHeadLinesAds() != null) {
                    mHeadLinesList = headLinesData.getData().getHeadLinesAds();
                    setList(mHeadLinesList);
                    updateUI();
                    // Resets the counter and the flag for the new list, so stepping starts again
                    // from i = 0 and the next wrap schedules another refresh.
                    i = 0;
                    flag = true;
                }
            }
        }
    }
    
    @Override
    public void onErrorCallBack(String method, int errorCode, String errorString) {
    }
}
