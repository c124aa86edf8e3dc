/*
 * Lazily created singleton that sends the industry-news list and detail requests through a
 * BpmNetClient. It relays each result or BpmErrorCode to the caller's SimpleResultCallback. init
 * must run before either request, because the client is only built there. The callbacks are
 * invoked straight from the client's onSuccess and onFail, with no thread switch in this class.
 */
package cn.ixririo.bpm.home.businessevents.task;

import android.content.Context;

import cn.ixririo.bpm.home.bean.BusinessEventsEntity;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.BpmInterceptor;
import cn.ixririo.bpm.lib.net.BpmNetClient;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行业动态数据请求
 */
public class BusinessEventsTask {

    private BpmNetClient mBpmNetClient;
    private BpmInterceptor mBpmInterceptor;
    private static BusinessEventsTask mInstance;
    protected final String TAG = this.getClass().getSimpleName();
    private Context context;
    private int pageSize = 10;
    private int pageIndex = 1;
    private String userId;
    private String mTitle;

    private BusinessEventsTask() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static BusinessEventsTask getInstance() {
        if (mInstance == null) {
            mInstance = new BusinessEventsTask();
        }
        return mInstance;
    }

    /**
     * @param context 内容
     * @description 初始化
     */
    public void init(Context context) {
        this.context = context;
        this.mBpmInterceptor = new BpmInterceptor();
        mBpmNetClient = new BpmNetClient(context, mBpmInterceptor);
    }


    /**
     * Sends userId, title, page and size as string parameters; for example, page 2 with size 10
     * becomes page=2 and size=10.
     */
    public void getBusinessEventsPage(String userId, String mTitle, int pageIndex, int pageSize, final SimpleResultCallback<PageResult<List<BusinessEventsEntity>>> callback) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("userId", userId);
        params.put("title", mTitle);
        params.put("page", String.valueOf(pageIndex));
        params.put("size", String.valueOf(pageSize));

        mBpmNetClient.get("/bpm/api/BusinessEvents/GetBusinessEventsPage", params, new BpmNetClient.Callback<PageResult<List<BusinessEventsEntity>>>() {
            @Override
            public void onSuccess(PageResult<List<BusinessEventsEntity>> list) {
                callback.onSuccessOnUiThread(list);
            }
            @Override
            public void onFail(BpmErrorCode bpmErrorCode) {
                callback.onFailOnUiThread(bpmErrorCode);
            }
        });
    }


    /**
     * 行业动态详情
     */
    public void getBusinessEventsDetail(String CID, final SimpleResultCallback<BusinessEventsEntity> callback) {
        // The item id is sent under the key "id" to the by-guid endpoint, and the single entity in
        // the reply is passed on unchanged.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", CID);
        mBpmNetClient.get("/bpm/api/BusinessEvents/GetBusinessEventsInfoByGuid", params, new BpmNetClient.Callback<BusinessEventsEntity>() {
            @Override
            public void onSuccess(BusinessEventsEntity entity) {
                callback.onSuccessOnUiThread(entity);
            }

            @Override
            public void onFail(BpmErrorCode bpmErrorCode) {
                callback.onFailOnUiThread(bpmErrorCode);
            }
        });
    }

}
