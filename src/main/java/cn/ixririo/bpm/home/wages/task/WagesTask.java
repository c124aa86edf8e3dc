package cn.ixririo.bpm.home.wages.task;

import android.content.Context;

import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.BpmInterceptor;
import cn.ixririo.bpm.lib.net.BpmNetClient;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

import java.util.HashMap;
import java.util.Map;

public class WagesTask {
    protected final String TAG = getClass().getSimpleName();
    private static WagesTask mInstance;
    private Context context;
    private BpmInterceptor mBpmInterceptor;
    private BpmNetClient mBpmNetClient;

    private WagesTask() {
    }
    public static WagesTask getInstance() {
        if (null == mInstance) {
            mInstance = new WagesTask();
        }
        return mInstance;
    }
    /**
     * Must run before getWagesData, which calls mBpmNetClient without a null check.
     */
    public void init(Context context) {
        this.context = context;
        this.mBpmInterceptor=new BpmInterceptor();
        this.mBpmNetClient=new BpmNetClient(context,mBpmInterceptor);
    }

    /**
     * 获取工资条数据
     * @param callback
     */
    public void getWagesData( String Cid,final SimpleResultCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", Cid);
        mBpmNetClient.get("/bpm/api/user/getUserWagesData", params, new BpmNetClient.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccessOnUiThread(data);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        });
    }

}
