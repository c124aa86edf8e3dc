/*
 * Stores login tokens in the GradSp SharedPreferences file and derives user fields from the
 * token's payload. onInit must be called first, since every other method uses the preferences it
 * sets. cacheToken writes the account and both tokens, then updateUserInfo decodes the token's
 * second dot-separated segment as URL-safe Base64 UTF-8 JSON and stores its sub, name,
 * account_type and exp values. clearAllCache removes the token and user keys but keeps account.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

public class GradCacheTask {
    public static final String GRAD_SP = "GradSp";
    public static final String TAG = "GradCacheTask";
    private String userId;
    private SharedPreferences preferences;

    private static class SingleTonHolder{
        private static GradCacheTask sIns = new GradCacheTask();
    }
    public static GradCacheTask getInstance(){
        return SingleTonHolder.sIns;
    }

    private GradCacheTask(){}

    public void onInit(Context context) {
        preferences = context.getSharedPreferences(GRAD_SP,
                Context.MODE_PRIVATE);
    }

    public void cacheToken(String account, String token, String refreshToken) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("account", account);
        editor.putString("token", token);
        editor.putString("refreshToken", refreshToken);
        // commit writes synchronously; the token fields stay written even if decoding below fails,
        // and in that case the older user fields are left in place.
        editor.commit();
        updateUserInfo(token);
    }

    private void updateUserInfo(String token) {
        if(token == null) {
            return;
        }
        String userInfoStr  = tokenDecoded(token);
        if(userInfoStr == null) {
            return;
        }
        JSONObject userInfo = JSONObject.parseObject(userInfoStr);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userId", userInfo.getString("sub"));
        editor.putString("userName", userInfo.getString("name"));
        editor.putString("accountType", userInfo.getString("account_type"));
        // A missing exp removes any earlier expire value instead of keeping a stale one.
        Long expire = userInfo.getLong("exp");
        if(expire != null) {
            editor.putLong("expire", expire);
        } else {
            editor.remove("expire");
        }
        editor.commit();
    }

    // Decodes the payload part of a JWT-style token
    private String tokenDecoded(String token) {
        String userInfo = null;
        if(token != null) {
            try {
                // Splits on a literal dot and takes index 1 as the payload; a token with no dot
                // throws ArrayIndexOutOfBoundsException, which is caught below so null is
                // returned.
                String decodeBody = token.split("\\.")[1];
                byte[] bytes = Base64.decode(decodeBody, Base64.URL_SAFE);
                userInfo = new String(bytes, "UTF-8");
            } catch (Exception e ) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }


    public void clearAllCache() {
        // account is not removed, so it survives a clear.
        preferences.edit().remove("userId").remove("token").remove("refreshToken")
                .remove("userName").remove("accountType").remove("expire").apply();
    }
}
