/*
 * Continues a multipart upload once the server has initialised it. It fetches the file options,
 * splits the file into chunks, requests per-part headers, and queues an upload task with
 * UploadHelper. Each request starts only after the previous one succeeds. The chunk info and part
 * range computed in the middle step are therefore captured and reused in the last step.
 */
package cn.rongcloud.rce.clouddisk.ui

import android.app.Activity
import android.content.Context

import cn.rongcloud.rce.base.BaseApp
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.assist.upload.UploadHelper
import cn.rongcloud.rce.clouddisk.assist.upload.bean.UploadPartInfo
import cn.rongcloud.rce.clouddisk.model.upload.FileOption
import cn.rongcloud.rce.clouddisk.model.upload.InitMultiUploadResult
import cn.rongcloud.rce.clouddisk.model.upload.UploadPartResult
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.utils.LogUtils

import java.io.File

/**
 * The callback is never invoked here; it is only passed on to the confirmation runnable. The
 * context may be null, in which case no confirmation is shown.
 */
internal class UploadNewFileCallback(private val helper: FolderFileActionHelper, private val file: File, private val context: Context?,
                                     private val callback: SimpleResultCallback<Boolean>?) :
        SimpleResultCallback<InitMultiUploadResult>() {

    override fun onSuccessOnUiThread(multiUploadResult: InitMultiUploadResult) {
        CloudDiskTask.getInstance().getFileOption(object : SimpleResultCallback<FileOption>() {
            override fun onSuccessOnUiThread(fileOption: FileOption) {
                // Passes 4 MiB (4,194,304 bytes) together with the server's file options. The
                // result supplies the chunk count, the regular block length and the length of the
                // last block.
                val chunckInfo = helper.getChuncks(4 * 1024 * 1024L, file, fileOption)
                LogUtils.i(UploadHelper.TAG, "initMultiUpload chuncks: " + chunckInfo.blockLength)
                LogUtils.i(UploadHelper.TAG, "initMultiUpload chuncks: " + chunckInfo.chuncks)
                // Part range to request: "1-N" for several chunks, "1" for a single one
                var parts = ""
                // Example: 3 chunks give "1-3", while 1 chunk (or a count of 0) gives "1".
                if (chunckInfo.chuncks > 1) {
                    parts = "1-" + chunckInfo.chuncks
                } else {
                    parts = "1"
                }
                CloudDiskTask.getInstance().postUploadPart(multiUploadResult.docid, parts,
                        multiUploadResult.rev, multiUploadResult.uploadid,
                        object : SimpleResultCallback<UploadPartResult>() {
                            override fun onSuccessOnUiThread(uploadPartResult: UploadPartResult) {
                                // The auth requests form a JSON object keyed by part number as a
                                // decimal string. Each value is a JSON array, stored in text form
                                // as that part's headers.
                                val authrequests = uploadPartResult.authrequests
                                val asJsonObject = authrequests.asJsonObject
                                // Re-parses the range string built above, so the two branches
                                // below mirror the multi-chunk and single-chunk cases.
                                val list = parts.split("-")
                                val uploadPartInfoList = ArrayList<UploadPartInfo>()
                                if (list.size > 1) {
                                    val start = list[0].toInt()
                                    val end = list[1].toInt()
                                    if (start <= end) {
                                        // For "1-3" this creates parts 1 and 2 with blockLength,
                                        // and part 3, the end of the range, with lastBlockLength.
                                        for (i in start..end) {
                                            val jsonElement = asJsonObject.get(i.toString() + "")
                                            val partHeader = jsonElement.asJsonArray.toString()
                                            val uploadPartInfo = UploadPartInfo()
                                            uploadPartInfo.partId = multiUploadResult.uploadid
                                            uploadPartInfo.partHeaders = partHeader
                                            uploadPartInfo.partNo = i.toString()
                                            if (i == list[1].toInt()) {
                                                uploadPartInfo.partSize = chunckInfo.lastBlockLength
                                            } else {
                                                uploadPartInfo.partSize = chunckInfo.blockLength
                                            }
                                            uploadPartInfoList.add(uploadPartInfo)
                                        }
                                    }
                                } else {
                                    // In the single-chunk case the whole file is the only part, so
                                    // its size is lastBlockLength.
                                    val jsonElement = asJsonObject.get(list[0])
                                    val partHeader = jsonElement.asJsonArray.toString()
                                    val uploadPartInfo = UploadPartInfo()
                                    uploadPartInfo.partId = multiUploadResult.uploadid
                                    uploadPartInfo.partHeaders = partHeader
                                    uploadPartInfo.partNo = list[0]
                                    uploadPartInfo.partSize = chunckInfo.lastBlockLength
                                    uploadPartInfoList.add(uploadPartInfo)
                                }
                                // Registered with the application instance rather than the passed
                                // context, carrying the init step's upload id and revision along
                                // with the chunk info and part headers.
                                UploadHelper.get().addTask(BaseApp.getInstance(), file, multiUploadResult.name,
                                        multiUploadResult.docid, multiUploadResult.rev,
                                        multiUploadResult.uploadid, chunckInfo, uploadPartInfoList)
                                // Shows the confirmation only when a context was given and its
                                // activity is not finishing; the cast lets runOnUiThread be called
                                // on it.
                                if (context != null && !(context as Activity).isFinishing) {
                                    context.runOnUiThread(UploadAddedToastRunnable(context, callback))
                                }
                            }

                            // As with the file-option and init failures, only the base handling
                            // runs, so no task is added and no confirmation appears.
                            override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                                super.onFailOnUiThread(errorCode)
                            }
                        }, false)
            }

            override fun onFailOnUiThread(errorCode: DiskErrorCode) {
                super.onFailOnUiThread(errorCode)
            }
        })
    }

    override fun onFailOnUiThread(errorCode: DiskErrorCode) {
        super.onFailOnUiThread(errorCode)
    }
}
