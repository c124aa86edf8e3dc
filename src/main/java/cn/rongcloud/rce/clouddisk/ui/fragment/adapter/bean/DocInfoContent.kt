package cn.rongcloud.rce.clouddisk.ui.fragment.adapter.bean

import cn.rongcloud.rce.clouddisk.model.HomeDocInfo
import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.HomeFolderAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 文档信息内容: an entry under its DocInfoHeader, and whether it is selected.
 */
class DocInfoContent : MultiItemEntity {

    override fun getItemType(): Int {
        return HomeFolderAdapter.TYPE_LEVEL_CONTENT
    }

    var mHomeDocInfo: HomeDocInfo? = null

    var isSelected: Boolean = false
}
