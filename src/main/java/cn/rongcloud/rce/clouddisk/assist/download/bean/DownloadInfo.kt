/*
 * Serializable holder that ties a cloud-disk file's info to a size, a name and a local path.
 */
package cn.rongcloud.rce.clouddisk.assist.download.bean

import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo

import java.io.Serializable

class DownloadInfo : Serializable {
    var size = 0L
    var fileInfo: CloudDiskFileInfo? = null
    var name = ""
    var path = ""
}
