/*
 * Fills the shared paged video list from the ranking endpoint, passing the page-number map and the
 * callback straight to getVodRank.
 */
package com.valretro.app.ui.fragment

import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.VideoBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack

/**
 * 排行：按热度排列的视频
 */
class FragmentRanking : VideoListFragment() {
    override fun request(map: MutableMap<String, Any>, callBack: ResponseCallBack<BaseBean<VideoBean>>) {
        RClient.getImpl(mActivity!!, false).getVodRank(map, callBack)
    }
}
