/*
 * Holds one video's details, play sources, ads, related videos and the viewer's watch position as
 * mapped by Gson. Every nested type implements Serializable, so the whole object can be
 * Java-serialized as long as the element types of starlist and ji are serializable too.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 视频对象
 */
class VideoBean :Serializable{
    @SerializedName(value = "id", alternate = ["vid", "tid"])
    var vid = 0
    var name = ""
    var pic = ""
    var picx = ""
    var actor = ""
    var director = ""
    var score = ""
    var tags: List<String> = ArrayList()
    var year = ""
    var state = ""
    var hits = ""
    var addtime = ""
    var user = VideoUser()
    var text = ""
    var proved = ProvedBean()
    var type = ""
    var play: List<SourceList> = ArrayList()
    var ads = VideoAd()
    var down = 0
    var lovelist: List<VideoBean> = ArrayList()
    var share_text = ""
    var share_url = ""
    var watch = WatchBean()
    var starlist: List<StarListBean.Module> = ArrayList()
    /**
     * Typed Any, so Gson keeps the raw JSON value: a Double for a number, a String for text.
     */
    var duration: Any? = null
    var fav :Int = 0
    var pay : Int = 0

    class VideoAd :Serializable{
        var player: List<VideoAdItem> = ArrayList()
        var heng: List<VideoAdItem> = ArrayList()
    }

    class VideoAdItem:Serializable {
        var time :Int = 0
        var pic = ""
        var url = ""
    }

    class VideoUser : Serializable{
        var id = 0
        var cion = 0
        var vip = 0
    }

    class WatchBean :Serializable{
        var jid = 0
        var zid = 0
        var duration :Long= 0
    }

    class ProvedBean : Serializable{
        var init = 0
        var nums = 0
        var time = 0
    }

    class SourceList :Serializable{
        var name = ""
        var id = 0
        var type = ""
        var ji: List<VideoChapterBean> = ArrayList()

    }
}
