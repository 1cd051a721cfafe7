package com.valretro.app.ui.adapter

import android.content.Context
import com.valretro.app.bean.VideoBean
import com.valretro.app.inf.OnRecyclerViewClickListener

/**
 * 专题列表，与视频列表同样显示
 */
class HomeSpecialAdapter(context: Context, list: MutableList<VideoBean>, click: OnRecyclerViewClickListener) :
    VideoLikeAdapter(context, list, click)
