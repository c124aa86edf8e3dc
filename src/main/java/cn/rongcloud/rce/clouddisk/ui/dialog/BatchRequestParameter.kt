package cn.rongcloud.rce.clouddisk.ui.dialog

/**
 * One folder or file of a copy, move or delete that ErrorPromptManager runs item by item: the
 * item, its name for the error dialog, the target folder and what to do on a name clash (ondup).
 */
class BatchRequestParameter {
    var docid: String = ""
    var docname: String = ""
    var destparent: String = ""
    var ondup: Int = 0
}
