/*
 * Runs cloud-disk file downloads as an Android service, keeping at most one running transfer when
 * a start arrives in WAIT state and deferring the rest in a waiting queue. Commands reach
 * handlerTask from onStartCommand intent extras or directly through the binder, and each is
 * handled under a ReentrantLock that reconciles the in-memory task map, the database record and
 * the file on disk before a DownloadTask is built and handed to the executor. When a task reports
 * COMPLETE or PAUSE through mStatusCallBack, startWaitingTask dequeues the next waiting task and
 * passes its id to the listener's onReDownload. mRunningTask holds the last submitted task and is
 * what the network listener pauses or restarts. setDownloadServiceListener must run before start
 * commands, because without a listener the start branches only call
 * DownloadHelper.onReStartService.
 */
package cn.rongcloud.rce.clouddisk.assist.download.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import cn.rongcloud.rce.base.assist.NetworkManager
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper
import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadInfo
import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadServiceListener
import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadStatus
import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadTask
import cn.rongcloud.rce.clouddisk.utils.LogUtils

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils

import java.io.File
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

class CloudDiskDownloadService : Service() {

    /**
     * Read once, while mDownloadExecutor is constructed below, so the executor gets a keep-alive
     * of 0 ms, and assigning this later has no effect on it.
     */
    private var KEEP_ALIVE_TIME: Long = 0

    /**
     * Last task handed to the executor by a start command; it is cleared by delete, start-all,
     * pause-all, a pause of the same id and a network loss, and the network listener acts only on
     * it.
     */
    private var mRunningTask: DownloadTask? = null

    companion object {
        val TAG = CloudDiskDownloadService::class.java.simpleName
    }

    /**
     * 是否指定单线程下载
     */
    private val SINGLE_DOWNLOAD_ENABLE = true

    /**
     * CPU Count
     */
    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()

    /**
     * 核心线程数
     */
    private val CORE_POOL_SIZE = Math.max(3, CPU_COUNT / 2)

    /**
     * 最大线程数
     */
    private val MAX_POOL_SIZE = CORE_POOL_SIZE * 2

    // 此处在性能测试时可根据实际情况更改线程池的参数
    private val mDownloadExecutor = DownloadExecutor(
        CORE_POOL_SIZE, MAX_POOL_SIZE,
        KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS, LinkedBlockingDeque()
    )

    /**
     * Keyed by the file id; the status callback, network listener and binder read it without
     * taking lock.
     */
    private val mTasks = HashMap<String, DownloadTask>()
    /**
     * FIFO queue of tasks that were built but not submitted; startWaitingTask takes from it, and
     * start-all and pause-all clear it.
     */
    private var mWaitingTaskQueue: BlockingQueue<DownloadTask> = LinkedBlockingQueue()

    private var mDownloadServiceListener: DownloadServiceListener? = null
    /**
     * Serializes handlerTask so two commands never change mTasks or the queue at the same time.
     */
    private val lock = ReentrantLock()

    override fun onCreate() {
        LogUtils.d(TAG, "onCreate")
        super.onCreate()
        // Paired with the removal in onDestroy so the listener does not outlive the service.
        NetworkManager.getInstance().addNetworkChangeListener(mNetworkListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkManager.getInstance().removeNetworkChangeListener(mNetworkListener)
        mDownloadExecutor.shutdown()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtils.d(TAG, "onStartCommand")
        intent?.run {

            // 有下载任务的指令
            if (hasExtra("action_download_intent")) {

                /**
                 * 解析意图
                 */
                val action = getStringExtra("action_download_intent")
                // Without this extra the DownloadInfo has no fileInfo, so the first fileInfo!! in
                // handlerTask throws, the catch block sees a null fileInfo and the command ends
                // without notifying the listener.
                val downloadInfo =
                    if (hasExtra("service_download_intent")) intent.getSerializableExtra(
                        "service_download_intent"
                    ) as DownloadInfo else DownloadInfo()

                val pauseOtherTask = if (hasExtra("action_download_pause_other_intent")) {
                    intent.getBooleanExtra("action_download_pause_other_intent", false)
                } else {
                    false
                }

                val stopWaitingDownload = if (hasExtra("action_download_stop_wait_intent")) {
                    intent.getBooleanExtra("action_download_stop_wait_intent", false)
                } else {
                    false
                }

                // Both boolean flags default to false when their extras are absent.
                handlerTask(downloadInfo, action, pauseOtherTask, stopWaitingDownload)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }


    override fun onBind(intent: Intent?): IBinder? {
        LogUtils.d(TAG, "onBind")
        // A new binder per bind; it exposes the service itself plus read-only queries over mTasks.
        return CloudDiskDownloadBinder()
    }

    /**
     * 下载服务的处理
     */
    fun handlerTask(
        downloadInfo: DownloadInfo, action: String,
        pauseOtherTask: Boolean, stopWait: Boolean
    ) {
        // Unlocked in finally, so every early return below still releases the lock.
        lock.lock()
        try {
            if (action == DownloadHelper.ACTION_START) {
                LogUtils.d(TAG, "handlerTask ---- ACTION_START")
                var task = mTasks.get(downloadInfo.fileInfo!!.id)
                var downloadInfoCache = CloudDiskDbManager.get().getDownloadInfo(downloadInfo.fileInfo!!.id)
                LogUtils.d(TAG, "TASK ID ---- " + downloadInfo.fileInfo!!.id)

                // The single-download gate applies only when the incoming file is in WAIT state
                // and the caller did not pass stopWait.
                if (SINGLE_DOWNLOAD_ENABLE && !stopWait && downloadInfo.fileInfo!!.downloadStatus == DownloadStatus.WAIT) {
                    LogUtils.d(TAG, "SINGLE_DOWNLOAD_ENABLE")
                    var waiting = false
                    // Any task in LOADING or PREPARE counts as busy; return@forEach only skips to
                    // the next entry, so the scan visits every task but the result is the same.
                    this.mTasks.forEach { (k, v) ->
                        if (v.mFileInfo.downloadStatus == DownloadStatus.LOADING || v.mFileInfo.downloadStatus == DownloadStatus.PREPARE) {
                            waiting = true
                            return@forEach
                        }
                    }

                    if (waiting) {
                        if (this.mDownloadServiceListener != null) {

                            // Queued tasks are built here but never executed themselves;
                            // startWaitingTask later passes only their id to onReDownload.
                            val waitingDownloadTask = DownloadTask(
                                baseContext, downloadInfo,
                                mDownloadServiceListener!!, mStatusCallBack
                            )
                            mDownloadServiceListener!!.onReady(waitingDownloadTask.mFileInfo)

                            LogUtils.d(TAG, "add to waiting task queue and task id is ${waitingDownloadTask.mFileInfo.id}")
                            mWaitingTaskQueue.put(waitingDownloadTask)
                            return
                        } else {
                            // With no listener the request is dropped and DownloadHelper is asked
                            // to restart the service.
                            DownloadHelper.get().onReStartService()
                        }
                        return
                    }

                }

                // 每次需要下载的文件都要检查下是否在下载队列中已经存在了
                // 现在添加的判断是当前添加的任务(task)与本地正在下载的任务中是否存在  ，如果存在可能即将下载或正在下载  做些处理
                if (task == null) {
                    // 此处判断是否是任务没有了，没有了直接提示情况特殊，重新下载
                    if (downloadInfoCache == null) {
                        // No task and no database record: only logged, nothing is started, and
                        // control reaches the end of the method.
                        LogUtils.i(TAG, "情况极少，重新下载")
                        // 在数据库查询不到任何下载的数据
                    } else {
                        // 在数据库查询的到东西
                        when {
                            // 数据库数据标记已完成
                            downloadInfoCache.downloadStatus == DownloadStatus.COMPLETE -> {
                                // 看看文件是否存在，存在直接告诉我完成，不存在 告诉我情况特殊，请重试
                                if (File(downloadInfo.fileInfo!!.filePath).exists()) {
                                    LogUtils.d(TAG, "此时下载已完成")
                                    mDownloadServiceListener!!.completed(downloadInfoCache)
                                } else {
                                    LogUtils.i(TAG, "文件已被删除，重新下载")
                                    CloudDiskDbManager.get().deleteDownloadFileInfo(downloadInfo.fileInfo!!.id)
                                    mDownloadServiceListener!!.onError(downloadInfoCache, Exception("please download again!"))
                                }
                            }
                            // 数据没有标记完成
                            else -> {

                                // 已有下载进度但本地文件不存在时，删除数据库记录
                                if (downloadInfo.fileInfo!!.downloadLocation > 0 && !File(downloadInfo.fileInfo!!.filePath).exists()) {
                                    CloudDiskDbManager.get().deleteDownloadFileInfo(downloadInfo.fileInfo!!.id)
                                    mDownloadServiceListener!!.onError(downloadInfoCache, Exception("please download again!"))
                                    return
                                }

                                // Removes any queued copy of this id so it is not started a second
                                // time by startWaitingTask.
                                if (downloadInfo.fileInfo!!.downloadStatus == DownloadStatus.WAIT) {
                                    removeQueueList(downloadInfo.fileInfo!!.id)
                                }

                                // 是否暂停其它任务
                                if (pauseOtherTask) {
                                    // Only sets the pause flag; the other tasks stay in mTasks.
                                    mTasks.forEach { (_, v) ->
                                        if (v.mFileInfo.id != downloadInfo.fileInfo!!.id) {
                                            v.pause = true
                                        }
                                    }
                                }

                                if (this.mDownloadServiceListener != null) {

                                    val downloadTask = DownloadTask(
                                        baseContext, downloadInfo,
                                        mDownloadServiceListener!!, mStatusCallBack
                                    )
                                    // Registered before executing so the status callback and
                                    // binder queries can find it by id.
                                    mTasks[downloadInfo.fileInfo!!.id!!] = downloadTask
                                    mDownloadServiceListener!!.onReady(downloadTask.mFileInfo)
                                    mDownloadExecutor.executeTask(downloadTask)
                                    mRunningTask = downloadTask
                                } else {
                                    DownloadHelper.get().onReStartService()
                                }
                                return
                            }
                        }
                    }
                } else {

                    //task != null
                    if (downloadInfoCache == null) {
                        // 此时task在缓存但是数据库当前任务的数据已被删除，因此断掉下载，通知数据被删除，请再次操作，重新下载
                        task.delete = true
                        task.pause = true
                        mTasks.remove(downloadInfo.fileInfo!!.id)
                        mDownloadServiceListener!!.onError(downloadInfo.fileInfo!!, Exception("please download again!"))
                        LogUtils.i(TAG, "情况极少，数据库数据被删除")
                    } else {
                        // 文件异常
                        if (downloadInfo.fileInfo!!.downloadLocation > 0 && !File(downloadInfo.fileInfo!!.filePath).exists()) {
                            task.delete = true
                            task.pause = true
                            mTasks.remove(downloadInfo.fileInfo!!.id)
                            CloudDiskDbManager.get().deleteDownloadFileInfo(downloadInfo.fileInfo!!.id)
                            mDownloadServiceListener!!.onError(downloadInfoCache, Exception("please download again!"))
                            return
                        } else {

                            // From here an existing task is restarted: the old one is paused,
                            // removed from the executor and the map, and a new task is built from
                            // the database record.
                            if (task.mFileInfo.downloadStatus == DownloadStatus.WAIT) {
                                removeQueueList(task.mFileInfo.id)
                            }

                            // task 不为空 数据库的不为空
                            // 暂停其它下载任务并暂停当前的任务
                            if (pauseOtherTask) {
                                mTasks.forEach { (_, v) ->
                                    if (v.mFileInfo.id != task.mFileInfo.id) {
                                        v.pause = true
                                    }
                                }
                            }

                            task.pause = true
                            mDownloadExecutor.remove(task)
                            mTasks.remove(task.mFileInfo.id)

                            // 使用数据库中记录的文件信息
                            downloadInfo.fileInfo = downloadInfoCache

                            if (this.mDownloadServiceListener != null) {

                                val downloadTask = DownloadTask(
                                    baseContext, downloadInfo,
                                    mDownloadServiceListener!!, mStatusCallBack
                                )
                                mTasks[downloadInfo.fileInfo!!.id!!] = downloadTask
                                mDownloadServiceListener!!.onReady(downloadTask.mFileInfo)
                                mDownloadExecutor.executeTask(downloadTask)
                                mRunningTask = downloadTask
                            } else {
                                DownloadHelper.get().onReStartService()
                            }
                            return
                        }
                    }
                }
            } else if (action == DownloadHelper.ACTION_PAUSE) {
                LogUtils.d(TAG, "handlerTask ---- ACTION_PAUSE")
                // Pause only sets a flag; the task stays in mTasks, so a later start finds it and
                // takes the restart path above.
                val task = mTasks[downloadInfo.fileInfo!!.id]
                // This is cleared only when the paused id is the running task.
                if (mRunningTask != null && mRunningTask!!.mFileInfo.id == downloadInfo.fileInfo!!.id) {
                    mRunningTask = null
                }
                if (task != null) {
                    // 异常处理 兼容
                    if (task.status == DownloadStatus.COMPLETE || task.status == DownloadStatus.LOADING) {
                        if (!File(downloadInfo.fileInfo!!.filePath).exists()) {

                            task.delete = true
                            task.pause = true
                            mTasks.remove(downloadInfo.fileInfo!!.id)
                            CloudDiskDbManager.get().deleteDownloadFileInfo(downloadInfo.fileInfo!!.id)
                            LogUtils.i(TAG, "重新下载")
                            return
                        }
                    }
                    task.pause = true
                } else {
                    LogUtils.i(TAG, "停止时未找到任务, 很少出现")
                }

            } else if (action == DownloadHelper.ACTION_DELETE) {
                LogUtils.d(TAG, "handlerTask ---- ACTION_DELETE")
                val task = mTasks.get(downloadInfo.fileInfo!!.id)

                // Only tracked tasks are stopped; a task still in the waiting queue is not removed
                // here, and the database record is left untouched.
                if (task == null) {
                    LogUtils.d(TAG, "task is null, wait task queue check exist!")
                    return
                }
                mRunningTask = null
                task.delete = true
                task.pause = true
                mTasks.remove(downloadInfo.fileInfo!!.id)
            } else if (action == DownloadHelper.ACTION_START_ALL) {
                LogUtils.d(TAG, "handlerTask ---- ACTION_START_ALL")
                // Start-all discards the queue and every tracked task, then rebuilds from database
                // records that are not COMPLETE.
                mWaitingTaskQueue.clear()

                mTasks.forEach { (_, v) -> v.pause = true }
                mRunningTask = null
                mTasks.clear()
                val downloadingInfoList = (CloudDiskDbManager.get().downloadInfoList).filter {
                    it.downloadStatus != DownloadStatus.COMPLETE
                }

                downloadingInfoList.forEachIndexed { i, it ->
                    if (it.downloadStatus != DownloadStatus.COMPLETE) {
                        // Each record is saved as WAIT and reported through onPending before being
                        // queued.
                        it.downloadStatus = DownloadStatus.WAIT
                        CloudDiskDbManager.get().updateDownloadState(it.id, DownloadStatus.WAIT)
                        mDownloadServiceListener!!.onPending(it)
                        val downloadInfoEach = DownloadInfo()
                        downloadInfoEach.fileInfo = it
                        if (this.mDownloadServiceListener != null) {

                            val downloadTask = DownloadTask(
                                baseContext, downloadInfoEach,
                                mDownloadServiceListener!!, mStatusCallBack
                            )

                            // Example: records A, B, C give onReDownload for A and queue B and C;
                            // the task built for A is discarded, and B starts when A reports
                            // COMPLETE or PAUSE.
                            if (i == 0) {
                                mDownloadServiceListener!!.onReDownload(baseContext, downloadInfoEach.fileInfo!!.id)
                            } else {
                                LogUtils.d(TAG, "add to waiting task queue")
                                mWaitingTaskQueue.put(downloadTask)
                            }

                        } else {
                            DownloadHelper.get().onReStartService()
                            return
                        }
                    }
                }
            } else if (action == DownloadHelper.ACTION_PAUSE_ALL) {
                LogUtils.d(TAG, "handlerTask ---- ACTION_PAUSE_ALL")
                // Tracked tasks only get the pause flag; only records stored as WAIT are rewritten
                // to PAUSE and reported.
                mWaitingTaskQueue.clear()
                mTasks.forEach { (_, v) -> v.pause = true }
                mTasks.clear()
                mRunningTask = null
                CloudDiskDbManager.get().downloadInfoList.forEach {
                    if (it.downloadStatus == DownloadStatus.WAIT) {
                        it.downloadStatus = DownloadStatus.PAUSE
                        CloudDiskDbManager.get().updateDownloadState(it.id, DownloadStatus.PAUSE)
                        mDownloadServiceListener!!.onPause(it, it.downloadLocation, it.size)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception ends the command. A set listener is told through onError.
            e.printStackTrace()
            // Any exception ends the command; the listener hears of it only when the file info is
            // present.
            val failedFileInfo = downloadInfo.fileInfo
            if (failedFileInfo != null) {
                mDownloadServiceListener?.onError(failedFileInfo, e)
            }
        } finally {
            lock.unlock()
        }
    }

    fun removeQueueList(id: String) {
        // 移除等待队列中id相同的任务
        var downloadTask: DownloadTask? = null
        // Scans the whole queue and keeps the last match, so with duplicate ids only one entry is
        // removed per call.
        mWaitingTaskQueue.forEach {
            if (it.mFileInfo.id.equals(id)) {
                downloadTask = it
            }
        }

        if (downloadTask != null) {
            LogUtils.d(TAG, "remove task form queue, id is ${downloadTask!!.mFileInfo.id}")
            mWaitingTaskQueue.remove(downloadTask)
        }

    }

    /**
     * 启动等待队列中的下一个任务
     */
    fun startWaitingTask(oldTask: DownloadTask) {

        // The size check precedes take so take does not wait on an empty queue; a dequeued task
        // with no database record is dropped and the recursion tries the next, stopping when the
        // queue is empty.
        if (mWaitingTaskQueue.size > 0) {
            var newDownloadTask = mWaitingTaskQueue.take()
            var listCacheTask = CloudDiskDbManager.get().getDownloadInfo(newDownloadTask.mFileInfo.id)
            if (listCacheTask != null) {
                mDownloadServiceListener!!.onReDownload(baseContext, newDownloadTask.mFileInfo.id)
            } else {
                startWaitingTask(oldTask)
            }
        }

    }

    fun setDownloadServiceListener(downloadServiceListener: DownloadServiceListener) {
        mDownloadServiceListener = downloadServiceListener
    }


    /**
     * 后台任务发生变化时来接收回调
     */
    val mStatusCallBack: DownloadTask.TaskStatusChangeCallBack = object : DownloadTask.TaskStatusChangeCallBack {
        // COMPLETE starts the next waiting task, then drops the finished one from mTasks.
        override fun onStatusChange(downloadTask: DownloadTask) {
            val status = downloadTask.status
            if (status == DownloadStatus.COMPLETE) {
                // 每次下载完成后从正在运行中的下载任务中移除
                // 从下载队列等待任务中
                // 下载队列任务出列（下载着）
                startWaitingTask(downloadTask)

                mTasks.remove(downloadTask.mFileInfo.id)
            } else if (status == DownloadStatus.PAUSE) {
                // A paused task also frees the slot, but it stays in mTasks so a later start can
                // find it.
                startWaitingTask(downloadTask)
            } else if (status == DownloadStatus.LOADING) {
                // Mirrors the LOADING state onto mRunningTask only when the callback is for that
                // same id.
                if (mRunningTask != null && mRunningTask!!.mFileInfo.id == downloadTask.mFileInfo.id) {
                    mRunningTask!!.setFileStatus(DownloadStatus.LOADING)
                }

            }
        }
    }

    /**
     *  网络改变处理方式
     */
    private val mNetworkListener = object : NetworkManager.NetworkChangeListener {
        override fun onNetworkChange(status: Int) {
            LogUtils.d(TAG, "onNetworkChange ")
            // On loss of network the running task is paused, pulled from the executor and
            // forgotten.
            if (status == NetworkManager.NET_TYPE_NONE) {
                if (mRunningTask != null && mTasks[mRunningTask!!.mFileInfo.id] != null) {
                    mTasks[mRunningTask!!.mFileInfo.id]!!.pause = true
                    mDownloadExecutor.remove(mTasks[mRunningTask!!.mFileInfo.id])
                    mRunningTask = null
                }
            } else if (status == NetworkManager.NET_TYPE_WIFI) {
                if (mRunningTask != null && mTasks[mRunningTask!!.mFileInfo.id] != null) {
                    // When Wi-Fi returns, a tracked running task that is not LOADING is handed
                    // back to the listener by id.
                    if (mTasks[mRunningTask!!.mFileInfo.id]!!.status != DownloadStatus.LOADING) {
                        mDownloadServiceListener!!.onReDownload(baseContext, mRunningTask!!.mFileInfo.id)
                        return
                    }
                }
            } else if (status == NetworkManager.NET_TYPE_MOBLIE) {
                // The wifi_enable preference defaults to true, meaning mobile data pauses the
                // running task; when it is false mobile data behaves like Wi-Fi.
                if (SPUtils.getInstance().getBoolean("wifi_enable", true)) {
                    if (mRunningTask != null) {
                        // The toast is shown whenever mRunningTask is set, even if the task is no
                        // longer in mTasks.
                        ToastUtils.showLong(getString(R.string.rcc_wifi_ud_enable_text))
                        if (mTasks[mRunningTask!!.mFileInfo.id] != null) {
                            mTasks[mRunningTask!!.mFileInfo.id]!!.pause = true
                            mDownloadExecutor.remove(mTasks[mRunningTask!!.mFileInfo.id])
                            mRunningTask = null
                        }

                    }
                } else {
                    if (mRunningTask != null && mTasks[mRunningTask!!.mFileInfo.id] != null) {
                        if (mTasks[mRunningTask!!.mFileInfo.id]!!.status != DownloadStatus.LOADING) {
                            mDownloadServiceListener!!.onReDownload(baseContext, mRunningTask!!.mFileInfo.id)
                            return
                        }
                    }
                }
            }
        }

    }

    inner class CloudDiskDownloadBinder : Binder() {
        fun getService(): CloudDiskDownloadService {
            return this@CloudDiskDownloadService
        }

        /**
         * Same result as a key lookup, done as a linear scan over the keys.
         */
        fun taskIsExist(downloadId: String): Boolean {
            mTasks.forEach { (k, _) ->
                if (k.equals(downloadId)) return true
            }
            return false
        }

        fun hasTaskRunning(): Boolean {
            mTasks.forEach { (k, v) ->
                if (v.status == DownloadStatus.LOADING) {
                    return true
                }
            }
            return false
        }

        /**
         * Returns 0 when no task has this id.
         */
        fun getDownloadTaskStatus(downloadId: String): Int {
            mTasks.forEach { (k, v) ->
                if (k.equals(downloadId)) {
                    return v.status
                }
            }
            return 0
        }

        fun getDownloadListener(): DownloadServiceListener {
            // Throws if setDownloadServiceListener has not been called.
            return mDownloadServiceListener!!
        }
    }
}
