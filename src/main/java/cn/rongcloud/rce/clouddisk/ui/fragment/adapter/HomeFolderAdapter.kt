/*
 * Shows cloud-disk entries as a list of collapsible header rows, each followed by its content
 * rows, with a normal mode and a multi-select mode. convert binds each row by view type, and
 * header rows expand or collapse the rows under them when tapped. A caller switches modes through
 * onItemLongClickListener. Selection lives in each DocInfoContent's isSelected flag, which the
 * checkbox listeners, the bulk-select method and the read-only selection queries all read and
 * write. mHomeFileAdapterClickListener must be assigned before any row is tapped or the mode is
 * toggled, because every user action is reported through it.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import cn.rongcloud.rce.base.utils.TimeUtils
import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.ui.fragment.CloudDiskHomeFragment
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.bean.DocInfoContent
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.bean.DocInfoHeader

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Every item in data must be a DocInfoHeader when its type is TYPE_LEVEL_HEADER and a
 * DocInfoContent when its type is TYPE_LEVEL_CONTENT, because convert casts on the view type.
 */
class HomeFolderAdapter(data: List<MultiItemEntity>)
    : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * The two TYPE values are the view types registered in init, the MODE values are the states of
     * mMode, and the SELECTOR values are the arguments changeToSelectorAllOrNone accepts.
     */
    companion object {
        val TAG = HomeFolderAdapter::class.java.simpleName
        val TYPE_LEVEL_HEADER = 0
        val TYPE_LEVEL_CONTENT = 1

        val MULTIPLE_MODE = 1
        val NORMAL_MODE = 2

        val SELECTOR_ALL = 1
        val SELECTOR_NONE = 2
    }

    /**
     * This is lateinit, so reading it before assignment throws, and every click path and
     * onItemLongClickListener read it.
     */
    lateinit var mHomeFileAdapterClickListener: HomeFileAdapterClickListener

    /**
     * convert reads this on every bind to decide between checkbox rows and option-icon rows, so
     * changing it needs a refresh of the list to take effect.
     */
    var mMode = NORMAL_MODE

    interface HomeFileAdapterClickListener {
        fun onFolderItemClick(position: Int, docInfoContent: DocInfoContent)

        fun onFolderOptionItemClick(position: Int, docInfoContent: DocInfoContent)

        fun onCheckBoxChanged()

        fun onItemLongClick(mode: Int)
    }

    /**
     * Each view type is mapped to its own row layout, and the view IDs used in convert come from
     * these layouts.
     */
    init {
        addItemType(TYPE_LEVEL_HEADER, R.layout.rcc_item_header_home_disk_file)
        addItemType(TYPE_LEVEL_CONTENT, R.layout.rcc_item_content_home_disk_file)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        val type = holder.itemViewType
        when (type) {
            TYPE_LEVEL_HEADER -> {
                val header = item as DocInfoHeader
                holder.setText(R.id.item_header_title, header.mTitle)
                // This position is captured at bind time and is used later by the click listener.
                // The second argument of expand and collapse is false, so the rows change without
                // animation.
                val pos = holder.adapterPosition
                holder.setImageResource(R.id.item_arrow,
                        if (header.isExpanded) R.drawable.rcc_icon_arrow_down
                        else R.drawable.rcc_icon_arrow_right)

                holder.itemView.setOnClickListener({
                    if (header.isExpanded) {
                        collapse(pos, false)

                    } else {
                        expand(pos, false)
                    }
                })
            }
            TYPE_LEVEL_CONTENT -> {
                val content = item as DocInfoContent
                // Content rows are expected to always carry an mHomeDocInfo. A null value throws
                // here.
                val docInfo = content.mHomeDocInfo!!

                // The star is shown only for the exact string "1", and any other value hides it.
                if (docInfo.favorite == "1") {
                    holder.getView<ImageView>(R.id.item_star).visibility = View.VISIBLE
                } else {
                    holder.getView<ImageView>(R.id.item_star).visibility = View.GONE
                }

                when (mMode) {
                    MULTIPLE_MODE -> {
                        holder.getView<CheckBox>(R.id.item_check_box).visibility = View.VISIBLE
                        holder.getView<ImageView>(R.id.item_home_option).visibility = View.GONE
                        // Drop the listener of a recycled row before restoring the checked state
                        holder.getView<CheckBox>(R.id.item_check_box).setOnCheckedChangeListener(null)
                        holder.getView<CheckBox>(R.id.item_check_box).isChecked = content.isSelected
                        // The checkbox state is the source of truth for selection. Toggling it
                        // writes isSelected back onto the item and stores the same item at its
                        // current adapter position.
                        holder.getView<CheckBox>(R.id.item_check_box).setOnCheckedChangeListener { _, b ->
                            content.isSelected = b
                            data[holder.adapterPosition] = item
                        }
                        // A direct tap on the checkbox changes its state through the listener
                        // above and then lets the listener owner recount the selection.
                        holder.getView<CheckBox>(R.id.item_check_box).setOnClickListener({
                            mHomeFileAdapterClickListener.onCheckBoxChanged()
                        })

                        // Tapping anywhere on the row flips the checkbox, which fires the
                        // checked-change listener first, so isSelected is already updated when
                        // onCheckBoxChanged runs.
                        holder.itemView.setOnClickListener {
                            holder.getView<CheckBox>(R.id.item_check_box).isChecked = !(holder.getView<CheckBox>(R.id.item_check_box).isChecked)
                            mHomeFileAdapterClickListener.onCheckBoxChanged()
                        }
                    }

                    NORMAL_MODE -> {
                        holder.getView<CheckBox>(R.id.item_check_box).visibility = View.GONE
                        holder.getView<ImageView>(R.id.item_home_option).visibility = View.VISIBLE

                        holder.itemView.setOnClickListener({
                            mHomeFileAdapterClickListener.onFolderItemClick(
                                    holder.adapterPosition, content)
                        })

                        holder.getView<ImageView>(R.id.item_home_option).setOnClickListener({
                            mHomeFileAdapterClickListener.onFolderOptionItemClick(
                                    holder.adapterPosition, content)
                        })
                    }
                }


                holder.setText(R.id.item_file_name, docInfo.name)
                // The modified value is divided by 1000 before it is formatted as year-month-day
                // hour:minute.
                holder.setText(R.id.item_modify_time, TimeUtils.timeStamp2DateNormal(
                        docInfo.modified / 1000, "yyyy-MM-dd HH:mm"))

                // DISK_FILE_SHARE and DISK_FILE_PERSONAL both get the personal folder icon. Any
                // other doctype besides company leaves the icon image unchanged.
                if (docInfo.doctype == CloudDiskHomeFragment.DISK_FILE_SHARE) {
                    holder.setImageResource(R.id.item_icon_file_folder,
                            R.drawable.rcc_icon_folder_personal)
                } else if (docInfo.doctype == CloudDiskHomeFragment.DISK_FILE_PERSONAL) {
                    holder.setImageResource(R.id.item_icon_file_folder,
                            R.drawable.rcc_icon_folder_personal)
                } else if (docInfo.doctype == CloudDiskHomeFragment.DISK_FILE_COMPANY) {
                    holder.setImageResource(R.id.item_icon_file_folder,
                            R.drawable.rcc_icon_folder_company)
                }

                // The divider is hidden on the last row and on a row followed by a header. For
                // example, with data [Header, A, B, Header, C], A shows its line, while B and C
                // hide theirs.
                if ((holder.adapterPosition + 1 == data.size)) {
                    holder.getView<View>(R.id.line_view).visibility = View.GONE
                } else {
                    if (data[holder.adapterPosition + 1] is DocInfoHeader) {
                        holder.getView<View>(R.id.line_view).visibility = View.GONE
                    } else {
                        holder.getView<View>(R.id.line_view).visibility = View.VISIBLE
                    }

                }
            }
        }
    }

    /**
     * Long press toggles the mode. Leaving NORMAL_MODE selects the pressed item, and leaving
     * MULTIPLE_MODE clears every content item's selection. Both paths redraw all rows and then
     * report the new mode.
     */
    fun onItemLongClickListener(position: Int, docInfoContent: DocInfoContent) {
        if (mMode == NORMAL_MODE) {
            mMode = MULTIPLE_MODE
            docInfoContent.isSelected = true
            data[position] = docInfoContent
        } else if (mMode == MULTIPLE_MODE) {
            mMode = NORMAL_MODE
            data.indices
                    .filter { data[it] is DocInfoContent }
                    .forEach { (data[it] as DocInfoContent).isSelected = false }
        }

        notifyDataSetChanged()
        mHomeFileAdapterClickListener.onItemLongClick(mMode)
    }

    /**
     * SELECTOR_ALL marks every content row selected and SELECTOR_NONE clears them all. Any other
     * value changes nothing but still redraws.
     */
    fun changeToSelectorAllOrNone(allOrNone: Int) {
        if (allOrNone == SELECTOR_ALL) {
            data.indices
                    .filter { data[it] is DocInfoContent }
                    .forEach { (data[it] as DocInfoContent).isSelected = true }
        } else if (allOrNone == SELECTOR_NONE) {
            data.indices
                    .filter { data[it] is DocInfoContent }
                    .forEach { (data[it] as DocInfoContent).isSelected = false }
        }
        notifyDataSetChanged()
    }

    /**
     * This returns false at the first unselected content row. If there are no content rows at all,
     * it returns true.
     */
    val isAllSelect: Boolean
        get() {
            data.indices
                    .filter { data[it] is DocInfoContent }
                    .filter { !(data[it] as DocInfoContent).isSelected }
                    .forEach { return false }

            return true
        }

    /**
     * This returns true at the first selected content row. When no content row is selected, it
     * returns false.
     */
    val isAtLeastOnSelect: Boolean
        get() {
            data.indices
                    .filter { data[it] is DocInfoContent }
                    .filter { (data[it] as DocInfoContent).isSelected }
                    .forEach { return true }

            return false

        }

    /**
     * This collects the selected content items in list order. Header rows are never included.
     */
    val selectedNumbers: List<MultiItemEntity>
        get() {
            val selectedItems = mutableListOf<MultiItemEntity>()
            for (i in data.indices) {
                if (data[i] is DocInfoContent && (data[i] as DocInfoContent).isSelected) {
                    selectedItems.add(data[i])
                }
            }
            return selectedItems
        }
}
