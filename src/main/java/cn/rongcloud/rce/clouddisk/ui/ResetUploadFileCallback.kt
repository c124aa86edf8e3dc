/*
 * Handles a reply carrying refreshed per-part upload headers. For each part index named in parts,
 * it reads that index's JSON array from authrequests. It stores the array as a string through
 * CloudDiskDbManager under the upload's uploadId. Only after all those writes does it resume the
 * upload task by id through UploadHelper, passing pauseOtherTask and stopWait unchanged.
 */
package cn.rongcloud.rce.clouddisk.ui

import cn.rongcloud.rce.base.BaseApp
import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager
import cn.rongcloud.rce.clouddisk.assist.upload.UploadHelper
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo
import cn.rongcloud.rce.clouddisk.model.upload.UploadPartResult
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback

class ResetUploadFileCallback(
    private val parts: String,
    private val cloudDiskFileInfo: CloudDiskFileInfo,
    private val pauseOtherTask: Boolean,
    private val stopWait: Boolean
) : SimpleResultCallback<UploadPartResult>() {
    override fun onSuccessOnUiThread(uploadPartResult: UploadPartResult) {
        val authrequests = uploadPartResult.authrequests
        val pars = authrequests.asJsonObject
        // parts holds either a single part index or an inclusive range "start-end"
        val dealParts = parts.split("-")
        // For example, "2-4" splits into ["2","4"] and updates indices 2, 3 and 4, while "3" gives
        // one element and updates only index 3.
        if (dealParts.size > 1) {
            // Both ends must parse as integers or toInt throws, and if the start exceeds the end
            // the range is empty and nothing is written.
            for (index in dealParts[0].toInt()..dealParts[1].toInt()) {
                // Each requested index must be present as a key, because get returns null for a
                // missing key and asJsonArray then fails.
                val partValueHeaders = pars.get(index.toString())
                val headers = partValueHeaders.asJsonArray.toString()
                CloudDiskDbManager.get().updateUploadPartHeaders(cloudDiskFileInfo.uploadId, index.toString(), headers)
            }
        } else {
            val partValueHeaders = pars.get(dealParts[0])
            val headers = partValueHeaders.asJsonArray.toString()
            CloudDiskDbManager.get().updateUploadPartHeaders(cloudDiskFileInfo.uploadId, dealParts[0], headers)
        }
        UploadHelper.get().continueTask(BaseApp.getInstance(), cloudDiskFileInfo.id, pauseOtherTask, stopWait)
    }

    override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
        super.onFailOnUiThread(errorCode)
    }
}
