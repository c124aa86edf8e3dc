/*
 * Serializable record of one uploaded part, holding its size, ids, request headers and ETag, which
 * stay empty or zero until filled.
 */
package cn.rongcloud.rce.clouddisk.assist.upload.bean

import java.io.Serializable

class UploadPartInfo :Serializable{

    /**
     * 分片大小
     */
    var partSize: Long = 0L
    /**
     * 文件 ID
     */
    var partId: String = ""

    /**
     * 分片编号
     */
    var partNo: String = ""

    /**
     * 分片请求头
     */
    var partHeaders: String = ""
    /**
     * 分片 ETag
     */
    var partETag: String = ""
}
