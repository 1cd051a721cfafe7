package com.valretro.app.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.bean.VideoChapterBean
import com.valretro.app.inf.OnRecyclerViewClickListener

/**
 * 剧集列表，当前播放的一集为选中状态
 */
class DetailsChapterAdapter(val context: Context, list: MutableList<VideoChapterBean>, click: OnRecyclerViewClickListener) :
    BaseListAdapter<VideoChapterBean>(list, R.layout.item_chapter, click) {
    private var pageIndex = 0

    fun setPageIndex(index: Int) {
        pageIndex = index
    }

    override fun bind(view: View, item: VideoChapterBean, position: Int) {
        (view as TextView).text = item.name
        view.isSelected = position == pageIndex
    }
}
