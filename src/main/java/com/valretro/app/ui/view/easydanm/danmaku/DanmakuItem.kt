package com.valretro.app.ui.view.easydanm.danmaku

/**
 * 一条弹幕：内容、颜色与出现的播放秒数
 */
class DanmakuItem(var content: String = "", var color: Int = 0, var time: Int = 0)
