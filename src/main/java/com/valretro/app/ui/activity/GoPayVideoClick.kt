package com.valretro.app.ui.activity

import android.view.View
import com.valretro.app.net.RClient

/**
 * Confirms a coin purchase: buys the chapter through the API; GoPayVideoCallBack handles the answer.
 */
internal class GoPayVideoClick(val activity: VideoDetailsActivity, private val chapterId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val map = LinkedHashMap<String, Any>()
        map["vid"] = activity.mVideoData.vid
        map["jid"] = chapterId
        RClient.getImpl(activity.mActivity).getBuyChapter(map, GoPayVideoCallBack(this))
    }
}
