/*
 * Holds a user's account, VIP, check-in and watch data as mapped by Gson. Every constructor
 * parameter has a default, so JSON keys that are absent keep these defaults.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

/**
 * 用户信息
 */
class User(
        var token: String = "",
        var id: Int = 0,
        var vip: Int = 0
) {
    var tel = ""
    var email = ""
    @SerializedName("name")
    var name = ""
    var nickname = ""
    var pass = ""
    /**
     * 看豆数量
     */
    var cion = ""
    var ticket = ""
    var reading_time = ""
    @SerializedName("addtime")
    var addTime = ""
    @SerializedName("logtime")
    var logTime = ""
    var icon = 0
    var sex = 0
    var pic = ""
    var viptime = ""
    var payurl = ""
    var isLogin = false
    var h5key = ""
    var shareurl = ""
    @SerializedName("watch")
    var watchList: List<VideoBean> = ArrayList()
    var year_vip = 0
    var fansNum = 0
    var qdday = 0
    /**
     * Unlike the other lists, this stays null when the JSON has no qdlist.
     */
    var qdlist: List<SingIn>? = null
    var qdnum = 0
    var qdznum = 0
    var vipGrade = 0

    class SingIn {
        var cion = 0
        var day = 0
    }
}
