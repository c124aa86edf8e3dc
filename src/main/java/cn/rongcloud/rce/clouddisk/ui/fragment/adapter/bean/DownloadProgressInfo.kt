/*
 * Mutable holder pairing a cloud-disk file with bytes downloaded so far and its total size.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment.adapter.bean

import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo

/**
 * 下载进度
 */
class DownloadProgressInfo {
    var mFileInfo: CloudDiskFileInfo? = null
    var soFarBytes: Long = 0 //当前文件的下载进度
    var totalBytes: Long = 0 //文件总大小
}
