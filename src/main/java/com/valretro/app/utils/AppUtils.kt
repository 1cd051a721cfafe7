/*
 * Keeps the application context rather than the component passed in. init must run before anything
 * reads context, since context is lateinit.
 */
package com.valretro.app.utils

import android.content.Context

/**
 * 保存应用的 Context，供各工具类使用
 */
object AppUtils {
    lateinit var context: Context
    var type = 0

    @JvmStatic
    fun init(context: Context, type: Int) {
        this.context = context.applicationContext
        this.type = type
    }
}
