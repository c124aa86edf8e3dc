/*
 * Handles the reply to a download-address request for a file that is not yet in the download list.
 * It builds a CloudFileInfo from the reply's name and size plus downloadFilePath, then hands it
 * with the URL to DownloadHelper as a new task under docid. pauseOtherTask and stopWait go to
 * addTask unchanged. A long toast reports either that the task was added or that a zero-size file
 * is not downloaded, and it is shown only while the Activity is not finishing.
 */
package cn.rongcloud.rce.clouddisk.ui

import android.app.Activity
import android.content.Context
import cn.rongcloud.rce.base.BaseApp
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper
import cn.rongcloud.rce.clouddisk.model.CloudFileInfo
import cn.rongcloud.rce.clouddisk.model.download.DownloadResult
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import com.blankj.utilcode.util.ToastUtils

class DownloadNewFileCallback(private val downloadFilePath: String, val context: Context?, val docid: String,
                              private val pauseOtherTask: Boolean,
                              private val stopWait: Boolean
) : SimpleResultCallback<DownloadResult>() {
    override fun onSuccessOnUiThread(downloadResult: DownloadResult) {
        // The URL is the second entry of authrequest cast to String, so the reply must hold at
        // least two entries.
        val downloadUrl = downloadResult.authrequest[1] as String
        // The last argument is an empty string here, where ResetDownloadFileCallback passes the
        // stored rev instead.
        val fileInfo = CloudFileInfo(downloadResult.name, downloadFilePath, downloadResult.size, "")
        // A size of 0 stops here, so no task is added and the only effect is the toast.
        if (0L == fileInfo.size) {
            context?.let {
                if (!(it as Activity).isFinishing) {
                    it.runOnUiThread {
                        ToastUtils.showLong(it.getString(R.string.rcc_zero_file_size_download_text))
                    }
                }
            }
            return
        }
        DownloadHelper.get().addTask(BaseApp.getInstance(), docid, fileInfo, downloadUrl, pauseOtherTask, stopWait)
        context?.let {
            if (!(it as Activity).isFinishing) {
                it.runOnUiThread {
                    ToastUtils.showLong(it.getString(R.string.rcc_has_add_download_text))
                }
            }
        }
    }

    override fun onFailOnUiThread(errorCode: DiskErrorCode) {
        super.onFailOnUiThread(errorCode)
    }
}
