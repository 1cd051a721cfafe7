/*
 * Keeps the parent's layout and callback and changes only the request: the sid extra, or 0 if it
 * is absent, is sent as id to getStarInfo.
 */
package com.valretro.app.ui.activity

import com.valretro.app.bean.VideoBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack

/**
 * 明星详情（"sid"）：明星与其参演的视频，显示同专题详情
 */
class StarDetailsActivity : SpecialDetailsActivity() {
    override fun request(callBack: ResponseCallBack<VideoBean>) {
        val map = LinkedHashMap<String, Any>()
        map["id"] = intent.getIntExtra("sid", 0)
        RClient.getImpl(this).getStarInfo(map, callBack)
    }
}
