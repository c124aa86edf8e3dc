/*
 * Callbacks report success or failure of folder creation; neither one carries any data.
 */
package cn.rongcloud.rce.clouddisk.listener

interface NewFolderListener {
    fun onCreateFail()
    fun onCreateSuccess()
}
