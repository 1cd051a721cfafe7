package com.valretro.app.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.bean.StarListBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.utils.QUtils

/**
 * 明星列表：头像与名字
 */
class HomeStarAdapter(val context: Context, list: MutableList<StarListBean.Module>, click: OnRecyclerViewClickListener) :
    BaseListAdapter<StarListBean.Module>(list, R.layout.item_star, click) {
    override fun bind(view: View, item: StarListBean.Module, position: Int) {
        QUtils.loadImage(view.findViewById<ImageView>(R.id.iv_pic), item.pic)
        view.findViewById<TextView>(R.id.tv_title).text = item.name
    }
}
