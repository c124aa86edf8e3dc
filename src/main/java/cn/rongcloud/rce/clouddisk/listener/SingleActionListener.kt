/*
 * Callbacks open a folder by docid, refresh a list, or report a collection at a list position.
 */
package cn.rongcloud.rce.clouddisk.listener

interface SingleActionListener {
    fun openFolder(docid: String, name: String)
    fun refreshList()
    fun collectSuccess(position: Int, favorite: String)
}
