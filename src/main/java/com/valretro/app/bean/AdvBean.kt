/*
 * Serializable ad item with pic and url strings, both empty by default.
 */
package com.valretro.app.bean

import java.io.Serializable

class AdvBean : Serializable {
    var pic: String = ""
    var url: String = ""
}
