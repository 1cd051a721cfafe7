/*
 * Serializable holder of three AdvBean lists, start, player and heng, each empty by default.
 */
package com.valretro.app.bean

import java.io.Serializable

/**
 * 各位置的广告列表
 */
class AllAdvBean : Serializable {
    var start: List<AdvBean> = ArrayList()
    var player: List<AdvBean> = ArrayList()
    var heng: List<AdvBean> = ArrayList()
}
