/*
 * Writes info logs while debug is set, which it is until setDebug(false) is called; a null message
 * prints as null.
 */
package com.valretro.app.utils

import android.util.Log

/**
 * 日志：仅在调试时输出
 */
object Logger {
    private var debug = true

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun i(tag: String, msg: String?) {
        if (debug) Log.i(tag, msg ?: "null")
    }
}
