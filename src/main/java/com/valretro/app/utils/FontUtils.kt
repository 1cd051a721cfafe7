/*
 * Fakes bold text by stroking the glyph outlines with the given width; 0 or less draws plain fill.
 * The view is then redrawn.
 */
package com.valretro.app.utils

import android.graphics.Paint
import android.widget.TextView

/**
 * 文字加粗：以描边宽度控制粗细，0 为常规
 */
object FontUtils {
    fun setTextBold(textView: TextView, width: Float = 0.8f) {
        textView.paint.style = if (width > 0) Paint.Style.FILL_AND_STROKE else Paint.Style.FILL
        textView.paint.strokeWidth = width
        textView.invalidate()
    }
}
