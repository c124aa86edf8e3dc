/*
 * Requests a string for a given user name from the getAppViewUrlByUserName endpoint and hands it
 * to the caller. It follows the same single-instance pattern as the other task classes: init
 * builds the BpmNetClient, and getLean must only be called after that.
 */
package cn.ixririo.bpm.home.task;

import android.content.Context;

import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.BpmInterceptor;
import cn.ixririo.bpm.lib.net.BpmNetClient;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

import java.util.HashMap;
import java.util.Map;

public class StudyTask {
    protected final String TAG = getClass().getSimpleName();

    private Context context;
    private BpmInterceptor mBpmInterceptor;
    private BpmNetClient mBpmNetClient;

    private static StudyTask mInstance = null;

    public static StudyTask getInstance() {
        if (mInstance == null) {
            mInstance = new StudyTask();
        }
        return mInstance;
    }

    public void init(Context context) {
        this.context = context;
        mBpmInterceptor = new BpmInterceptor();
        mBpmNetClient = new BpmNetClient(context, mBpmInterceptor);
    }

    private StudyTask() {
    }

    public void getLean(String userName, final SimpleResultCallback<String> callback) {
        String restUrl = "/ltbbs/OnlinePlatformApi/home/getAppViewUrlByUserName";

        Map<String, String> params = new HashMap<>();
        // The key is the lowercase username, unlike the userId keys used by the other task
        // classes.
        params.put("username", userName);
        BpmNetClient.Callback<String> callbackunite = new BpmNetClient.Callback<String>() {
            @Override
            public void onSuccess(String responeBody) {
                // The response body is passed through as a raw string, with no parsing here.
                callback.onSuccessOnUiThread(responeBody);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        };
        mBpmNetClient.get(restUrl, params, callbackunite);
    }
}
