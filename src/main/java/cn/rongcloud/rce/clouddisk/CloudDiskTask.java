/*
 * Wraps the cloud-disk HTTP API in one process-wide object. Each public method copies its
 * arguments, plus some fixed values, into a parameter map keyed by the server's field names, then
 * hands the map and an endpoint path constant to a DiskNetClient. Most methods wrap the caller's
 * SimpleResultCallback in a DiskNetClient.Callback that passes success to onSuccessOnUiThread and
 * failure to onFailOnUiThread. The three upload begin, end and complete calls pass the caller's
 * DiskNetClient.Callback through unwrapped instead. The network client and its interceptor are
 * shared state, rebuilt in reset on every onLoginSuccess, so network requests need a completed
 * login first. Download addresses, upload options and, on request, upload part details are also
 * cached through BaseApiDBManager, keyed by endpoint path and the Gson JSON of the parameters.
 */
package cn.rongcloud.rce.clouddisk;

import android.text.TextUtils;

import cn.rongcloud.rce.base.assist.db.BaseApiDBManager;
import cn.rongcloud.rce.clouddisk.model.CollectInfo;
import cn.rongcloud.rce.clouddisk.model.HomeDocInfos;
import cn.rongcloud.rce.clouddisk.model.ImageWaterMark;
import cn.rongcloud.rce.clouddisk.model.ShareFolderFileInfo;
import cn.rongcloud.rce.clouddisk.model.ShareLinkInfo;
import cn.rongcloud.rce.clouddisk.model.download.DownloadResult;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.clouddisk.model.request.CMRequest;
import cn.rongcloud.rce.clouddisk.model.request.DeleteInfoRequest;
import cn.rongcloud.rce.clouddisk.model.request.DocInfoRequest;
import cn.rongcloud.rce.clouddisk.model.result.BatchDirFileCopyResult;
import cn.rongcloud.rce.clouddisk.model.result.BatchDirFileMoveResult;
import cn.rongcloud.rce.clouddisk.model.result.DirCreateResult;
import cn.rongcloud.rce.clouddisk.model.result.DirListResult;
import cn.rongcloud.rce.clouddisk.model.result.DirSizeResult;
import cn.rongcloud.rce.clouddisk.model.result.EntryDocManagedResult;
import cn.rongcloud.rce.clouddisk.model.result.FavoritesCheckData;
import cn.rongcloud.rce.clouddisk.model.result.FileAttributeResult;
import cn.rongcloud.rce.clouddisk.model.result.FolderAttributeResult;
import cn.rongcloud.rce.clouddisk.model.result.PermCheckResult;
import cn.rongcloud.rce.clouddisk.model.result.PlayInfoResult;
import cn.rongcloud.rce.clouddisk.model.result.PreviewResult;
import cn.rongcloud.rce.clouddisk.model.result.RecyclerListResult;
import cn.rongcloud.rce.clouddisk.model.result.SearchResult;
import cn.rongcloud.rce.clouddisk.model.upload.EndUploadResult;
import cn.rongcloud.rce.clouddisk.model.upload.FileOption;
import cn.rongcloud.rce.clouddisk.model.upload.InitMultiUploadResult;
import cn.rongcloud.rce.clouddisk.model.upload.UploadCompleteResult;
import cn.rongcloud.rce.clouddisk.model.upload.UploadPartResult;
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode;
import cn.rongcloud.rce.clouddisk.net.DiskInterceptor;
import cn.rongcloud.rce.clouddisk.net.DiskNetClient;
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Extends ITask so that the login hook below can rebuild the network client. Each constant is the
 * path string given to DiskNetClient for one call, and most are used by exactly one method further
 * down.
 */
public class CloudDiskTask extends ITask {
    /*
     *   云盘模块
     * */

    // 上传第一步
    public static final String BEGIN_UPLOAD_FILE = "/file/osbeginupload";
    // 上传第二步
    public static final String END_UPLOAD_FILE = "/file/osendupload";
    // 获取入口列表
    public static final String ENDTRY_DOC_GET = "/entrydoc2/get";
    // 获取文件夹下文件列表
    public static final String DIR_LIST = "/dir/list";
    // 获取文件预览地址
    public static final String FILE_PREVIEW = "/file/previewoss";
    // 获取文件下载地址
    public static final String FILE_DOWNLOAD = "/file/osdownload";
    // 获取文件上传配置
    public static final String FILE_OPTION = "/file/osoption";
    // 初始化分片上传
    public static final String FILE_INIT_MULTI_UPLOAD = "/file/osinitmultiupload";
    // 上传文件分片
    public static final String FILE_UPLOAD_PART = "/file/osuploadpart";
    // 上传分片合并
    public static final String FILE_COMPLETE_UPLOAD = "/file/oscompleteupload";
    // 文件搜索
    public static final String FILE_SEARCH = "/search/search";
    // 创建文件夹
    public static final String DIR_CREATE = "/dir/create";
    // 删除文件
    public static final String FILE_DELETE = "/file/delete";
    // 删除文件夹
    public static final String DIR_DELETE = "/dir/delete";
    /**
     * Path used by postFilePlayInfo, which posts only a docid.
     */
    public static final String FILE_PLAY_INFO = "/file/playinfo";
    /**
     * Path used by getFileThumbnail, the one endpoint here requested through DiskNetClient.get
     * with string-valued parameters instead of a post.
     */
    public static final String FILE_THUMBNAIL = "/file/thumbnail";
    // 复制文件夹
    public static final String DIR_COPY = "/dir/copy";
    // 复制文件
    public static final String FILE_COPY = "/file/copy";
    // 移动文件
    public static final String FILE_MOVE = "/file/move";
    // 移动文件夹
    public static final String DIR_MOVE = "/dir/move";
    // 文件重命名
    public static final String FILE_RENAME = "/file/rename";
    // 文件夹重命名
    public static final String DIR_RENAME = "/dir/rename";
    // 添加收藏
    public static final String FAVORITES_ADD = "/favorites/add";
    // 删除收藏
    public static final String FAVORITES_DELETE = "/favorites/delete";
    // 获取文件属性信息
    public static final String FILE_ATTRIBUTE = "/file/attribute";
    // 获取文件夹属性信息
    public static final String DIR_ATTRIBUTE = "/dir/attribute";
    // 获取收藏列表

    public static final String FAVORITES_LIST = "/favorites/list";
    // 获取共享文件夹和文件列表
    public static final String ENTRY_DOC_GET_MANAGED = "/entrydoc2/getmanaged";
    // 获取回收站列表
    public static final String RECYCLE_LIST = "/recycle/list";
    // 获取文件夹大小及包含文件数量
    public static final String DIR_SIZE = "/dir/size";
    // 恢复回收站内容
    public static final String RECYCLE_BATCH_RESTORE = "/batch/restore";
    // 回收站内容进行彻底删除回收站
    public static final String RECYCLE_BATCH_REMOVE = "/batch/remove";
    // 批量文件复制
    public static final String DIR_FILE_BATCH_COPY = "/batch/copy";
    // 批量文件移动
    public static final String DIR_FILE_BATCH_MOVE = "/batch/move";
    // 批量文件删除
    public static final String DIR_FILE_BATCH_DELETE = "/batch/delete";
    // 获取文件相关信息
    public static final String LINK_GET_DETAIL = "/link/getdetail";
    // 打开、编辑链接
    public static final String LINK_OPEN = "/link/open";
    // 设置、编辑链接权限规则
    public static final String LINK_SET = "/link/set";
    // 关闭打开的链接
    public static final String LINK_CLOSE = "/link/close";
    // 获取被分享的文件或文件夹
    public static final String LINK_GET_LINKED = "/link/getlinked";
    // 批量关闭链接
    public static final String BATCH_CLOSE_LINK = "/batch/closelink";
    // 发送文件或文件夹消息
    public static final String FOLDER_FILE_SEND = "/send";
    // 检查文件、文件夹操作权限
    public static final String PERM_CHECK_ALL = "/perm1/checkall";
    // 检查文件是否收藏
    public static final String FAVORITES_CHECK = "/favorites/check";
    // 新建文件
    public static final String FILE_SAVE = "/file/save";

    private static final String TAG = CloudDiskTask.class.getSimpleName();
    /**
     * Created eagerly when the class loads and never reassigned. getInstance therefore always
     * returns this object, and its client fields are shared by every caller in the process.
     */
    private static CloudDiskTask mInstance = new CloudDiskTask();
    /**
     * Null until the first onLoginSuccess runs reset. Every method dereferences it without a check
     * whenever it reaches the network, so such calls made before login throw NullPointerException.
     * Only cache hits avoid touching it.
     */
    private DiskNetClient mDiskNetClient;
    /**
     * Handed to the client in reset. This class keeps the reference but does nothing else with it.
     */
    private DiskInterceptor mDiskInterceptor;

    /**
     * Private so that mInstance stays the only instance and all callers go through getInstance.
     */
    private CloudDiskTask() {

    }

    public static CloudDiskTask getInstance() {
        return mInstance;
    }

    @Override
    protected void onLoginSuccess(String userId, StaffInfo mCurrentUser) {
        // The base login handling runs first and the client is replaced after it. Requests issued
        // after a new login therefore use a fresh DiskInterceptor and DiskNetClient, not the
        // previous session's pair.
        super.onLoginSuccess(userId, mCurrentUser);
        reset();
    }

    private void reset() {
        // The interceptor is built before the client because the client takes it in its
        // constructor. An OkHttpClient obtained earlier through getHttpClient came from the
        // replaced client and is not updated by this.
        mDiskInterceptor = new DiskInterceptor();
        mDiskNetClient = new DiskNetClient(mDiskInterceptor);
    }

    /**
     * First step of the single-request upload. It sends the file's name, length and client
     * modification time for the target docId, with fixed values ondup 1, reqmethod POST and
     * usehttps false. The callback is raw-typed and goes straight to post, so the caller receives
     * DiskNetClient's callback without the OnUiThread forwarding used elsewhere.
     */
    public void beginUploadFile(String clientMtime, String docId, int length, String name,
                                DiskNetClient.Callback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("client_mtime", clientMtime);
        params.put("docid", docId);
        // length is an int parameter, so a file longer than Integer.MAX_VALUE (2147483647 bytes)
        // cannot be described here. postInitMultiUpload takes the length as a long.
        params.put("length", length);
        params.put("name", name);
        params.put("ondup", 1);
        params.put("reqmethod", "POST");
        params.put("usehttps", false);
        mDiskNetClient.post(BEGIN_UPLOAD_FILE, params, callback);
    }

    public void postEndUploadFile(String docId, String rev,
                                  DiskNetClient.Callback<EndUploadResult> callback) {
        // Second upload step, sent for the same docId together with a revision. csflevel is fixed
        // at 0. Like postCompleteUpload, it calls postExecute rather than post and hands the
        // caller's typed callback over unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        params.put("csflevel", 0);
        params.put("rev", rev);
        mDiskNetClient.postExecute(END_UPLOAD_FILE, params, callback);
    }

    /**
     * Loads the entry documents of the given docType. This is the first instance of the wrapping
     * pattern most methods below share: an anonymous DiskNetClient.Callback that only relays the
     * outcome to the caller's SimpleResultCallback.
     */
    public void entryDocGet(int docType, SimpleResultCallback<HomeDocInfos> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("doctype", docType);
        mDiskNetClient.post(ENDTRY_DOC_GET, params, new DiskNetClient.Callback<HomeDocInfos>() {
            @Override
            public void onSuccess(HomeDocInfos homeDocInfos) {
                // The parsed object is handed on unchanged. Nothing in these relays checks it for
                // null or inspects its fields.
                callback.onSuccessOnUiThread(homeDocInfos);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    public void dirListGet(String by, String sort, String docId,
                           SimpleResultCallback<DirListResult> callback) {
        // Lists the children of folder docId. Unlike postRecycleList, which fixes its ordering,
        // this passes the by and sort strings through exactly as the caller gives them.
        Map<String, Object> params = new HashMap<>();
        params.put("by", by);
        params.put("sort", sort);
        params.put("docid", docId);
        mDiskNetClient.post(DIR_LIST, params, new DiskNetClient.Callback<DirListResult>() {
            @Override
            public void onSuccess(DirListResult dirListResult) {
                callback.onSuccessOnUiThread(dirListResult);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    public void getFilePreview(final String docId, final String rev, final String type,
                               final boolean useCache, final SimpleResultCallback<PreviewResult>
                                       callback) {
        // Asks for a preview address of docId at revision rev. The type value sent is the constant
        // "pdf" and usehttps is false. No cache is read or written on this path, unlike the
        // download and option lookups below.
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        params.put("rev", rev);
        params.put("type", "pdf");
        params.put("usehttps", false);
        mDiskNetClient.post(FILE_PREVIEW, params, new DiskNetClient.Callback<PreviewResult>() {
            @Override
            public void onSuccess(PreviewResult previewResult) {
                callback.onSuccessOnUiThread(previewResult);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    public void getFileDownloadUrl(final String docId, final String rev, final String type,
                                   final String savename, final boolean forceRefresh,
                                   final SimpleResultCallback<DownloadResult> callback) {
        // Resolves a download address with authtype QUERY_STRING. The cache key is the Gson JSON
        // of this whole map, so a different rev or savename misses the cache. Example: a first
        // call with forceRefresh false and no entry posts and stores the result, and an identical
        // second call is answered from the store without a request.
        final Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        params.put("rev", rev);
        params.put("authtype", "QUERY_STRING");
        params.put("usehttps", false);
        params.put("savename", savename);
        // One Gson instance serializes both the cache key and the response. Both it and params are
        // final because the anonymous callbacks capture them.
        final Gson gson = new Gson();
        // forceRefresh skips the lookup but not the store. A forced call still records its fresh
        // result, which later non-forced calls with the same parameters then read.
        if (forceRefresh) {
            mDiskNetClient.post(FILE_DOWNLOAD, params, new DiskNetClient.Callback<DownloadResult>() {
                @Override
                public void onSuccess(DownloadResult downloadResult) {
                    // The key is recomputed from params when the response arrives. params is never
                    // modified after it is built, so this key matches the one a later lookup
                    // computes.
                    BaseApiDBManager.getInstance().insertMessage(FILE_DOWNLOAD, gson.toJson(params),
                            gson.toJson(downloadResult));
                    callback.onSuccessOnUiThread(downloadResult);
                }

                @Override
                public void onFail(DiskErrorCode diskErrorCode) {
                    callback.onFailOnUiThread(diskErrorCode);
                }
            });
        } else {
            // A stored entry is used as is. Nothing here checks its age, so only a forceRefresh
            // call bypasses it and fetches a new address.
            String fileDownload = BaseApiDBManager.getInstance().getNetMessage(FILE_DOWNLOAD,
                    gson.toJson(params));
            // TextUtils.isEmpty treats null and the empty string alike, so either result counts as
            // a cache miss and leads to a network request.
            if (TextUtils.isEmpty(fileDownload)) {
                mDiskNetClient.post(FILE_DOWNLOAD, params,
                        new DiskNetClient.Callback<DownloadResult>() {
                            @Override
                            public void onSuccess(DownloadResult downloadResult) {
                                BaseApiDBManager.getInstance().insertMessage(FILE_DOWNLOAD,
                                        gson.toJson(params), gson.toJson(downloadResult));
                                callback.onSuccessOnUiThread(downloadResult);
                            }

                            @Override
                            public void onFail(DiskErrorCode diskErrorCode) {
                                callback.onFailOnUiThread(diskErrorCode);
                            }
                        });
            } else {
                // Cache hit: the stored JSON is parsed back into DownloadResult and delivered
                // before this method returns, without any request.
                callback.onSuccessOnUiThread(gson.fromJson(fileDownload, DownloadResult.class));
            }
        }
    }

    public void getFileOption(final SimpleResultCallback<FileOption> callback) {
        // The parameter map stays empty, so every call computes the same key, the JSON of an empty
        // map. The first successful response is therefore the one all later calls read, and this
        // class offers no way to refresh it.
        final Map<String, Object> params = new HashMap<>();
        final Gson gson = new Gson();
        String fileOptionDB = BaseApiDBManager.getInstance()
                .getNetMessage(FILE_OPTION, gson.toJson(params));
        if (TextUtils.isEmpty(fileOptionDB)) {
            mDiskNetClient.post(FILE_OPTION, params, new DiskNetClient.Callback<FileOption>() {
                @Override
                public void onSuccess(FileOption fileOption) {
                    // The response is stored first and delivered second. A failed request stores
                    // nothing, so the next call tries the network again.
                    BaseApiDBManager.getInstance()
                            .insertMessage(FILE_OPTION, gson.toJson(params), gson.toJson(
                                    fileOption));
                    callback.onSuccessOnUiThread(fileOption);
                }

                @Override
                public void onFail(DiskErrorCode diskErrorCode) {
                    callback.onFailOnUiThread(diskErrorCode);
                }
            });
        } else {
            // The cached JSON is turned back into FileOption with the same Gson type the miss path
            // serialized from.
            FileOption fileOption = gson.fromJson(fileOptionDB, FileOption.class);
            callback.onSuccessOnUiThread(fileOption);
        }
    }

    public void postInitMultiUpload(String filename, String docId, long length, long clientMTime,
                                    SimpleResultCallback<InitMultiUploadResult> callback) {
        // Starts a multipart upload of filename under docId. length and clientMTime are longs
        // here, and ondup is fixed at 2, not the 1 that beginUploadFile sends. The follow-up calls
        // postUploadPart and postCompleteUpload take a docId, rev and uploadId for the same
        // upload.
        Map<String, Object> params = new HashMap<>();
        params.put("name", filename);
        params.put("docid", docId);
        params.put("length", length);
        params.put("client_mtime", clientMTime);
        params.put("ondup", 2);
        mDiskNetClient.post(FILE_INIT_MULTI_UPLOAD, params,
                new DiskNetClient.Callback<InitMultiUploadResult>() {
                    @Override
                    public void onSuccess(InitMultiUploadResult initMultiUploadResult) {
                        callback.onSuccessOnUiThread(initMultiUploadResult);
                    }

                    @Override
                    public void onFail(DiskErrorCode diskErrorCode) {
                        callback.onFailOnUiThread(diskErrorCode);
                    }
                });
    }

    /**
     * Requests upload details for the given parts of a multipart upload. With useCache true, a
     * stored result for the same upload and parts can be returned instead of making a request.
     */
    public void postUploadPart(String docId, String parts, String rev, String uploadId,
                               final SimpleResultCallback<UploadPartResult> callback,
                               boolean useCache) {
        // The request map and the cache key both hold the same five entries, and usehttps is put
        // as Boolean.FALSE in each. The two maps therefore serialize to the same JSON.
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        params.put("parts", parts);
        params.put("rev", rev);
        params.put("uploadid", uploadId);
        params.put("usehttps", Boolean.FALSE);
        // When useCache is false, the request is always sent and its result is never stored. An
        // uncached call thus neither reads nor fills the cache.
        if (useCache) {
            // The cache key is built from docid, parts, rev, uploadid and usehttps, so a stored
            // result is only returned for a later cached call asking for the same parts.
            Map<String, Object> oldParams = new HashMap<>();
            // oldParams is filled with the same values as params. Its JSON is the key for both the
            // lookup and the store below.
            oldParams.put("docid", docId);
            oldParams.put("parts", parts);
            oldParams.put("rev", rev);
            oldParams.put("uploadid", uploadId);
            oldParams.put("usehttps", Boolean.FALSE);
            final Gson gson = new Gson();
            String uploadPart = BaseApiDBManager.getInstance()
                    .getNetMessage(FILE_UPLOAD_PART, gson.toJson(oldParams));
            // The same isEmpty test as the download lookup: a null or empty stored value means a
            // miss and a real request.
            if (TextUtils.isEmpty(uploadPart)) {
                mDiskNetClient.post(FILE_UPLOAD_PART, params,
                        new DiskNetClient.Callback<UploadPartResult>() {
                            @Override
                            public void onSuccess(UploadPartResult uploadPartResult) {
                                // Stored under the key including parts, so later cached calls
                                // for the same parts of this upload will find this entry.
                                BaseApiDBManager.getInstance().insertMessage(FILE_UPLOAD_PART,
                                        gson.toJson(oldParams), gson.toJson(uploadPartResult));
                                callback.onSuccessOnUiThread(uploadPartResult);
                            }

                            @Override
                            public void onFail(DiskErrorCode diskErrorCode) {
                                callback.onFailOnUiThread(diskErrorCode);
                            }
                        });
            } else {
                // Cache hit: the stored JSON is parsed into UploadPartResult and delivered
                // synchronously, before any network activity.
                callback.onSuccessOnUiThread(gson.fromJson(uploadPart, UploadPartResult.class));
            }
        } else {
            // Uncached path: the request map is the same, but the response only passes through to
            // the caller.
            mDiskNetClient.post(FILE_UPLOAD_PART, params,
                    new DiskNetClient.Callback<UploadPartResult>() {
                        @Override
                        public void onSuccess(UploadPartResult uploadPartResult) {
                            callback.onSuccessOnUiThread(uploadPartResult);
                        }

                        @Override
                        public void onFail(DiskErrorCode diskErrorCode) {
                            callback.onFailOnUiThread(diskErrorCode);
                        }
                    });
        }
    }

    public void postCompleteUpload(String docId, String rev, String uploadId, JsonElement partinfo,
                                   DiskNetClient.Callback<UploadCompleteResult> callback) {
        // Finishes a multipart upload. partinfo is put into the map as a JsonElement tree, not as
        // a string. Like the other upload steps that go through postExecute, the caller's
        // DiskNetClient.Callback is used directly.
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        params.put("rev", rev);
        params.put("uploadid", uploadId);
        params.put("partinfo", partinfo);
        mDiskNetClient.postExecute(FILE_COMPLETE_UPLOAD, params, callback);
    }

    public void postSearchFile(int start, int rows, boolean hl, String keys,
                               final SimpleResultCallback<SearchResult> callback) {
        // Searches for keys, with start and rows passed as given and hl forwarded as a boolean.
        // doctype is fixed at 3 for every search, so callers cannot choose it.
        Map<String, Object> params = new HashMap<>();
        params.put("start", start);
        params.put("rows", rows);
        params.put("hl", hl);
        params.put("keys", keys);
        params.put("doctype", 3);
        mDiskNetClient.post(FILE_SEARCH, params, new DiskNetClient.Callback<SearchResult>() {
            @Override
            public void onSuccess(SearchResult searchResult) {
                callback.onSuccessOnUiThread(searchResult);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    public void postDirCreate(String docId, String name,
                              final SimpleResultCallback<DirCreateResult> callback) {
        // Creates the folder name inside docId. ondup is put as the String "2", while the upload
        // methods put Integers, so the Java type of that value differs between endpoints.
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        params.put("name", name);
        params.put("ondup", "2");
        mDiskNetClient.post(DIR_CREATE, params, new DiskNetClient.Callback<DirCreateResult>() {
            @Override
            public void onSuccess(DirCreateResult dirCreateResult) {
                callback.onSuccessOnUiThread(dirCreateResult);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    public void postFileDelete(String docId, String docName, boolean skipRecycle,
                               final SimpleResultCallback<GsonBaseInfo> callback) {
        // Deletes a file. skipRecycle is not part of the parameter map; it goes to the
        // four-argument post overload, and DiskNetClient decides what it changes.
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        params.put("docname", docName);
        mDiskNetClient.post(FILE_DELETE, params, skipRecycle,
                new DiskNetClient.Callback<GsonBaseInfo>() {
                    @Override
                    public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                        callback.onSuccessOnUiThread(gsonBaseInfo);
                    }

                    @Override
                    public void onFail(DiskErrorCode diskErrorCode) {
                        callback.onFailOnUiThread(diskErrorCode);
                    }
                });
    }

    public void postDirDelete(String docId, String docName, boolean skipRecycle,
                              final SimpleResultCallback<GsonBaseInfo> callback) {
        // Same shape as postFileDelete, including the separate skipRecycle argument, but sent to
        // DIR_DELETE for a folder.
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        params.put("docname", docName);
        mDiskNetClient.post(DIR_DELETE, params, skipRecycle,
                new DiskNetClient.Callback<GsonBaseInfo>() {
                    @Override
                    public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                        callback.onSuccessOnUiThread(gsonBaseInfo);
                    }

                    @Override
                    public void onFail(DiskErrorCode diskErrorCode) {
                        callback.onFailOnUiThread(diskErrorCode);
                    }
                });
    }

    public void getFileThumbnail(String docId, String height, String width,
                                 final SimpleResultCallback<ImageWaterMark> callback) {
        // Requests a thumbnail of docId. This is the only method using a Map<String, String>, so
        // height and width must already be strings. It is sent with get, and the response is
        // parsed as ImageWaterMark.
        Map<String, String> params = new HashMap<>();
        params.put("docid", docId);
        params.put("height", height);
        params.put("width", width);
        mDiskNetClient.get(FILE_THUMBNAIL, params, new DiskNetClient.Callback<ImageWaterMark>() {
            @Override
            public void onSuccess(ImageWaterMark gsonBaseInfo) {
                callback.onSuccessOnUiThread(gsonBaseInfo);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    public void postDirCopy(String docId, String destparent, String docName, int ondup,
                            final SimpleResultCallback<GsonBaseInfo> callback) {
        // The four copy and move methods build the same four entries: the source docId, its name,
        // the target folder destparent, and a caller-chosen ondup. They differ only in the
        // endpoint path.
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        params.put("destparent", destparent);
        params.put("ondup", ondup);
        params.put("docname", docName);
        mDiskNetClient.post(DIR_COPY, params, new DiskNetClient.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                callback.onSuccessOnUiThread(gsonBaseInfo);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    public void postFileCopy(String docId, String destparent, String docName, int ondup,
                             final SimpleResultCallback<GsonBaseInfo> callback) {
        // File counterpart of postDirCopy, posted to FILE_COPY with the same four parameters.
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        params.put("destparent", destparent);
        params.put("ondup", ondup);
        params.put("docname", docName);
        mDiskNetClient.post(FILE_COPY, params, new DiskNetClient.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                callback.onSuccessOnUiThread(gsonBaseInfo);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    public void postDirMove(String docId, String destparent, String docName, int ondup,
                            final SimpleResultCallback<GsonBaseInfo> callback) {
        // Moves a folder to destparent. Apart from the path, the map is the same as postDirCopy's.
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        params.put("destparent", destparent);
        params.put("ondup", ondup);
        params.put("docname", docName);
        mDiskNetClient.post(DIR_MOVE, params, new DiskNetClient.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                callback.onSuccessOnUiThread(gsonBaseInfo);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    public void postFileMove(String docId, String destparent, String docName, int ondup,
                             final SimpleResultCallback<GsonBaseInfo> callback) {
        // Moves a file, with the same parameter set as postFileCopy but sent to FILE_MOVE.
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        params.put("destparent", destparent);
        params.put("ondup", ondup);
        params.put("docname", docName);
        mDiskNetClient.post(FILE_MOVE, params, new DiskNetClient.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                callback.onSuccessOnUiThread(gsonBaseInfo);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    public void postFileRename(String docId, String name,
                               final SimpleResultCallback<GsonBaseInfo> callback) {
        // Renames a file. ondup is fixed at the String "1", the same value postDirRename sends, so
        // callers cannot pick another conflict mode.
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        params.put("name", name);
        params.put("ondup", "1");
        mDiskNetClient.post(FILE_RENAME, params, new DiskNetClient.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                callback.onSuccessOnUiThread(gsonBaseInfo);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    public void postFavoritesAdd(String docId,
                                 final SimpleResultCallback<GsonBaseInfo> callback) {
        // Adds docId to the favorites. Only the document id is sent.
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        mDiskNetClient.post(FAVORITES_ADD, params, new DiskNetClient.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                callback.onSuccessOnUiThread(gsonBaseInfo);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    public void postFavoritesDelete(String docId,
                                    final SimpleResultCallback<GsonBaseInfo> callback) {
        // Removes docId from the favorites. It mirrors postFavoritesAdd except for the path.
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        mDiskNetClient.post(FAVORITES_DELETE, params, new DiskNetClient.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                callback.onSuccessOnUiThread(gsonBaseInfo);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    public void postDirRename(String docId, String name,
                              final SimpleResultCallback<GsonBaseInfo> callback) {
        // Folder counterpart of postFileRename, with the same fixed String ondup "1".
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        params.put("name", name);
        params.put("ondup", "1");
        mDiskNetClient.post(DIR_RENAME, params, new DiskNetClient.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                callback.onSuccessOnUiThread(gsonBaseInfo);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    public void postFileAttribute(String docId,
                                  SimpleResultCallback<FileAttributeResult> callback) {
        // Fetches the attributes of file docId, returned as FileAttributeResult.
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        mDiskNetClient.post(FILE_ATTRIBUTE, params, new DiskNetClient.Callback<FileAttributeResult>() {
            @Override
            public void onSuccess(FileAttributeResult fileAttributeResult) {
                callback.onSuccessOnUiThread(fileAttributeResult);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    public void postFolderAttribute(String docId,
                                    final SimpleResultCallback<FolderAttributeResult> callback) {
        // Fetches the attributes of folder docId, returned as FolderAttributeResult rather than
        // the file variant.
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        mDiskNetClient.post(DIR_ATTRIBUTE, params, new DiskNetClient.Callback<FolderAttributeResult>() {
            @Override
            public void onSuccess(FolderAttributeResult folderAttributeResult) {
                callback.onSuccessOnUiThread(folderAttributeResult);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    public void postFavoritesList(
            SimpleResultCallback<List<CollectInfo>> callback) {
        // Posts an empty parameter map. The callback's type argument is a List<CollectInfo>, so
        // the caller receives a list rather than a wrapper object.
        Map<String, Object> params = new HashMap<>();
        mDiskNetClient.post(FAVORITES_LIST, params,
                new DiskNetClient.Callback<List<CollectInfo>>() {
                    @Override
                    public void onSuccess(List<CollectInfo> collectinfos) {
                        callback.onSuccessOnUiThread(collectinfos);
                    }

                    @Override
                    public void onFail(DiskErrorCode diskErrorCode) {
                        callback.onFailOnUiThread(diskErrorCode);
                    }
                });
    }

    public void postEntryDocGetManaged(SimpleResultCallback<EntryDocManagedResult> callback) {
        // Another call with an empty parameter map. The result comes back as
        // EntryDocManagedResult.
        Map<String, Object> params = new HashMap<>();
        mDiskNetClient.post(ENTRY_DOC_GET_MANAGED, params,
                new DiskNetClient.Callback<EntryDocManagedResult>() {
                    @Override
                    public void onSuccess(EntryDocManagedResult entryDocManagedResult) {
                        callback.onSuccessOnUiThread(entryDocManagedResult);
                    }

                    @Override
                    public void onFail(DiskErrorCode diskErrorCode) {
                        callback.onFailOnUiThread(diskErrorCode);
                    }
                });
    }

    /**
     * 获取回收站列表
     *
     * @param docId
     * @param start
     * @param limit
     * @param callback
     */
    public void postRecycleList(String docId, int start, int limit,
                                final SimpleResultCallback<RecyclerListResult> callback) {
        // Reads recycle-bin entries under docId. by and sort are fixed to time and desc, so
        // entries always come newest first. start and limit are passed through unchecked for
        // paging.
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        params.put("by", "time");
        params.put("sort", "desc");
        params.put("start", start);
        params.put("limit", limit);
        mDiskNetClient.post(RECYCLE_LIST, params, new DiskNetClient.Callback<RecyclerListResult>() {
            @Override
            public void onSuccess(RecyclerListResult recyclerListResult) {
                callback.onSuccessOnUiThread(recyclerListResult);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    /**
     * 获取文件夹大小及文件数量
     *
     * @param docId
     * @param onlyRecycle
     * @param callback
     */
    public void postDirSize(String docId, boolean onlyRecycle,
                            SimpleResultCallback<DirSizeResult> callback) {
        Map<String, Object> params = new HashMap<>();
        // onlyRecycle goes in as a boolean alongside docId. It changes only the request, not how
        // the result is handled here.
        params.put("docid", docId);
        params.put("onlyrecycle", onlyRecycle);
        mDiskNetClient.post(DIR_SIZE, params, new DiskNetClient.Callback<DirSizeResult>() {
            @Override
            public void onSuccess(DirSizeResult dirSizeResult) {
                callback.onSuccessOnUiThread(dirSizeResult);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    /**
     * 恢复回收站文件
     *
     * @param docInfos
     * @param callback
     */
    public void postBatchRecycleRestore(List<DocInfoRequest> docInfos,
                                        SimpleResultCallback<GsonBaseInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        // The DocInfoRequest list is put into the map as an object, and DiskNetClient serializes
        // it with the rest of the request.
        params.put("docinfos", docInfos);
        mDiskNetClient.post(RECYCLE_BATCH_RESTORE, params,
                new DiskNetClient.Callback<GsonBaseInfo>() {
                    @Override
                    public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                        callback.onSuccessOnUiThread(gsonBaseInfo);
                    }

                    @Override
                    public void onFail(DiskErrorCode diskErrorCode) {
                        callback.onFailOnUiThread(diskErrorCode);
                    }
                });
    }

    /**
     * 删除回收站文件
     *
     * @param docids
     * @param callback
     */
    public void postBatchRecycleRemove(List<String> docids, SimpleResultCallback<GsonBaseInfo>
            callback) {
        Map<String, Object> params = new HashMap<>();
        // Sends a plain list of document id strings under docids, unlike the restore call, which
        // sends DocInfoRequest objects.
        params.put("docids", docids);
        mDiskNetClient.post(RECYCLE_BATCH_REMOVE, params,
                new DiskNetClient.Callback<GsonBaseInfo>() {
                    @Override
                    public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                        callback.onSuccessOnUiThread(gsonBaseInfo);
                    }

                    @Override
                    public void onFail(DiskErrorCode diskErrorCode) {
                        callback.onFailOnUiThread(diskErrorCode);
                    }
                });
    }

    /**
     * 批量文件移动
     *
     * @param dirs
     * @param files
     * @param callback
     */
    public void postBatchDirFileMove(List<CMRequest> dirs, List<CMRequest> files,
                                     SimpleResultCallback<BatchDirFileMoveResult> callback) {
        Map<String, Object> params = new HashMap<>();
        // Both the dirs and files keys are always put, even when one list is empty or null. A
        // caller moving only files still passes something for dirs.
        params.put("dirs", dirs);
        params.put("files", files);
        mDiskNetClient.post(DIR_FILE_BATCH_MOVE, params,
                new DiskNetClient.Callback<BatchDirFileMoveResult>() {
                    @Override
                    public void onSuccess(BatchDirFileMoveResult BatchDirFileMoveResult) {
                        callback.onSuccessOnUiThread(BatchDirFileMoveResult);
                    }

                    @Override
                    public void onFail(DiskErrorCode diskErrorCode) {
                        callback.onFailOnUiThread(diskErrorCode);
                    }
                });
    }

    /**
     * 批量文件复制
     *
     * @param dirs
     * @param files
     * @param callback
     */
    public void postBatchDirFileCopy(List<CMRequest> dirs, List<CMRequest> files,
                                     SimpleResultCallback<BatchDirFileCopyResult> callback) {
        Map<String, Object> params = new HashMap<>();
        // Same two-list shape as postBatchDirFileMove, but sent to the copy endpoint and parsed as
        // BatchDirFileCopyResult.
        params.put("dirs", dirs);
        params.put("files", files);
        mDiskNetClient.post(DIR_FILE_BATCH_COPY, params,
                new DiskNetClient.Callback<BatchDirFileCopyResult>() {
                    @Override
                    public void onSuccess(BatchDirFileCopyResult BatchDirFileCopyResult) {
                        callback.onSuccessOnUiThread(BatchDirFileCopyResult);
                    }

                    @Override
                    public void onFail(DiskErrorCode diskErrorCode) {
                        callback.onFailOnUiThread(diskErrorCode);
                    }
                });
    }

    /**
     * 批量删除文件和文件夹
     *
     * @param dirs
     * @param files
     * @param callback
     */
    public void postBatchDirFileDelete(List<DeleteInfoRequest> dirs, List<DeleteInfoRequest> files,
                                       SimpleResultCallback<GsonBaseInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        // Uses DeleteInfoRequest lists instead of CMRequest. Unlike the single deletes above, no
        // skipRecycle flag reaches the client here.
        params.put("dirs", dirs);
        params.put("files", files);
        mDiskNetClient.post(DIR_FILE_BATCH_DELETE, params,
                new DiskNetClient.Callback<GsonBaseInfo>() {
                    @Override
                    public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                        callback.onSuccessOnUiThread(gsonBaseInfo);
                    }

                    @Override
                    public void onFail(DiskErrorCode diskErrorCode) {
                        callback.onFailOnUiThread(diskErrorCode);
                    }
                });
    }

    /**
     * 获取文件或文件夹的ShareLink详情
     *
     * @param docId
     * @param callback
     */
    public void postGetLinkDetail(String docId, SimpleResultCallback<ShareLinkInfo> callback) {
        // Reads the share-link details of docId as ShareLinkInfo. postLinkOpen and postLinkSet
        // return the same type.
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docId);
        mDiskNetClient.post(LINK_GET_DETAIL, params, new DiskNetClient.Callback<ShareLinkInfo>() {
            @Override
            public void onSuccess(ShareLinkInfo shareLinkInfo) {
                callback.onSuccessOnUiThread(shareLinkInfo);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    /**
     * 打开编辑链接
     *
     * @param docId
     * @param open
     * @param endtime
     * @param perm
     * @param limittimes
     * @param callback
     */
    public void postLinkOpen(String docId, boolean open, long endtime, int perm, long limittimes,
                             SimpleResultCallback<ShareLinkInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        // endtime and limittimes are longs and perm an int. All of them go into the request
        // unchecked, with open as a boolean.
        params.put("docid", docId);
        params.put("open", open);
        params.put("endtime", endtime);
        params.put("perm", perm);
        params.put("limittimes", limittimes);
        mDiskNetClient.post(LINK_OPEN, params, new DiskNetClient.Callback<ShareLinkInfo>() {
            @Override
            public void onSuccess(ShareLinkInfo shareLinkInfo) {
                callback.onSuccessOnUiThread(shareLinkInfo);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    /**
     * 设置、编辑链接权限规则
     *
     * @param docid
     * @param open
     * @param endtime
     * @param perm
     * @param limittimes
     * @param callback
     */
    public void postLinkSet(String docid, boolean open, long endtime, int perm, long limittimes,
                            SimpleResultCallback<ShareLinkInfo> callback) {
        // Builds exactly the same five-entry map as postLinkOpen. Only the LINK_SET path differs.
        Map<String, Object> params = new HashMap<>();
        params.put("docid", docid);
        params.put("open", open);
        params.put("endtime", endtime);
        params.put("perm", perm);
        params.put("limittimes", limittimes);
        mDiskNetClient.post(LINK_SET, params, new DiskNetClient.Callback<ShareLinkInfo>() {
            @Override
            public void onSuccess(ShareLinkInfo shareLinkInfo) {
                callback.onSuccessOnUiThread(shareLinkInfo);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    /**
     * 关闭打开的链接
     *
     * @param docid
     * @param callback
     */
    public void postLinkClose(String docid, SimpleResultCallback<GsonBaseInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        // Closes the link of a single docid. postBatchCloseLink closes several in one request.
        params.put("docid", docid);
        mDiskNetClient.post(LINK_CLOSE, params, new DiskNetClient.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                callback.onSuccessOnUiThread(gsonBaseInfo);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    /**
     * 获取被分享的文件或文件夹
     *
     * @param callback
     */
    public void postGetLinked(SimpleResultCallback<List<ShareFolderFileInfo>> callback) {
        Map<String, Object> params = new HashMap<>();
        // Posts an empty map and expects a List<ShareFolderFileInfo> rather than a single object.
        mDiskNetClient.post(LINK_GET_LINKED, params,
                new DiskNetClient.Callback<List<ShareFolderFileInfo>>() {
                    @Override
                    public void onSuccess(List<ShareFolderFileInfo> shareFolderFileInfos) {
                        callback.onSuccessOnUiThread(shareFolderFileInfos);
                    }

                    @Override
                    public void onFail(DiskErrorCode diskErrorCode) {
                        callback.onFailOnUiThread(diskErrorCode);
                    }
                });
    }

    /**
     * 批量关闭链接
     *
     * @param docids
     * @param callback
     */
    public void postBatchCloseLink(List<String> docids, SimpleResultCallback<GsonBaseInfo>
            callback) {
        Map<String, Object> params = new HashMap<>();
        // Closes many links at once by sending the docids list in a single request.
        params.put("docids", docids);
        mDiskNetClient.post(BATCH_CLOSE_LINK, params, new DiskNetClient.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                callback.onSuccessOnUiThread(gsonBaseInfo);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    /**
     * 发送文件或文件夹消息
     *
     * @param userids
     * @param groupids
     * @param dirs
     * @param files
     * @param callback
     */
    public void postFolderFileSend(List<String> userids, List<String> groupids, List<String> dirs,
                                   List<String> files,
                                   SimpleResultCallback<GsonBaseInfo> callback) {
        // All four keys are always put, so recipients and items are sent together in one request
        // whether a list holds entries or not.
        Map<String, Object> params = new HashMap<>();
        params.put("userids", userids);// 发给个人的userid
        params.put("groupids", groupids);// 发给群聊的groupid
        params.put("dirs", dirs);// 要发送的文件夹列表
        params.put("files", files);// 要发送的文件列表
        mDiskNetClient.post(FOLDER_FILE_SEND, params, new DiskNetClient.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                callback.onSuccessOnUiThread(gsonBaseInfo);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    /**
     * 检查文件或文件夹的权限
     *
     * @param docid
     * @param callback
     */
    public void postPermCheckAll(String docid, SimpleResultCallback<PermCheckResult> callback) {
        Map<String, Object> params = new HashMap<>();
        // Checks the permissions on docid and returns them as PermCheckResult.
        params.put("docid", docid);
        mDiskNetClient.post(PERM_CHECK_ALL, params, new DiskNetClient.Callback<PermCheckResult>() {
            @Override
            public void onSuccess(PermCheckResult permCheckResult) {
                callback.onSuccessOnUiThread(permCheckResult);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    /**
     * 获取文件的播放信息
     *
     * @param docid
     * @param callback
     */
    public void postFilePlayInfo(String docid, SimpleResultCallback<PlayInfoResult> callback) {
        Map<String, Object> params = new HashMap<>();
        // Fetches playback information for docid, returned as PlayInfoResult.
        params.put("docid", docid);
        mDiskNetClient.post(FILE_PLAY_INFO, params, new DiskNetClient.Callback<PlayInfoResult>() {
            @Override
            public void onSuccess(PlayInfoResult playInfoResult) {
                callback.onSuccessOnUiThread(playInfoResult);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }

    /**
     * 批量检查文件是否收藏
     *
     * @param docids
     * @param callback
     */
    public void postFavoritesCheck(ArrayList<String> docids,
                                   SimpleResultCallback<ArrayList<FavoritesCheckData>> callback) {
        Map<String, Object> params = new HashMap<>();
        // Both the argument and the result are concrete ArrayLists. Callers holding another List
        // type must copy it into an ArrayList before calling.
        params.put("docids", docids);
        mDiskNetClient.post(FAVORITES_CHECK, params,
                new DiskNetClient.Callback<ArrayList<FavoritesCheckData>>() {
                    @Override
                    public void onSuccess(ArrayList<FavoritesCheckData> favoritesCheckDatas) {
                        callback.onSuccessOnUiThread(favoritesCheckDatas);
                    }

                    @Override
                    public void onFail(DiskErrorCode diskErrorCode) {
                        callback.onFailOnUiThread(diskErrorCode);
                    }
                });
    }

    /**
     * 新建文件
     *
     * @param docid
     * @param url
     * @param callback
     */
    public void postFileSave(String url, String docid,
                             final SimpleResultCallback<GsonBaseInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        // url is the first argument and docid the second. Both strings are sent unchanged.
        params.put("url", url);
        params.put("docid", docid);
        mDiskNetClient.post(FILE_SAVE, params, new DiskNetClient.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                callback.onSuccessOnUiThread(gsonBaseInfo);
            }

            @Override
            public void onFail(DiskErrorCode diskErrorCode) {
                callback.onFailOnUiThread(diskErrorCode);
            }
        });
    }


    public OkHttpClient getHttpClient() {
        // Delegates to the client built by the latest reset. It throws NullPointerException before
        // the first login, and after a new login it returns the new client's instance.
        return mDiskNetClient.getHttpClient();
    }
}
