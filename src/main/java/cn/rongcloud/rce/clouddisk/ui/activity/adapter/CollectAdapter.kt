/*
 * Reuses BaseFolderFileAdapter's row binding unchanged for multi-type items.
 */
package cn.rongcloud.rce.clouddisk.ui.activity.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

internal class CollectAdapter(data: MutableList<MultiItemEntity>)
    : BaseFolderFileAdapter(data) {
}
