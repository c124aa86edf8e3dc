/*
 * Handles the download action for a multi-selection. It closes the dialog and starts one download
 * for each selected entry. It then leaves selection mode and tells adapters to return to normal.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import android.view.View

import cn.rongcloud.rce.base.ui.widget.CustomDialog
import cn.rongcloud.rce.clouddisk.model.DirFolderFileInfo
import cn.rongcloud.rce.clouddisk.model.Event
import cn.rongcloud.rce.clouddisk.ui.FolderFileActionHelper

import io.rong.eventbus.EventBus

class DownloadSelectedClickListener(listener: ShowBottomActionDialogListener, dialog: CustomDialog) : View.OnClickListener {
    private val customDialog = dialog
    private val outer = listener
    override fun onClick(v: View?) {
        customDialog.dismiss()
        for (dirFolderFileInfo in outer.fragment.mDirFolderFileAdapter.selectedNumbers) {
            // Every selected entry is cast to DirFolderFileInfo and its file info is used; any
            // other type makes the cast throw ClassCastException.
            val dirFileInfo = (dirFolderFileInfo as DirFolderFileInfo).getDirFileInfo()
            FolderFileActionHelper.get().downloadNewFile(outer.fragment.mBaseActivity, dirFileInfo.getDocid(), dirFileInfo.getName(), false, false)
        }
        outer.fragment.changeToNormal()
        EventBus.getDefault().post(Event.ChangeAdapterEvent(Event.ChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL))
    }

}
