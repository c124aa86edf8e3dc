/*
 * Holds one cloud disk file's metadata plus its mutable upload and download progress in a
 * Serializable bean, so the object can travel between components. Every field starts as an empty
 * string, zero or false. Both status fields start at DownloadStatus.WAIT, so upload status reuses
 * the download status constants.
 */
package cn.rongcloud.rce.clouddisk.model

import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadStatus
import java.io.Serializable

class CloudDiskFileInfo: Serializable {

    /**
     * 网盘文件id
     */
    var id:String = ""

    /**
     * 网盘文件名称
     */
    var name:String = ""

    /**
     * 文件大小
     */
    var size:Long = 0

    /**
     * 创建时间
     */
    var time:Long = 0

    /**
     * 文件下载链接
     */
    var downloadUrl:String = ""

    /**
     * 文件上传链接
     */
    var uploadUrl:String = ""

    /**
     * 上传分片数量
     */
    var uploadChuncks: Int = 0

    /**
     * 文件在本地的路径
     */
    var filePath:String = ""

    /**
     * 下载状态
     */
    var downloadStatus:Int = DownloadStatus.WAIT

    /**
     * 上传状态
     */
    var uploadStatus:Int = DownloadStatus.WAIT

    /**
     * 是否已经选中
     */
    var isSelected: Boolean = false

    /**
     *  文件版本, 覆盖上传使用
     */
    var rev: String = ""

    /**
     * 上传文件时, 设置文件docid和uploadid
     */
    var docId: String = ""
    var uploadId: String = ""

    /**
     * 小点儿的片段
     */
    var blockLength: Long = 0 // 上传的部分
    var lastblockLength: Long = 0
    /**
     * Stored as an Int, unlike the Long downloadLocation field below.
     */
    var uploadLocation: Int = 0

    // download
    var downloadLocation: Long = 0


}
