/*
 * The values sit in the shared companion, so every instance sees the same ones. Each read of map
 * builds a new ordered map, and a null inviterId or agentId is sent as an empty string.
 */
package com.valretro.app.bean

/**
 * 请求公共参数：设备ID、邀请人与渠道
 */
class RequestBean {
    val map: MutableMap<String?, Any?>
        get() {
            val map: MutableMap<String?, Any?> = LinkedHashMap()
            map["device_id"] = deviceId
            map["inviterId"] = inviterId ?: ""
            map["agentid"] = agentId ?: ""
            return map
        }

    companion object {
        var deviceId: String = ""
        var inviterId: String? = null
        var agentId: String? = null
    }
}
