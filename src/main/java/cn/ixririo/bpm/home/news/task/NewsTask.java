/*
 * Singleton that sends the news list and news detail requests through one BpmNetClient. init must
 * run first, because it builds the interceptor and the client that both request methods use;
 * calling either method before init hits a null client. Each request builds a query map, sends a
 * GET to a fixed API path, and passes the result or error to the caller's SimpleResultCallback.
 */
package cn.ixririo.bpm.home.news.task;

import android.content.Context;

import cn.ixririo.bpm.home.bean.NewsEntity;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.BpmInterceptor;
import cn.ixririo.bpm.lib.net.BpmNetClient;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsTask {

    protected final String TAG = this.getClass().getSimpleName();
    private Context context;
    private BpmNetClient mBpmNetClient;
    private BpmInterceptor mBpmInterceptor;
    private static NewsTask mInstance;

    private NewsTask() {

    }

    /**
     * Creates the instance lazily on the first call and returns the same object afterwards, so the
     * client set up by init is shared by every caller.
     */
    public static NewsTask getInstance() {
        if (mInstance == null) {
            mInstance = new NewsTask();
        }
        return mInstance;
    }

    public void init(Context appContext) {
        context = appContext;
        mBpmInterceptor = new BpmInterceptor();
        mBpmNetClient = new BpmNetClient(appContext, mBpmInterceptor);
    }


    /**
     * page and rows are sent as the string parameters "page" and "size", so page 2 with rows 10
     * sends page=2 and size=10. title is sent as given.
     */
    public void getNewsPage(String userId, String title, int page, int rows, final SimpleResultCallback<PageResult<List<NewsEntity>>> callback) {
        final String url = "/bpm/api/News/GetNewsPageList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("title", title);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(rows));

        mBpmNetClient.get(url, params, new BpmNetClient.Callback<PageResult<List<NewsEntity>>>() {
            @Override
            public void onSuccess(PageResult<List<NewsEntity>> result) {
                // Success and failure are passed on unchanged to the callback's UI-thread methods.
                callback.onSuccessOnUiThread(result);
            }

            @Override
            public void onFail(BpmErrorCode error) {
                callback.onFailOnUiThread(error);
            }
        });
    }

    public void getNewsDetail(String id, final SimpleResultCallback<NewsEntity> callback) {
        final String url = "/bpm/api/News/GetNewsById";
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);

        mBpmNetClient.get(url, params, new BpmNetClient.Callback<NewsEntity>() {
            @Override
            public void onSuccess(NewsEntity result) {
                callback.onSuccessOnUiThread(result);
            }

            @Override
            public void onFail(BpmErrorCode error) {
                callback.onFailOnUiThread(error);
            }
        });

    }
}
