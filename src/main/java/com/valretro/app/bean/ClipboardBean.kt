/*
 * Holds a type string and three integer ids, uid, aid and vid, each defaulting to 0.
 */
package com.valretro.app.bean

/**
 * 剪贴板中的分享内容
 */
class ClipboardBean {
    var type: String = ""
    var uid: Int = 0
    var aid: Int = 0
    var vid: Int = 0
}
