/*
 * Handles a choice from a folder's bottom action menu by closing the menu and branching on the
 * selected entry's type code. Favorite toggling calls CloudDiskTask behind a loading dialog kept
 * on the helper. Delete first asks for confirmation in a CustomDialog. Move, copy, forward, share
 * link and properties each start an activity carrying the folder's docid and name as extras. Open
 * is passed to the SingleActionListener and rename to the helper. A type code not listed only
 * dismisses the menu.
 */
package cn.rongcloud.rce.clouddisk.ui

import android.content.Context
import android.content.Intent
import cn.rongcloud.rce.base.Constants
import cn.rongcloud.rce.base.ui.widget.CustomDialog
import cn.rongcloud.rce.base.ui.widget.LoadingDialog
import cn.rongcloud.rce.clouddisk.CloudDiskTask
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.listener.SingleActionListener
import cn.rongcloud.rce.clouddisk.model.SelectorConfig
import cn.rongcloud.rce.clouddisk.model.SingleActionConfig
import cn.rongcloud.rce.clouddisk.model.SingleActionInfo
import cn.rongcloud.rce.clouddisk.ui.activity.CopyMoveActivity
import cn.rongcloud.rce.clouddisk.ui.activity.FolderFileInfoActivity
import cn.rongcloud.rce.clouddisk.ui.activity.ShareLinkActivity
import cn.rongcloud.rce.clouddisk.weight.BottomSingleSelectorDialog
import java.io.Serializable

/**
 * 文件夹单个操作菜单点击监听器
 *
 * @param helper 辅助类
 * @param dialog 菜单对话框
 * @param listener 网盘列表操作
 * @param folderInfo 文件夹信息
 * @param context 上下文
 * @param position 点击的位置
 * @param config 操作菜单配置
 */
class FolderSingleActionClickListener(
    val helper: FolderFileActionHelper,
    private val dialog: BottomSingleSelectorDialog,
    val listener: SingleActionListener,
    val folderInfo: SingleActionInfo,
    val context: Context,
    val position: Int,
    private val config: SingleActionConfig
) : BottomSingleSelectorDialog.SingleSelectorClickListener {
    /**
     * The menu is dismissed for every type code, including ones the when does not handle.
     */
    override fun onItemClick(selectorConfig: SelectorConfig) {
        dialog.dismiss()
        when (selectorConfig.type) {
            2 -> {//添加和取消收藏
                // The loading dialog is stored on the shared helper rather than in a local, so the
                // callbacks built with this listener can reach it through its helper field.
                helper.mLoadingDialog = LoadingDialog.create(context).setCancellable(false)
                helper.mLoadingDialog!!.show()
                // isSelected marks an item that is already a favorite: a selected item sends a
                // delete request, and an unselected one sends an add request.
                if (selectorConfig.isSelected) {
                    CloudDiskTask.getInstance().postFavoritesDelete(folderInfo.docid, CancelCollectCallback(this))
                } else {
                    CloudDiskTask.getInstance().postFavoritesAdd(folderInfo.docid, CollectCallback(this))
                }
            }
            3 -> {//删除
                // The texts are filled in after show(). Cancel only closes the dialog, while
                // confirm passes this listener and the dialog to DeleteClickListener.
                val deleteDialog = CustomDialog(context, 2)
                deleteDialog.show()
                deleteDialog.mContent.text = context.getString(R.string.rcc_delete_file_prompt_text)
                deleteDialog.mButtonLeft.text = context.getString(R.string.rcc_cancel_text)
                deleteDialog.mButtonRight.text = context.getString(R.string.rcc_confirm_text)
                deleteDialog.mButtonLeft.setOnClickListener(DismissDialogClickListener(deleteDialog))//取消删除
                deleteDialog.mButtonRight.setOnClickListener(DeleteClickListener(this, deleteDialog))//执行删除
            }
            4 -> {//移动
                // Move and copy send the same five extras to CopyMoveActivity and differ only in
                // the mode value. The folder is the single entry of the folder lists, and the file
                // lists are empty.
                val docIds = mutableListOf<String>()
                docIds.add(folderInfo.docid)
                val docNames = mutableListOf<String>()
                docNames.add(folderInfo.name)
                val intent = Intent(context, CopyMoveActivity::class.java)
                intent.putExtra(CopyMoveActivity.INTENT_ACTION_MODE, 1)//1表示移动文件,0表示复制文件
                intent.putExtra(CopyMoveActivity.INTENT_DIR_DOCIDS, docIds as Serializable)//要移动的文件夹的docid
                // Each list is cast to Serializable to pick that putExtra overload; mutableListOf
                // is backed by a java.util.ArrayList, which is serializable.
                intent.putExtra(CopyMoveActivity.INTENT_FILE_DOCIDS, mutableListOf<String>() as Serializable)
                intent.putExtra(CopyMoveActivity.INTENT_DIR_DOCNAMES, docNames as Serializable)//要移动的文件夹的docname
                intent.putExtra(CopyMoveActivity.INTENT_FILE_DOCNAMES, mutableListOf<String>() as Serializable)
                context.startActivity(intent)
            }
            5 -> {//复制
                val listIds = mutableListOf<String>()
                listIds.add(folderInfo.docid)
                val listNames = mutableListOf<String>()
                listNames.add(folderInfo.name)
                val intent = Intent(context, CopyMoveActivity::class.java)
                intent.putExtra(CopyMoveActivity.INTENT_ACTION_MODE, 0)//1表示移动文件,0表示复制文件
                intent.putExtra(CopyMoveActivity.INTENT_DIR_DOCIDS, listIds as Serializable)//要复制的文件夹的docid
                intent.putExtra(CopyMoveActivity.INTENT_FILE_DOCIDS, mutableListOf<String>() as Serializable)
                intent.putExtra(CopyMoveActivity.INTENT_DIR_DOCNAMES, listNames as Serializable)//要复制的文件夹的docname
                intent.putExtra(CopyMoveActivity.INTENT_FILE_DOCNAMES, mutableListOf<String>() as Serializable)
                context.startActivity(intent)
            }
            6 -> {//打开
                listener.openFolder(folderInfo.docid, folderInfo.name)
            }
            7 -> {//转发
                val docIds = mutableListOf<String>()
                docIds.add(folderInfo.docid)
                val shareIntent = Intent()
                // The forward intent is implicit and limited to this app's package. It reuses
                // CopyMoveActivity's docid keys, with the folder as the single folder entry and an
                // empty file list.
                shareIntent.setPackage(context.packageName)
                shareIntent.action = Constants.ANDROID_MANIFEST_FORWARD
                shareIntent.putExtra(cn.rongcloud.rce.clouddisk.Constants.IS_FROM_CLOUD_DISK, true)
                shareIntent.putExtra(
                    CopyMoveActivity.INTENT_DIR_DOCIDS, docIds as Serializable
                )
                shareIntent.putExtra(CopyMoveActivity.INTENT_FILE_DOCIDS, mutableListOf<String>() as Serializable)
                context.startActivity(shareIntent)
            }
            8 -> {//分享链接
                val shareIntent = Intent(context, ShareLinkActivity::class.java)
                // ShareLinkActivity reads plain string keys; the size comes from the folder info,
                // and the type is fixed at 2 as the code for a folder.
                shareIntent.putExtra("docid", folderInfo.docid)
                shareIntent.putExtra("doc_name", folderInfo.name)
                shareIntent.putExtra("doc_size", folderInfo.size)
                shareIntent.putExtra("doc_type", 2)//分享链接的“doc_type”字段，文件夹使用2
                context.startActivity(shareIntent)
            }
            9 -> {//重命名
                // Type code 1 is the folder code in RenameClickListener's when, so a successful
                // rename ends in DirRenameCallback.
                helper.showRenameDialog(context, folderInfo.docid, 1, folderInfo.name, listener)
            }
            10 -> {//属性
                val intent = Intent(context, FolderFileInfoActivity::class.java)
                // ff_mode is 0 when the menu config marks this as a top folder and 1 otherwise;
                // the editor field is passed through unchanged.
                if (config.isTopFolder) {
                    intent.putExtra("ff_mode", 0)
                } else {
                    intent.putExtra("ff_mode", 1)
                }
                intent.putExtra("docid", folderInfo.docid)
                intent.putExtra("name", folderInfo.name)
                intent.putExtra("editor", folderInfo.editor)
                context.startActivity(intent)
            }
        }
    }
}
