/*
 * Serializable wrapper whose nullable item carries cover address, file path, group name and title
 * strings, empty by default.
 */
package com.valretro.app.bean

import java.io.Serializable

/**
 * 已下载的视频
 */
class DownLoadVideoTaskItem : Serializable {
    var item: Item? = null

    class Item : Serializable {
        var coverUrl: String = ""
        var filePath: String = ""
        var groupName: String = ""
        var title: String = ""
    }
}
