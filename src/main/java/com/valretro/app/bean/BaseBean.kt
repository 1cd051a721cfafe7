package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

/**
 * Page wrapper for lists; pageJs maps to the JSON key "pagejs", the number of pages.
 */
class BaseBean<T> {
    var list: List<T>? = null
    var page: Int = 0
    @SerializedName("pagejs")
    var pageJs: Int = 0
    var total: Int = 0
}
