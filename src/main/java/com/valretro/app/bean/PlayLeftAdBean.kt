/*
 * One player ad: id, picture, link and integer time, all shown by toString.
 */
package com.valretro.app.bean

class PlayLeftAdBean {

    var aid: String = ""
    var pic: String = ""
    var url: String = ""
    var time: Int = 0

    override fun toString(): String {
        return "PlayLeftAdBean(pic='$pic', time=$time, aid='$aid', url='$url')"
    }


}
