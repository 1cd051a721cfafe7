package com.valretro.app.ui.activity

import com.valretro.app.bean.VideoBean

/**
 * 换源（"sourceBean"、"index"）：返回所选源的 "index"
 */
class VideoSourceActivity : VideoChapterActivity() {
    @Suppress("UNCHECKED_CAST")
    override fun names(): List<String> = (intent.getSerializableExtra("sourceBean") as List<VideoBean.SourceList>).map { it.name }

    override fun title(): String = "换源"
}
