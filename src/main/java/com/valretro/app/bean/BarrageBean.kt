/*
 * Barrage entry holding a playback second, its text and a color string that defaults to opaque
 * white.
 */
package com.valretro.app.bean

/**
 * 弹幕：time 为出现的播放秒数
 */
class BarrageBean {
    var time: Int = 0
    var text: String = ""
    var color: String = "#FFFFFFFF"
}
