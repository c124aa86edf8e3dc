/*
 * Singleton wrapper around the BPM mail endpoints. It lists received mail page by page, fetches
 * one mail's detail or its attachment list, marks a received mail as read, and sends a mail. init
 * must run with a Context before any request method, because it creates the BpmNetClient that
 * every request uses, and until then that client is null. Each request builds a string map or a
 * JSON body, calls the client, and forwards either the result or the BpmErrorCode to the caller's
 * SimpleResultCallback through its OnUiThread methods.
 */
package cn.ixririo.bpm.home.mail.task;

import android.content.Context;

import cn.ixririo.bpm.home.bean.MailAttachEntity;
import cn.ixririo.bpm.home.bean.MailDetailEntity;
import cn.ixririo.bpm.home.bean.MailEntity;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.BpmInterceptor;
import cn.ixririo.bpm.lib.net.BpmNetClient;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MailTask {

    protected final String TAG = getClass().getSimpleName();
    //网络请求
    private BpmNetClient mBpmNetClient;
    //拦截器
    private BpmInterceptor mBpmInterceptor;
    //上下文
    private Context context;

    private static MailTask mInstance;
    private String userId;

    private String mTitle;
    private int pageSize = 10;
    private int pageIndex = 1;

    private MailTask() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the
     * client set up by init is shared by every caller.
     */
    public static MailTask getInstance() {
        if (mInstance == null) {
            mInstance = new MailTask();
        }
        return mInstance;
    }

    /**
     * Calling init again replaces the interceptor and client with new ones built on the given
     * Context, and later requests use the new client.
     */
    public void init(Context context) {
        this.context = context;
        mBpmInterceptor = new BpmInterceptor();
        mBpmNetClient = new BpmNetClient(context, mBpmInterceptor);
    }

    //查询
    public void getMailPage(String userId, String title, int pageIndex, int pageSize, final SimpleResultCallback<PageResult<List<MailEntity>>> callback){
        // Paging values are sent as decimal text; for example pageIndex 2 and pageSize 10 become
        // page=2 and size=10. userId and title go into the map as given.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("title", title);
        params.put("page", String.valueOf(pageIndex));
        params.put("size", String.valueOf(pageSize));
        mBpmNetClient.get("/bpm/api/Mail/GetMailReceivePage", params, new BpmNetClient.Callback<PageResult<List<MailEntity>>>() {

            @Override
            public void onSuccess(PageResult<List<MailEntity>> beanResult) {
                callback.onSuccessOnUiThread(beanResult);
            }

            @Override
            public void onFail(BpmErrorCode bpmErrorCode) {
                callback.onFailOnUiThread(bpmErrorCode);
            }

        });
    }

    //查看邮件详情
    public void getMailDetail(String mailId, final SimpleResultCallback<MailDetailEntity> callback) {
        Map<String, String> params = new HashMap<>();
        // The detail lookup is keyed by "id", while the read update below sends the received-mail
        // id under "CID".
        params.put("id", mailId);
        mBpmNetClient.get("/bpm/api/Mail/GetMailSendById", params, new BpmNetClient.Callback<MailDetailEntity>() {

            @Override
            public void onSuccess(MailDetailEntity beanResult) {
                callback.onSuccessOnUiThread(beanResult);
            }

            @Override
            public void onFail(BpmErrorCode bpmErrorCode) {
                callback.onFailOnUiThread(bpmErrorCode);
            }

        });
    }

    //设置邮件已读
    public void updateMailRead(String receiveMailId, final SimpleResultCallback<Boolean> callback){
        Map<String, String> params = new HashMap<>();
        params.put("CID",receiveMailId);
        // Issued as a PUT, unlike the lookups, which use GET. The server's Boolean result reaches
        // the callback unchanged.
        mBpmNetClient.put("/bpm/api/Mail/UpdateReadByReceiveId", params, new BpmNetClient.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean beanResult) {
                callback.onSuccessOnUiThread(beanResult);
            }

            @Override
            public void onFail(BpmErrorCode bpmErrorCode) {
                callback.onFailOnUiThread(bpmErrorCode);
            }
        });
    }

    //查询邮件附件
    public void getAttachList(String mailId, final SimpleResultCallback<List<MailAttachEntity>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", mailId);
        // Uses the same "id" parameter as the detail lookup, so the caller passes the same mail id
        // to both requests.
        mBpmNetClient.get("/bpm/api/Mail/GetAttachListByMailSendId", params, new BpmNetClient.Callback<List<MailAttachEntity>>() {

            @Override
            public void onSuccess(List<MailAttachEntity> beanResult) {
                callback.onSuccessOnUiThread(beanResult);
            }

            @Override
            public void onFail(BpmErrorCode bpmErrorCode) {
                callback.onFailOnUiThread(bpmErrorCode);
            }

        });
    }

    //发送邮件
    public void sendMail(Map<String, Object> mailInfo, final SimpleResultCallback<Boolean> callback){
        // JSONObject turns each map entry into a JSON field, so the map keys must be the field
        // names the sendMail endpoint reads. The body is then posted as a JSON string.
        JSONObject jsonObject = new JSONObject(mailInfo);
        mBpmNetClient.post("/bpm/api/Mail/sendMail", jsonObject.toString(),false, new BpmNetClient.Callback<Boolean>(){
            @Override
            public void onSuccess(Boolean beanResult) {
                callback.onSuccessOnUiThread(beanResult);
            }
            @Override
            public void onFail(BpmErrorCode bpmErrorCode) {
                callback.onFailOnUiThread(bpmErrorCode);
            }
        });
    }
}
