/*
 * Declares an Android broadcast receiver in the upload service package; onReceive accepts a
 * nullable context and intent.
 */
package cn.rongcloud.rce.clouddisk.assist.upload.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 上传广播接收器
 */
class UploadBroadcastReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
