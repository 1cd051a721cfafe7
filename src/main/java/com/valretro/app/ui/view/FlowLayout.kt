/*
 * Places a container's visible children in rows from left to right, starting a new row when the
 * next child would pass the available width. measure sizes the children and runs place with a
 * no-op callback to get the content size. layout runs place again on the final width and positions
 * each child, so both passes break rows at the same children.
 */
package com.valretro.app.ui.view

import android.view.View
import android.view.ViewGroup

/**
 * 流式排列：子视图从左到右排，一行放不下时换行。FlowRadioGroup 与 FlowTagLiveList 共用。
 */
internal object FlowLayout {
    /** 按换行规则给每个可见子视图定位（相对内边距），返回 [内容宽, 内容高] */
    private fun place(group: ViewGroup, maxWidth: Int, spacing: Int, at: (View, Int, Int) -> Unit): IntArray {
        // Example: maxWidth 300, spacing 10, and three children 120 wide and 40 tall land at (0,0)
        // and (130,0), then at (0,50) because 260+120 > 300; the result is [250, 90].
        var x = 0
        var y = 0
        var rowHeight = 0
        var width = 0
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child.visibility == View.GONE) continue
            // The x > 0 test keeps a child wider than maxWidth alone on its row instead of opening
            // an empty row first.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + spacing
                rowHeight = 0
            }
            at(child, x, y)
            x += child.measuredWidth + spacing
            width = maxOf(width, x - spacing)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        return intArrayOf(width, y + rowHeight)
    }

    /** 量出子视图，返回 [宽, 高] */
    fun measure(group: ViewGroup, widthSpec: Int, heightSpec: Int, spacing: Int): IntArray {
        val padX = group.paddingLeft + group.paddingRight
        val padY = group.paddingTop + group.paddingBottom
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child.visibility == View.GONE) continue
            child.measure(ViewGroup.getChildMeasureSpec(widthSpec, padX, child.layoutParams.width),
                ViewGroup.getChildMeasureSpec(heightSpec, padY, child.layoutParams.height))
        }
        val unbounded = View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.UNSPECIFIED
        // An UNSPECIFIED width means there is no limit, so all children stay in one row.
        val maxWidth = if (unbounded) Int.MAX_VALUE else View.MeasureSpec.getSize(widthSpec) - padX
        val size = place(group, maxWidth, spacing) { _, _, _ -> }
        return intArrayOf(View.resolveSize(size[0] + padX, widthSpec), View.resolveSize(size[1] + padY, heightSpec))
    }

    fun layout(group: ViewGroup, spacing: Int) {
        place(group, group.width - group.paddingLeft - group.paddingRight, spacing) { child, x, y ->
            val left = group.paddingLeft + x
            val top = group.paddingTop + y
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }
}
