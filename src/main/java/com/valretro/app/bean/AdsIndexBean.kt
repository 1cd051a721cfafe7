/*
 * Groups ad entries into four nullable lists; each entry holds a link, a picture and an integer
 * time.
 */
package com.valretro.app.bean

class AdsIndexBean {
    var banner: List<AdsBean>? = null
    var heng: List<AdsBean>? = null
    var start: List<AdsBean>? = null
    var player: List<AdsBean>? = null


    class AdsBean {
        var url: String = ""
        var pic: String = ""
        var time: Int = 0
    }

}
