package com.valretro.app.ui.view

import android.view.View
import android.view.ViewGroup

/**
 * 流式排列：子视图从左到右排，一行放不下时换行。FlowRadioGroup 与 FlowTagLiveList 共用。
 */
internal object FlowLayout {
    /** 量出子视图，返回 [宽, 高] */
    fun measure(group: ViewGroup, widthSpec: Int, heightSpec: Int, spacing: Int): IntArray {
        val maxWidth = View.MeasureSpec.getSize(widthSpec) - group.paddingLeft - group.paddingRight
        val unbounded = View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.UNSPECIFIED
        var x = 0
        var y = 0
        var rowHeight = 0
        var width = 0
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams
            child.measure(
                ViewGroup.getChildMeasureSpec(widthSpec, group.paddingLeft + group.paddingRight, lp.width),
                ViewGroup.getChildMeasureSpec(heightSpec, group.paddingTop + group.paddingBottom, lp.height)
            )
            if (x > 0 && !unbounded && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + spacing
                rowHeight = 0
            }
            x += child.measuredWidth + spacing
            width = maxOf(width, x - spacing)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        return intArrayOf(
            View.resolveSize(width + group.paddingLeft + group.paddingRight, widthSpec),
            View.resolveSize(y + rowHeight + group.paddingTop + group.paddingBottom, heightSpec)
        )
    }

    fun layout(group: ViewGroup, spacing: Int) {
        val maxWidth = group.width - group.paddingLeft - group.paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child.visibility == View.GONE) continue
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + spacing
                rowHeight = 0
            }
            val left = group.paddingLeft + x
            val top = group.paddingTop + y
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += child.measuredWidth + spacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
