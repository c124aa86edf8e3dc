/*
 * Handles the server reply to cancelling a favorite on one list item. On success it posts work to
 * the main thread that shows a toast, clears the favorite flag on whichever of the item's file or
 * folder info is present, and redraws that row. It then leaves selection mode and refreshes the
 * bottom action dialog. Failures fall through to the base class handling.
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

class FavoriteCancelCallback(listener: ShowBottomActionDialogListener, ip: Ref.IntRef) : SimpleResultCallback<GsonBaseInfo>() {
    val outer = listener
    /**
     * A shared IntRef, so the row index is read when the reply arrives, not when the callback is
     * built.
     */
    val position = ip

    override fun onSuccessOnUiThread(gsonBaseInfo: GsonBaseInfo) {
        outer.fragment.runOnMainThread(object : Runnable {
            override fun run() {
                ToastUtils.showLong(outer.fragment.getString(R.string.rcc_cancel_collect_success))
                // The index must still point at the item whose favorite was cancelled; otherwise a
                // different row gets updated.
                val `object` = outer.fragment.mDirFolderFileAdapter.data[position.element] as DirFolderFileInfo
                if (`object`.dirFileInfo != null) {
                    `object`.dirFileInfo!!.setFavorite("0")
                    outer.fragment.mDirFolderFileAdapter.data[position.element] = `object`
                    outer.fragment.mDirFolderFileAdapter.notifyItemChanged(position.element)
                }
                if (`object`.dirFolderInfo != null) {
                    `object`.dirFolderInfo!!.setFavorite("0")
                    outer.fragment.mDirFolderFileAdapter.data[position.element] = `object`
                    outer.fragment.mDirFolderFileAdapter.notifyItemChanged(position.element)
                }
                outer.fragment.changeToNormal()
                EventBus.getDefault().post(Event.ChangeAdapterEvent(Event.ChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL))
                outer.fragment.refreshBottomActionDialog()
            }
        })
    }

    override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
        super.onFailOnUiThread(errorCode)
    }
}
