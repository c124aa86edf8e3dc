/*
 * Binds rows through BaseFolderFileAdapter, then on folder and file rows swaps the single-option
 * icon for an arrow. Rows of any other view type keep the base binding.
 */
package cn.rongcloud.rce.clouddisk.ui.activity.adapter

import android.view.View
import android.widget.ImageView
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.DirFolderFileInfo
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

internal class ShareManagerAdapter(data: MutableList<MultiItemEntity>)
    : BaseFolderFileAdapter(data) {

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // The base binds first, so the visibilities set below override it.
        super.convert(holder, item)
        // view type 1 is a folder item, 2 is a file item
        when (holder.itemViewType) {
            DirFolderFileInfo.FOLDER -> {
                holder.getView<ImageView>(R.id.folder_single_option).visibility = View.GONE
                // Both visibilities are set on every bind, so a recycled holder always ends up
                // with the option hidden and the arrow shown.
                holder.getView<ImageView>(R.id.folder_single_arrow).visibility = View.VISIBLE
            }
            DirFolderFileInfo.FILE -> {
                holder.getView<ImageView>(R.id.file_single_option).visibility = View.GONE
                holder.getView<ImageView>(R.id.file_single_arrow).visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }
}
