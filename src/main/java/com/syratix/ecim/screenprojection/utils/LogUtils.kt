/*
 * Wraps android.util.Log so that every message has PREFIX in front of its tag, and calls at every
 * level are ignored while debug is false.
 */
package com.syratix.ecim.screenprojection.utils

import android.util.Log

/**
 * Log
 */
object LogUtils {
    var PREFIX = "[RongLog][ScreenProjection]"
    /**
     * Starts as true, so logging stays on until setDebug(false) is called; PREFIX is read at each
     * call, so changing it only affects later messages.
     */
    private var debug = true

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun v(TAG: String, msg: String) {
        if (!debug) {
            return
        }
        Log.v("$PREFIX$TAG", msg)
    }

    fun d(TAG: String, msg: String) {
        if (!debug) {
            return
        }
        Log.d("$PREFIX$TAG", msg)
    }

    fun i(TAG: String, msg: String) {
        if (!debug) {
            return
        }
        Log.i("$PREFIX$TAG", msg)
    }

    fun w(TAG: String, msg: String) {
        if (!debug) {
            return
        }
        Log.w("$PREFIX$TAG", msg)
    }

    fun e(TAG: String, msg: String) {
        if (!debug) {
            return
        }
        Log.e("$PREFIX$TAG", msg)
    }

    fun wtf(TAG: String, msg: String) {
        if (!debug) {
            return
        }
        Log.wtf("$PREFIX$TAG", msg)
    }
}
