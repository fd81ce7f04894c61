/*
 * Holds the parsed reply to a user-info request, mapping the JSON "data" object into a UserBean
 * exposed as userInfo.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 获取用户信息的数据bean
 * 
 */
public class UserDataBean extends BaseBean {
    private static final long serialVersionUID = -2507749047964245676L;

    @JSONField(name = "data")
    private UserBean userInfo;

    public UserBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }

}
