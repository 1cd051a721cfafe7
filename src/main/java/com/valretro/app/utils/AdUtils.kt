/*
 * Builds ad load parameters whose pass-through info carries the given scene and the current user's
 * id as text.
 */
package com.valretro.app.utils

import com.qq.e.comm.managers.setting.LoadAdParams

object AdUtils {
    /** 广告请求附带的场景与用户 */
    fun adParams(scene: String): LoadAdParams {
        val params = LoadAdParams()
        params.passThroughInfo = mapOf("scene" to scene, "uid" to QUtils.user.id.toString())
        return params
    }
}
