/*
 * Fetches the user's subscribed app list from the server's subscriptions path and passes it to a
 * caller's callback on the UI thread. The single instance is created by the nested holder class.
 * getApps reads the HTTP helper from the inherited taskDispatcher, so that field must already be
 * set when it is called.
 */
package cn.rongcloud.rce.job;

import android.content.Context;

import cn.rongcloud.rce.job.bean.AppInfo;
import cn.rongcloud.rce.job.bean.AppInfoList;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.common.RLog;

import java.util.List;

public class AppManagerTask extends ITask {
    public static final String ECIM_APPS = "/apps/subscriptions/apps";

    private AppManagerTask() {
    }

    public static AppManagerTask getInstance() {
        // The holder class is initialised on first access, so the instance is built lazily and
        // only once.
        return AppManagerTask.SingleTonHolder.sIns;
    }

    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
    }

    public void getApps(final SimpleResultCallback<List<AppInfo>> callback) {
        taskDispatcher.getHttpClientHelper().get(ECIM_APPS, new HttpClientHelper.Callback<AppInfoList>() {
            @Override
            public void onSuccess(final AppInfoList entity) {
                RLog.d(TAG,"getApps Success");
                if (callback != null) {
                    // Hands over the unwrapped list, not the AppInfoList wrapper. With a null
                    // callback the result is dropped.
                    callback.onSuccessOnUiThread(entity.getAppInfoList());

                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RLog.d(TAG,"getApps fail");
                if (callback != null) {
                    callback.onFailOnUiThread(errorCode);
                }
            }
        });
    }

    private static class SingleTonHolder {
        private static AppManagerTask sIns = new AppManagerTask();
    }

}
