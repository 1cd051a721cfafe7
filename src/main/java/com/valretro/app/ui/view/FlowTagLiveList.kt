/*
 * A plain container that wraps its children into rows by handing measure and layout to FlowLayout,
 * with a spacing of 10dp truncated to whole pixels.
 */
package com.valretro.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * 按行自动换行的标签列表
 */
class FlowTagLiveList(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private val spacing = (10 * resources.displayMetrics.density).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = FlowLayout.measure(this, widthMeasureSpec, heightMeasureSpec, spacing)
        setMeasuredDimension(size[0], size[1])
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        FlowLayout.layout(this, spacing)
    }

    /**
     * Children get wrap_content params by default, because FlowLayout.measure reads their width
     * and height from these params.
     */
    override fun generateDefaultLayoutParams(): LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = LayoutParams(context, attrs)
}
