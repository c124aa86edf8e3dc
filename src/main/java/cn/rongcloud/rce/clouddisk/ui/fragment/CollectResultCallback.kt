/*
 * Handles the reply to a favorite request for one entry in the fragment's list. On success it
 * shows a toast and, on the main thread, sets favorite to "1" on the entry at the shared position.
 * It then redraws that row, returns the fragment to normal mode, posts an adapter-change event and
 * refreshes the bottom action dialog. Failure goes to the base class.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.DirFolderFileInfo
import cn.rongcloud.rce.clouddisk.model.Event
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback

import com.blankj.utilcode.util.ToastUtils

import io.rong.eventbus.EventBus

import kotlin.jvm.internal.Ref

/**
 * 收藏回调
 */
internal class CollectResultCallback(
        private val listener: ShowBottomActionDialogListener,
        private val position: Ref.IntRef) :
        SimpleResultCallback<GsonBaseInfo>() {
    override fun onSuccessOnUiThread(gsonBaseInfo: GsonBaseInfo) {
        listener.fragment.runOnMainThread(Runnable {
            ToastUtils.showLong(listener.fragment.getString(R.string.rcc_collect_success))
            // The index comes from the shared IntRef when the Runnable runs, so it is the latest
            // value the holder set.
            val info = listener.fragment.mDirFolderFileAdapter.data[position.element] as DirFolderFileInfo
            if (info.dirFileInfo != null) {
                val dirFileInfo = info.dirFileInfo
                dirFileInfo!!.favorite = "1"
                listener.fragment.mDirFolderFileAdapter.data[position.element] = info
                listener.fragment.mDirFolderFileAdapter.notifyItemChanged(position.element)
            }
            // This is a separate check, so an entry holding both a file and a folder gets both
            // updated.
            if (info.dirFolderInfo != null) {
                val dirFolderInfo = info.dirFolderInfo
                dirFolderInfo!!.favorite = "1"
                listener.fragment.mDirFolderFileAdapter.data[position.element] = info
                listener.fragment.mDirFolderFileAdapter.notifyItemChanged(position.element)
            }
            // Normal mode is restored before the event is posted and the dialog is refreshed, so
            // listeners and the dialog see the non-selecting state.
            listener.fragment.changeToNormal()
            val event = Event.ChangeAdapterEvent(Event.ChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL)
            EventBus.getDefault().post(event)
            listener.fragment.refreshBottomActionDialog()
        })
    }

    override fun onFailOnUiThread(errorCode: DiskErrorCode) {
        super.onFailOnUiThread(errorCode)
    }
}
