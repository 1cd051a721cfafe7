/*
 * Reads screen width and height in pixels from the context's display metrics, and getInstance
 * makes a new wrapper on each call. hideKeyboard closes the soft keyboard for the focused view and
 * does nothing when no view has focus.
 */
package com.valretro.app.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

class ScreenSizeUtils private constructor(private val context: Context) {
    fun getScreenWidth(): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(): Int = context.resources.displayMetrics.heightPixels

    companion object {
        fun getInstance(context: Context): ScreenSizeUtils = ScreenSizeUtils(context)

        /** 收起软键盘 */
        fun hideKeyboard(activity: Activity) {
            val view = activity.currentFocus ?: return
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
