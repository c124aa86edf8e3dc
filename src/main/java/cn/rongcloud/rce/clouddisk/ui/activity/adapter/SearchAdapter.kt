/*
 * Reuses BaseFolderFileAdapter's row binding unchanged for search results.
 */
package cn.rongcloud.rce.clouddisk.ui.activity.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

internal class SearchAdapter(data: MutableList<MultiItemEntity>)
    : BaseFolderFileAdapter(data) {

}
