/*
 * Client for the working-log endpoints. It is a lazily created singleton whose init builds an
 * interceptor and a BpmNetClient. After that, getWorkingLogPage, addWorkingLog and
 * deleteWorkingLogById each send one request and return nothing themselves. Each answer goes to
 * the caller's SimpleResultCallback: success through onSuccessOnUiThread, and failure through
 * onFailOnUiThread with the BpmErrorCode. init has to run first, since every request goes through
 * mBpmNetClient; BpmAppInitService.start does this.
 */
package cn.ixririo.bpm.home.workinglog.task;

import android.content.Context;

import cn.ixririo.bpm.home.bean.WorkingLogEntity;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.BpmInterceptor;
import cn.ixririo.bpm.lib.net.BpmNetClient;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkingLogTask {
    protected final String TAG = this.getClass().getSimpleName();
    private Context context;
    private BpmInterceptor mBpmInterceptor;
    private BpmNetClient mBpmNetClient;
    private static WorkingLogTask mInstance;

    private WorkingLogTask() {
    }

    /**
     * Created on first call, with no locking; later calls return the same object, whose client is
     * whatever the last init built.
     */
    public static WorkingLogTask getInstance() {
        if (mInstance == null) {
            mInstance = new WorkingLogTask();
        }
        return mInstance;
    }

    public void init(Context context) {
        this.context = context;
        mBpmInterceptor = new BpmInterceptor();
        mBpmNetClient = new BpmNetClient(context, mBpmInterceptor);
    }

    /**
     * Page number and size are sent as decimal strings next to userId, so pageIndex 2 and pageSize
     * 20 go out as page "2" and size "20"; the typed page of entities comes back through the
     * callback.
     */
    public void getWorkingLogPage(String userId, int pageIndex, int pageSize, final SimpleResultCallback<PageResult<List<WorkingLogEntity>>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("page", String.valueOf(pageIndex));
        params.put("size", String.valueOf(pageSize));
        mBpmNetClient.get("/bpm/api/WorkingLog/GetWorkingLogPage", params,
                new BpmNetClient.Callback<PageResult<List<WorkingLogEntity>>>() {
                    @Override
                    public void onSuccess(PageResult<List<WorkingLogEntity>> data) {
                        callback.onSuccessOnUiThread(data);
                    }

                    @Override
                    public void onFail(BpmErrorCode errorCode) {
                        callback.onFailOnUiThread(errorCode);
                    }
                });
    }

    public void addWorkingLog(WorkingLogEntity entity, final SimpleResultCallback<String> callback) {
        // The whole entity is serialized with fastjson and sent as the request body.
        String BodyJson = JSON.toJSONString(entity);
        mBpmNetClient.post("/bpm/api/WorkingLog/AddWorkingLog", BodyJson, false, new BpmNetClient.Callback<String>() {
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

    public void deleteWorkingLogById(String workingLogId,final SimpleResultCallback<Boolean> callback){
        // The id is appended to the path as its id query parameter, exactly as passed in.
        mBpmNetClient.delete("/bpm/api/WorkingLog/DeleteWorkingLogById?id=" + workingLogId, new BpmNetClient.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                callback.onSuccessOnUiThread(data);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        });
    }
}
