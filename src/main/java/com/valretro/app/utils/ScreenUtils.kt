/*
 * Looks up the status bar height in pixels on each read, returning 0 when the system has no such
 * dimen. It needs AppUtils.init to have run first.
 */
package com.valretro.app.utils

import android.annotation.SuppressLint

object ScreenUtils {
    /** 状态栏高度 */
    val stateHeight: Int
        @SuppressLint("DiscouragedApi", "InternalInsetResource")
        get() {
            val res = AppUtils.context.resources
            val id = res.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) res.getDimensionPixelSize(id) else 0
        }
}
