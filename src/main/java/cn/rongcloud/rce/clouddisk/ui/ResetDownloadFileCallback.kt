/*
 * Handles a fresh download-address reply for a file already known locally as cloudDiskFileInfo. It
 * adds the file back to DownloadHelper, keeping its filePath, rev and docId and taking the name,
 * size and URL from the reply. It shows no toast and has no zero-size check.
 */
package cn.rongcloud.rce.clouddisk.ui

import cn.rongcloud.rce.base.BaseApp
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo
import cn.rongcloud.rce.clouddisk.model.CloudFileInfo
import cn.rongcloud.rce.clouddisk.model.download.DownloadResult
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback

class ResetDownloadFileCallback(
    private val cloudDiskFileInfo: CloudDiskFileInfo?,
    private val pauseOtherTask: Boolean,
    private val stopWait: Boolean
) : SimpleResultCallback<DownloadResult>() {
    override fun onSuccessOnUiThread(downloadResult: DownloadResult) {
        val downloadUrl = downloadResult.authrequest[1] as String
        // cloudDiskFileInfo is nullable but must be non-null by the time a reply succeeds, or !!
        // throws.
        val fileInfo = CloudFileInfo(downloadResult.name, cloudDiskFileInfo!!.filePath, downloadResult.size, cloudDiskFileInfo!!.rev)
        DownloadHelper.get().addTask(BaseApp.getInstance(), cloudDiskFileInfo!!.docId, fileInfo, downloadUrl, pauseOtherTask, stopWait)
    }

    override fun onFailOnUiThread(errorCode: DiskErrorCode) {
        super.onFailOnUiThread(errorCode)
    }
}
