/*
 * Upload listener for the folder screen. When an upload becomes ready, it logs the item id and
 * refreshes the disk activity's red badge count on the UI thread. When an upload completes, it
 * calls the fragment's upload-complete handler. All other events do nothing.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import cn.rongcloud.rce.clouddisk.assist.upload.bean.FileUploadListener
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo
import cn.rongcloud.rce.clouddisk.utils.LogUtils

class FolderFileUploadListener(private val fragment: MainFolderFileFragment) : FileUploadListener {

    override fun onPending(cloudDiskFileInfo: CloudDiskFileInfo) {}

    override fun onReady(cloudDiskFileInfo: CloudDiskFileInfo) {
        LogUtils.d(fragment.TAG, "upload onReady -> " + cloudDiskFileInfo.id)
        // The badge refresh is skipped when the fragment is detached or its activity is finishing.
        if (fragment.activity != null && !fragment.activity!!.isFinishing) {
            fragment.activity!!.runOnUiThread(object : Runnable {
                override fun run() {
                    fragment.mDiskActivity.checkRedBadgeNumber()
                }
            })
        }
    }

    override fun onPause(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {}

    override fun onProgress(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {}

    override fun completed(cloudDiskFileInfo: CloudDiskFileInfo) {
        // Unlike the download listener, completion is not posted to the main thread; the handler
        // runs on whatever thread calls this.
        fragment.handlerUploadCompleteListener(cloudDiskFileInfo)
    }

    override fun onError(cloudDiskFileInfo: CloudDiskFileInfo, e: Throwable) {}

}
