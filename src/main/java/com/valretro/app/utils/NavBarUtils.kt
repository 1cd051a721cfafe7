/*
 * Both results are in pixels. One is the system's fixed value; the other is what the display
 * currently holds back.
 */
package com.valretro.app.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics

/**
 * 虚拟按键高度：getNavigationBarHeight 读系统尺寸，getNavigationBarHeight2 用屏幕真实高度减去可用高度
 */
object NavBarUtils {
    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    fun getNavigationBarHeight(context: Context): Int {
        // A missing dimen gives id 0, and so a height of 0.
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    fun getNavigationBarHeight2(activity: Activity): Int {
        val display = activity.windowManager.defaultDisplay
        val real = DisplayMetrics()
        val usable = DisplayMetrics()
        display.getRealMetrics(real)
        display.getMetrics(usable)
        // For example, a real height of 2400 minus a usable height of 2280 gives 120 pixels.
        return real.heightPixels - usable.heightPixels
    }
}
