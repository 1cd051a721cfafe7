/*
 * A RadioGroup whose buttons wrap into rows. Measuring and layout both go to FlowLayout with the
 * same spacing, so the rows found while measuring are the rows that get laid out.
 */
package com.valretro.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup

/**
 * 按行自动换行的单选组
 */
class FlowRadioGroup(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs) {
    private val spacing = (10 * resources.displayMetrics.density).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = FlowLayout.measure(this, widthMeasureSpec, heightMeasureSpec, spacing)
        setMeasuredDimension(size[0], size[1])
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        FlowLayout.layout(this, spacing)
    }
}
