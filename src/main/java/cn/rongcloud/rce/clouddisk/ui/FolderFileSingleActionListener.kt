/*
 * Carries out the action a user picks for one cloud-disk file in a bottom single-selection dialog.
 * `onItemClick` closes that dialog and then branches on the entry's numeric type. Some branches
 * hand off to `FolderFileActionHelper`, and others start a screen with an intent that carries the
 * file's docid and name. The favorite and delete branches show a non-cancellable loading dialog,
 * store it in `helper.mLoadingDialog` and send a `CloudDiskTask` request. Their callbacks dismiss
 * that shared dialog and report results through `SingleActionListener`, using `collectSuccess`
 * with the stored position or `refreshList`.
 */
package cn.rongcloud.rce.clouddisk.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import cn.rongcloud.rce.base.Constants
import cn.rongcloud.rce.base.ui.widget.CustomDialog
import cn.rongcloud.rce.base.ui.widget.LoadingDialog
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.listener.SingleActionListener
import cn.rongcloud.rce.clouddisk.model.SelectorConfig
import cn.rongcloud.rce.clouddisk.model.SingleActionInfo
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo
import cn.rongcloud.rce.clouddisk.net.DiskErrorCode
import cn.rongcloud.rce.clouddisk.net.callback.SimpleResultCallback
import cn.rongcloud.rce.clouddisk.ui.activity.CopyMoveActivity
import cn.rongcloud.rce.clouddisk.ui.activity.FolderFileInfoActivity
import cn.rongcloud.rce.clouddisk.ui.activity.ShareLinkActivity
import cn.rongcloud.rce.clouddisk.weight.BottomSingleSelectorDialog

import com.blankj.utilcode.util.ToastUtils

/**
 * Holds everything one menu action needs, captured when the dialog is built. `position` is handed
 * back unchanged in `collectSuccess`, so the caller can update that row.
 */
class FolderFileSingleActionListener(
    val helper: FolderFileActionHelper,
    val dialog: BottomSingleSelectorDialog,
    val context: Context,
    val fileInfo: SingleActionInfo,
    val listener: SingleActionListener,
    val position: Int
) : BottomSingleSelectorDialog.SingleSelectorClickListener {

    /**
     * Types 1 to 10 each pick an action, and any other value matches no branch and does nothing
     * beyond closing the selector.
     */
    override fun onItemClick(config: SelectorConfig) {
        dialog.dismiss()
        when (config.type) {
            1 -> //下载
                helper.startDownloadFile(context, fileInfo.docid, fileInfo.name)
            2 -> {
                // 收藏 / 取消收藏
                helper.mLoadingDialog = LoadingDialog
                    .create(context)
                    .setCancellable(false)
                // The dialog lives on `helper` rather than in a local, because the asynchronous
                // callbacks below dismiss it through `helper.mLoadingDialog`.
                helper.mLoadingDialog!!.show()
                // A selected entry takes the removal path through `CancelCollectCallback`, which
                // receives this listener. An unselected entry takes the add path.
                if (config.isSelected()) {
                    CloudDiskTask
                        .getInstance()
                        .postFavoritesDelete(
                            fileInfo.docid,
                            CancelCollectCallback(this)
                        )
                } else {
                    CloudDiskTask
                        .getInstance()
                        .postFavoritesAdd(fileInfo.docid, object :
                            SimpleResultCallback<GsonBaseInfo>() {
                            override fun onSuccessOnUiThread(gsonBaseInfo: GsonBaseInfo) {
                                if (context != null) {
                                    // Work is skipped once the activity is finishing, so the
                                    // dialog and toast are never touched on a closing screen. The
                                    // cast requires `context` to be an `Activity` here.
                                    if (!(context as Activity).isFinishing) {
                                        (context as Activity?)!!.runOnUiThread(object : Runnable {
                                            override fun run() {
                                                // Dismissing first matters, because
                                                // `setCancellable(false)` leaves the user no other
                                                // way to close the loading dialog.
                                                helper.mLoadingDialog!!.dismiss()
                                                ToastUtils.showLong(context.getString(R.string.rcc_collect_success))
                                                // "1" reports the item as now favorited at this
                                                // position; the removal path reports through
                                                // CancelCollectCallback instead.
                                                listener.collectSuccess(position, "1")
                                            }
                                        })
                                    }
                                }
                            }

                            // On failure only the loading dialog is closed. The listener is not
                            // told, so the row keeps its previous favorite state.
                            override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
                                super.onFailOnUiThread(errorCode)
                                if (context != null) {
                                    if (!(context as Activity).isFinishing) {
                                        (context as Activity?)!!.runOnUiThread(object : Runnable {
                                            override fun run() {
                                                helper.mLoadingDialog!!.dismiss()
                                            }
                                        })
                                    }
                                }
                            }
                        })
                }
            }
            3 -> {
                // 删除前二次确认
                val dialog = CustomDialog(context, 2)
                // The dialog is shown before its text is set; `mContent`, `mButtonLeft` and
                // `mButtonRight` are written right after `show()`.
                dialog.show()
                dialog.mContent.setText(context.getString(R.string.rcc_delete_file_prompt_text))
                dialog.mButtonLeft.setText(context.getString(R.string.rcc_cancel_text))
                dialog.mButtonRight.setText(context.getString(R.string.rcc_confirm_text))
                dialog.mButtonLeft.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                    }
                })
                // Only confirming runs the delete. It closes the prompt first and then takes the
                // same loading-dialog path as the favorite request.
                dialog.mButtonRight.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                        helper.mLoadingDialog = LoadingDialog
                            .create(context)
                            .setCancellable(false)
                        helper.mLoadingDialog!!.show()
                        CloudDiskTask
                            .getInstance()
                            .postFileDelete(
                                fileInfo.docid,
                                fileInfo.name, true, object : SimpleResultCallback<GsonBaseInfo>() {
                                    // On success the caller reloads its whole list through
                                    // `refreshList` instead of removing the single row at
                                    // `position`.
                                    override fun onSuccessOnUiThread(gsonBaseInfo: GsonBaseInfo) {
                                        if (context != null) {
                                            if (!(context as Activity).isFinishing) {
                                                (context as Activity?)!!.runOnUiThread(object :
                                                    Runnable {
                                                    override fun run() {
                                                        helper.mLoadingDialog!!.dismiss()
                                                        ToastUtils.showLong(context.getString(R.string.rcc_delete_file_success))
                                                        listener.refreshList()
                                                    }
                                                })
                                            }
                                        }
                                    }

                                    // A failed delete only closes the loading dialog, so the list
                                    // is left unchanged.
                                    override fun onFailOnUiThread(errorCode: DiskErrorCode?) {
                                        super.onFailOnUiThread(errorCode)
                                        if (context != null) {
                                            if (!(context as Activity).isFinishing) {
                                                (context as Activity?)!!.runOnUiThread(object :
                                                    Runnable {
                                                    override fun run() {
                                                        helper.mLoadingDialog!!.dismiss()
                                                    }
                                                })
                                            }
                                        }
                                    }
                                })
                    }
                })
            }
            // Type 4 and type 5 build the same intent and differ only in `INTENT_ACTION_MODE`: 1
            // here and 0 in the next branch. The folder lists are empty and the file lists hold
            // one entry, so `CopyMoveActivity` receives exactly one file and no folders.
            4 -> {
                val docids: MutableList<String> = ArrayList()
                docids.add(fileInfo.docid)
                val names: MutableList<String> = ArrayList()
                names.add(fileInfo.name)
                val intent = Intent(context, CopyMoveActivity::class.java)
                intent.putExtra(CopyMoveActivity.INTENT_ACTION_MODE, 1)
                intent.putExtra(CopyMoveActivity.INTENT_DIR_DOCIDS, ArrayList<String>())
                // The lists were created as `ArrayList`, so this cast succeeds. It lets `putExtra`
                // accept them as `Serializable` extras.
                intent.putExtra(CopyMoveActivity.INTENT_FILE_DOCIDS, docids as ArrayList<String>?)
                intent.putExtra(CopyMoveActivity.INTENT_DIR_DOCNAMES, ArrayList<String>())
                intent.putExtra(CopyMoveActivity.INTENT_FILE_DOCNAMES, names as ArrayList<String>?)
                context.startActivity(intent)
            }
            // Same intent as type 4 but with mode 0. For docid "d1" named "a.txt", the extras are
            // an empty folder list, `["d1"]` and `["a.txt"]`.
            5 -> {
                val docids: MutableList<String> = ArrayList()
                docids.add(fileInfo.docid)
                val names: MutableList<String> = ArrayList()
                names.add(fileInfo.name)
                val intent = Intent(context, CopyMoveActivity::class.java)
                intent.putExtra(CopyMoveActivity.INTENT_ACTION_MODE, 0)
                intent.putExtra(CopyMoveActivity.INTENT_DIR_DOCIDS, ArrayList<String>())
                intent.putExtra(CopyMoveActivity.INTENT_FILE_DOCIDS, docids as ArrayList<String>?)
                intent.putExtra(CopyMoveActivity.INTENT_DIR_DOCNAMES, ArrayList<String>())
                intent.putExtra(CopyMoveActivity.INTENT_FILE_DOCNAMES, names as ArrayList<String>?)
                context.startActivity(intent)
            }
            // Unlike download, opening also passes the file size to the helper.
            6 -> helper.openFile(context, fileInfo.docid, fileInfo.name, fileInfo.size)
            7 -> {
                // 转发
                val docids: MutableList<String> = ArrayList()
                docids.add(fileInfo.docid)
                val intent = Intent()
                // Restricting the implicit intent to this app's package means only a component of
                // this app that handles the forward action can receive it.
                intent.setPackage(context.packageName)
                intent.setAction(Constants.ANDROID_MANIFEST_FORWARD)
                // The fully qualified name selects the cloud-disk module's `Constants`, because
                // the imported `Constants` is the base one that supplies the forward action.
                intent.putExtra(cn.rongcloud.rce.clouddisk.Constants.IS_FROM_CLOUD_DISK, true)
                intent.putExtra(CopyMoveActivity.INTENT_DIR_DOCIDS, ArrayList<String>())
                intent.putExtra(CopyMoveActivity.INTENT_FILE_DOCIDS, docids as ArrayList<String>?)
                context.startActivity(intent)
            }
            // The share screen reads plain string keys. It gets the docid, name and size, plus
            // `doc_type` 1.
            8 -> {
                val shareIntent = Intent(context, ShareLinkActivity::class.java)
                shareIntent.putExtra("docid", fileInfo.docid)
                shareIntent.putExtra("doc_name", fileInfo.name)
                shareIntent.putExtra("doc_size", fileInfo.size)
                shareIntent.putExtra("doc_type", 1)
                context.startActivity(shareIntent)
            }
            // The listener is passed on so the helper's rename dialog can report its result to the
            // same caller.
            9 ->
                helper.showRenameDialog(
                    context,
                    fileInfo.docid,
                    2,
                    fileInfo.name,
                    listener
                )
            // The info screen is told `ff_mode` 2 along with the docid and name. It receives no
            // size, unlike the share and open branches.
            10 -> {
                val infoIntent = Intent(context, FolderFileInfoActivity::class.java)
                infoIntent.putExtra("ff_mode", 2)
                infoIntent.putExtra("docid", fileInfo.docid)
                infoIntent.putExtra("name", fileInfo.name)
                context.startActivity(infoIntent)
            }
        }
    }
}
