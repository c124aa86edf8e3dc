/*
 * Shares one AnniversaryTask that wraps two GET endpoints, both keyed by a usercid: one fetches a
 * list of AnniversaryEntity records and the other logs an anniversary. init must run first,
 * because it builds the BpmNetClient that both requests use. Each method builds a one-entry query
 * map, sends the request and passes the result or BpmErrorCode unchanged to onSuccessOnUiThread or
 * onFailOnUiThread of the caller's callback.
 */
package cn.ixririo.bpm.home.ltbbs.task;

import android.content.Context;

import cn.ixririo.bpm.home.bean.AnniversaryEntity;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.BpmInterceptor;
import cn.ixririo.bpm.lib.net.BpmNetClient;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnniversaryTask {

    protected final String TAG = getClass().getSimpleName();
    private static AnniversaryTask mInstance;
    private Context context;

    private BpmInterceptor mBpmInterceptor;
    private BpmNetClient mBpmNetClient;

    private AnniversaryTask() {
    }

    /**
     * The instance is created on the first call and reused after that; it cannot send requests
     * until init has run.
     */
    public static AnniversaryTask getInstance() {
        if (mInstance == null) {
            mInstance = new AnniversaryTask();
        }
        return mInstance;
    }

    /**
     * Every call replaces the interceptor and the client, so requests made after a later init use
     * the newer context.
     */
    public void init(Context context) {
        this.context = context;
        mBpmInterceptor = new BpmInterceptor();
        mBpmNetClient = new BpmNetClient(context, mBpmInterceptor);
    }

    /**
     * The list decoded from the response is handed to the callback as it is.
     */
    public void getHolidayUrl(String usercid, final SimpleResultCallback<List<AnniversaryEntity>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("usercid", usercid);
        mBpmNetClient.get("/ltbbs/OnlinePlatformApi/home/getholidayurl", params,
                new BpmNetClient.Callback<List<AnniversaryEntity>>() {
                    @Override
                    public void onSuccess(List<AnniversaryEntity> object) {
                        callback.onSuccessOnUiThread(object);
                    }

                    @Override
                    public void onFail(BpmErrorCode errorCode) {
                        callback.onFailOnUiThread(errorCode);
                    }
                });
    }

    /**
     * Sends the same usercid parameter; the Boolean from the response is passed on without checks.
     */
    public void addAnniversaryLog(String usercid, final SimpleResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("usercid", usercid);
        mBpmNetClient.get("/ltbbs/OnlinePlatformApi/home/AddAnniversaryLog", params,
                new BpmNetClient.Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean object) {
                        callback.onSuccessOnUiThread(object);
                    }

                    @Override
                    public void onFail(BpmErrorCode errorCode) {
                        callback.onFailOnUiThread(errorCode);
                    }
                });
    }
}
