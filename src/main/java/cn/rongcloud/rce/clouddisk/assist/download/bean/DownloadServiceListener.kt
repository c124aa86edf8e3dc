/*
 * Callbacks for one cloud-disk file's download, from ready through progress, pause, completion and
 * errors. DownloadTask calls the ready, progress, pause, completed, error and re-download methods
 * from the thread that runs it.
 */
package cn.rongcloud.rce.clouddisk.assist.download.bean

import android.content.Context

import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo

/**
 * 文件下载进度回调接口
 */
interface DownloadServiceListener {
    fun onReady(cloudDiskFileInfo: CloudDiskFileInfo)
    fun onPending(cloudDiskFileInfo: CloudDiskFileInfo)
    fun onProgress(
        cloudDiskFileInfo: CloudDiskFileInfo,
        soFarBytes: Long,
        totalBytes: Long
    )

    fun onPause(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long)
    fun completed(cloudDiskFileInfo: CloudDiskFileInfo)
    fun onError(cloudDiskFileInfo: CloudDiskFileInfo, e: Throwable)
    fun onReStartService()
    fun onReDownload(context: Context, id: String)
}
