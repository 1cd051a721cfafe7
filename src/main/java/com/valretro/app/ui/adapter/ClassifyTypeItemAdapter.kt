package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.ConditionBean
import com.valretro.app.inf.OnClickResultList
import com.valretro.app.inf.OnRecyclerViewIndexClick
import com.valretro.app.ui.view.FlowRadioGroup
import com.valretro.app.ui.view.FlowTagLiveList

/**
 * 筛选条件：标签组（parKey 为 tags）为可多选的勾选框，点选后选中的文字交给 tagClick；
 * 其余每组为单选，默认选中第一项，选择时以 (组序号, 选项序号) 交给 itemClick。
 */
class ClassifyTypeItemAdapter(
    val context: Context, private val list: MutableList<ConditionBean>,
    private val itemClick: OnRecyclerViewIndexClick, private val tagClick: OnClickResultList
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int = if (list[position].type.firstOrNull()?.parKey == "tags") 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) R.layout.item_classify_tags else R.layout.item_classify_radio
        return object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = list[position]
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = bean.name
        if (getItemViewType(position) == 1) {
            val flow = holder.itemView.findViewById<FlowTagLiveList>(R.id.rg_flow)
            flow.removeAllViews()
            for (single in bean.type) {
                val box = LayoutInflater.from(context).inflate(R.layout.item_check, flow, false) as CheckBox
                box.text = single.name
                box.setOnClickListener {
                    val checked = mutableListOf<String>()
                    for (i in 0 until flow.childCount) {
                        val child = flow.getChildAt(i) as CheckBox
                        if (child.isChecked) checked.add(child.text.toString())
                    }
                    tagClick.click(checked)
                }
                flow.addView(box)
            }
        } else {
            val group = holder.itemView.findViewById<FlowRadioGroup>(R.id.item_flow_rg)
            group.setOnCheckedChangeListener(null)
            group.removeAllViews()
            for (single in bean.type) {
                val rb = RadioButton(context)
                rb.id = android.view.View.generateViewId()
                rb.text = single.name
                group.addView(rb)
            }
            if (group.childCount > 0) group.check(group.getChildAt(0).id)
            group.setOnCheckedChangeListener { g, checkedId ->
                val index = g.indexOfChild(g.findViewById(checkedId))
                if (index >= 0) itemClick.click(holder.bindingAdapterPosition, index)
            }
        }
    }

    override fun getItemCount(): Int = list.size
}
