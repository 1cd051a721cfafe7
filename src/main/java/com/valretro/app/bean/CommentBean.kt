/*
 * Holds one comment mapped from JSON through Gson SerializedName keys: its author, text, like and
 * reply counts, nested replies and an attached book.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

class CommentBean {
    var vid: Int = 0
    @SerializedName("id")
    var cid: Int = 0
    var uid: Int = 0
    @SerializedName("upic")
    var pic: String = ""
    @SerializedName("uvip")
    var vipIndex: Int = 0

    @SerializedName("nickname")
    var username: String = ""
    var did: Int = 0
    var vname: String = ""

    @SerializedName("addtime")
    var time: String = ""
    @SerializedName("text")
    var replyContent: String = ""

    @SerializedName("zan")
    var zanNUm: String = ""
    var reply_num: String = ""
    var is_zan: String = ""
    /**
     * Replies are CommentBean objects themselves, so a thread can nest; starts as an empty list.
     */
    var reply: List<CommentBean> = ArrayList<CommentBean>()
    @SerializedName("book")
    var replyBook: ComBook = ComBook()

    class ComBook {
        @SerializedName("name")
        var bookName: String = ""
        @SerializedName("pic")
        var bookPic: String = ""
        var author: String = ""
    }
}
