/*
 * Holds a paged VIP response; Gson fills list with T only when given the full parameterized type.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

/**
 * VIP 基础信息
 */
class VipBaseBean<T> {
    var cion = 0
    var page = 0
    var list: List<T>? = null
    var total = 0
    var vip = 0
    var viptime : String = ""
    var text: String = ""
    var rmbtocion = 0
    @SerializedName("pagejs")
    var pageJs = 0
}
