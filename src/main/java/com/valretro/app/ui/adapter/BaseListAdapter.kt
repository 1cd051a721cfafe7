package com.valretro.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.inf.OnRecyclerViewClickListener

/**
 * 列表适配器基类：每项以 layout 生成，点击时回调其位置
 */
abstract class BaseListAdapter<T>(open var list: MutableList<T>, private val layout: Int,
                                  private val click: OnRecyclerViewClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun bind(view: View, item: T, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bind(holder.itemView, list[position], position)
        holder.itemView.setOnClickListener { click?.click(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = list.size
}
