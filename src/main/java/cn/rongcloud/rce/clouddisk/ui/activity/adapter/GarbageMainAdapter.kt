/*
 * Binds each EntryDocManagedData to a rcc_item_garbage_main row. It shows the name and type name
 * as text, then picks the folder icon by comparing doctype with the personal and company constants
 * of CloudDiskHomeFragment.
 */
package cn.rongcloud.rce.clouddisk.ui.activity.adapter

import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.result.EntryDocManagedData
import cn.rongcloud.rce.clouddisk.ui.fragment.CloudDiskHomeFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal class GarbageMainAdapter
    : BaseQuickAdapter<EntryDocManagedData, BaseViewHolder>(R.layout.rcc_item_garbage_main) {

    // BaseQuickAdapter calls this for every row it binds. A holder may carry text and an icon from
    // an earlier row, so all three views are set each time.
    override fun convert(holder: BaseViewHolder, item: EntryDocManagedData) {
        holder.setText(R.id.item_file_name, item.name)
        holder.setText(R.id.item_file_type, item.typename)
        // Any other doctype gets the layout's plain folder icon, so a reused holder does not keep
        // the icon of a previous row.
        when (item.doctype) {
            CloudDiskHomeFragment.DISK_FILE_PERSONAL -> {
                holder.setImageResource(R.id.item_icon, R.drawable.rcc_icon_folder_personal)
            }
            CloudDiskHomeFragment.DISK_FILE_COMPANY -> {
                holder.setImageResource(R.id.item_icon, R.drawable.rcc_icon_folder_company)
            }
            else -> {
                holder.setImageResource(R.id.item_icon, R.drawable.rcc_icon_folder)
            }
        }
    }
}
