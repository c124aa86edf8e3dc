/*
 * Lists the folders and files of a directory, choosing a folder or file row layout from each
 * DirFolderFileInfo's item type. Both row types hide their option icons and show a name and a
 * formatted modification time. Folder rows whose docid appears in the supplied ID list are
 * disabled and faded through checkDocIdExist.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment.adapter

import android.view.View
import android.widget.ImageView

import cn.rongcloud.rce.base.utils.FileUtils
import cn.rongcloud.rce.base.utils.TimeUtils
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.DirFolderFileInfo

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

class NormalDirFolderFileAdapter(docList: ArrayList<String>, data: List<MultiItemEntity>)
    : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    companion object {
        val TAG = DirFolderFileAdapter::class.java.simpleName
    }

    /**
     * This holds the same list object passed to the constructor, so changes the caller makes to
     * that list show up on the next bind.
     */
    private var mDocIdList = ArrayList<String>()

    /**
     * The item types FOLDER and FILE map to their own layouts, and the view IDs used in convert
     * come from these layouts.
     */
    init {
        addItemType(DirFolderFileInfo.FOLDER,
                R.layout.rcc_item_dir_folder)
        addItemType(DirFolderFileInfo.FILE,
                R.layout.rcc_item_dir_file)
        mDocIdList = docList
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // Every item must be a DirFolderFileInfo. Folder rows rely on dirFolderInfo and file rows
        // on dirFileInfo being non-null.
        val folder = item as DirFolderFileInfo
        val type = holder.itemViewType

        when (type) {
            DirFolderFileInfo.FOLDER -> {
                holder.getView<ImageView>(R.id.folder_single_option).visibility = View.GONE
                holder.setImageResource(R.id.folder_icon, R.drawable.rcc_icon_folder)
                holder.setText(R.id.folder_name, folder.dirFolderInfo!!.name)
                holder.setText(R.id.folder_modify_time,
                        TimeUtils.timeStamp2DateNormal(
                                folder.dirFolderInfo!!.modified / 1000, "yyyy-MM-dd HH:mm"))

                // Folders listed in mDocIdList are shown dimmed and cannot be picked
                var docId = folder.dirFolderInfo!!.docid
                // Both branches set the enabled state and alpha, so a reused row view never keeps
                // the dimming of the folder it showed before. For example, with a docList of ["a",
                // "b"], the folder with docid "b" is drawn at 0.3 alpha and disabled.
                if (checkDocIdExist(docId)) {
                    holder.itemView.isEnabled = false
                    holder.itemView.alpha = 0.3f
                } else {
                    holder.itemView.isEnabled = true
                    holder.itemView.alpha = 1.0f
                }

                // As in the home list, only the exact string "1" shows the star.
                if (folder.dirFolderInfo!!.favorite == "1") {
                    holder.getView<ImageView>(R.id.folder_star).visibility = View.VISIBLE
                } else {
                    holder.getView<ImageView>(R.id.folder_star).visibility = View.GONE
                }
            }

            DirFolderFileInfo.FILE -> {
                holder.getView<ImageView>(R.id.file_single_option).visibility = View.GONE
                // The icon is picked from the file name by FileUtils.
                holder.setImageResource(R.id.file_icon,
                        FileUtils.getIconByFileType(folder.dirFileInfo!!.name))
                holder.setText(R.id.file_name, folder.dirFileInfo!!.name)
                holder.setText(R.id.file_modify_time,
                        TimeUtils.timeStamp2DateNormal(folder.dirFileInfo!!
                                .modified / 1000, "yyyy-MM-dd HH:mm"))
            }
        }
    }

    /**
     * This does a linear scan that returns on the first equal ID. An empty list always gives
     * false.
     */
    fun checkDocIdExist(docid: String): Boolean {
        mDocIdList.indices
                .filter { mDocIdList[it] == docid }
                .forEach { return true }
        return false
    }
}
