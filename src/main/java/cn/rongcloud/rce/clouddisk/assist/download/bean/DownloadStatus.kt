package cn.rongcloud.rce.clouddisk.assist.download.bean

/**
 * 文件下载状态
 */
class DownloadStatus{
    /**
     * Plain Int codes from 0x2a to 0x2f. DownloadTask.status falls back to FAIL.
     */
    companion object{
        // 等待中
        val WAIT = 0x2a
        // 准备中
        val PREPARE = 0x2b
        // 下载中
        val LOADING = 0x2c
        // 已暂停
        val PAUSE = 0x2d
        // 已完成
        val COMPLETE = 0x2e
        // 下载失败
        val FAIL = 0x2f
    }
}
