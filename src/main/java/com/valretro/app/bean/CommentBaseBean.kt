/*
 * Generic page of T items with total and paging numbers, plus one comment built with default
 * values.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

class CommentBaseBean<T> {
    //总评论
    var total: Int = 0
    var list: List<T>? = null
    var page: Int = 0
    @SerializedName("pagejs")
    var pageJs: Int = 0
    var comment: CommentBean = CommentBean()


}
