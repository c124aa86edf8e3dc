/*
 * Holds the shared-preferences key for the projection device-code history.
 */
package com.syratix.ecim.screenprojection

object Constants {
    //屏幕投影设备历史记录
    val SP_SCREEN_PROJECT_CODE_HISTORY: String = "screen_project_code"
}
