/*
 * Each Single option holds a name and a parKey/parVal pair, and type is the group's option list,
 * empty by default.
 */
package com.valretro.app.bean

/**
 * 筛选条件组：组名与其选项，选项把 parKey 设为 parVal
 */
class ConditionBean {
    var name: String = ""
    var type: List<Single> = ArrayList()

    class Single {
        var name: String = ""
        var parKey: String = ""
        var parVal: String = ""
    }
}
