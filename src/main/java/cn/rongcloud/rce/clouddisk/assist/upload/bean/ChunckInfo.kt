package cn.rongcloud.rce.clouddisk.assist.upload.bean

import java.io.Serializable

/**
 * 分片信息类
 */
class ChunckInfo :Serializable{

    /**
     * 分片数量
     */
    var chuncks= 0

    /**
     * 文件块大小
     */
     var blockLength= 0L

    /**
     * 文件最后一块大小
     */
     var lastBlockLength= 0L
}
