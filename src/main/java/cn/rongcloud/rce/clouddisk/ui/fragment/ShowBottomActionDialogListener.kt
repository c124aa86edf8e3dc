/*
 * Handles taps on the bottom multi-select action dialog by reading the current selection from the
 * fragment's adapter (`selectedNumbers`) and acting on it according to `SelectorConfig.type`.
 * Downloads run directly through `FolderFileActionHelper`; on a non-Wi-Fi network they may first
 * need confirmation in a dialog. Favorites and deletion hand off to `FavoriteCancelCallback`,
 * `CollectResultCallback` and `DeleteClickListener`, each of which receives this listener. Types 4
 * and 5 pack the selected ids and names into an `Intent` for `CopyMoveActivity`. Every selected
 * item is cast to `DirFolderFileInfo`, and its `itemType` decides whether the folder half or the
 * file half is read.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import android.content.Intent

import cn.rongcloud.rce.base.ui.widget.CustomDialog
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.DirFileInfo
import cn.rongcloud.rce.clouddisk.model.DirFolderFileInfo
import cn.rongcloud.rce.clouddisk.model.DirFolderInfo
import cn.rongcloud.rce.clouddisk.model.Event
import cn.rongcloud.rce.clouddisk.model.SelectorConfig
import cn.rongcloud.rce.clouddisk.ui.FolderFileActionHelper
import cn.rongcloud.rce.clouddisk.ui.activity.CopyMoveActivity
import cn.rongcloud.rce.clouddisk.ui.dialog.BatchRequestParameter
import cn.rongcloud.rce.clouddisk.weight.BottomMultiSelectorDialog

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity

import io.rong.eventbus.EventBus

import kotlin.jvm.internal.Ref

/**
 * The fragment is a public property, and the callback and click-listener classes are given this
 * listener, so they can reach the fragment and its adapter through it.
 */
class ShowBottomActionDialogListener(
    val fragment: MainFolderFileFragment, private val selectorDialog: BottomMultiSelectorDialog
) : BottomMultiSelectorDialog.BottomMultiSelectorListener {
    /**
     * Dispatches on the numeric action type; any value other than 1 to 5 falls through the `when`
     * without doing anything.
     */
    override fun onClickListener(selectorConfig: SelectorConfig) {
        when (selectorConfig.type) {
            // download the selected files
            1 -> {
                // An empty selection only shows a toast and returns, so no download starts and
                // selection mode is left as it is.
                if (fragment.mDirFolderFileAdapter!!.selectedNumbers.size < 1) {
                    ToastUtils.showLong(fragment.getString(R.string.rcc_selector_at_last_one))
                    return
                }
                // The `wifi_enable` preference defaults to true when unset. When it is true,
                // downloads start at once only on Wi-Fi and otherwise ask first; when it is false,
                // downloads start on any network.
                if (SPUtils.getInstance().getBoolean("wifi_enable", true)) {
                    if (NetworkUtils.isWifiConnected()) {
                        // Each selected item's `dirFileInfo` supplies the docid and name for
                        // `downloadNewFile`, which is called once per item with both flags false.
                        fragment.mDirFolderFileAdapter!!.selectedNumbers.forEach { t ->
                            val dirFileInfo = (t as DirFolderFileInfo).dirFileInfo
                            FolderFileActionHelper.get()
                                .downloadNewFile(
                                    fragment.mBaseActivity, dirFileInfo.docid, dirFileInfo.name, false, false
                                )
                        }
                        // After queuing downloads, the fragment leaves selection mode and an
                        // adapter-reset event is posted on the EventBus, so other subscribers can
                        // leave selection mode as well.
                        fragment.changeToNormal()
                        val event =
                            Event.ChangeAdapterEvent(Event.ChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL)
                        EventBus.getDefault().post(event)
                    } else {
                        // On a non-Wi-Fi connection, nothing downloads until the user confirms
                        // with the right-hand button of this dialog.
                        val dialog = CustomDialog(fragment.mBaseActivity, 2)
                        dialog.show()
                        dialog.mContent.setText(fragment.getString(R.string.rcc_ud_4g_download_prompt_text))
                        dialog.mButtonLeft.setText(fragment.getString(R.string.rcc_file_cancel_download))
                        dialog.mButtonRight.setText(fragment.getString(R.string.rcc_file_restart_download))
                        // The selection is read again when the button is clicked, not when the
                        // dialog opened, so the download loop uses whatever `selectedNumbers`
                        // holds at that moment.
                        dialog.mButtonRight.setOnClickListener { p0 ->
                            fragment.mDirFolderFileAdapter!!.selectedNumbers.forEach { t ->
                                val dirFileInfo = (t as DirFolderFileInfo).dirFileInfo
                                FolderFileActionHelper.get().downloadNewFile(
                                    fragment.mBaseActivity,
                                    dirFileInfo.docid,
                                    dirFileInfo.name,
                                    false,
                                    false
                                )
                            }
                            dialog.dismiss()
                            fragment.changeToNormal()
                            val event =
                                Event.ChangeAdapterEvent(Event.ChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL)
                            EventBus.getDefault().post(event)
                        }
                        // Cancelling only closes the dialog; the selection and selection mode stay
                        // as they were.
                        dialog.mButtonLeft.setOnClickListener { p0 -> dialog.dismiss() }
                    }
                } else {
                    fragment.mDirFolderFileAdapter!!.selectedNumbers.forEach { t ->
                        val dirFileInfo = (t as DirFolderFileInfo).dirFileInfo
                        FolderFileActionHelper.get().downloadNewFile(
                            fragment.mBaseActivity, dirFileInfo.docid, dirFileInfo.name, false, false
                        )
                    }
                    fragment.changeToNormal()
                    val event =
                        Event.ChangeAdapterEvent(Event.ChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL)
                    EventBus.getDefault().post(event)
                }
            }
            // add or remove the first selected item from favorites
            2 -> {
                // When the dialog reports that collecting is not allowed, the tap does nothing.
                if (selectorDialog.mCanCollect) {
                    val list = fragment.mDirFolderFileAdapter!!.selectedNumbers
                    if (list.size > 0) {
                        // Only the first selected item is used; any further selected items are
                        // ignored by this action.
                        val info = list[0] as DirFolderFileInfo
                        // The docid stays empty if neither half is set, and when both are set the
                        // file's docid wins because it is assigned last.
                        var docid = ""
                        if (info.dirFolderInfo != null) {
                            docid = info.dirFolderInfo.docid
                        }
                        if (info.dirFileInfo != null) {
                            docid = info.dirFileInfo.docid
                        }
                        // The adapter index goes into a mutable `IntRef` holder that is passed to
                        // the callback. `indexOf` gives -1 when the item is not in `data`; for
                        // example, if the item is the third entry, `position.element` is 2.
                        val position = Ref.IntRef()
                        position.element = fragment.mDirFolderFileAdapter!!.data.indexOf(list[0])
                        // `mCollected` chooses the request: an item already marked as collected
                        // gets a favorites delete, and any other item gets a favorites add, each
                        // with its own callback.
                        if (selectorDialog.mCollected) {
                            CloudDiskTask.getInstance().postFavoritesDelete(docid, FavoriteCancelCallback(this, position))
                        } else {
                            CloudDiskTask.getInstance().postFavoritesAdd(docid, CollectResultCallback(this, position))
                        }
                    }
                }
            }
            // delete the selected folders and files after confirmation
            3 -> {
                if (fragment.mDirFolderFileAdapter!!.selectedNumbers.size < 1) {
                    ToastUtils.showLong(fragment.getString(R.string.rcc_selector_at_last_one))
                    return
                } else {
                    // The selection is split by `itemType` into folder and file parameter lists;
                    // an item whose type is neither FOLDER nor FILE lands in neither list.
                    val dirDocids = ArrayList<BatchRequestParameter>()
                    val fileDocids = ArrayList<BatchRequestParameter>()
                    fragment!!.mDirFolderFileAdapter!!.selectedNumbers.filter { t: MultiItemEntity? -> (t as (DirFolderFileInfo)).itemType == DirFolderFileInfo.FOLDER }
                        .forEach { t: MultiItemEntity? ->
                            val p = BatchRequestParameter()
                            val dirFolderInfo: DirFolderInfo = (t as DirFolderFileInfo).dirFolderInfo
                            p.docid = dirFolderInfo.docid
                            p.docname = dirFolderInfo.name
                            dirDocids.add(p)
                        }
                    fragment!!.mDirFolderFileAdapter!!.selectedNumbers.filter { t: MultiItemEntity? -> (t as (DirFolderFileInfo)).itemType == DirFolderFileInfo.FILE }
                        .forEach { t: MultiItemEntity? ->
                            val p = BatchRequestParameter()
                            val dirFileInfo: DirFileInfo = (t as DirFolderFileInfo).dirFileInfo
                            p.docid = dirFileInfo.docid
                            p.docname = dirFileInfo.name
                            fileDocids.add(p)
                        }
                    // No delete request is sent here. The confirm button's `DeleteClickListener`
                    // receives the dialog and both lists, so it can close the dialog and act on
                    // the folder and file docids.
                    val dialog = CustomDialog(fragment!!.mBaseActivity, 2)
                    dialog.show()
                    dialog.mContent.text = fragment!!.getString(R.string.rcc_delete_file_prompt_text)
                    dialog.mButtonLeft.text = fragment!!.getString(R.string.rcc_cancel_text)
                    dialog.mButtonRight.text = fragment!!.getString(R.string.rcc_confirm_text)
                    // Cancelling closes the dialog without touching the selection.
                    dialog.mButtonLeft.setOnClickListener { view -> dialog.dismiss() }
                    dialog.mButtonRight.setOnClickListener(DeleteClickListener(this, dialog, dirDocids, fileDocids))
                }
            }
            4 -> {
                if (fragment.mDirFolderFileAdapter!!.selectedNumbers.size < 1) {
                    ToastUtils.showLong(fragment.getString(R.string.rcc_selector_at_last_one))
                    return
                }
                // Ids and names are gathered as parallel lists, so index i of each docid list
                // matches index i of its names list. For example, selecting folder A and files x
                // and y gives one folder id and name, and two file ids with names in selection
                // order.
                val dirDocids = ArrayList<String>()
                val dirDocnames = ArrayList<String>()
                val fileDocids = ArrayList<String>()
                val fileDocnames = ArrayList<String>()
                fragment.mDirFolderFileAdapter!!.selectedNumbers.filter { t: MultiItemEntity -> (t as DirFolderFileInfo).itemType == DirFolderFileInfo.FOLDER }
                    .forEach { t: MultiItemEntity ->
                        val dirFolderInfo: DirFolderInfo = (t as DirFolderFileInfo).dirFolderInfo
                        dirDocids.add(dirFolderInfo.docid)
                        dirDocnames.add(dirFolderInfo.name)
                    }
                fragment.mDirFolderFileAdapter!!.selectedNumbers.filter { t: MultiItemEntity -> (t as DirFolderFileInfo).itemType == DirFolderFileInfo.FILE }
                    .forEach { t: MultiItemEntity ->
                        val dirFileInfo: DirFileInfo = (t as DirFolderFileInfo).dirFileInfo
                        fileDocids.add(dirFileInfo.docid)
                        fileDocnames.add(dirFileInfo.name)
                    }
                var intent = Intent(fragment.context, CopyMoveActivity::class.java)
                // This branch passes action mode 1; the type 5 branch is the same except that it
                // passes 0.
                intent.putExtra(CopyMoveActivity.INTENT_ACTION_MODE, 1)
                intent.putExtra(CopyMoveActivity.INTENT_DIR_DOCIDS, dirDocids)
                intent.putExtra(CopyMoveActivity.INTENT_FILE_DOCIDS, fileDocids)
                intent.putExtra(CopyMoveActivity.INTENT_DIR_DOCNAMES, dirDocnames)
                intent.putExtra(CopyMoveActivity.INTENT_FILE_DOCNAMES, fileDocnames)
                // Unlike the download path, this branch neither calls `changeToNormal` nor posts
                // the reset event before launching the activity.
                fragment.startActivity(intent)
            }
            // Gathers the same folder and file id and name lists as type 4, in the same parallel
            // order.
            5 -> {
                if (fragment.mDirFolderFileAdapter!!.selectedNumbers.size < 1) {
                    ToastUtils.showLong(fragment.getString(R.string.rcc_selector_at_last_one))
                    return
                }
                val dirDocids = ArrayList<String>()
                val dirDocnames = ArrayList<String>()
                val fileDocids = ArrayList<String>()
                val fileDocnames = ArrayList<String>()
                fragment.mDirFolderFileAdapter!!.selectedNumbers.filter { t: MultiItemEntity -> (t as DirFolderFileInfo).itemType == DirFolderFileInfo.FOLDER }
                    .forEach { t: MultiItemEntity ->
                        val dirFolderInfo: DirFolderInfo = (t as DirFolderFileInfo).dirFolderInfo
                        dirDocids.add(dirFolderInfo.docid)
                        dirDocnames.add(dirFolderInfo.name)
                    }
                fragment.mDirFolderFileAdapter!!.selectedNumbers.filter { t: MultiItemEntity -> (t as DirFolderFileInfo).itemType == DirFolderFileInfo.FILE }
                    .forEach { t: MultiItemEntity ->
                        val dirFileInfo: DirFileInfo = (t as DirFolderFileInfo).dirFileInfo
                        fileDocids.add(dirFileInfo.docid)
                        fileDocnames.add(dirFileInfo.name)
                    }
                var intent = Intent(fragment.context, CopyMoveActivity::class.java)
                // Action mode 0 is the only value that differs from the type 4 launch;
                // `CopyMoveActivity` reads it through `INTENT_ACTION_MODE`.
                intent.putExtra(CopyMoveActivity.INTENT_ACTION_MODE, 0)
                intent.putExtra(CopyMoveActivity.INTENT_DIR_DOCIDS, dirDocids)
                intent.putExtra(CopyMoveActivity.INTENT_FILE_DOCIDS, fileDocids)
                intent.putExtra(CopyMoveActivity.INTENT_DIR_DOCNAMES, dirDocnames)
                intent.putExtra(CopyMoveActivity.INTENT_FILE_DOCNAMES, fileDocnames)
                // The activity is started from the fragment, so it is launched within the
                // fragment's host activity.
                fragment.startActivity(intent)
            }
        }
    }
}
