/*
 * Serializable holder for one upload's file info, which stays null until set.
 */
package cn.rongcloud.rce.clouddisk.assist.upload.bean

import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo
import java.io.Serializable

class UploadInfo :Serializable{

    /**
     * 文件信息
     */
    var fileInfo: CloudDiskFileInfo?=null


}
