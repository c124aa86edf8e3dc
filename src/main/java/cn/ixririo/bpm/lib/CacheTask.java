/*
 * Keeps the login state in the private SharedPreferences file GradSp. It stores the account, the
 * access and refresh tokens, and the user id, name, account type and expiry read from the access
 * token's payload. cacheToken stores new tokens and derives those fields at once, and the getters
 * for the fields derive them again from the stored token whenever one is missing. onInit must run
 * before anything is stored or read, because preferences is set only there.
 */
package cn.ixririo.bpm.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

public class CacheTask {
    public static final String TAG = "CacheTask";
    public static final String GRAD_SP = "GradSp";
    private SharedPreferences preferences;
    private String userId;

    public static CacheTask getInstance() {
        return CacheTask.SingleTonHolder.sIns;
    }

    /**
     * The instance is built when this holder class is initialized on the first getInstance, and
     * the JVM does that once.
     */
    private static class SingleTonHolder {
        private static CacheTask sIns = new CacheTask();
    }

    private CacheTask() {

    }

    public void onInit(Context context) {
        preferences = context.getSharedPreferences(GRAD_SP, Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
    }

    /**
     * Decodes the second dot-separated segment of the token, its payload, from URL-safe Base64
     * into UTF-8 text. A null token gives null, and so does a token with no second segment,
     * through the caught exception.
     */
    private String tokenDecoded(String token) {
        if (token != null) {
            try {
                // 开始token解析
                String[] split = token.split("\\.");
                byte[] decodeByte = Base64.decode(split[1], Base64.URL_SAFE);

                return new String(decodeByte, "UTF-8");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void cacheLoginInfo(String account, String token, String refreshToken) {
        // 存储账户
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("account", account);
        edit.commit();
        // 存储登录信息
        cacheToken(token, refreshToken);
    }

    public void cacheToken(String token, String refreshToken) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("token", token);
        edit.putString("refreshToken", refreshToken);
        edit.commit();
        // 更新用户相关信息
        updateUserInfo(token);
    }

    /**
     * Copies the claims sub, name, account_type and exp from the payload JSON into the userId,
     * userName, accountType and expire keys; a token that cannot be decoded leaves them unchanged.
     */
    private void updateUserInfo(String token) {
        if (token != null) {
            // 解析
            String decodeToken = tokenDecoded(token);

            if (decodeToken == null) return;

            com.alibaba.fastjson.JSONObject tokenJsonObject = JSONObject.parseObject(decodeToken);

            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("userId", tokenJsonObject.getString("sub"));
            edit.putString("userName", tokenJsonObject.getString("name"));
            edit.putString("accountType", tokenJsonObject.getString("account_type"));
            // getLongValue yields 0 when exp is absent, and isExpire treats 0 as expired.
            edit.putLong("expire", tokenJsonObject.getLongValue("exp"));
            edit.commit();
        }
    }

    public String getToken() {
        return preferences.getString("token", null);
    }

    public String getRefreshToken() {
        return preferences.getString("refreshToken", null);
    }

    /**
     * When the key is missing, the fields are first derived from the cached token; the result is
     * still null if no token is stored.
     */
    public String getUserId() {
        if (preferences.getString("userId", null) == null) {
            updateUserInfo(getToken());
        }
        return preferences.getString("userId", null);
    }

    public String getAccount() {
        return preferences.getString("account", null);
    }

    public String getUserName() {
        if (preferences.getString("userName", null) == null) {
            updateUserInfo(getToken());
        }
        return preferences.getString("userName", null);
    }

    public String getAccountType() {
        if (preferences.getString("accountType", null) == null) {
            updateUserInfo(getToken());
        }
        return preferences.getString("accountType", null);
    }

    /**
     * True once the token has expired, or will within 15 seconds, or has no exp. exp is in
     * seconds, so now is divided by 1000 to match: an exp of 1000 is expired from 985 on.
     */
    public Boolean isExpire() {
        // A 0 means no expiry is stored, so it is derived once from the cached token before the
        // check.
        if (preferences.getLong("expire", 0) == 0) {
            updateUserInfo(getToken());
        }

        Long expire = preferences.getLong("expire", 0);

        Long now = System.currentTimeMillis() / 1000;

        return ((expire == 0) || now >= (expire - 15));
    }

    public void clearAllCache() {
        // Removes the tokens and the user fields but keeps account, so getAccount still answers
        // afterwards; apply writes in the background.
        preferences.edit().remove("userId").remove("token").remove("refreshToken").remove("userName").remove("accountType").remove("expire").apply();
    }

}
