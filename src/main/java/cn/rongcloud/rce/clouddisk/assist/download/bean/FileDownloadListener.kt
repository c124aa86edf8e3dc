package cn.rongcloud.rce.clouddisk.assist.download.bean

import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo

/**
 * 文件下载进度回调接口
 */
interface FileDownloadListener {
    /**
     * 下载任务初始化完成
     * @param cloudDiskFileInfo
     */
    fun onReady(cloudDiskFileInfo: CloudDiskFileInfo)

    /**
     * 更新准备
     */
    fun onPending(cloudDiskFileInfo: CloudDiskFileInfo)

    /**
     * 下载进度回调
     * @param cloudDiskFileInfo
     * @param soFarBytes
     * @param totalBytes
     */
    fun onProgress(
        cloudDiskFileInfo: CloudDiskFileInfo,
        soFarBytes: Long,
        totalBytes: Long
    )

    /**
     * 下载暂停调用
     * @param cloudDiskFileInfo
     * @param soFarBytes
     * @param totalBytes
     */
    fun onPause(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long)

    /**
     * 下载完成
     * @param cloudDiskFileInfo
     */
    fun completed(cloudDiskFileInfo: CloudDiskFileInfo)

    /**
     * 下载错误
     * @param cloudDiskFileInfo
     * @param e
     */
    fun onError(cloudDiskFileInfo: CloudDiskFileInfo, e: Throwable)
}
