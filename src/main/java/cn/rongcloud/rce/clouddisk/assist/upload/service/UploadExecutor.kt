/*
 * Runs UploadTask objects on a ThreadPoolExecutor whose constructor passes core size, maximum
 * size, keep-alive time and work queue through unchanged.
 */
package cn.rongcloud.rce.clouddisk.assist.upload.service

import cn.rongcloud.rce.clouddisk.assist.upload.bean.UploadTask
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class UploadExecutor: ThreadPoolExecutor {

    val TAG = "UploadExecutor"
    constructor(
        corePoolSize: Int,
        maximumPoolSize: Int,
        keepAliveTime: Long,
        unit: TimeUnit,
        workQueue: BlockingQueue<Runnable>
    ) : super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue) {

    }

    /**
     * UploadTask must be a Runnable here; if the pool and queue are saturated, the default abort
     * policy rejects it.
     */
    fun executeTask(task: UploadTask) {
        execute(task)
    }


}
