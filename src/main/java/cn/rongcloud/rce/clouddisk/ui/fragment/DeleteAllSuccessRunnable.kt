/*
 * Runs on the main thread once a bulk delete finishes: leaves selection mode, tells adapters to go
 * back to normal, reloads the listing and shows a success toast.
 */
package cn.rongcloud.rce.clouddisk.ui.fragment

import cn.rongcloud.rce.clouddisk.R
import cn.rongcloud.rce.clouddisk.model.Event

import com.blankj.utilcode.util.ToastUtils

import io.rong.eventbus.EventBus

class DeleteAllSuccessRunnable(callBack: DeleteCallBack) : Runnable {
    private val outer = callBack
    override fun run() {
        // Reaches the fragment through the DeleteCallBack and DeleteClickListener chain.
        outer.outer.outer.fragment.changeToNormal()
        val event = Event.ChangeAdapterEvent(Event.ChangeAdapterEvent.ADAPTER_SELECTOR_NORMAL)
        EventBus.getDefault().post(event)
        outer.outer.outer.fragment.dirListGet()
        ToastUtils.showLong(outer.outer.outer.fragment.getString(R.string.rcc_garbage_remove_all_success))
    }
}
