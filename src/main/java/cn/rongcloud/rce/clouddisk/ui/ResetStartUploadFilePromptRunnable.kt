/*
 * Runnable that shows a long toast with the rcc_ud_4g_upload_prompt_text string, read through the
 * given context.
 */
package cn.rongcloud.rce.clouddisk.ui

import android.content.Context
import cn.rongcloud.rce.clouddisk.R
import com.blankj.utilcode.util.ToastUtils

class ResetStartUploadFilePromptRunnable(private val context: Context)  : Runnable {
    override fun run() {
        ToastUtils.showLong(context.getString(R.string.rcc_ud_4g_upload_prompt_text))
    }
}
