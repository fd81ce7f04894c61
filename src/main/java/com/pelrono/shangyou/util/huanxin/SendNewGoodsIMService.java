/*
 * Sends a new-goods chat notice to every friend who may see the user's supplies. onHandleIntent
 * reads the goods id and name from the intent, registers a listener on a FriendModel, then
 * requests the friend list. The listener filters the returned friends and calls HuanXinManager
 * once for each friend that passes, pausing after each send. Errors from the friend request are
 * ignored, so a failed fetch sends nothing.
 */
package com.pelrono.shangyou.util.huanxin;

import android.app.IntentService;
import android.content.Intent;

import com.pelrono.shangyou.databean.FriendBean;
import com.pelrono.shangyou.databean.FriendsDataBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.FriendModel;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.toolkit.util.CommonTextUtils;

import java.util.ArrayList;

public class SendNewGoodsIMService extends IntentService
{
    public SendNewGoodsIMService()
    {
        // IntentService uses this string as the name of its worker thread.
        super("SendNewGoodsIMService");
    }

    //发送新物品通知消息, 逻辑是获取联系人列表, 然后对所有可看我的供应物品的好友, 逐个发送新物品消息通知
    @Override
    protected void onHandleIntent(Intent intent)
    {
        // A missing id extra yields 0 and a missing name yields null; both values are passed
        // unchanged into every message.
        int goodsId = intent.getIntExtra("com.renrimex.shangyitong.intent.extra.GOODS_ID", 0);
        String goodsName = intent.getStringExtra("com.renrimex.shangyitong.intent.extra.GOODS_NAME");

        FriendModel model = new FriendModel(this);
        model.addResponseListener(new BaseModel.ResponseListener()
        {
            @Override
            public void onMessageCallBack(String name, Object data)
            {
                // Any response that is not a FriendsDataBean, including null, ends the handler
                // without sending anything.
                if (data == null || !(data instanceof FriendsDataBean))
                {
                    return;
                }
                FriendsDataBean dataBean = (FriendsDataBean)data;
                FriendsDataBean.FriendsListDataBean listData = dataBean.getData();

                // A null wrapper, a null list or an empty list all mean there is no one to notify.
                if (listData != null && listData.getFriendsList() != null
                        && listData.getFriendsList().size() > 0)
                {
                    ArrayList<FriendBean> list = listData.getFriendsList();
                    for (FriendBean item : list)
                    {
                        // Only friends whose can-see-my-supplies flag reads true through
                        // BaseModel.formatBoolean get a message; all others are skipped with no
                        // pause.
                        if (BaseModel.formatBoolean(item.getCanSeeMySupplies()))
                        {
                            String firendID = item.getFriendId();
                            String toName = SytUtil.getFriendDisplayNameInList(item);
                            String toMobilePhone = CommonTextUtils.getHumanString(item.getMobilePhone());
                            String toHeaderPicture = CommonTextUtils.getHumanString(item.getHeadPicture());

                            HuanXinManager.getInstance().sendNewSupplieGoodsMessage(getApplication(), firendID, toName,
                                    toMobilePhone, toHeaderPicture, goodsId, goodsName, "");
                            try
                            {
                                // Waits half a second after each send, so notifying 10 eligible
                                // friends takes about 5 seconds; an interrupt is only printed, and
                                // the loop goes on to the next friend.
                                Thread.sleep(500);
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onErrorCallBack(String name, int code, String message)
            {
                //Do nothing
            }
        });
        // The listener is registered before this request is made, so the result of this request
        // can reach it.
        model.getFriendsListSync(1, 1, 1000);
    }
}
