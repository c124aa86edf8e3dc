/*
 * Top-level row of an expandable list: reports the header view type and level 0, holds child
 * DocInfoContent rows through its expandable base, and carries a title.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment.adapter.bean

import cn.rongcloud.rce.clouddisk.ui.fragment.adapter.HomeFolderAdapter
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 文档信息头部
 */
class DocInfoHeader : AbstractExpandableItem<DocInfoContent>(), MultiItemEntity {

    override fun getItemType(): Int {
        return HomeFolderAdapter.TYPE_LEVEL_HEADER
    }

    override fun getLevel(): Int {
        return 0
    }

    /**
     * 标题
     */
    var mTitle: String = ""

}
