/*
 * Binds a mixed list of folder and file rows for a file picker and tracks which files are
 * selected. Each item is cast to DirFolderFileInfo, and its view type picks the layout. Folder
 * rows show details with no usable checkbox. File rows bind their checkbox to the item's
 * isSelected flag. A tap on the checkbox or the row updates that flag, rebinds the row and reports
 * the new state to mFileSelectorListener. selectedNumbers reads the flags back out, and
 * notifyCheckItemChanged sets them from an outside list by docid.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import cn.rongcloud.rce.base.utils.FileUtils
import cn.rongcloud.rce.base.utils.TimeUtils
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.assist.download.DownloadHelper
import cn.rongcloud.rce.clouddisk.model.DirFolderFileInfo
import cn.rongcloud.rce.clouddisk.utils.LogicUtils

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

class FileSelectorAdapter(data: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Must be assigned before any file row is tapped; otherwise the click handlers throw
     * UninitializedPropertyAccessException.
     */
    lateinit var mFileSelectorListener: FileSelectorListener

    companion object {
        val TAG: String = FileSelectorAdapter::class.java.simpleName
    }


    init {
        // item type 1: folder, 2: file
        addItemType(DirFolderFileInfo.FOLDER, R.layout.rcc_item_dir_folder)
        addItemType(DirFolderFileInfo.FILE, R.layout.rcc_item_dir_file)
    }

    /**
     * Every item must be a DirFolderFileInfo. Folder rows need a non-null dirFolderInfo and file
     * rows a non-null dirFileInfo, or the !! calls throw.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        val dirFolderFileInfo = item as DirFolderFileInfo
        when(holder.itemViewType){
            DirFolderFileInfo.FOLDER -> {
                // INVISIBLE rather than GONE keeps the checkbox's space in the layout.
                holder.getView<CheckBox>(R.id.item_check_box).visibility = View.INVISIBLE
                holder.getView<ImageView>(R.id.folder_single_option).visibility = View.GONE
                holder.setImageResource(R.id.folder_icon, R.drawable.rcc_icon_folder)
                holder.setText(R.id.folder_name, dirFolderFileInfo.dirFolderInfo!!.name)
                holder.setText(R.id.folder_modify_time,
                        TimeUtils.timeStamp2DateNormal(
                                dirFolderFileInfo.dirFolderInfo!!.modified/1000, "yyyy-MM-dd HH:mm"))
                // Only the exact string "1" shows the star; any other value hides it.
                if(dirFolderFileInfo.dirFolderInfo!!.favorite == "1") {
                    holder.getView<ImageView>(R.id.folder_star).visibility = View.VISIBLE
                }else {
                    holder.getView<ImageView>(R.id.folder_star).visibility = View.GONE
                }
            }
            DirFolderFileInfo.FILE -> {

                holder.getView<CheckBox>(R.id.item_check_box).visibility = View.VISIBLE
                holder.getView<ImageView>(R.id.file_single_option).visibility = View.GONE

                // Views are recycled, so the checkbox state is restored from the model on every
                // bind.
                holder.getView<CheckBox>(R.id.item_check_box).isChecked = dirFolderFileInfo.isSelected

                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // holds the new state that is copied into the model.
                holder.getView<CheckBox>(R.id.item_check_box).setOnClickListener {
                    dirFolderFileInfo.isSelected = holder.getView<CheckBox>(R.id.item_check_box).isChecked
                    val isCheck =  holder.getView<CheckBox>(R.id.item_check_box).isChecked
                    // Writes the same object back to its own index; notifyItemChanged then rebinds
                    // only that row.
                    data[data.indexOf(dirFolderFileInfo)] = dirFolderFileInfo
                    notifyItemChanged(data.indexOf(dirFolderFileInfo))
                    mFileSelectorListener.onCheckBoxChanged(isCheck, dirFolderFileInfo)
                }

                // A tap on the row does not toggle the checkbox, so the model takes the inverse of
                // its current state. For example, an unchecked row is tapped, isSelected becomes
                // true, and the rebind shows the box checked.
                holder.itemView.setOnClickListener {
                    dirFolderFileInfo.isSelected = !holder.getView<CheckBox>(R.id.item_check_box).isChecked
                    val isCheck =  !holder.getView<CheckBox>(R.id.item_check_box).isChecked
                    data[data.indexOf(dirFolderFileInfo)] = dirFolderFileInfo
                    notifyItemChanged(data.indexOf(dirFolderFileInfo))
                    mFileSelectorListener.onCheckBoxChanged(isCheck, dirFolderFileInfo)
                }

                holder.setText(R.id.file_size, LogicUtils.formatFileSize(dirFolderFileInfo.dirFileInfo!!.size))
                holder.setImageResource(R.id.file_icon, FileUtils.getIconByFileType(dirFolderFileInfo.dirFileInfo!!.name))
                holder.setText(R.id.file_name, dirFolderFileInfo.dirFileInfo!!.name)
                holder.setText(
                        R.id.file_modify_time,
                        TimeUtils.timeStamp2DateNormal(
                                dirFolderFileInfo.dirFileInfo!!.modified/1000, "yyyy-MM-dd HH:mm"))
                if (dirFolderFileInfo.dirFileInfo!!.favorite == "1") {
                    holder.getView<ImageView>(R.id.file_star).visibility = View.VISIBLE
                } else {
                    holder.getView<ImageView>(R.id.file_star).visibility = View.GONE
                }
                // The downloaded marker depends on DownloadHelper finding this docid and name.
                if (DownloadHelper.get().hasDownloaded(dirFolderFileInfo.dirFileInfo!!.docid, dirFolderFileInfo.dirFileInfo!!.name)) {
                    holder.getView<ImageView>(R.id.file_downloaded).visibility = View.VISIBLE
                } else {
                    holder.getView<ImageView>(R.id.file_downloaded).visibility = View.GONE
                }
            }
        }
    }
    /**
     * Builds a new list on each read, in adapter order, holding every item whose isSelected is
     * true.
     */
    val selectedNumbers: MutableList<MultiItemEntity>
        get() {
            val selectors = arrayListOf<MultiItemEntity>()
            data.forEach {
                it as DirFolderFileInfo
                if(it.isSelected) {
                    selectors.add(it)
                }
            }
            return selectors

        }

    /**
     * Matches on dirFileInfo.docid only, so entries without dirFileInfo on either side never
     * match, and an empty selector gives false.
     */
    fun checkIsSelected(selector: ArrayList<DirFolderFileInfo>, dirFolderFileInfo: DirFolderFileInfo):Boolean {
        selector.forEach {
            if(it.dirFileInfo != null && dirFolderFileInfo.dirFileInfo != null)
                 if(it.dirFileInfo!!.docid == dirFolderFileInfo.dirFileInfo!!.docid) return true
        }
        return false
    }

    /**
     * Only ever sets isSelected to true. Items absent from selector keep their current state.
     * Every row is then rebound.
     */
    fun notifyCheckItemChanged(selector : ArrayList<DirFolderFileInfo>) {
        data.forEach {
            it as DirFolderFileInfo
            if(checkIsSelected(selector, it)) {
                (data[data.indexOf(it)] as DirFolderFileInfo).isSelected = true
            }
        }
        notifyDataSetChanged()
    }

    /**
     * isCheck is the selection state after the tap, which matches dirFolderFileInfo.isSelected.
     */
    interface FileSelectorListener{
        fun onCheckBoxChanged(isCheck: Boolean, dirFolderFileInfo: DirFolderFileInfo)
    }
}
