package cn.rongcloud.rce.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import com.google.gson.Gson;

/**
 * The persisted session: who is logged in (user id, staff record, IM token), with which account,
 * against which IM app key, and when. The session cookie itself lives in the HTTP client's
 * cookie store.
 */
public class CacheTask extends ITask {
    private static final String CACHE_SP = "RceCacheSp";
    private static final String ACCOUNT = "account";
    private static final String USER_ID = "user_id";
    private static final String STAFF = "staff";
    private static final String IM_TOKEN = "im_token";
    private static final String PWD_SECURITY = "password_security";
    private static final String APP_KEY = "app_key";
    private static final String LOGIN_LAST_TIME = "login_last_time";
    private static final String REFRESH_TIME = "refresh_time";

    private final Gson gson = new Gson();
    private SharedPreferences preferences;
    private StaffInfo myStaffInfo;

    private static class SingleTonHolder {
        private static final CacheTask sIns = new CacheTask();
    }

    public static CacheTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private CacheTask() {
    }

    @Override
    protected void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        preferences = context.getSharedPreferences(CACHE_SP, Context.MODE_PRIVATE);
    }

    /**
     * Keeps what a password login returned.
     */
    void cacheLoginInfo(String account, LoginInfo loginInfo) {
        long now = System.currentTimeMillis();
        myStaffInfo = loginInfo.getStaffInfo();
        preferences.edit()
                .putString(ACCOUNT, account)
                .putString(USER_ID, myStaffInfo.getUserId())
                .putString(STAFF, gson.toJson(myStaffInfo))
                .putString(IM_TOKEN, loginInfo.getToken())
                .putInt(PWD_SECURITY, loginInfo.getPwdSecurity())
                .putString(APP_KEY, currentAppKey())
                .putLong(LOGIN_LAST_TIME, now)
                .putLong(REFRESH_TIME, now)
                .apply();
    }

    /**
     * Marks the cached session as taken up again (a start with the cached login).
     */
    void refresh() {
        preferences.edit().putLong(REFRESH_TIME, System.currentTimeMillis()).apply();
    }

    private static String currentAppKey() {
        try {
            return FeatureConfigManager.getInstance().getRongIMInfo().getAppKey();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public StaffInfo getMyStaffInfo() {
        if (myStaffInfo == null && preferences != null) {
            String json = preferences.getString(STAFF, null);
            if (json != null) {
                myStaffInfo = gson.fromJson(json, StaffInfo.class);
            }
        }
        return myStaffInfo;
    }

    public String getUserId() {
        return preferences.getString(USER_ID, "");
    }

    public String getAccount() {
        return preferences.getString(ACCOUNT, "");
    }

    /**
     * The token the IM client connects with.
     */
    public String getToken() {
        return preferences.getString(IM_TOKEN, null);
    }

    public int getPwdSecurity() {
        return preferences.getInt(PWD_SECURITY, -1);
    }

    public String getCacheAppkey() {
        return preferences.getString(APP_KEY, "");
    }

    public long getLoginLastTime() {
        return preferences.getLong(LOGIN_LAST_TIME, 0);
    }

    public long getRefreshTime() {
        return preferences.getLong(REFRESH_TIME, 0);
    }

    /**
     * The session cookie of the app server as a header value ("name=value"), or null.
     */
    public String getCookie() {
        HttpClientHelper httpClientHelper = taskDispatcher == null ? null : taskDispatcher.getHttpClientHelper();
        return httpClientHelper == null ? null : httpClientHelper.getCookie();
    }

    /**
     * The value of the session cookie alone, or null.
     */
    public String getCode() {
        String cookie = getCookie();
        return cookie == null ? null : cookie.substring(cookie.indexOf('=') + 1);
    }

    /**
     * Valid when a user, staff record and IM token are kept, the app server still holds a session
     * cookie, and the kept IM app key is the one of the current config.
     */
    public void isCacheValid(SimpleResultCallback<Boolean> callback) {
        String appKey = currentAppKey();
        boolean valid = !TextUtils.isEmpty(getUserId())
                && getMyStaffInfo() != null
                && !TextUtils.isEmpty(getToken())
                && getCookie() != null
                && (appKey == null || appKey.equals(getCacheAppkey()));
        callback.onSuccess(valid);
    }

    /**
     * Forgets the account name last logged in with.
     */
    public void clearAccountCache() {
        preferences.edit().remove(ACCOUNT).apply();
    }

    /**
     * Forgets the cached staff record and what was kept with it.
     */
    public void clearAllCache() {
        myStaffInfo = null;
        preferences.edit().remove(STAFF).remove(PWD_SECURITY).remove(APP_KEY).remove(REFRESH_TIME).apply();
    }

    /**
     * Forgets the current login, so that the next start asks for the password.
     */
    public void cleanCurrentLoginRecord() {
        preferences.edit().remove(USER_ID).remove(IM_TOKEN).remove(LOGIN_LAST_TIME).apply();
    }

    @Override
    protected void onLogout() {
        clearAllCache();
        cleanCurrentLoginRecord();
    }
}
