/*
 * Binds each string in the list to the screenCode text of a row, and sizes every row so that three
 * rows fit across the screen.
 */
package com.syratix.ecim.screenprojection.ui

import android.view.View
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syratix.ecim.screenprojection.R

/**
 * 历史投屏码记录
 */
internal class CodeHistoryAdapter : BaseQuickAdapter<String, CodeHistoryAdapter.CodeHistoryHolder>(R.layout.rsp_item_history_screen_code) {

    class CodeHistoryHolder(itemView: View) : BaseViewHolder(itemView) {
        init {
            // The row width is the screen width minus 104 dp of margin, split into three; a 1080
            // px screen at density 3 gives (1080 - 312) / 3 = 256 px.
            itemView.layoutParams.width = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(52f * 2)) / 3
        }
    }

    override fun convert(holder: CodeHistoryHolder, item: String) {
        holder.setText(R.id.screenCode, item)
    }

}
