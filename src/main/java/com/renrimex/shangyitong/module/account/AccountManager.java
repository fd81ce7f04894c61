/*
 * Keeps the signed-in user's account, exemption profile, sub-account and two count summaries in
 * memory, backed by the "account" ObjectCache, and runs login and session refresh through
 * AccountApi. Each login path first obtains a token, then loadAccount fetches user info; when a
 * sub-account is involved, applySession also fetches sub-account info before anything is stored.
 * Getters read the cache lazily the first time they are called, and setters write both the field
 * and the cache. State changes are announced as ValueWrapper events carrying numeric codes, and
 * logout clears stored state and returns to the login screen.
 */
package com.renrimex.shangyitong.module.account;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.util.EventBus;
import com.torvanex.android.util.Instances;
import com.torvanex.android.util.ObjectCache;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.ListenerRegistrar;
import com.renrimex.shangyitong.module.account.activity.LoginActivity;
import com.renrimex.shangyitong.module.account.api.AccountApi;
import com.renrimex.shangyitong.module.account.holder.ValueWrapper;
import com.renrimex.shangyitong.module.account.model.BankCard;
import com.renrimex.shangyitong.module.account.model.LoginToken;
import com.renrimex.shangyitong.module.account.model.Privilege;
import com.renrimex.shangyitong.module.account.model.SubAccountRequest;
import com.renrimex.shangyitong.module.account.model.UserInfo;
import com.renrimex.shangyitong.module.city.CityManager;
import com.renrimex.shangyitong.module.order.OrderCacheManager;
import com.renrimex.shangyitong.module.order.model.CountSummary;
import com.renrimex.shangyitong.module.order.model.ExemptionInfo;

public class AccountManager extends ListenerRegistrar {
    private int retryCount = 3;

    public static AccountManager getInstance() {
        return Instances.get(AccountManager.class);
    }

    @Override
    public EventBus getEventBus() {
        // Listeners registered through ListenerRegistrar receive the events posted here on the bus
        // named "account".
        return EventBus.getSyncInstance("account");
    }

    private ObjectCache store = ObjectCache.get("account");
    private UserInfo account;
    private ExemptionInfo profile;
    private SubAccountRequest subAccount;

    private Long userId;
    private CountSummary widthInfo;
    private CountSummary hallInfo;

    public boolean isLoggedIn() {
        // Being logged in only means a user record can be found in memory or in the cache; the
        // token is not checked.
        return getAccount() != null;
    }

    public UserInfo getAccount() {
        // While nothing is stored, the field stays null and every call reads the cache again,
        // including each isLoggedIn check after logout.
        if (account == null) {
            account = store.get("account", UserInfo.class);
        }
        return account;
    }

    public void setAccount(UserInfo account) {
        this.account = account;
        // A null account is also written to the cache, so a later lazy read finds nothing as well.
        store.put("account", account);
    }

    public ExemptionInfo getProfile() {
        if (profile == null) {
            profile = store.get("mianZe", ExemptionInfo.class);
        }
        return profile;
    }

    public void setProfile(ExemptionInfo profile) {
        this.profile = profile;
        store.put("mianZe", profile);
    }

    public void saveValue(String key, String value) {
        // Arbitrary keys share the store with "account", "mianZe", "sub_account", "width" and
        // "hall", so reusing one of those names overwrites that entry.
        store.put(key, (Object) value);
    }

    public String getValue(String key) {
        return store.get(key, String.class);
    }

    public SubAccountRequest getSubAccount() {
        if (subAccount == null) {
            subAccount = store.get("sub_account", SubAccountRequest.class);
        }
        return subAccount;
    }

    public void setWidth(CountSummary width) {
        this.widthInfo = width;
        store.put("width", width);
    }

    public void setHall(CountSummary hall) {
        this.hallInfo = hall;
        store.put("hall", hall);
    }


    public CountSummary getHall() {
        if (hallInfo == null) {
            hallInfo = store.get("hall", CountSummary.class);
        }
        return hallInfo;
    }

    public CountSummary getWidth() {
        if (widthInfo == null) {
            widthInfo = store.get("width", CountSummary.class);
        }
        return widthInfo;
    }

    /**
     * Private, so only the session and logout code here can replace the stored sub-account.
     */
    private void setSubAccount(SubAccountRequest value) {
        this.subAccount = value;
        store.put("sub_account", value);
    }

    private Long getUserId() {
        // An id set directly by loginWithCode takes precedence; otherwise it falls back to the
        // accountId of the cached sub-account, and stays null for a main account.
        if (userId == null && getSubAccount() != null) {
            userId = getSubAccount().accountId;
        }
        return userId;
    }

    public void login(String phone, String code, final BiConsumer<Boolean, ApiError> callback) {
        AccountApi.login(phone, code, new ApiRequest.Callback<String>() {
            @Override
            public void onResult(String token, ApiError error) {
                // A non-empty token continues as a main-account load, and the caller's callback
                // fires only after user info has been fetched.
                if (!TextUtils.isEmpty(token)) {
                    loadAccount(token, false, callback);
                } else if (callback != null) {
                    callback.accept(false, error);
                }
            }
        });
    }

    //注册
    public void register(String phone,String code, final BiConsumer<Boolean, ApiError> callback){
        // Same flow as login, but the token comes from loginByPhoneCode.
        AccountApi.loginByPhoneCode(phone,code, new ApiRequest.Callback<String>() {
            @Override
            public void onResult(String value, ApiError error) {
                if (!TextUtils.isEmpty(value)){
                    loadAccount(value,false,callback);
                }else if (callback != null){
                    callback.accept(false,error);
                }
            }
        });
    }

    public void loginWithCode(String code, String password, final BiConsumer<Boolean, ApiError> callback) {
        AccountApi.loginAsSubAccount(code, password, new ApiRequest.Callback<LoginToken>() {
            @Override
            public void onResult(LoginToken token, ApiError error) {
                if (token != null) {
                    // Stored before the load so that applySession's getUserId call uses this
                    // sub-account id rather than one from the cache.
                    userId = token.accountId;
                    // Event code 5 is posted before user info loads, with the anonymous callback
                    // object as its source.
                    postEvent(new ValueWrapper(this, 5));
                    loadAccount(token.token, true, callback);
                } else if (callback != null) {
                    callback.accept(false, error);
                }
            }
        });
    }

    public void logout() {
        // Not being logged in returns early, so repeated calls post no events and start no
        // navigation.
        if (!isLoggedIn()) {
            return;
        }

        setAccount(null);
        setSubAccount(null);
        account = null;
        subAccount = null;
        // Dependent caches are wiped as well: saved cities, plus slots 0 and 1 of both order
        // models and orders.
        CityManager.getInstance().saveCities(null);
        OrderCacheManager cacheManager = new OrderCacheManager(1);
        cacheManager.saveOrderModel(0, null);
        cacheManager.saveOrderModel(1, null);
        cacheManager.saveOrder(0, null);
        cacheManager.saveOrder(1, null);
        userId=null;
        // Event code 1 announces the logout to listeners.
        postEvent(new ValueWrapper(this, 1));
        ActivityStack.start(LoginActivity.class);
        // Finishing the other activities runs 200 ms later on the main thread, after the request
        // to start LoginActivity has been issued.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityStack.finishAllExceptLogin();
            }
        }, 200);
    }

    /**
     * 更新用户信息
     */
    public void updateAccount(UserInfo request, ApiRequest.Callback<Void> callback) {
        // The caller's callback is handed to AccountApi separately; this internal one posts event
        // code 2 and reloads the session only when there is no error.
        AccountApi.updateUserInfo(request, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void value, ApiError error) {
                if (error == null) {
                    postEvent(new ValueWrapper(AccountManager.this, 2));
                    refreshSession(null);
                }
            }
        }, callback);
    }

    public void refreshAccount(int bankId,ApiRequest.Callback<Void> callback) {
        AccountApi.getLoginRecords(bankId, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void value, ApiError error) {
                // the result is only reported through the caller's callback
            }
        }, callback);
    }

    public void saveBankCard(BankCard request, ApiRequest.Callback<Void> callback) {
        AccountApi.saveBankCard(request, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void value, ApiError error) {
                if (error == null) {
                    postEvent(new ValueWrapper(AccountManager.this, 2));
                    //更新主子账号session
                    refreshSession(null);
                }
            }
        }, callback);
    }


    /**
     * A null callback is allowed. Nothing happens when no one is logged in.
     */
    public void refreshSession(BiConsumer<Boolean, ApiError> callback) {
        if (isLoggedIn()) {
             // A null token makes loadAccount keep the current token, and an existing sub-account
             // decides whether sub-account info is fetched again.
             loadAccount(null, getSubAccount() != null, callback);
        }
    }

    /**
     * A main account, with no stored sub-account, passes every check. A sub-account needs an
     * approved privilege whose code equals flag exactly, so pass a single FLAG value. An empty
     * privilege list denies everything.
     */
    public boolean hasPermission(int flag) {
        if (getSubAccount() != null) {
            for (Privilege p : getSubAccount().privileges) {
                // Equality is exact, so a combined mask such as FLAG_1 | FLAG_2 (3) never matches
                // a privilege code of 1 or 2.
                if (p.code == flag && p.isApproved()) {
                    return true;
                }
            }
            return false;
        } else {
            // 主账号
            return true;
        }
    }

    /**
     * Fetches user info for token, or for the current session when token is null, then stores it
     * directly or, for a sub-account, hands it to applySession.
     */
    private void loadAccount(final String token, final boolean hasSubAccount, final BiConsumer<Boolean, ApiError> callback) {
        AccountApi.getUserInfo(token, new ApiRequest.Callback<UserInfo>() {
            @Override
            public void onResult(final UserInfo account, ApiError error) {
                boolean success = account != null;
                if (success) {
                    // A fresh login token wins; on a refresh the previously stored token is copied
                    // over so the session keeps its credentials.
                    if (token != null) {
                        account.token = token;
                    } else if (getAccount() != null) {
                        account.token = getAccount().token;
                    }

                    // The sub-account path returns here because applySession reports to the
                    // callback itself, which keeps the callback from firing twice.
                    if (hasSubAccount) {
                        applySession(token, account, callback);
                        return;
                    } else {
                       setAccount(account);
                        if (token != null) {
                            // Event code 0 is posted only for a new login, when a token was passed
                            // in; event code 3 follows every successful load.
                            postEvent(new ValueWrapper(this, 0));
                        }

                        postEvent(new ValueWrapper(this, 3));
                    }
                }
                // On failure nothing is stored, and the callback receives false with the API
                // error.
                if (callback != null) {
                    callback.accept(success, error);
                }
            }
        });
    }

    /**
     * Saves the account and the sub-account together, and only when sub-account info loads; on
     * failure the user info already fetched is dropped and the earlier state stays.
     */
    private void applySession(final String token, final UserInfo account, final BiConsumer<Boolean, ApiError> callback) {
        AccountApi.getSubAccountInfo(getUserId(), token, new ApiRequest.Callback<SubAccountRequest>() {

            @Override
            public void onResult(SubAccountRequest request, ApiError error) {
                boolean success = request != null;
                if (success) {
                    setAccount(account);
                    setSubAccount(request);
                    if (token != null) {
                        postEvent(new ValueWrapper(this, 0));
                    }

                    postEvent(new ValueWrapper(this, 3));
                    // Event code 4 follows code 3 and marks that the sub-account was refreshed.
                    postEvent(new ValueWrapper(this, 4));
                }
                if (callback != null) {
                    callback.accept(success, error);
                }
            }
        });
    }

    /**
     * Each flag is a single bit value, suited to the exact-match check in hasPermission.
     */
    public final static int FLAG_1 = 1;
    public final static int FLAG_2 = 2;
    public final static int FLAG_4 = 4;
    public final static int FLAG_8 = 8;
    public final static int FLAG_16 = 16;
    public final static int FLAG_32 = 32;
    public final static int FLAG_64 = 64;
    public final static int FLAG_128 = 128;
    public final static int FLAG_256 = 256;
    public final static int FLAG_512 = 512;
    public final static int FLAG_1024 = 1024;
    public final static int FLAG_2048 = 2048;
    public final static int FLAG_4096 = 4096;
    public final static int FLAG_8192 = 8192;
    public final static int FLAG_16384 = 16384;
    public final static int FLAG_32768 = 32768;
    public final static int FLAG_65536 = 65536;
    public final static int FLAG_131072 = 131072;
    public final static int FLAG_524288 = 524288;
    public final static int FLAG_1048576 = 1048576;

    public final static int STATE_NONE = 0;
    public final static int STATE_PENDING = 1;
    public final static int STATE_ACTIVE = 2;
    public final static int STATE_LOCKED = 3;
    public final static int STATE_CLOSED = 4;
    public final static int STATE_EXPIRED = 5;

    /**
     * Shared static state that starts at STATE_NONE; nothing in this class changes it.
     */
    public static int currentState = 0;
    public static String LOGIN_KEY = "login";
}
