/*
 * Keeps the app's one account state: a process-wide instance that needs a Context from init before
 * use, a cached UserBean in memory, and the user ID saved through SharedPreferencesUtil. Login
 * status is read from the saved user ID, not from the cached bean, so setUserInfo and LogOut
 * change it by writing or removing that ID. The navigation helpers send an Activity to
 * LoginActivity or MainActivity based on that status.
 */
package com.pelrono.shangyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelrono.shangyou.activity.LoginActivity;
import com.pelrono.shangyou.activity.MainActivity;
import com.pelrono.shangyou.databean.UserBean;
import com.pelrono.shangyou.util.SharedPreferencesUtil;
import com.pelrono.toolkit.util.CommonTextUtils;

public class AccountManager {
	
    /**
     * Created lazily by getInstance; volatile, so the reference written inside the lock is seen by
     * other threads.
     */
    private volatile static AccountManager instance;
    
    private Context mContext;
    
    private UserBean userInfo = null;

    private AccountManager() {}

    public static synchronized AccountManager getInstance() {
    	if (instance == null) {
	        synchronized (AccountManager.class) {
	        	if (instance == null) {
	        		instance = new AccountManager();
	        	} 
	        }
    	}
    	
    	return instance;
    }

    /**
     * Called from the application's onCreate with the application context; until then mContext is
     * null and checkInit throws.
     */
    protected void init(Context context) {
    	mContext = context;
    	_init();
    }
    
    private void _init() {
    	userInfo = new UserBean();

    	String userID = SharedPreferencesUtil.getUserID(mContext);
    	if (!CommonTextUtils.isEmpty(userID)) {
    	}
    }
    
    private boolean isThirdLogin = false;
    
    private void checkInit() throws IllegalArgumentException {
    	if (null == mContext) {
    		throw new IllegalArgumentException("AccountManager must be init befor used");
    	}
    }

    /**
     * Logged in means a non-empty saved user ID; the in-memory userInfo is not consulted.
     */
    public boolean isLogin() {
		return !CommonTextUtils.isEmpty(SharedPreferencesUtil
				.getUserID(mContext));
	}

	/**
	 * Returns true when logged in; otherwise it starts LoginActivity from the given activity and
	 * returns false, leaving the caller to decide whether to close itself.
	 */
	public boolean isLoginOrJump(Activity activity) {
		if (!isLogin()) {
			checkInit();
			Intent intent = new Intent(mContext, LoginActivity.class);
			activity.startActivity(intent);
			return false;
		}
		return true;
	}

	public void isLoginOrFinishAndJump(Activity activity) {
		if (!isLoginOrJump(activity)) {
			activity.finish();
		}
	}

	public UserBean getUserInfo() {
		return userInfo;
	}
	
	public String getUserId() {
		return SharedPreferencesUtil.getUserID(mContext);
	}
	
	public void saveUserId(String userId) {
		SharedPreferencesUtil.saveUserId(mContext, userId);
	}

	/**
	 * Passing null clears only the cached bean and leaves the saved ID in place, so LogOut also
	 * calls removeUserData.
	 */
	public void setUserInfo(UserBean userInfo) {
		this.userInfo = userInfo;

		if (null != this.userInfo) {
			saveUserId(userInfo.getUserId());
		}
	}

	public void LogOut(Activity context) {
		AccountManager.getInstance().setUserInfo(null);
		SharedPreferencesUtil.removeUserData(context);

		// 返回登陆页面
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back from the
		// login screen cannot return to logged-in pages.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		context.finish();
	}

	
    /**
     * 跳转到首页
     * 
     * @param activity
     */
    public void launchHomePage(Activity activity) {
        Intent mIntent = new Intent();
        // The start screen is chosen from the saved user ID, and the same task-clearing flags as
        // in LogOut make it the only screen left.
        if (isLogin()) {
            mIntent.setClass(activity, MainActivity.class);
        } else {
            mIntent.setClass(activity, LoginActivity.class);
        }
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(mIntent);
        activity.finish();
    }
}
