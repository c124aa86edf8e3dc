/*
 * Download listener for the folder screen that reacts to only two events. When a download becomes
 * ready, it refreshes the disk activity's red badge count on the UI thread. When a download
 * completes, it passes the file info to the fragment's download-complete handler on the main
 * thread. Pending, pause, progress and error do nothing.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import cn.rongcloud.rce.clouddisk.assist.download.bean.FileDownloadListener
import cn.rongcloud.rce.clouddisk.model.CloudDiskFileInfo

class FolderFileDownloadListener(private val fragment: MainFolderFileFragment) : FileDownloadListener {

    override fun onPending(cloudDiskFileInfo: CloudDiskFileInfo) {}

    override fun onPause(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {}

    override fun onReady(cloudDiskFileInfo: CloudDiskFileInfo) {
        // The badge refresh is skipped when the fragment has no activity or its activity is
        // finishing.
        if (fragment.activity != null && !fragment.activity!!.isFinishing) {
            fragment.activity!!.runOnUiThread(object : Runnable {
                override fun run() {
                    fragment.mDiskActivity.checkRedBadgeNumber()
                }
            })
        }
    }

    override fun onProgress(cloudDiskFileInfo: CloudDiskFileInfo, soFarBytes: Long, totalBytes: Long) {}

    override fun completed(cloudDiskFileInfo: CloudDiskFileInfo) {
        fragment.runOnMainThread(Runnable { fragment.handlerDownloadCompleteListener(cloudDiskFileInfo) })
    }

    override fun onError(cloudDiskFileInfo: CloudDiskFileInfo, e: Throwable) {}

}
