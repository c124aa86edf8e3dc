/*
 * Thread pool for download tasks. executeTask marks each task WAIT and reports it as pending to
 * the task's own listener on the caller's thread, then queues it for a pool thread.
 */
package cn.rongcloud.rce.clouddisk.assist.download.service

import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadStatus
import cn.rongcloud.rce.clouddisk.assist.download.bean.DownloadTask
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class DownloadExecutor(
    corePoolSize: Int,
    maximumPoolSize: Int,
    keepAliveTime: Long,
    unit: TimeUnit,
    workQueue: BlockingQueue<Runnable>
) :
    ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue) {
    val TAG = "UploadExecutor"
    fun executeTask(task: DownloadTask) {
        task.setFileStatus(DownloadStatus.WAIT)
        task.mDownloadServiceListener.onPending(task.mFileInfo)
        // The task runs later on a pool thread, after the status change and callback above.
        execute(task)
    }
}
