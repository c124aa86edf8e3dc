/*
 * Feeds the result of a directory listing request into MainFolderFileFragment's list. The success
 * and failure callbacks both post their work to the fragment's main thread and stop the
 * pull-to-refresh indicator. Success fills the adapter with the rows built by generateShowData.
 * Failure, or an empty result, clears the adapter and attaches an empty-folder placeholder view.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import android.app.Activity

import cn.rongcloud.rce.base.ui.widget.EmptyDataView
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.result.DirListResult
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback

class DirListGetCallback(private val fragment: MainFolderFileFragment) : SimpleResultCallback<DirListResult>() {

    /**
     * Even though this callback is named for the UI thread, its work is still routed through
     * runOnMainThread, so the refresh layout and adapter are only changed from the fragment's main
     * thread.
     */
    override fun onSuccessOnUiThread(dirListResult: DirListResult) {
        fragment.runOnMainThread(object : Runnable {
            override fun run() {
                fragment.mRefreshLayout.isRefreshing = false
                val showDataList = fragment.generateShowData(dirListResult)
                // An empty listing is shown the same way as a failure: the adapter is cleared and
                // the empty-folder image and text replace the rows.
                if (showDataList.size > 0) {
                    fragment.mDirFolderFileAdapter.setNewData(showDataList)
                } else {
                    fragment.mDirFolderFileAdapter.setNewData(null)
                    fragment.mDirFolderFileAdapter!!.emptyView = EmptyDataView(fragment.mBaseActivity as Activity)
                            .setEmptyImage(R.drawable.rcc_ic_empty_folder_holder)
                            .setEmptyText(fragment.getString(R.string.rcc_empty_data_file_folder))
                            .create()
                }
            }
        })
    }

    override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
        fragment.runOnMainThread(object : Runnable {
            override fun run() {
                fragment.mRefreshLayout.isRefreshing = false
                // For any error code, including null, the rows shown before are dropped and the
                // same empty-folder placeholder as for an empty listing is attached.
                fragment.mDirFolderFileAdapter.setNewData(null)
                fragment.mDirFolderFileAdapter!!.emptyView = EmptyDataView(fragment.mBaseActivity as Activity)
                        .setEmptyImage(R.drawable.rcc_ic_empty_folder_holder)
                        .setEmptyText(fragment.getString(R.string.rcc_empty_data_file_folder))
                        .create()
            }
        })
    }

}
