/*
 * Rebuilds a radio group with one button per name, in list order.
 */
package com.valretro.app.utils

import android.widget.RadioButton
import android.widget.RadioGroup

object ViewUtils {
    /** 以名称生成单选按钮，按钮的 id 与 tag 为其序号 */
    fun addVideoSource(radioGroup: RadioGroup, names: List<String>) {
        // Clearing the check before removing the views drops any selection left from the previous
        // list.
        radioGroup.clearCheck()
        radioGroup.removeAllViews()
        for (i in names.indices) {
            val rb = RadioButton(radioGroup.context)
            // Ids and tags run 0, 1, 2 in list order, so a checked id is directly the index into
            // names.
            rb.id = i
            rb.tag = i
            rb.text = names[i]
            radioGroup.addView(rb)
        }
    }
}
