/*
 * Shows a two-level list of cloud-disk folders in which header rows expand or collapse the content
 * rows beneath them. The constructor registers one layout per row type and keeps a list of
 * document ids, and convert binds each row by its view type. Content rows draw name, modified time
 * and a folder icon chosen by document type. Any content row whose docid is in the kept id list is
 * dimmed and disabled, and its divider is hidden when it ends a group.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment.adapter

import android.view.View
import android.widget.ImageView

import cn.rongcloud.rce.base.utils.TimeUtils
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.ui.fragment.CloudDiskHomeFragment
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.bean.DocInfoContent
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.bean.DocInfoHeader

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

class NormalFolderAdapter(docList: ArrayList<String>, data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Holds the very list passed to the constructor, not a copy, so later changes the caller makes
     * to that list show up the next time rows are bound.
     */
    private var mDocIdList = ArrayList<String>()

    init {
        // Each item's type must be one of these two constants, since convert only binds rows of
        // these view types.
        addItemType(TYPE_LEVEL_HEADER, R.layout.rcc_item_header_home_disk_file)
        addItemType(TYPE_LEVEL_CONTENT, R.layout.rcc_item_content_home_disk_file)
        mDocIdList = docList
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            TYPE_LEVEL_HEADER -> {
                val docInfoHeader = item as DocInfoHeader
                holder.setText(R.id.item_header_title, docInfoHeader.mTitle)
                // The position is read while binding and kept by the click listener, which uses it
                // to decide which header to expand or collapse.
                val pos = holder.adapterPosition
                holder.setImageResource(
                    R.id.item_arrow,
                    if (docInfoHeader.isExpanded) R.drawable.rcc_icon_arrow_down else R.drawable.rcc_icon_arrow_right
                )
                holder.itemView.setOnClickListener {
                    if (docInfoHeader.isExpanded) {
                        collapse(pos, false)
                    } else {
                        expand(pos, false)
                    }
                }
            }
            TYPE_LEVEL_CONTENT -> {
                val item = item as DocInfoContent
                holder.getView<ImageView>(R.id.item_home_option).visibility = View.GONE
                holder.setText(R.id.item_file_name, item.mHomeDocInfo!!.name)
                holder.setText(
                    R.id.item_modify_time,
                    TimeUtils.timeStamp2DateNormal(
                        item.mHomeDocInfo!!.modified / 1000, "yyyy-MM-dd HH:mm"
                    )
                )
                val docType = item.mHomeDocInfo!!.doctype
                if (docType == CloudDiskHomeFragment.DISK_FILE_SHARE) {
                    holder.setImageResource(
                        R.id.item_icon_file_folder, R.drawable.rcc_icon_folder_personal
                    )
                } else if (docType == CloudDiskHomeFragment.DISK_FILE_PERSONAL) {
                    holder.setImageResource(
                        R.id.item_icon_file_folder, R.drawable.rcc_icon_folder_personal
                    )
                } else if (docType == CloudDiskHomeFragment.DISK_FILE_COMPANY) {
                    holder.setImageResource(
                        R.id.item_icon_file_folder, R.drawable.rcc_icon_folder_company
                    )
                }
                val pos = holder.adapterPosition
                // With rows [header, content, content, header, content], the content at 1 shows
                // its divider, while those at 2 and 4 hide it, because the next row is a header or
                // there is none.
                if (pos + 1 == data.size || data[pos + 1] is DocInfoHeader) {
                    holder.getView<View>(R.id.line_view).visibility = View.GONE
                } else {
                    holder.getView<View>(R.id.line_view).visibility = View.VISIBLE
                }
                //已在列表中的目录置灰且不可点击
                val docId = item.mHomeDocInfo!!.docid
                if (checkDocIdExist(docId)) {
                    holder.itemView.isEnabled = false
                    holder.itemView.alpha = 0.3f
                } else {
                    holder.itemView.isEnabled = true
                    holder.itemView.alpha = 1.0f
                }
            }
        }
    }

    /**
     * Compares docId with each kept id in turn and returns true on the first equal one; an empty
     * list always gives false.
     */
    fun checkDocIdExist(docId: String): Boolean {
        for (id in mDocIdList) {
            if (id == docId) {
                return true
            }
        }
        return false
    }

    companion object {
        val TAG: String = HomeFolderAdapter::class.java.simpleName

        val TYPE_LEVEL_HEADER = 0
        /**
         * Only the companion object can change this value, because its setter is private.
         */
        var TYPE_LEVEL_CONTENT = 1
            private set
    }
}
