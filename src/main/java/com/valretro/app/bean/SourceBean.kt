/*
 * Serializable record of an integer id plus name and type strings, which are empty by default.
 */
package com.valretro.app.bean

import java.io.Serializable

/**
 * 播放源
 */
class SourceBean : Serializable {
    var id: Int = 0
    var name: String = ""
    var type: String = ""
}
