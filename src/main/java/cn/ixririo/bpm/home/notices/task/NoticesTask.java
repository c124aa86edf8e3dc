/*
 * Issues the notice-related GET requests and passes each outcome to the caller's callback. A
 * single lazily created instance holds one BpmNetClient, which is built in init. Each request
 * method builds a parameter map and calls get on that client with an anonymous callback. That
 * callback forwards success to onSuccessOnUiThread and failure to onFailOnUiThread unchanged. init
 * must run before any request, because the client field stays null until then.
 */
package cn.ixririo.bpm.home.notices.task;

import android.content.Context;

import cn.ixririo.bpm.home.bean.NoticesAttachEntity;
import cn.ixririo.bpm.home.bean.NoticesEntity;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.BpmInterceptor;
import cn.ixririo.bpm.lib.net.BpmNetClient;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticesTask {
    protected final String TAG = getClass().getSimpleName();

    private Context context;
    private BpmInterceptor mBpmInterceptor;
    private BpmNetClient mBpmNetClient;

    /**
     * Created on the first getInstance call. Calling init again replaces the client on this same
     * instance.
     */
    private static NoticesTask mInstance = null;

    public static NoticesTask getInstance() {
        if (mInstance == null) {
            mInstance = new NoticesTask();
        }
        return mInstance;
    }

    public void init(Context context) {
        this.context = context;
        mBpmInterceptor = new BpmInterceptor();
        mBpmNetClient = new BpmNetClient(context, mBpmInterceptor);
    }

    private NoticesTask() {
    }

    /**
     * page and size are sent as decimal strings, so page 2 and size 20 become "2" and "20". The
     * result is a PageResult wrapping the list of notices.
     */
    public void getNoticesPage(String userId, String title, int page, int size, final SimpleResultCallback<PageResult<List<NoticesEntity>>> callback) {
        String restUrl = "/bpm/api/Notices/GetNoticesPage";

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("title", title);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        mBpmNetClient.get(restUrl, params, new BpmNetClient.Callback<PageResult<List<NoticesEntity>>>() {
            @Override
            public void onSuccess(PageResult<List<NoticesEntity>> responeBody) {
                callback.onSuccessOnUiThread(responeBody);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        });
    }

    public void getNoticesDetail(String id, final SimpleResultCallback<NoticesEntity> callback) {
        String restUrl = "/bpm/api/Notices/GetNoticesById";

        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        mBpmNetClient.get(restUrl, params, new BpmNetClient.Callback<NoticesEntity>() {
            @Override
            public void onSuccess(NoticesEntity responeBody) {
                callback.onSuccessOnUiThread(responeBody);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        });
    }

    /**
     * The notice id is sent under the key id, the same key the detail request uses.
     */
    public void getNoticesAttach(String id, final SimpleResultCallback<List<NoticesAttachEntity>> callback) {
        String restUrl = "/bpm/api/Notices/GetAttachListByNoticesId";

        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        mBpmNetClient.get(restUrl, params, new BpmNetClient.Callback<List<NoticesAttachEntity>>() {
            @Override
            public void onSuccess(List<NoticesAttachEntity> responeBody) {
                callback.onSuccessOnUiThread(responeBody);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        });
    }
}
