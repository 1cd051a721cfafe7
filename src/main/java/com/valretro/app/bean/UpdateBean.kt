package com.valretro.app.bean

import java.io.Serializable

/**
 * 版本更新：isUpdate 为 1 时提示更新，force 为 2 时强制更新
 */
class UpdateBean : Serializable {
    var isUpdate: Int = 0
    var force: Int = 0
    var version: String = ""
    var text: String = ""
    var url: String = ""
}
