/*
 * Only its nested Serializable Module carries data: an id, a name and a pic string.
 */
package com.valretro.app.bean

/**
 * 明星
 */
class StarListBean {
    class Module : java.io.Serializable {
        var id: Int = 0
        var name: String = ""
        var pic: String = ""
    }
}
