/*
 * Direction comes from a LinearLayoutManager's orientation (subclasses included); without one, the
 * offsets are vertical.
 */
package com.valretro.app.other

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表间距：每项之后留 space 像素；firstSpace 时第一项之前也留
 */
class LinearLayoutDecoration(private val space: Int, private val firstSpace: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val horizontal = (parent.layoutManager as? LinearLayoutManager)?.orientation == LinearLayoutManager.HORIZONTAL
        // Example with space 16: when firstSpace is true, item 0 gets 16 before and 16 after, and
        // every later item gets 0 before and 16 after.
        val before = if (position == 0 && firstSpace) space else 0
        if (horizontal) outRect.set(before, 0, space, 0) else outRect.set(0, before, 0, space)
    }
}
