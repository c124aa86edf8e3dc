/*
 * Downloads one cloud-disk file over HTTP on whichever thread runs it, and resumes from the stored
 * byte offset when the server honours a Range request. The task resolves a single 302 redirect and
 * reads the full length with a plain GET. It then creates the local file, opens a ranged GET and
 * streams 8 KB chunks into a RandomAccessFile. Status and offset live in the shared mFileInfo,
 * which is saved through CloudDiskDbManager and reported to both the service listener and the
 * status-change callback. Another thread stops the loop by setting the volatile pause flag, and
 * optionally delete before it; both are checked once per chunk.
 */
package cn.rongcloud.rce.clouddisk.assist.download.bean

import android.content.Context
import android.os.SystemClock

import cn.rongcloud.rce.base.utils.FileUtils
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo
import cn.rongcloud.rce.clouddisk.utils.LogUtils

import com.blankj.utilcode.util.ToastUtils

import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException

/**
 * The DownloadInfo passed in must carry a non-null fileInfo, or construction throws at the `!!` in
 * init.
 */
class DownloadTask(
    private val mContext: Context,
    private val mDownloadInfo: DownloadInfo,
    var mDownloadServiceListener: DownloadServiceListener,
    private val mTaskStatusChangeCallBack: TaskStatusChangeCallBack
) : Runnable {

    companion object {
        val TAG: String = DownloadTask::class.java.simpleName
    }

    /**
     * Read before each chunk is written. When set, the offset is saved, the streams are closed and
     * run returns. The flag is cleared on the way out, so the same object starts unpaused if it is
     * run again.
     */
    @Volatile
    var pause = false
    /**
     * Only looked at inside the pause branch, so it takes effect only when pause is also set; the
     * database record is then removed.
     */
    @Volatile
    var delete = false
    /**
     * Shared with the database and both listeners; its downloadLocation is the resume offset and
     * counts the bytes already written to the file.
     */
    var mFileInfo: CloudDiskFileInfo

    /**
     * 下载任务状态改变的回调
     */
    interface TaskStatusChangeCallBack {
        /**
         * Called on the download thread after every written chunk, on pause and on completion. An
         * InterruptedException thrown here inside download is caught by the generic Exception
         * handler and marks the file FAIL.
         */
        @Throws(InterruptedException::class)
        fun onStatusChange(downloadTask: DownloadTask)
    }

    /**
     * 下载任务初始化
     */
    init {
        mFileInfo = mDownloadInfo.fileInfo!!
    }

    /**
     * 获取当前任务的下载状态
     * @return
     */
    val status: Int
        get() = mFileInfo?.downloadStatus ?: DownloadStatus.FAIL

    /**
     * 修改下载任务的状态
     * @param status
     */
    fun setFileStatus(status: Int) {
        // Changes only the in-memory status; it reaches the database only at the next
        // saveDownloadInfo call.
        mFileInfo.downloadStatus = status
    }

    /**
     * Runs the whole download synchronously on the calling thread, so it is meant to be handed to
     * a thread or executor.
     */
    override fun run() {
        download()
    }

    private fun download() {
        setFileStatus(DownloadStatus.PREPARE)
        mDownloadServiceListener.onReady(mFileInfo)
        LogUtils.d(TAG, "download task run")
        var tmpAccessFile: RandomAccessFile? = null
        var httpURLConnection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        try {
            val fileSize: Long
            // The redirect is resolved once, and both the length probe and the ranged request
            // below use the resolved URL.
            val redirectionUrl = getRedirectionUrl(mFileInfo.downloadUrl)
            LogUtils.d(TAG, "download url ->" + redirectionUrl)
            var connection: HttpURLConnection = URL(redirectionUrl)
                .openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // This first request carries no Range header, so the length is that of the whole file.
            // For example, a 10 MB file with 4 MB already stored still reports 10 MB, and progress
            // is measured against that total.
            connection.connect()
            // The length is read as a Long, so files over 2 GB keep theirs. It is -1 when the
            // server sends none, and any size of 0 or less fails below.
            fileSize = connection.getHeaderField("Content-Length")?.toLongOrNull() ?: -1L
            connection.disconnect()
            val tmpFile = FileUtils.createFile(mFileInfo.filePath)
            // If the local file cannot be created, the record is dropped from the database, so the
            // download is not offered for resume.
            if (tmpFile == null) {
                CloudDiskDbManager.get().deleteDownloadFileInfo(mFileInfo.id)
                setFileStatus(DownloadStatus.FAIL)
                mDownloadServiceListener.onError(
                    mFileInfo,
                    Exception("file create failed!")
                )
                return
            }
            if (fileSize <= 0) {
                if (tmpFile.exists()) {
                    tmpFile.delete()
                }
                setFileStatus(DownloadStatus.FAIL)
                CloudDiskDbManager.get().deleteDownloadFileInfo(mFileInfo.id)
                mDownloadServiceListener.onError(
                    mFileInfo,
                    Exception("file size get failed! size is " + fileSize.toString())
                )
                return
            }
            mFileInfo.size = fileSize
            // The size is saved before streaming starts, so a record that is interrupted later
            // still holds the total.
            CloudDiskDbManager.get().saveDownloadInfo(mFileInfo)
            // The bytes already present are kept for a resume. Writing begins at the seek to
            // downloadLocation below.
            tmpAccessFile = RandomAccessFile(tmpFile, "rwd")
            connection = URL(redirectionUrl).openConnection() as HttpURLConnection
            httpURLConnection = connection
            // A 10-second connect timeout and a 10-second read timeout; a stalled read throws and
            // ends in the generic FAIL branch with the offset kept.
            connection.connectTimeout = 10000
            connection.setRequestProperty("Connection", "Keep-Alive")
            connection.readTimeout = 10000
            // 设置含下载范围的请求头
            connection.setRequestProperty("Range", "bytes=" + (mFileInfo.downloadLocation) + "-")
            connection.connect()
            // A start from byte 0 drops any bytes left in the file, and a full body (200) means the
            // range was not honoured, so writing restarts at byte 0 too.
            if (mFileInfo.downloadLocation == 0L || connection.responseCode == HttpURLConnection.HTTP_OK) {
                mFileInfo.downloadLocation = 0
                tmpAccessFile.setLength(0)
            }
            inputStream = connection.inputStream
            val buf = ByteArray(8192)
            var len = 0
            // Positions writing at the resume offset, or at 0 after the reset above.
            tmpAccessFile.seek(mFileInfo.downloadLocation)
            var lastSyncTime = SystemClock.uptimeMillis()
            // Each read returns up to 8192 bytes; -1 marks the end of the body and leaves the
            // loop.
            while (inputStream.read(buf).also({ len = it }) != -1) {
                // On pause the current offset is saved before the pause is reported, so a later
                // run resumes from exactly the bytes on disk.
                if (pause) {
                    LogUtils.i(TAG, "download pause!")
                    setFileStatus(DownloadStatus.PAUSE)
                    pause = false
                    CloudDiskDbManager.get().saveDownloadInfo(mFileInfo)
                    mDownloadServiceListener.onPause(
                        mFileInfo,
                        mFileInfo.downloadLocation,
                        fileSize
                    )
                    mTaskStatusChangeCallBack.onStatusChange(this)
                    connection.disconnect()
                    tmpAccessFile.close()
                    inputStream.close()
                    if (delete) {
                        LogUtils.i(TAG, "download task delete!")
                        CloudDiskDbManager.get().deleteDownloadFileInfo(mFileInfo.id)
                        return
                    }
                    return
                } else {
                    // 写入文件
                    tmpAccessFile.write(buf, 0, len)
                    // The offset advances only after the write returns, so it never counts bytes
                    // that were not written.
                    mFileInfo.downloadLocation = mFileInfo.downloadLocation + len
                    setFileStatus(DownloadStatus.LOADING)
                    mTaskStatusChangeCallBack.onStatusChange(this)
                    mDownloadServiceListener.onProgress(
                        mFileInfo,
                        mFileInfo.downloadLocation,
                        fileSize
                    )
                    // 500毫秒更新一次数据
                    if (SystemClock.uptimeMillis() - lastSyncTime >= 500) {
                        lastSyncTime = SystemClock.uptimeMillis()
                        CloudDiskDbManager.get().saveDownloadInfo(mFileInfo)
                    }
                }
            }
            // Reaching the end of the stream marks the file COMPLETE and stamps its completion
            // time.
            setFileStatus(DownloadStatus.COMPLETE)
            mFileInfo.time = System.currentTimeMillis()
            CloudDiskDbManager.get().saveDownloadInfo(mFileInfo)
            mDownloadServiceListener.completed(mFileInfo)
            mTaskStatusChangeCallBack.onStatusChange(this)
            LogUtils.d(TAG, "download complete")
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            setFileStatus(DownloadStatus.FAIL)
            mFileInfo.downloadLocation = 0
            CloudDiskDbManager.get().saveDownloadInfo(mFileInfo)
            mDownloadServiceListener.onError(mFileInfo, e)
            mDownloadServiceListener.onReDownload(mContext, mFileInfo.id)
            LogUtils.d(TAG, "download failed file no found")
        } catch (e: UnknownHostException) {
            ToastUtils.showLong(mContext.getString(R.string.rcc_network_error))
            e.printStackTrace()
            setFileStatus(DownloadStatus.FAIL)
            CloudDiskDbManager.get().saveDownloadInfo(mFileInfo)
            mDownloadServiceListener.onError(mFileInfo, e)
            LogUtils.d(TAG, "download failed")
        } catch (e: Exception) {
            e.printStackTrace()
            setFileStatus(DownloadStatus.FAIL)
            CloudDiskDbManager.get().saveDownloadInfo(mFileInfo)
            mDownloadServiceListener.onError(mFileInfo, e)
            LogUtils.d(TAG, "download failed")
        } finally {
            // Runs on every path, including the pause return. Closing the stream and the file a
            // second time there does no harm.
            try {
                tmpAccessFile?.close()
                inputStream?.close()
                httpURLConnection?.disconnect()
            } catch (e: IOException) {
                LogUtils.d(TAG, "close io failed")
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取Location
     */
    private fun getRedirectionUrl(urlStr: String): String {
        // Follows a single 302 only. Any other response code, or any exception, returns the input
        // URL unchanged.
        var resultUrl = urlStr
        try {
            val urlConnection = URL(resultUrl).openConnection() as HttpURLConnection
            urlConnection.requestMethod = "GET"
            urlConnection.connect()
            if (urlConnection.responseCode == 302) {
                // A 302 without a Location header yields null here. Assigning it to a non-null
                // String throws, the catch below handles it, and the original URL is returned.
                val newUrl: String = urlConnection.getHeaderField("Location")
                LogUtils.i(TAG, "redirect url = $newUrl")
                resultUrl = newUrl
            }
            urlConnection.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return resultUrl
    }
}
