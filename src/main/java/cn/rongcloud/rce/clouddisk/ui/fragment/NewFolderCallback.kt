/*
 * After the new-folder dialog reports success, reloads the listing through dirListGet; a failure
 * is ignored.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import cn.rongcloud.rce.clouddisk.listener.NewFolderListener

class NewFolderCallback(listener: SelectorItemClickListener) : NewFolderListener {
    val parent = listener

    override fun onCreateSuccess() {
        parent.fragment.dirListGet()
    }

    override fun onCreateFail() {
    }
}
