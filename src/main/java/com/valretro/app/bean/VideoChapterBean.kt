package com.valretro.app.bean

import java.io.Serializable

/**
 * 剧集：pay 为 1 是 VIP 剧集，2 是金币剧集；is_buy 为 1 表示已购买
 */
class VideoChapterBean : Serializable {
    var id: Int = 0
    var name: String = ""
    var playurl: String = ""
    var is_buy: Int = 0
    var pay: Int = 0
    var cion: Int = 0
}
