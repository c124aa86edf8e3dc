/*
 * Asks a screen-projection HTTP service for a receiver's status by device code and reports the
 * parsed JSON reply through a typed callback. checkReceiver reads the base URL from feature config
 * on each call and sends an asynchronous OkHttp GET on the dispatcher's client. It maps transport,
 * HTTP and application-level failures to RceErrorCode values. One shared instance is exposed
 * through getInstance.
 */
package com.syratix.ecim.screenprojection

import cn.rongcloud.rce.lib.ITask
import cn.rongcloud.rce.lib.RceErrorCode
import cn.rongcloud.rce.lib.config.FeatureConfigManager
import com.google.gson.Gson
import com.google.gson.JsonElement
import java.io.IOException
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response

/**
 * describe： 大屏 相关
 */

class ScreenProjectionTask : ITask() {
    private val gson = Gson()
    /**
     * Overwritten with the configured api_url at the start of every checkReceiver call.
     */
    var BJ_Server_Host:String=""

    /**
     * 判断 接收端 状态
     */
    fun checkReceiver(devicecode:String, callback: Callback<BaseJsonInfo>) {
        BJ_Server_Host=FeatureConfigManager.getInstance().screenProjection.api_url

        // The call is enqueued, so both callback paths run on an OkHttp worker thread rather than
        // the caller's thread.
        taskDispatcher.httpClientHelper.okHttpClient
            .newCall(Request.Builder()
                .url(HttpUrl.parse(BJ_Server_Host+BJ_CHECK_RECEIVER)!!.newBuilder().also {
                    it.addQueryParameter("devicecode", devicecode)
                }.build())
                .build())
            .enqueue(object : okhttp3.Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.onFail(RceErrorCode.NETWORK_ERROR)
                }

                override fun onResponse(call: Call, response: Response) {
                    // A non-2xx reply closes the body and reports the HTTP status code as the
                    // error.
                    if (!response.isSuccessful) {
                        response.close()
                        callback.onFail(RceErrorCode.valueOf(response.code()))
                        return
                    }
                    try {
                        val gsonBaseInfo: BaseJsonInfo = gson.fromJson(response.body()!!.string(), BaseJsonInfo::class.java)
                        // Zero means success; any other value, including -1 when the JSON lacks a
                        // code field, is passed on as the error.
                        if (gsonBaseInfo.code == 0) {
                            callback.onSuccess(gsonBaseInfo)
                        } else {
                            callback.onFail(RceErrorCode.valueOf(gsonBaseInfo.code))
                        }
                    } catch (e: Exception) {
                        callback.onFail(RceErrorCode.NETWORK_ERROR)
                    }
                }
            })
    }

    class BaseJsonInfo {
        var code = -1
        var data:JsonElement? = null
    }

    interface Callback<T> {
        fun onSuccess(t: T)
        fun onFail(recErrorCode: RceErrorCode)
    }

    companion object {
        @JvmStatic
        fun getInstance(): ScreenProjectionTask = SingletonHolder.holder

        const val BJ_CHECK_RECEIVER = "receiver"
    }

    /**
     * Created once, on first access through getInstance.
     */
    private object SingletonHolder {
        val holder = ScreenProjectionTask()
    }
}
