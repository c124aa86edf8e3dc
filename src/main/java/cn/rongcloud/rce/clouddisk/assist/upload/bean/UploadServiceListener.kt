/*
 * Callbacks for an upload's states: pending, ready, progress and pause with bytes done and total,
 * completion and failure. It has the same six methods as FileUploadListener and adds hooks to
 * re-request send permission for an id and to restart the service.
 */
package cn.rongcloud.rce.clouddisk.assist.upload.bean

import android.content.Context
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo

/**
 * 上传监听类
 */
interface UploadServiceListener {
    /**
     * 准备中
     */
    fun onPending(cloudDiskFileInfo: CloudDiskFileInfo)

    /**
     * 准备开始
     */
    fun onReady(cloudDiskFileInfo: CloudDiskFileInfo)

    /**
     * 上传过程
     */
    fun onProgress(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long)

    /**
     * 暂停上传
     */
    fun onPause(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long)

    /**
     * 上传完成
     */
    fun completed(cloudDiskFileInfo: CloudDiskFileInfo)

    /**
     * 上传失败
     */
    fun onError(cloudDiskFileInfo: CloudDiskFileInfo, e: Throwable)

    /**
     * 重新获取发送权限
     */
    fun onReUpload(context: Context, id: String)

    /**
     * Takes no file, id or context, so it concerns the service as a whole rather than one upload.
     */
    fun onReStartService()
}
