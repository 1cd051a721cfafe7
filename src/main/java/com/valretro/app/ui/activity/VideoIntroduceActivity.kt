package com.valretro.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.bean.VideoBean
import com.valretro.app.ui.base.BaseActivity

/**
 * 视频简介（"video"）
 */
class VideoIntroduceActivity : BaseActivity() {
    override fun getStateView(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_introduce)
        val video = intent.getSerializableExtra("video") as VideoBean
        findViewById<TextView>(R.id.tv_name).text = video.name
        findViewById<TextView>(R.id.tv_info).text =
            "${video.score}分 · ${video.year} · ${video.state}\n导演：${video.director}\n主演：${video.actor}\n${video.tags.joinToString(" ")}"
        findViewById<TextView>(R.id.tv_text).text = video.text
    }

    override fun click(v: View?, arg: Int) {}
}
