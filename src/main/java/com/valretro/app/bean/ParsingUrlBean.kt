/*
 * Holds a vid string and its playurl string, both empty by default.
 */
package com.valretro.app.bean

/**
 * 解析后的播放地址
 */
class ParsingUrlBean {
    var vid: String = ""
    var playurl: String = ""
}
