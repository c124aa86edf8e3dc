/*
 * Turns screen requests into CloudDiskDownloadService work and turns the service's events back
 * into screen callbacks. Commands travel as startService intents, so they work whether or not the
 * service is bound. The queries taskIsExist, getDownloadStatus and haTaskRunning go through the
 * binder, which exists only after startService's bind has connected. Until then those queries
 * return their defaults. The single shared instance holds one listener list and one binder for all
 * screens. It also registers itself as the service's listener on connect, so every event reaches
 * every registered FileDownloadListener.
 */
package cn.rongcloud.rce.clouddisk.assist.download

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager
import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadInfo
import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadServiceListener
import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadStatus
import cn.rongcloud.rce.clouddisk.assist.download.bean.FileDownloadListener
import cn.rongcloud.rce.clouddisk.assist.download.service.CloudDiskDownloadService
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo
import cn.rongcloud.rce.clouddisk.model.CloudFileInfo
import cn.rongcloud.rce.clouddisk.ui.FolderFileActionHelper
import cn.rongcloud.rce.clouddisk.utils.LogicUtils

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Front end of the download service: keeps the download_info rows, sends the service its
 * commands, asks the bound service about running tasks and hands its events to every screen's
 * FileDownloadListener. A transfer's id is LogicUtils.generateId(docid, name).
 */
class DownloadHelper private constructor() : DownloadServiceListener {

    /**
     * The action strings travel in the intent extra "action_download_intent", and the service
     * picks the command by this value.
     */
    companion object {
        val TAG: String = DownloadHelper::class.java.simpleName
        const val ACTION_START = "download_start"
        const val ACTION_PAUSE = "download_pause"
        const val ACTION_DELETE = "download_delete"
        const val ACTION_START_ALL = "download_start_all"
        const val ACTION_PAUSE_ALL = "download_pause_all"

        /**
         * Folder of the downloaded files under the external root.
         */
        var downloadDir = "cloud_disk"

        /**
         * Built eagerly when the companion loads, so get() never returns null and every caller
         * shares the same listeners and binder.
         */
        private val instance = DownloadHelper()

        fun get(): DownloadHelper = instance
    }

    private val mListeners = CopyOnWriteArrayList<FileDownloadListener>()
    /**
     * Null until onServiceConnected runs, and reset by a disconnect or onReStartService;
     * binder-backed queries fall back to false or 0 while it is null.
     */
    private var mBinder: CloudDiskDownloadService.CloudDiskDownloadBinder? = null

    private val mConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast requires the service's onBind to hand back a CloudDiskDownloadBinder; any
            // other IBinder throws ClassCastException here.
            val binder = service as CloudDiskDownloadService.CloudDiskDownloadBinder
            binder.getService().setDownloadServiceListener(this@DownloadHelper)
            mBinder = binder
        }

        // Clearing the binder lets the next startService call pass its guard and bind again.
        override fun onServiceDisconnected(name: ComponentName?) {
            mBinder = null
        }
    }

    /**
     * Starts the service and binds to it, once.
     */
    fun startService(context: Context) {
        // The guard only sees a connected binder, so a call made after bindService but before
        // onServiceConnected starts and binds once more.
        if (mBinder != null) {
            return
        }
        // The application context keeps the binding from being tied to whichever activity called
        // this.
        val app = context.applicationContext
        val intent = Intent(app, CloudDiskDownloadService::class.java)
        // Starting before binding keeps the service running after the binding goes away, because a
        // started service lives until it is stopped.
        app.startService(intent)
        app.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
    }

    fun addListener(listener: FileDownloadListener) {
        // A listener added twice still gets each event once; the copy-on-write list also lets a
        // listener remove itself while an event is being dispatched.
        mListeners.addIfAbsent(listener)
    }

    fun removeListener(listener: FileDownloadListener) {
        mListeners.remove(listener)
    }

    /**
     * Queues the download of a file from url into fileInfo.path. A row kept from an earlier try
     * of the same revision and size keeps how far it got, so the service continues from there.
     */
    fun addTask(context: Context, docid: String, fileInfo: CloudFileInfo, url: String, pauseOther: Boolean, stopWait: Boolean) {
        val id = LogicUtils.generateId(docid, fileInfo.name).toString()
        // The stored row is reused only when both revision and size match, with a null revision
        // counted as "". For example, a stored row with rev "3" and size 100 against a file with
        // rev "4" gets a fresh row with a new time, so earlier progress is dropped.
        val info = CloudDiskDbManager.get().getDownloadInfo(id)?.takeIf { it.rev == (fileInfo.rev ?: "") && it.size == fileInfo.size } ?: CloudDiskFileInfo().apply {
            this.id = id
            name = fileInfo.name
            filePath = fileInfo.path
            docId = docid
            time = System.currentTimeMillis()
        }
        // These four fields are overwritten on both paths, so a reused row still takes the new URL
        // and goes back to WAIT.
        info.size = fileInfo.size
        info.rev = fileInfo.rev ?: ""
        info.downloadUrl = url
        info.downloadStatus = DownloadStatus.WAIT
        // The row is written before the start intent is sent.
        CloudDiskDbManager.get().saveDownloadInfo(info)
        send(context, ACTION_START, info, pauseOther, stopWait)
    }

    /**
     * Whether the file has a download row, finished or not.
     */
    fun hasDownloadTask(context: Context, docid: String, name: String): Boolean {
        return CloudDiskDbManager.get().getDownloadInfo(LogicUtils.generateId(docid, name).toString()) != null
    }

    /**
     * Whether the file is downloaded and still on disk.
     */
    fun hasDownloaded(docid: String, name: String): Boolean {
        val info = CloudDiskDbManager.get().getDownloadInfo(LogicUtils.generateId(docid, name).toString())
        // A COMPLETE row is not enough on its own: if the file was deleted from disk, this returns
        // false.
        return info != null && info.downloadStatus == DownloadStatus.COMPLETE && File(info.filePath).exists()
    }

    fun taskIsExist(id: String): Boolean = mBinder?.taskIsExist(id) ?: false

    fun getDownloadStatus(id: String): Int = mBinder?.getDownloadTaskStatus(id) ?: 0

    fun haTaskRunning(): Boolean = mBinder?.hasTaskRunning() ?: false

    fun pauseTask(context: Context, id: String) {
        // An id with no row sends nothing.
        CloudDiskDbManager.get().getDownloadInfo(id)?.let { send(context, ACTION_PAUSE, it, false, false) }
    }

    fun deleteTask(context: Context, id: String) {
        CloudDiskDbManager.get().getDownloadInfo(id)?.let { send(context, ACTION_DELETE, it, false, false) }
    }

    fun pauseAllTask(context: Context) {
        // With null info, send puts a default, empty DownloadInfo in the intent.
        send(context, ACTION_PAUSE_ALL, null, false, false)
    }

    fun startAllTask(context: Context) {
        send(context, ACTION_START_ALL, null, false, false)
    }

    /**
     * Both boolean flags are always put in the intent, including false values, for every action.
     */
    private fun send(context: Context, action: String, info: CloudDiskFileInfo?, pauseOther: Boolean, stopWait: Boolean) {
        val downloadInfo = DownloadInfo()
        if (info != null) {
            downloadInfo.fileInfo = info
            downloadInfo.name = info.name
            downloadInfo.path = info.filePath
            downloadInfo.size = info.size
        }
        val intent = Intent(context, CloudDiskDownloadService::class.java)
        intent.putExtra("action_download_intent", action)
        intent.putExtra("service_download_intent", downloadInfo)
        intent.putExtra("action_download_pause_other_intent", pauseOther)
        intent.putExtra("action_download_stop_wait_intent", stopWait)
        context.startService(intent)
    }

    override fun onReady(cloudDiskFileInfo: CloudDiskFileInfo) {
        mListeners.forEach { it.onReady(cloudDiskFileInfo) }
    }

    override fun onPending(cloudDiskFileInfo: CloudDiskFileInfo) {
        mListeners.forEach { it.onPending(cloudDiskFileInfo) }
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
     * Dropping the binder here makes the next startService call start and bind the service again.
     */
    override fun onReStartService() {
        mBinder = null
    }

    /**
     * The service asks for the next queued download: a fresh download URL, then ACTION_START.
     */
    override fun onReDownload(context: Context, id: String) {
        FolderFileActionHelper.get().resetStartDownloadFile(context, id, false, true)
    }
}
