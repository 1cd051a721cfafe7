package com.valretro.app.ui.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.bean.VideoBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.utils.QUtils

/**
 * 视频列表：封面、名称与简介；editMode 时每项显示勾选框，勾选的位置在 checked 中
 */
open class VideoLikeAdapter(val context: Context, list: MutableList<VideoBean>, click: OnRecyclerViewClickListener) :
    BaseListAdapter<VideoBean>(list, R.layout.item_video, click) {
    var editMode = false
    val checked = mutableSetOf<Int>()

    override fun bind(view: View, item: VideoBean, position: Int) {
        QUtils.loadImage(view.findViewById<ImageView>(R.id.iv_pic), item.pic)
        view.findViewById<TextView>(R.id.tv_title).text = item.name
        view.findViewById<TextView>(R.id.tv_desc).text = item.text.ifEmpty { item.state }
        val box = view.findViewById<CheckBox>(R.id.cb_select)
        box.setOnCheckedChangeListener(null)
        box.visibility = if (editMode) View.VISIBLE else View.GONE
        box.isChecked = position in checked
        box.setOnCheckedChangeListener { _, isChecked -> if (isChecked) checked.add(position) else checked.remove(position) }
    }
}
