package com.valretro.app.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.valretro.app.R
import com.valretro.app.bean.VideoBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.utils.QUtils

/**
 * 横幅广告：显示每项的 picx
 */
class AdBannerAdapter(val context: Context, list: MutableList<VideoBean>, click: OnRecyclerViewClickListener) :
    BaseListAdapter<VideoBean>(list, R.layout.item_banner, click) {
    override var list: MutableList<VideoBean>
        get() = super.list
        set(value) {
            super.list = value
            notifyDataSetChanged()
        }

    override fun bind(view: View, item: VideoBean, position: Int) {
        QUtils.loadImage(view as ImageView, item.picx)
    }
}
