package cn.ixririo.bpm.home.waitscan.task;

import android.content.Context;

import cn.ixririo.bpm.home.bean.WaitScanEntity;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.BpmInterceptor;
import cn.ixririo.bpm.lib.net.BpmNetClient;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's items to read (news, notices, industry news, forum posts, wage slips, exams,
 * surveys, safety letters) and the read marks that take them off the list. init must run before
 * any request.
 */
public class WaitScanTask {
    private static WaitScanTask mInstance;
    private Context context;
    private BpmInterceptor mBpmInterceptor;
    private BpmNetClient mBpmNetClient;

    private WaitScanTask() {
    }

    public static WaitScanTask getInstance() {
        if (mInstance == null) {
            mInstance = new WaitScanTask();
        }
        return mInstance;
    }

    public void init(Context context) {
        this.context = context;
        mBpmInterceptor = new BpmInterceptor();
        mBpmNetClient = new BpmNetClient(context, mBpmInterceptor);
    }

    /**
     * One page of the user's unread items, newest first.
     */
    public void getWaitScanPage(String userId, int page, int size, final SimpleResultCallback<PageResult<List<WaitScanEntity>>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        mBpmNetClient.get("/bpm/api/WaitScan/GetWaitScanPage", params, new BpmNetClient.Callback<PageResult<List<WaitScanEntity>>>() {
            @Override
            public void onSuccess(PageResult<List<WaitScanEntity>> result) {
                callback.onSuccessOnUiThread(result);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        });
    }

    /**
     * Records that the user read an item: the detail screens pass the user, the item's id, its
     * type (新闻, 通知, ...) and the screen it was read on.
     */
    public void addScanFlow(String itemUserCid, String cate, String taskcid, String pointcid, final SimpleResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("itemUserCid", itemUserCid);
        params.put("cate", cate);
        params.put("taskcid", taskcid);
        params.put("pointcid", pointcid);
        mBpmNetClient.post("/bpm/api/WaitScan/AddScanFlow", params, false, new BpmNetClient.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                callback.onSuccessOnUiThread(result);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        });
    }
}
