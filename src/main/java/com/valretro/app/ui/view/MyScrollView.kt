/*
 * A ScrollView that reports each scroll change to a single listener, and also reports top and
 * bottom hits worked out from the new offset.
 */
package com.valretro.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * 可监听滚动、到顶与到底的 ScrollView
 */
class MyScrollView(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {
    interface OnScrollChangeListener {
        fun onScrollChange(view: MyScrollView?, x: Int, y: Int, oldx: Int, oldy: Int)

        fun onScrollTopListener()

        fun onScrollBottomListener()
    }

    private var listener: OnScrollChangeListener? = null

    fun setOnScrollChangeListener(listener: OnScrollChangeListener) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val listener = listener ?: return
        listener.onScrollChange(this, l, t, oldl, oldt)
        if (t == 0) listener.onScrollTopListener()
        // Bottom means the offset plus the view height reaches the child's height, for example a
        // view of 800, a child of 2000 and an offset of 1200. Both edge callbacks fire on every
        // change that lands at an edge.
        if (childCount > 0 && t + height >= getChildAt(0).measuredHeight) listener.onScrollBottomListener()
    }
}
