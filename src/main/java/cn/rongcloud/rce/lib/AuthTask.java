package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Login by account and password, login again from the cached session, and logout. A login
 * keeps the session (CacheTask, the portal token in GradCacheTask), connects the IM client with
 * the IM token and tells every task; a failure hands the server's error to the caller and to
 * every task.
 */
public class AuthTask extends ITask {
    private static final String LOGIN = "/user/login";
    private static final String LOGOUT = "/user/logout";

    private static class SingleTonHolder {
        private static final AuthTask sIns = new AuthTask();
    }

    public static AuthTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private AuthTask() {
    }

    public void login(final String account, String password, final Callback<LoginInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        taskDispatcher.getHttpClientHelper().post(LOGIN, params, new HttpClientHelper.ResultCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                StaffInfo staffInfo = loginInfo == null ? null : loginInfo.getStaffInfo();
                if (staffInfo == null) {
                    onFail(RceErrorCode.UNKNOWN, loginInfo);
                    return;
                }
                CacheTask.getInstance().cacheLoginInfo(account, loginInfo);
                GradCacheTask.getInstance().cacheToken(account, loginInfo.getGradToken(), loginInfo.getGradRefreshToken());
                IMTask.getInstance().connect(loginInfo.getToken());
                TaskManager.getInstance().onLoginSuccess(staffInfo.getUserId(), staffInfo);
                if (callback != null) {
                    callback.onSuccess(loginInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode, LoginInfo loginInfo) {
                TaskManager.getInstance().onLoginFail(errorCode, loginInfo);
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Takes up the cached session (check CacheTask.isCacheValid first): connects the IM client
     * with the kept token and tells every task of the login.
     */
    public void loginWithCache() {
        CacheTask cacheTask = CacheTask.getInstance();
        StaffInfo staffInfo = cacheTask.getMyStaffInfo();
        cacheTask.refresh();
        IMTask.getInstance().connect(cacheTask.getToken());
        TaskManager.getInstance().onLoginSuccess(staffInfo.getUserId(), staffInfo);
    }

    /**
     * Ends the session on the server, then here: every task's onLogout, the portal token and the
     * cookies are dropped whatever the server answered.
     */
    public void logout(final Callback<Boolean> callback) {
        final HttpClientHelper httpClientHelper = taskDispatcher.getHttpClientHelper();
        httpClientHelper.post(LOGOUT, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo result) {
                finish();
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                finish();
            }

            private void finish() {
                TaskManager.getInstance().onLogout();
                GradCacheTask.getInstance().clearAllCache();
                httpClientHelper.clearAllCookie();
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }
}
