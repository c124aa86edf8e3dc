/*
 * Shared gateway for forum requests. Each method turns its arguments into a map of string
 * parameters, calls one BpmNetClient endpoint and passes the typed result or BpmErrorCode to the
 * caller's SimpleResultCallback without changing it. Post lists, categories, post details, replies
 * and vote items are fetched with GET, and addCommentRow sends a comment with POST. The client
 * exists only after init, so init must be called before any request method; LTBBSFragment reaches
 * the two list methods through getInstance.
 */
package cn.ixririo.bpm.home.ltbbs.task;

import android.content.Context;

import cn.ixririo.bpm.home.bean.LTBBSCateEntity;
import cn.ixririo.bpm.home.bean.LTBBSDetailEntity;
import cn.ixririo.bpm.home.bean.LTBBSDetailReplyEntity;
import cn.ixririo.bpm.home.bean.LTBBSEntity;
import cn.ixririo.bpm.home.bean.LTBBSVoteEntity;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.BpmInterceptor;
import cn.ixririo.bpm.lib.net.BpmNetClient;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LTBBSTask {

    protected final String TAG = getClass().getSimpleName();
    private static LTBBSTask mInstance;
    private Context context;

    private BpmInterceptor mBpmInterceptor;
    private BpmNetClient mBpmNetClient;

    private LTBBSTask() {
    }

    /**
     * The instance is created on the first call and reused after that, with no client until init
     * runs.
     */
    public static LTBBSTask getInstance() {
        if (mInstance == null) {
            mInstance = new LTBBSTask();
        }
        return mInstance;
    }

    /**
     * Each call builds a new interceptor and client, replacing any earlier ones.
     */
    public void init(Context context) {
        this.context = context;
        mBpmInterceptor = new BpmInterceptor();
        mBpmNetClient = new BpmNetClient(context, mBpmInterceptor);
    }

    /**
     * The pagesize parameter carries whatever the caller passes. LTBBSFragment passes its 1-based
     * page index, so after two load-mores the request has pagesize=3.
     */
    public void getForumPageList(String title, int pagesize,
                                 final SimpleResultCallback<List<LTBBSEntity>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pagesize", String.valueOf(pagesize));
        // The title goes into the map unchanged.
        params.put("title", title);
        mBpmNetClient.get("/ltbbs/ltwebapi/Home/GetForum", params,
                new BpmNetClient.Callback<List<LTBBSEntity>>() {
                    @Override
                    public void onSuccess(List<LTBBSEntity> object) {
                        callback.onSuccessOnUiThread(object);
                    }

                    @Override
                    public void onFail(BpmErrorCode errorCode) {
                        callback.onFailOnUiThread(errorCode);
                    }
                });
    }

    /**
     * Same as the general list plus a tid filter. Numbers are sent as decimal text, so tid 12
     * becomes "12".
     */
    public void getForumPageListByTid(int tid, int pagesize, String title,
                                      final SimpleResultCallback<List<LTBBSEntity>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", String.valueOf(tid));
        params.put("pagesize", String.valueOf(pagesize));
        params.put("title", title);
        mBpmNetClient.get("/ltbbs/ltwebapi/Home/GetForumByTid", params,
                new BpmNetClient.Callback<List<LTBBSEntity>>() {
                    @Override
                    public void onSuccess(List<LTBBSEntity> object) {
                        callback.onSuccessOnUiThread(object);
                    }

                    @Override
                    public void onFail(BpmErrorCode errorCode) {
                        callback.onFailOnUiThread(errorCode);
                    }
                });
    }

    /**
     * Builds a raw Map of four string values and sends it in the body of a POST. The Boolean reply
     * is forwarded unchanged.
     */
    public void addCommentRow(int tid, int fid, String code, String content,
                              final SimpleResultCallback<Boolean> callback) {
        Map params = new HashMap<>();
        params.put("tid", String.valueOf(tid));
        params.put("fid", String.valueOf(fid));
        params.put("code", code);
        params.put("content", content);
        mBpmNetClient.post("/ltbbs/ltwebapi/home/AddCommentRow", params,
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

    public void getForumCate(final SimpleResultCallback<List<LTBBSCateEntity>> callback) {
        // This endpoint takes no parameters, so the map argument is null.
        mBpmNetClient.get("/ltbbs/ltwebapi/Home/GetForumCate", null,
                new BpmNetClient.Callback<List<LTBBSCateEntity>>() {
                    @Override
                    public void onSuccess(List<LTBBSCateEntity> object) {
                        callback.onSuccessOnUiThread(object);
                    }

                    @Override
                    public void onFail(BpmErrorCode errorCode) {
                        callback.onFailOnUiThread(errorCode);
                    }
                });
    }

    /**
     * The post id is sent under the key "id", not "fid".
     */
    public void getForumInfoById(int fid,
                                 final SimpleResultCallback<List<LTBBSDetailEntity>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(fid));
        mBpmNetClient.get("/ltbbs/ltwebapi/Home/GetForumInfoById", params,
                new BpmNetClient.Callback<List<LTBBSDetailEntity>>() {
                    @Override
                    public void onSuccess(List<LTBBSDetailEntity> object) {
                        callback.onSuccessOnUiThread(object);
                    }

                    @Override
                    public void onFail(BpmErrorCode errorCode) {
                        callback.onFailOnUiThread(errorCode);
                    }
                });
    }

    /**
     * Replies are requested by post id under "id", with a page value under "pagesize" sent as
     * text, for example 2 becomes "2".
     */
    public void getCommentById(int fid, int pagesize,
                               final SimpleResultCallback<List<LTBBSDetailReplyEntity>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(fid));
        params.put("pagesize", String.valueOf(pagesize));
        mBpmNetClient.get("/ltbbs/ltwebapi/Home/GetCommentById", params,
                new BpmNetClient.Callback<List<LTBBSDetailReplyEntity>>() {
                    @Override
                    public void onSuccess(List<LTBBSDetailReplyEntity> object) {
                        callback.onSuccessOnUiThread(object);
                    }

                    @Override
                    public void onFail(BpmErrorCode errorCode) {
                        callback.onFailOnUiThread(errorCode);
                    }
                });
    }

    /**
     * Vote items for one post, with the post id sent under "id".
     */
    public void getVoteItemById(int fid,
                                final SimpleResultCallback<List<LTBBSVoteEntity>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(fid));
        mBpmNetClient.get("/ltbbs/ltwebapi/Home/GetVoteItemById", params,
                new BpmNetClient.Callback<List<LTBBSVoteEntity>>() {
                    @Override
                    public void onSuccess(List<LTBBSVoteEntity> object) {
                        callback.onSuccessOnUiThread(object);
                    }

                    @Override
                    public void onFail(BpmErrorCode errorCode) {
                        callback.onFailOnUiThread(errorCode);
                    }
                });
    }

    public void getForumMessageByCid(String cid,
                                     final SimpleResultCallback<List<LTBBSDetailEntity>> callback) {
        Map<String, String> params = new HashMap<>();
        // cid is already a String; String.valueOf turns a null cid into the text "null".
        params.put("cid", String.valueOf(cid));
        mBpmNetClient.get("/ltbbs/ltwebapi/Home/GetForumMessageByCid", params,
                new BpmNetClient.Callback<List<LTBBSDetailEntity>>() {
                    @Override
                    public void onSuccess(List<LTBBSDetailEntity> object) {
                        callback.onSuccessOnUiThread(object);
                    }

                    @Override
                    public void onFail(BpmErrorCode errorCode) {
                        callback.onFailOnUiThread(errorCode);
                    }
                });
    }
}
