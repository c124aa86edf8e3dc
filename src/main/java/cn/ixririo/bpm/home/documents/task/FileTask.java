/*
 * Holds one shared FileTask that sends the paged document-list request through a BpmNetClient.
 * init must run with a Context before any getFilesPage call, because the client is only created
 * there. getFilesPage turns its arguments into query parameters, sends a GET, and forwards the
 * client's success or failure to the caller's callback.
 */
package cn.ixririo.bpm.home.documents.task;

import android.content.Context;

import cn.ixririo.bpm.home.bean.CategoryFilesEntity;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.BpmInterceptor;
import cn.ixririo.bpm.lib.net.BpmNetClient;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileTask {

    protected final String TAG = getClass().getSimpleName();

    private static FileTask mInstance;


    private Context context;
    private BpmNetClient mBpmNetClient;
    private BpmInterceptor mBpmInterceptor;

    private FileTask() {

    }

    /**
     * Created lazily on the first call; later calls return the same instance along with its
     * client.
     */
    public static FileTask getInstance() {
        if (mInstance == null) {
            mInstance = new FileTask();
        }
        return mInstance;
    }


    public void init(Context context) {

        this.context = context;
        mBpmInterceptor = new BpmInterceptor();
        mBpmNetClient = new BpmNetClient(context, mBpmInterceptor);

    }

    /**
     * Every value is sent as a string, so page 2 with size 20 sends page=2 and size=20; a null id
     * or title is put into the map as null.
     */
    public void getFilesPage(String id, String title, int pageIndex, int pageSize, final SimpleResultCallback<PageResult<List<CategoryFilesEntity>>> pageCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("pid", id);
        params.put("key", title);
        params.put("page", String.valueOf(pageIndex));
        params.put("size", String.valueOf(pageSize));

        mBpmNetClient.get("/bpm/api/PublicDocument/GetCategoryAndFilePage", params, new BpmNetClient.Callback<PageResult<List<CategoryFilesEntity>>>() {
            @Override
            public void onSuccess(PageResult<List<CategoryFilesEntity>> result) {
                pageCallback.onSuccessOnUiThread(result);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                pageCallback.onFailOnUiThread(errorCode);
            }
        });
    }
}
