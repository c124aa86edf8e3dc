package cn.rongcloud.rce.clouddisk.assist.upload.bean

import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo

/**
 * 上传监听类
 */
interface FileUploadListener {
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
}
