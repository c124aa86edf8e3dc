/*
 * Routes item clicks from the folder/file adapter to actions on MainFolderFileFragment. Tapping a
 * file opens it through FolderFileActionHelper. Tapping a folder posts a queue event and pushes a
 * new file list fragment. Option taps copy the item's metadata into a SingleActionConfig and show
 * an action component. That component's listener either writes a changed favorite state back into
 * one adapter row or reloads the listing. Long-click mode changes and checkbox changes switch the
 * fragment between normal and multi-select mode and update the action bar through EventBus.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import android.content.Context
import android.os.Bundle

import cn.rongcloud.rce.clouddisk.listener.SingleActionListener
import cn.rongcloud.rce.clouddisk.model.DirFileInfo
import cn.rongcloud.rce.clouddisk.model.DirFolderFileInfo
import cn.rongcloud.rce.clouddisk.model.DirFolderInfo
import cn.rongcloud.rce.clouddisk.model.Event
import cn.rongcloud.rce.clouddisk.model.SingleActionConfig
import cn.rongcloud.rce.clouddisk.model.SingleActionInfo
import cn.rongcloud.rce.clouddisk.ui.FolderFileActionHelper
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.DirFolderFileAdapter

import io.rong.eventbus.EventBus

class FolderFileClickListener(private val fragment: MainFolderFileFragment) : DirFolderFileAdapter.FolderFileAdapterClickListener {

    override fun onFileItemClick(position: Int, fileInfo: DirFileInfo) {
        FolderFileActionHelper.get().openFile(fragment.mBaseActivity as Context, fileInfo.docid, fileInfo.name, fileInfo.size)
    }

    override fun onFolderItemClick(position: Int, folderInfo: DirFolderInfo) {
        // The new fragment's arguments hold the tapped folder's docid and name plus this
        // fragment's own from_id, so the origin id is passed down unchanged through every level of
        // nesting.
        val bundle = Bundle()
        bundle.putString("docid", folderInfo.docid)
        bundle.putString("doc_name", folderInfo.name)
        // The fragment must have arguments set; a missing Bundle throws here before any event is
        // posted.
        val fromId = fragment.arguments!!.getString("from_id")
        bundle.putString("from_id", fromId)
        val fromDocname = fragment.arguments!!.getString("doc_name")
        // The event is posted before the new fragment is added, and it carries the current
        // folder's from_id and doc_name, not those of the folder being opened.
        EventBus.getDefault().post(Event.DiskHomeQueueEvent(fromId, fromDocname))
        fragment.fileFragmentManager.addFileListFragment(bundle)
    }

    override fun onFileOptionItemClick(position: Int, fileInfo: DirFileInfo) {
        // The position stored here comes back through collectSuccess, which uses it to replace the
        // adapter row at that index.
        val singleActionConfig = SingleActionConfig()
        singleActionConfig.position = position
        val singleActionInfo = SingleActionInfo()
        singleActionInfo.docid = fileInfo.docid
        singleActionInfo.favorite = fileInfo.favorite
        singleActionInfo.creator = fileInfo.creator
        singleActionInfo.create_time = fileInfo.create_time
        singleActionInfo.editor = fileInfo.editor
        singleActionInfo.modified = fileInfo.modified
        singleActionInfo.name = fileInfo.name
        singleActionInfo.size = fileInfo.size
        singleActionInfo.rev = fileInfo.rev
        singleActionConfig.info = singleActionInfo
        FolderFileActionHelper.get().showFileSingleActionComponent(fragment.mBaseActivity as Context, singleActionConfig, object : SingleActionListener {
            // Opening a folder from a file's action menu does nothing.
            override fun openFolder(docid: String, name: String) {}
            override fun collectSuccess(position: Int, favorite: String) {
                fileInfo.favorite = favorite
                // The row is replaced in place in the adapter's data list by a FILE item wrapping
                // the same fileInfo, whose favorite was just updated. Only notifyItemChanged for
                // that index is posted to the main thread, not a full reload.
                val data = fragment.mDirFolderFileAdapter.data
                val dirFolderFileInfo = DirFolderFileInfo()
                dirFolderFileInfo.itemType = DirFolderFileInfo.FILE
                dirFolderFileInfo.dirFileInfo = fileInfo
                data.set(position, dirFolderFileInfo)
                fragment.runOnMainThread(object : Runnable {
                    override fun run() { fragment.mDirFolderFileAdapter.notifyItemChanged(position) }
                })
            }

            // Actions that change the listing itself reload the whole directory through
            // dirListGet.
            override fun refreshList() { fragment.dirListGet() }
        })
    }

    override fun onFolderOptionItemClick(position: Int, folderInfo: DirFolderInfo) {
        val singleActionConfig = SingleActionConfig()
        singleActionConfig.position = position
        val singleActionInfo = SingleActionInfo()
        singleActionInfo.docid = folderInfo.docid
        singleActionInfo.favorite = folderInfo.favorite
        singleActionInfo.creator = folderInfo.creator
        singleActionInfo.create_time = folderInfo.create_time
        singleActionInfo.editor = folderInfo.editor
        singleActionInfo.modified = folderInfo.modified
        singleActionInfo.name = folderInfo.name
        singleActionInfo.size = folderInfo.size
        singleActionInfo.rev = folderInfo.rev
        singleActionConfig.info = singleActionInfo
        // Downloading is turned off for folders, unlike files.
        singleActionConfig.setCanDownload(false)
        FolderFileActionHelper.get().showFolderSingleActionComponent(fragment.mBaseActivity as Context, singleActionConfig, object : SingleActionListener {
            // Same navigation as onFolderItemClick, but it uses the docid and name that the action
            // component passes back.
            override fun openFolder(docid: String, name: String) {
                val bundle = Bundle()
                bundle.putString("docid", docid)
                bundle.putString("doc_name", name)
                val fromId = fragment.arguments!!.getString("from_id")
                bundle.putString("from_id", fromId)
                val fromDocname = fragment.arguments!!.getString("doc_name")
                EventBus.getDefault().post(Event.DiskHomeQueueEvent(fromId, fromDocname))
                fragment.fileFragmentManager.addFileListFragment(bundle)
            }

            override fun collectSuccess(position: Int, favorite: String) {
                folderInfo.favorite = favorite
                val data = fragment.mDirFolderFileAdapter.data
                val dirFolderFileInfo = DirFolderFileInfo()
                dirFolderFileInfo.itemType = DirFolderFileInfo.FOLDER
                dirFolderFileInfo.dirFolderInfo = folderInfo
                data.set(position, dirFolderFileInfo)
                fragment.runOnMainThread(object : Runnable {
                    override fun run() { fragment.mDirFolderFileAdapter.notifyItemChanged(position) }
                })
            }

            override fun refreshList() { fragment.dirListGet() }
        })
    }

    override fun onItemLongClick(mode: Int) {
        // The adapter reports the mode it switched to; any mode other than NORMAL_MODE or
        // MULTIPLE_MODE is ignored.
        if (mode == DirFolderFileAdapter.NORMAL_MODE) {
            fragment.changeToNormal()
        } else if (mode == DirFolderFileAdapter.MULTIPLE_MODE) {
            fragment.changeToMulti()
        }
    }

    override fun onCheckBoxChanged() {
        //选择个数发生变化
        val selectedNumbers = fragment.mDirFolderFileAdapter.selectedNumbers
        // The three cases are checked in order, so all-selected wins over at-least-one, and each
        // action bar event carries the selected count.
        fragment.refreshBottomActionDialog()
        if (fragment.mDirFolderFileAdapter!!.isAllSelect) {
            //全选
            EventBus.getDefault().post(Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.ALL_SELECTOR, selectedNumbers.size))
        } else if (fragment.mDirFolderFileAdapter!!.isAtLeastOnSelect) {
            //部分选择
            EventBus.getDefault().post(Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.AT_LEAST_ONE_SELECTOR, selectedNumbers.size))
        } else {
            //无选择
            EventBus.getDefault().post(Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.ALL_UN_SELECTOR, selectedNumbers.size))
        }
    }

}
