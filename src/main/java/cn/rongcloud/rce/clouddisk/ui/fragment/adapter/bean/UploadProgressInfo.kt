/*
 * Mutable holder pairing a cloud-disk file with bytes uploaded so far and its total size.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment.adapter.bean

import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo

/**
 * 上传进度
 */
class UploadProgressInfo {
    var mFileInfo: CloudDiskFileInfo? = null
    var soFarBytes: Long = 0 //当前文件的上传进度
    var totalBytes: Long = 0 //文件总大小
}
