package cn.rongcloud.rce.lib;

import android.content.Context;

import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imlib.RongIMClient;

/**
 * A part of the app that TaskManager registers, initialises and tells of the account's life:
 * login, IM connection, feature config and logout.
 */
public abstract class ITask {
    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    protected TaskDispatcher taskDispatcher;

    protected void onInit(Context context, TaskDispatcher taskDispatcher) {
        this.context = context;
        this.taskDispatcher = taskDispatcher;
    }

    /**
     * @param userId the id of the user who logged in (by password or from the cached session)
     */
    protected void onLoginSuccess(String userId, StaffInfo staffInfo) {
    }

    protected void onLoginFail(RceErrorCode errorCode, LoginInfo loginInfo) {
    }

    protected void onConnectSuccess(String userId) {
    }

    protected void onConnectFail(RongIMClient.ErrorCode errorCode) {
    }

    protected void onRefreshFeatureConfig(ConfigInfo configInfo) {
    }

    protected void onLogout() {
    }
}
