/*
 * Startup settings combining notice text, policy links, share data, contact fields, an optional
 * update record, and ad and source lists; it is Serializable so it can be passed whole.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Desc：初始化
 */
class InitBean : Serializable {
    var notice: String = ""
    var agreement_url: String = ""
    var privacy_url: String = ""
    var writer_url: String = ""
    @SerializedName("share_text")
    var shareText: String = ""
    @SerializedName("share_url")
    var shareUrl: String = ""
    @SerializedName("ads_time")
    var adsTime: Int = 0
    @SerializedName("stats_appkey")
    var statsAppKey: String = ""
    /**
     * Gson fills this from the telegram key, not from a key named site.
     */
    @SerializedName("telegram")
    var site: String = ""
    @SerializedName("email")
    var contactEmail: String = ""
    var agent_url: String = ""
    @SerializedName("qq")
    var qq: String = ""
    @SerializedName("update")
    var updateBean: UpdateBean? = null
    @SerializedName("ads_appid")
    var ads_appid: String = ""
    @SerializedName("ads_list")
    var adsList: AllAdvBean = AllAdvBean()
    @SerializedName("ads")
    var ads: List<AdvBean> = ArrayList<AdvBean>()
    var source: List<SourceBean> = ArrayList<SourceBean>()
}
