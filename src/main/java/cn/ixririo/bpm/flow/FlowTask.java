/*
 * Singleton that turns paged workflow list queries into HTTP GET calls on a BpmNetClient and
 * relays each reply to a SimpleResultCallback. getInstance creates the single instance lazily.
 * init must run before either query, because it builds the interceptor and network client both
 * queries use; without it mBpmNetClient is null and the query throws NullPointerException. Each
 * query packs its arguments into a string map with a fixed mobile=true flag and forwards success
 * or failure to the callback's OnUiThread methods.
 */
package cn.ixririo.bpm.flow;

import android.content.Context;

import cn.ixririo.bpm.flow.bean.WorkProcessEntity;
import cn.ixririo.bpm.flow.bean.WorkflowEntity;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.BpmInterceptor;
import cn.ixririo.bpm.lib.net.BpmNetClient;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流程业务逻辑
 */
public class FlowTask {

    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static FlowTask mInstance;

    private BpmNetClient mBpmNetClient;

    private Context context;
    private BpmInterceptor mBpmInterceptor;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private FlowTask() {

    }

    /**
     * Calling init again replaces both the interceptor and the client, so later queries use the
     * new pair.
     */
    public void init(Context context) {
        this.context = context;
        mBpmInterceptor = new BpmInterceptor();
        mBpmNetClient = new BpmNetClient(context, mBpmInterceptor);
    }

    public static FlowTask getInstance() {
        if (null == mInstance) {
            mInstance = new FlowTask();
        }
        return mInstance;
    }

    /**
     * 获取待办流程任务列表
     *
     * @param userID 用户ID
     * @param title  流程标题（null 为全部）
     * @param Status 流程实例状态
     * @param page   获取页码
     * @param pageSize 获取数据长度
     * @param callback 回调
     */
    public void getAwaitWorkFlowPage(String userID, String title, int Status, int page, int pageSize, final SimpleResultCallback<PageResult<List<WorkflowEntity>>> callback){
        // Every value is sent as a string. For example, Status 1, page 2 and pageSize 20 become
        // workFlowStatus=1, page=2 and size=20. A null title is stored as a null map value.
        Map<String, String> parames = new HashMap<>();
        parames.put("userId", userID);
        parames.put("title", title);
        parames.put("workFlowStatus", String.valueOf(Status));
        parames.put("mobile", String.valueOf(true));
        parames.put("page", String.valueOf(page));
        parames.put("size", String.valueOf(pageSize));
        // The anonymous callback only forwards: the page result and the error code pass unchanged
        // to the caller's UI-thread methods.
        mBpmNetClient.get("/bpm/api/Workflow/GetAwaitWorkFlowPageByUserId", parames, new BpmNetClient.Callback<PageResult<List<WorkflowEntity>>>() {
            @Override
            public void onSuccess(PageResult<List<WorkflowEntity>> result) {
                callback.onSuccessOnUiThread(result);
            }

            @Override
            public void onFail(BpmErrorCode errCode) {
                callback.onFailOnUiThread(errCode);
            }
        });
    }

    /**
     * 获取我发起流程列表
     *
     * @param userID      用户ID
     * @param processName 流程名称
     * @param page        获取页码
     * @param pageSize    获取数据长度
     * @param callback    回调
     */
    public void getInitiateWorkFlowPage(String userID, String processName, int page, int pageSize, final SimpleResultCallback<PageResult<List<WorkProcessEntity>>> callback) {
        Map<String, String> parames = new HashMap<>();
        parames.put("userId", userID);
        // This query uses the lowercase key processname and sends no status filter.
        parames.put("processname", processName);
        parames.put("mobile", String.valueOf(true));
        parames.put("page", String.valueOf(page));
        parames.put("size", String.valueOf(pageSize));
        mBpmNetClient.get("/bpm/api/Workflow/GetInitiatePageByUserId", parames,
                new BpmNetClient.Callback<PageResult<List<WorkProcessEntity>>>() {
                    @Override
                    public void onSuccess(PageResult<List<WorkProcessEntity>> result) {
                        callback.onSuccessOnUiThread(result);
                    }

                    @Override
                    public void onFail(BpmErrorCode errCode) {
                        callback.onFailOnUiThread(errCode);
                    }
                });
    }

}
