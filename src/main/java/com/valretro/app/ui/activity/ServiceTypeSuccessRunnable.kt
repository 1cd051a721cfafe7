/*
 * Works through the activity's RecyclerView child rows in two passes, driven by the entries of
 * parMap. The first pass checks tag boxes by matching their text. The second pass maps known keys
 * to fixed row positions and selects a radio option by child index.
 */
package com.valretro.app.ui.activity

import androidx.core.view.iterator

import com.valretro.app.R
import com.valretro.app.ui.view.FlowRadioGroup
import com.valretro.app.ui.view.FlowTagLiveList
import com.valretro.app.ui.view.MyRecyclerView

import android.widget.CheckBox

// Restores the previously chosen tags and radio options from the activity's parMap.
class ServiceTypeSuccessRunnable(private var activity: ClassifyConditionActivity) : Runnable {
    override fun run() {
        // With no stored filters, the controls keep whatever state they already have.
        if (activity.parMap.isEmpty()) {
            return
        }

        for (row in activity.findViewById<MyRecyclerView>(R.id.recyclerview)) {
            val flowLayout = row.findViewById<FlowTagLiveList?>(R.id.rg_flow)
            if (flowLayout != null) {
                for (tag in flowLayout) {
                    val checkBox = tag.findViewById<CheckBox>(R.id.item_check)
                    // A box is checked when its text occurs anywhere in any stored value, not just
                    // the one under "tags". Boxes are never unchecked here.
                    for (entry in activity.parMap) {
                        if (entry.value.contains(checkBox.text.toString())) {
                            checkBox.isChecked = true
                        }
                    }
                }
            }
        }
        for (entry in activity.parMap) {
            // Keys other than these four, such as "tags", are skipped in this pass.
            when (entry.key) {
                "fid" -> {
                    // Row 1 holds the fid options. The value is read as the option's child index,
                    // so it must be a numeric string below that row's option count.
                    val radioFlow: FlowRadioGroup = activity.findViewById<MyRecyclerView>(R.id.recyclerview)
                            .getChildAt(1)
                            .findViewById(R.id.item_flow_rg)
                    val rb = radioFlow.getChildAt(entry.value.toInt())
                    radioFlow.check(rb.id)
                }
                "state" -> {
                    val radioFlow: FlowRadioGroup = activity.findViewById<MyRecyclerView>(R.id.recyclerview)
                            .getChildAt(2)
                            .findViewById(R.id.item_flow_rg)
                    val rb = radioFlow.getChildAt(entry.value.toInt())
                    radioFlow.check(rb.id)
                }
                "day" -> {
                    val radioFlow: FlowRadioGroup = activity.findViewById<MyRecyclerView>(R.id.recyclerview)
                            .getChildAt(3)
                            .findViewById(R.id.item_flow_rg)
                    // Day values map to child positions as follows: "0" to 0, "7" to 1, and any
                    // other value to 2.
                    val rb = radioFlow.getChildAt(if (entry.value.equals("0")) 0 else if (entry.value.equals("7")) 1 else 2)
                    radioFlow.check(rb.id)
                }
                "text_num" -> {
                    val radioFlow: FlowRadioGroup = activity.findViewById<MyRecyclerView>(R.id.recyclerview)
                            .getChildAt(4)
                            .findViewById(R.id.item_flow_rg)
                    val rb = radioFlow.getChildAt(entry.value.toInt())
                    radioFlow.check(rb.id)
                }
            }
        }
    }

}
