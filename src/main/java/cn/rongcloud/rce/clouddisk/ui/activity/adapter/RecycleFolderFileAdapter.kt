/*
 * Binds rows through BaseFolderFileAdapter, then hides the single-option icon on folder rows and
 * on file rows. Rows of any other view type stay as the base bound them.
 */
package cn.rongcloud.rce.clouddisk.ui.activity.adapter

import android.view.View
import android.widget.ImageView
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.DirFolderFileInfo
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

internal class RecycleFolderFileAdapter(data: MutableList<MultiItemEntity>)
    : BaseFolderFileAdapter(data) {

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // The base binds first, so the GONE set below is the final state of the option icon for
        // this bind.
        super.convert(holder, item)
        // view type 1 is a folder item, 2 is a file item
        when (holder.itemViewType) {
            DirFolderFileInfo.FOLDER -> {
                holder.getView<ImageView>(R.id.folder_single_option).visibility = View.GONE
            }
            DirFolderFileInfo.FILE -> {
                holder.getView<ImageView>(R.id.file_single_option).visibility = View.GONE
            }
            else -> {
            }
        }
    }
}
