/*
 * Runs cloud-disk uploads inside an Android Service that is driven by start intents or by a bound
 * client calling handlerTask through the binder. Registered tasks live in mTasks, keyed by file
 * id, and run on mUploadExecutor; WAIT requests that arrive while another task is LOADING or
 * PREPARE are parked in mWaitingTaskQueue instead. Every UploadTask reports status changes back
 * through mStatusCallBack. On COMPLETE, PAUSE or FAIL, that callback promotes the head of the
 * queue by asking the listener to re-upload its id. A network listener pauses or resumes the
 * running task as connectivity changes. The listener must be set through setUploadServiceListener
 * before most actions work, because many paths dereference it with a non-null assertion.
 */
package cn.rongcloud.rce.clouddisk.assist.upload.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import cn.rongcloud.rce.base.assist.NetworkManager
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager
import cn.rongcloud.rce.clouddisk.assist.upload.UploadHelper
import cn.rongcloud.rce.clouddisk.assist.upload.bean.UploadInfo
import cn.rongcloud.rce.clouddisk.assist.upload.bean.UploadServiceListener
import cn.rongcloud.rce.clouddisk.assist.upload.bean.UploadStatus
import cn.rongcloud.rce.clouddisk.assist.upload.bean.UploadTask
import cn.rongcloud.rce.clouddisk.utils.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import java.io.File
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class CloudDiskUploadService : Service() {
    /**
     * Always true here, so WAIT requests are always checked against running tasks unless the
     * caller passes stopWait.
     */
    private val SINGLE_UPLOAD_ENABLE = true
    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
    /**
     * 核心线程数
     */
    private val CORE_POOL_SIZE = Math.max(3, CPU_COUNT / 2)
    /**
     * 工作线程最大数量
     */
    private val MAX_POOL_SIZE = CORE_POOL_SIZE * 2
    /**
     * 超时时间
     */
    private var KEEP_ALIVE_TIME: Long = 0L
    /**
     * Built with an unbounded LinkedBlockingDeque as its work queue.
     */
    private var mUploadExecutor: UploadExecutor =
        UploadExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS, LinkedBlockingDeque())
    /**
     * Holds only tasks handed to the executor. Queued WAIT tasks are not entered here, so
     * taskIsExist and getUploadTaskStatus do not see them.
     */
    private var mTasks = HashMap<String, UploadTask>()
    /**
     * FIFO of tasks waiting their turn. Entries are removed by startWaitingTask, removeQueueList,
     * or when PAUSE_ALL or START_ALL clears the queue.
     */
    private var mWaitingTaskQueue: BlockingQueue<UploadTask> = LinkedBlockingQueue()
    /**
     * The task most recently started by handlerTask; the network listener acts on it. PAUSE,
     * PAUSE_ALL, START_ALL, DELETE and a network pause set it back to null.
     */
    private var mRunningTask: UploadTask? = null
    /**
     * Supplied by the bound client; while it is null, START falls back to
     * UploadHelper.onReStartService.
     */
    private var mUploadServiceListener: UploadServiceListener? = null
    /**
     * Serialises handlerTask calls; a return inside withLock still releases the lock.
     */
    private val lock: ReentrantLock = ReentrantLock()

    /**
     * Passed to every UploadTask this service creates, so each status change of a task flows back
     * here.
     */
    val mStatusCallBack: UploadTask.TaskStatusChangeCallBack = object : UploadTask.TaskStatusChangeCallBack {
        override fun onStatusChange(uploadTask: UploadTask) {
            when (uploadTask.status) {
                // COMPLETE unregisters the task and promotes the next queued one. PAUSE and FAIL
                // promote without unregistering, so a later START for that id takes the
                // existing-task branch.
                UploadStatus.COMPLETE -> {
                    mTasks.remove(uploadTask.mFileInfo.id)
                    startWaitingTask(uploadTask)
                }

                // LOADING only mirrors the status onto mRunningTask when it is the same file id;
                // other tasks' LOADING events are ignored.
                UploadStatus.LOADING -> {
                    if (mRunningTask != null) {
                        if (mRunningTask!!.mFileInfo.id == uploadTask.mFileInfo.id) {
                            mRunningTask!!.setFileStatus(UploadStatus.LOADING)
                        }
                    }
                }

                UploadStatus.PAUSE, UploadStatus.FAIL -> {
                    startWaitingTask(uploadTask)
                }
            }
        }
    }

    /**
     * Reacts to three network types. NONE pauses the running task. WIFI asks the listener to
     * re-upload it unless it is already LOADING. MOBILE does one or the other, depending on a
     * stored preference.
     */
    private val mNetworkListener = object : NetworkManager.NetworkChangeListener {
        override fun onNetworkChange(wifiState: Int) {
            LogUtils.d(TAG, "onNetworkChange ")
            if (wifiState == NetworkManager.NET_TYPE_NONE) {
                if (mRunningTask != null && mTasks[mRunningTask!!.mFileInfo.id] != null) {
                    // Setting pause and removing the task from the executor is the same stop
                    // sequence that START uses when replacing an existing task.
                    mTasks[mRunningTask!!.mFileInfo.id]!!.pause = true
                    mUploadExecutor.remove(mTasks[mRunningTask!!.mFileInfo.id])
                    mRunningTask = null
                }
            } else if (wifiState == NetworkManager.NET_TYPE_WIFI) {
                if (mRunningTask != null && mTasks[mRunningTask!!.mFileInfo.id] != null) {
                    if (mTasks[mRunningTask!!.mFileInfo.id]!!.status != UploadStatus.LOADING) {
                        mUploadServiceListener!!.onReUpload(
                            baseContext,
                            mRunningTask!!.mFileInfo.id
                        )
                    }
                }
            } else if (wifiState == NetworkManager.NET_TYPE_MOBLIE) {
                // "wifi_enable" defaults to true; true means mobile data must not be used for
                // uploads.
                val wifiEnable = SPUtils.getInstance().getBoolean("wifi_enable", true)
                // With the preference off, mobile behaves like WIFI and resumes a registered,
                // not-LOADING running task.
                if (!wifiEnable) {
                    if (mRunningTask != null && mTasks[mRunningTask!!.mFileInfo.id] != null) {
                        if (mTasks[mRunningTask!!.mFileInfo.id]!!.status != UploadStatus.LOADING) {
                            mUploadServiceListener!!.onReUpload(
                                baseContext,
                                mRunningTask!!.mFileInfo.id
                            )
                        }
                    }
                } else {
                    // With the preference on, a toast is shown whenever a task is current; the
                    // pause only happens if that task is still in mTasks.
                    if (mRunningTask != null) {
                        ToastUtils.showLong(this@CloudDiskUploadService.getString(R.string.rcc_wifi_ud_enable_text))
                        if (mTasks[mRunningTask!!.mFileInfo.id] != null) {
                            mTasks[mRunningTask!!.mFileInfo.id]!!.pause = true
                            mUploadExecutor.remove(mTasks[mRunningTask!!.mFileInfo.id])
                            mRunningTask = null
                        }
                    }
                }
            }
        }
    }

    override fun onCreate() {
        LogUtils.d(TAG, "onCreate")
        super.onCreate()
        // Registered here and removed in onDestroy, so network events reach this service only
        // while it exists.
        NetworkManager.getInstance().addNetworkChangeListener(mNetworkListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkManager.getInstance().removeNetworkChangeListener(mNetworkListener)
        // Only the executor is shut down; mTasks and the queue are not touched.
        mUploadExecutor.shutdown()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtils.d(TAG, "onStartCommand")
        // Intents without an action extra are ignored; the other extras are optional.
        if (intent != null && intent.hasExtra("action_upload_intent")) {
            val action = intent.getStringExtra("action_upload_intent")
            var uploadInfo: UploadInfo = UploadInfo()
            // Without this extra, an empty UploadInfo is passed on. ACTION_PAUSE_ALL and
            // ACTION_START_ALL never read its fileInfo.
            if (intent.hasExtra("service_upload_intent")) {
                uploadInfo = intent.getSerializableExtra("service_upload_intent") as UploadInfo
            }
            // Missing flag extras read as false.
            val pauseOtherTask =
                if (intent.hasExtra("action_upload_pause_other_intent")) intent.getBooleanExtra(
                    "action_upload_pause_other_intent",
                    false
                ) else false
            val stopWait =
                if (intent.hasExtra("action_upload_stop_wait_intent")) intent.getBooleanExtra(
                    "action_upload_stop_wait_intent",
                    false
                ) else false
            handlerTask(uploadInfo, action, pauseOtherTask, stopWait)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder {
        LogUtils.d(TAG, "onBind")
        return CloudDiskUploadBinder()
    }

    /**
     * Handles one action under the lock. START either queues, starts or restarts a task; PAUSE,
     * PAUSE_ALL, START_ALL and DELETE adjust the registered tasks and the queue. Any exception,
     * including a null listener or a null fileInfo hit by the non-null assertions, is caught and
     * printed.
     */
    fun handlerTask(uploadInfo: UploadInfo, action: String, pauseOtherTask: Boolean, stopWait: Boolean) {
        this.lock.withLock {
            try {
                when (action) {
                    UploadHelper.ACTION_START -> {
                        LogUtils.d(TAG, "ACTION_START")
                        // The in-memory task and the database record are both looked up, and the
                        // rest of START branches on each being present or absent.
                        var task = mTasks[uploadInfo.fileInfo!!.id]
                        val localUploadInfo = CloudDiskDbManager.get().getUploadInfo(uploadInfo.fileInfo!!.id)
                        // The queueing check runs only for WAIT requests, and only when stopWait
                        // is false; a START with stopWait=true always runs immediately.
                        if (SINGLE_UPLOAD_ENABLE && !stopWait) {
                            if (uploadInfo.fileInfo!!.uploadStatus == UploadStatus.WAIT) {
                                var hasTaskRunning = false
                                // Scans every registered task rather than stopping at the first
                                // match; the result is the same.
                                for ((key, value) in mTasks) {
                                    if (value.mFileInfo.uploadStatus == UploadStatus.LOADING
                                        || value.mFileInfo.uploadStatus == UploadStatus.PREPARE
                                    ) {
                                        hasTaskRunning = true
                                    }
                                }
                                // Example: task A is LOADING when B arrives with WAIT. B is
                                // announced with onReady and queued, and it starts later through
                                // startWaitingTask when A reports COMPLETE, PAUSE or FAIL.
                                if (hasTaskRunning) {
                                    if (mUploadServiceListener != null) {
                                        task = UploadTask(
                                            baseContext, uploadInfo,
                                            mUploadServiceListener!!, mStatusCallBack
                                        )
                                        LogUtils.d(TAG, "add to waiting task queue")
                                        mUploadServiceListener!!.onReady(task.mFileInfo)
                                        mWaitingTaskQueue.put(task)
                                    } else {
                                        UploadHelper.get().onReStartService()
                                    }

                                    // Returns without registering the task, so it never reaches
                                    // mTasks until the listener restarts it through a fresh START.
                                    return
                                }
                            }
                        }
                        // No registered task: a missing database record means the upload was
                        // deleted, and it is reported as an error.
                        if (task == null) {
                            if (localUploadInfo == null) {
                                mUploadServiceListener!!.onError(
                                    uploadInfo.fileInfo!!,
                                    Exception("upload data has been delete, please upload again!")
                                )
                            } else {
                                // The local file is checked only when uploadLocation is above 1; a
                                // missing file deletes the database record as well as reporting
                                // the error.
                                if (uploadInfo.fileInfo!!.uploadLocation > 1) {
                                    val file = File(uploadInfo.fileInfo!!.filePath)
                                    if (!file.exists()) {
                                        CloudDiskDbManager.get().deleteUploadFileInfo(uploadInfo.fileInfo!!.id)
                                        mUploadServiceListener!!.onError(
                                            uploadInfo.fileInfo!!,
                                            Exception("upload file is not exist!")
                                        )
                                        return
                                    }
                                }
                                // A record already marked COMPLETE is reported as completed, and
                                // no task is created.
                                if (localUploadInfo.uploadStatus == UploadStatus.COMPLETE) {
                                    mUploadServiceListener!!.completed(localUploadInfo)
                                } else {
                                    // A WAIT request that now runs directly is dropped from the
                                    // queue, so startWaitingTask will not start it a second time.
                                    if (uploadInfo.fileInfo!!.uploadStatus == UploadStatus.WAIT) {
                                        removeQueueList(uploadInfo.fileInfo!!.id)
                                    }
                                    // pauseOtherTask only flags the other registered tasks; they
                                    // stay in mTasks.
                                    if (pauseOtherTask) {
                                        for ((id, t1) in mTasks) {
                                            if (t1.mFileInfo.id != uploadInfo.fileInfo!!.id) {
                                                t1.pause = true
                                            }
                                        }
                                    }


                                    // The new task is registered before execution, so status
                                    // callbacks and binder queries can find it by id.
                                    if (mUploadServiceListener != null) {
                                        task = UploadTask(
                                            baseContext, uploadInfo,
                                            mUploadServiceListener!!, mStatusCallBack
                                        )
                                        mTasks[uploadInfo.fileInfo!!.id] = task
                                        mUploadServiceListener!!.onReady(task.mFileInfo)
                                        LogUtils.d(TAG, "task is null, execute task")
                                        mUploadExecutor.executeTask(task)
                                        mRunningTask = task
                                    } else {
                                        UploadHelper.get().onReStartService()
                                    }

                                    return
                                }
                            }
                        } else {
                            // Task already registered: the same record and file checks apply as
                            // above, but the stale task is also unregistered.
                            if (localUploadInfo == null) {
                                task.pause = false
                                mTasks.remove(uploadInfo.fileInfo!!.id)
                                mUploadServiceListener!!.onError(
                                    uploadInfo.fileInfo!!,
                                    Exception("upload data has been delete, please upload again!")
                                )

                            } else {
                                if (uploadInfo.fileInfo!!.uploadLocation > 1) {
                                    val file = File(uploadInfo.fileInfo!!.filePath)
                                    if (!file.exists()) {
                                        task.pause = false
                                        mTasks.remove(uploadInfo.fileInfo!!.id)
                                        CloudDiskDbManager.get().deleteUploadFileInfo(uploadInfo.fileInfo!!.id)
                                        mUploadServiceListener!!.onError(
                                            localUploadInfo,
                                            Exception("upload file is not exist!")
                                        )
                                        return
                                    }
                                }
                                if (localUploadInfo.uploadStatus == UploadStatus.COMPLETE) {
                                    mUploadServiceListener!!.completed(localUploadInfo)
                                } else {
                                    if (task.mFileInfo.uploadStatus == UploadStatus.WAIT) {
                                        removeQueueList(task.mFileInfo.id)
                                    }
                                    if (pauseOtherTask) {
                                        for ((id, t1) in mTasks) {
                                            if (t1.mFileInfo.id != task.mFileInfo.id) {
                                                t1.pause = true
                                            }
                                        }
                                    }
                                    // The old task is stopped and removed from both the executor
                                    // and mTasks before a replacement is built.
                                    task.pause = true
                                    mUploadExecutor.remove(task)
                                    mTasks.remove(task.mFileInfo.id)
                                    if (mUploadServiceListener != null) {
                                        // The replacement starts from the database record, not the
                                        // caller's copy, so it resumes from the stored progress
                                        // fields.
                                        uploadInfo.fileInfo = localUploadInfo
                                        val newTask = UploadTask(
                                            baseContext, uploadInfo,
                                            mUploadServiceListener!!, mStatusCallBack
                                        )
                                        mTasks[uploadInfo.fileInfo!!.id] = newTask
                                        mUploadServiceListener!!.onReady(newTask.mFileInfo)
                                        LogUtils.d(TAG, "task is null, execute task")
                                        mUploadExecutor.executeTask(newTask)
                                        mRunningTask = newTask
                                    } else {
                                        UploadHelper.get().onReStartService()
                                    }
                                }
                            }
                        }

                    }

                    // Pausing clears mRunningTask even when no task is found.
                    UploadHelper.ACTION_PAUSE -> {
                        LogUtils.d(TAG, "ACTION_PAUSE")
                        val task = mTasks[uploadInfo.fileInfo!!.id]
                        mRunningTask = null
                        task?.let {
                            if (it.status != UploadStatus.COMPLETE) {
                                val file = File(uploadInfo.fileInfo!!.filePath)
                                // Unlike START, this file check has no uploadLocation condition. A
                                // missing file clears the pause flag, deletes the record and
                                // reports an error instead of pausing.
                                if (!file.exists()) {
                                    it.pause = false
                                    mTasks.remove(uploadInfo.fileInfo!!.id)
                                    CloudDiskDbManager.get().deleteUploadFileInfo(uploadInfo.fileInfo!!.id)
                                    mUploadServiceListener!!.onError(
                                        uploadInfo.fileInfo!!,
                                        Exception("pause task but file not exist!")
                                    )
                                    return
                                }
                            }
                            it.pause = true
                        } ?: run {
                            mUploadServiceListener!!.onError(
                                uploadInfo.fileInfo!!,
                                Exception("pause task but not found task!")
                            )
                        }
                    }

                    // Drops every queued and registered task. In the database, only WAIT records
                    // are moved to PAUSE, and the listener gets each one's uploadLocation and
                    // uploadChuncks.
                    UploadHelper.ACTION_PAUSE_ALL -> {
                        mWaitingTaskQueue.clear()
                        for ((_, value) in mTasks) {
                            value.pause = true
                        }
                        mTasks.clear()
                        mRunningTask = null
                        // Records in other states keep their stored status.
                        val collect = CloudDiskDbManager.get().uploadInfoList
                        collect.forEach {
                            if (it.uploadStatus == UploadStatus.WAIT) {
                                it.uploadStatus = UploadStatus.PAUSE
                                CloudDiskDbManager.get().updateUploadState(it.id, UploadStatus.PAUSE)
                                mUploadServiceListener!!.onPause(it, it.uploadLocation.toLong(), it.uploadChuncks.toLong())
                            }
                        }
                    }

                    // Resets everything, then marks every non-COMPLETE database record as WAIT and
                    // notifies onPending for each.
                    UploadHelper.ACTION_START_ALL -> {
                        mWaitingTaskQueue.clear()
                        for ((_, value) in mTasks) {
                            value.pause = true
                        }
                        mTasks.clear()
                        mRunningTask = null
                        val collect = CloudDiskDbManager.get().uploadInfoList.filter {
                            it.uploadStatus != UploadStatus.COMPLETE
                        }
                        collect.forEachIndexed { index, it ->
                            if (it.uploadStatus != UploadStatus.COMPLETE) {
                                it.uploadStatus = UploadStatus.WAIT
                                CloudDiskDbManager.get().updateUploadState(it.id, UploadStatus.WAIT)
                                mUploadServiceListener!!.onPending(it)
                                val info = UploadInfo().apply {
                                    fileInfo = it
                                }
                                val task =
                                    UploadTask(baseContext, info, mUploadServiceListener!!, mStatusCallBack)
                                // Example with records [A, B, C]: A is handed to onReUpload, and B
                                // and C are queued in that order. The task object built for A
                                // itself is not kept.
                                if (index == 0) {
                                    mUploadServiceListener!!.onReUpload(baseContext, info.fileInfo!!.id)
                                } else {
                                    LogUtils.d(TAG, "add to waiting task queue")
                                    mWaitingTaskQueue.put(task)
                                }
                            }
                        }
                    }

                    // Deleting marks a registered task as deleted and paused, and unregisters it.
                    UploadHelper.ACTION_DELETE -> {
                        val task = mTasks[uploadInfo.fileInfo!!.id]
                        // A task that exists only in the queue is left there; startWaitingTask
                        // skips queued entries whose database record has gone.
                        if (task == null) {
                            LogUtils.d(TAG, "task is null, wait task queue check exist!")
                        } else {
                            mRunningTask = null
                            task.delete = true
                            task.pause = true
                            mTasks.remove(uploadInfo.fileInfo!!.id)
                        }
                    }
                    else -> {
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    //wait队列 队头移动到执行态
    fun startWaitingTask(oldTask: UploadTask) {
        // Pops the queue head and, if its database record still exists, asks the listener to
        // re-upload that id instead of executing it here. Otherwise it recurses to the next entry
        // until one qualifies or the queue is empty. The take call is reached only after the size
        // check.
        if (mWaitingTaskQueue.size > 0) {
            val task = mWaitingTaskQueue.take()
            if (CloudDiskDbManager.get().getUploadInfo(task.mUploadInfo.fileInfo!!.id) != null) {
                mUploadServiceListener!!.onReUpload(baseContext, task.mFileInfo.id)
            } else {
                startWaitingTask(oldTask)
                return
            }
        }
    }

    /**
     * Must be called, normally through the binder's service property, before START can create
     * tasks.
     */
    fun setUploadServiceListener(listener: UploadServiceListener) {
        this.mUploadServiceListener = listener
    }


    /**
     * Returned by onBind. Its service property gives bound clients direct access to handlerTask
     * and setUploadServiceListener.
     */
    inner class CloudDiskUploadBinder : Binder() {
        val service: CloudDiskUploadService get() = this@CloudDiskUploadService

        /**
         * Checks registered ids only; a task that is merely queued returns false.
         */
        fun taskIsExist(uploadId: String): Boolean {
            mTasks.forEach { (id, task) ->
                if (id == uploadId) {
                    return true
                }
            }
            return false
        }

        /**
         * Counts only LOADING, whereas the START queueing check also treats PREPARE as running.
         */
        fun hasTaskRunning(): Boolean {
            mTasks.forEach { (_, task) ->
                if (task.status == UploadStatus.LOADING) {
                    return true
                }
            }
            return false
        }

        /**
         * Returns the registered task's status, or 0 when the id is not in mTasks.
         */
        fun getUploadTaskStatus(uploadId: String): Int {
            mTasks.forEach { (id, task) ->
                if (id == uploadId) {
                    return task.status
                }
            }
            return 0
        }

        /**
         * Throws if no listener has been set yet.
         */
        fun getUploadListener(): UploadServiceListener {
            return mUploadServiceListener!!
        }
    }


    //移除队列中的任务
    fun removeQueueList(id: String) {
        // Keeps overwriting the match, so it removes the last queued task with this id; one entry
        // is removed per call.
        var task: UploadTask? = null
        mWaitingTaskQueue.forEach {
            if (it.mFileInfo.id == id) {
                task = it
            }
        }
        task?.let {
            LogUtils.d(TAG, "remove task form queue, id is ${it.mFileInfo.id}")
            mWaitingTaskQueue.remove(it)
        }
    }


    companion object {
        /**
         * Log tag taken from the class's simple name.
         */
        val TAG: String = CloudDiskUploadService::class.java.simpleName
    }
}
