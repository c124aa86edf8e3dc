/*
 * Keeps one shared helper through which screens drive the upload service without holding the
 * service themselves. Commands go out as start intents that carry an action string, an UploadInfo
 * wrapping the stored file row, and two flags. Queries go through the bound binder and fall back
 * to false or 0 until onServiceConnected has stored it. On connect the helper sets itself as the
 * service's listener and passes each event on to the registered FileUploadListeners. After
 * onReStartService, startService must run again to rebind.
 */
package cn.rongcloud.rce.clouddisk.assist.upload

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager
import cn.rongcloud.rce.clouddisk.assist.upload.bean.ChunckInfo
import cn.rongcloud.rce.clouddisk.assist.upload.bean.FileUploadListener
import cn.rongcloud.rce.clouddisk.assist.upload.bean.UploadInfo
import cn.rongcloud.rce.clouddisk.assist.upload.bean.UploadPartInfo
import cn.rongcloud.rce.clouddisk.assist.upload.bean.UploadServiceListener
import cn.rongcloud.rce.clouddisk.assist.upload.bean.UploadStatus
import cn.rongcloud.rce.clouddisk.assist.upload.service.CloudDiskUploadService
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo
import cn.rongcloud.rce.clouddisk.ui.FolderFileActionHelper
import cn.rongcloud.rce.clouddisk.utils.LogicUtils

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Front end of the upload service: keeps the upload_info and part_upload_info rows, sends the
 * service its commands, asks the bound service about running tasks and hands its events to every
 * screen's FileUploadListener. A transfer's id is LogicUtils.generateId(docid, name).
 */
class UploadHelper private constructor() : UploadServiceListener {

    companion object {
        val TAG: String = UploadHelper::class.java.simpleName
        /**
         * These values go into the action_upload_intent extra of each command built by send.
         */
        const val ACTION_START = "upload_start"
        const val ACTION_PAUSE = "upload_pause"
        const val ACTION_DELETE = "upload_delete"
        const val ACTION_START_ALL = "upload_start_all"
        const val ACTION_PAUSE_ALL = "upload_pause_all"

        /**
         * Created once when the companion is initialised, so get returns the same instance on
         * every call.
         */
        private val instance = UploadHelper()

        fun get(): UploadHelper = instance
    }

    /**
     * Copy-on-write list: the dispatch loops below iterate a snapshot, so a listener may add or
     * remove itself inside a callback without a ConcurrentModificationException, and addIfAbsent
     * keeps a listener registered twice from getting each event twice.
     */
    private val mListeners = CopyOnWriteArrayList<FileUploadListener>()
    /**
     * Null until onServiceConnected runs, and null again after a disconnect or onReStartService;
     * while it is null the query methods return false or 0.
     */
    private var mBinder: CloudDiskUploadService.CloudDiskUploadBinder? = null

    private val mConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast assumes the service hands back its own binder class in this process; any
            // other binder fails the cast here.
            val binder = service as CloudDiskUploadService.CloudDiskUploadBinder
            // The listener is set before mBinder is stored, so once queries can reach the binder
            // the service already reports its events to this helper.
            binder.service.setUploadServiceListener(this@UploadHelper)
            mBinder = binder
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mBinder = null
        }
    }

    /**
     * Starts the service and binds to it, once.
     */
    fun startService(context: Context) {
        // Only a stored binder stops a second start, and it is set asynchronously in
        // onServiceConnected.
        if (mBinder != null) {
            return
        }
        // The application context is used so the binding is not tied to the caller, e.g. an
        // Activity that may be destroyed.
        val app = context.applicationContext
        val intent = Intent(app, CloudDiskUploadService::class.java)
        // The service is started as well as bound, so it keeps running if the binding goes away.
        app.startService(intent)
        app.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
    }

    fun addListener(listener: FileUploadListener) {
        mListeners.addIfAbsent(listener)
    }

    fun removeListener(listener: FileUploadListener) {
        mListeners.remove(listener)
    }

    /**
     * Queues the upload of a file whose multipart upload the server has opened: the upload row
     * (from part 1), one row per part with its signed request, then ACTION_START.
     */
    fun addTask(context: Context, file: File, name: String, docid: String, rev: String, uploadid: String,
                chunckInfo: ChunckInfo, parts: List<UploadPartInfo>) {
        // The id depends only on docid and name, so queuing the same docid and name again gives
        // the same id.
        val info = CloudDiskFileInfo()
        info.id = LogicUtils.generateId(docid, name).toString()
        info.name = name
        info.filePath = file.absolutePath
        // File.length gives 0 for a file that does not exist.
        info.size = file.length()
        info.time = System.currentTimeMillis()
        info.docId = docid
        info.rev = rev
        info.uploadId = uploadid
        info.uploadChuncks = chunckInfo.chuncks
        info.blockLength = chunckInfo.blockLength
        info.lastblockLength = chunckInfo.lastBlockLength
        info.uploadLocation = 1
        info.uploadStatus = UploadStatus.WAIT
        // The file row and every part row are written before the start command is sent.
        CloudDiskDbManager.get().saveUploadInfo(info)
        for (part in parts) {
            CloudDiskDbManager.get().saveUploadPartInfo(part, false)
        }
        send(context, ACTION_START, info, false, false)
    }

    /**
     * Starts again a kept upload whose parts have fresh signed requests.
     */
    fun continueTask(context: Context, id: String, pauseOther: Boolean, stopWait: Boolean) {
        // An id with no stored row is ignored silently; the same holds for pauseTask and
        // deleteTask.
        CloudDiskDbManager.get().getUploadInfo(id)?.let {
            // Only the in-memory copy is set to WAIT; it reaches the service inside the intent,
            // and the stored row is not rewritten here.
            it.uploadStatus = UploadStatus.WAIT
            send(context, ACTION_START, it, pauseOther, stopWait)
        }
    }

    fun taskIsExist(id: String): Boolean = mBinder?.taskIsExist(id) ?: false

    fun getUploadStatus(id: String): Int = mBinder?.getUploadTaskStatus(id) ?: 0

    fun haTaskRunning(): Boolean = mBinder?.hasTaskRunning() ?: false

    fun pauseTask(context: Context, id: String) {
        CloudDiskDbManager.get().getUploadInfo(id)?.let { send(context, ACTION_PAUSE, it, false, false) }
    }

    fun deleteTask(context: Context, id: String) {
        CloudDiskDbManager.get().getUploadInfo(id)?.let { send(context, ACTION_DELETE, it, false, false) }
    }

    fun pauseAllTask(context: Context) {
        send(context, ACTION_PAUSE_ALL, null, false, false)
    }

    fun startAllTask(context: Context) {
        send(context, ACTION_START_ALL, null, false, false)
    }

    private fun send(context: Context, action: String, info: CloudDiskFileInfo?, pauseOther: Boolean, stopWait: Boolean) {
        // The file row travels wrapped in UploadInfo; for the start-all and pause-all actions
        // fileInfo is null.
        val uploadInfo = UploadInfo()
        uploadInfo.fileInfo = info
        val intent = Intent(context, CloudDiskUploadService::class.java)
        intent.putExtra("action_upload_intent", action)
        intent.putExtra("service_upload_intent", uploadInfo)
        intent.putExtra("action_upload_pause_other_intent", pauseOther)
        intent.putExtra("action_upload_stop_wait_intent", stopWait)
        // startService also creates the service if it is not running, so a command is delivered
        // even before startService(context) has bound it.
        context.startService(intent)
    }

    override fun onPending(cloudDiskFileInfo: CloudDiskFileInfo) {
        // Each event is passed on unchanged to every listener in registration order, on whatever
        // thread the service calls from.
        mListeners.forEach { it.onPending(cloudDiskFileInfo) }
    }

    override fun onReady(cloudDiskFileInfo: CloudDiskFileInfo) {
        mListeners.forEach { it.onReady(cloudDiskFileInfo) }
    }

    override fun onProgress(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {
        mListeners.forEach { it.onProgress(cloudDiskFileInfo, soFarBytes, totalBytes) }
    }

    override fun onPause(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {
        mListeners.forEach { it.onPause(cloudDiskFileInfo, soFarBytes, totalBytes) }
    }

    override fun completed(cloudDiskFileInfo: CloudDiskFileInfo) {
        mListeners.forEach { it.completed(cloudDiskFileInfo) }
    }

    override fun onError(cloudDiskFileInfo: CloudDiskFileInfo, e: Throwable) {
        mListeners.forEach { it.onError(cloudDiskFileInfo, e) }
    }

    /**
     * The service asks for the next queued upload: fresh signed part requests, then ACTION_START.
     */
    override fun onReUpload(context: Context, id: String) {
        FolderFileActionHelper.get().resetStartUploadFile(context, id, false, true)
    }

    /**
     * Clearing the binder lets the next startService call pass its guard, so it starts and binds
     * again.
     */
    override fun onReStartService() {
        mBinder = null
    }
}
