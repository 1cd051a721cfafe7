package com.valretro.app.ui.activity

/**
 * 全屏时的选集，列表同选集页，不显示更新状态
 */
class VideoSourceChapterActivity : VideoChapterActivity() {
    override fun title(): String = "选集"
}
