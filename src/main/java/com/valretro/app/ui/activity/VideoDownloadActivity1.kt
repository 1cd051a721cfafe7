package com.valretro.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.bean.DownLoadVideoTaskItem
import com.valretro.app.bean.ParsingUrlBean
import com.valretro.app.bean.VideoChapterBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.SqlDataUtils
import com.valretro.app.utils.ToastUtils
import java.io.File

/**
 * 下载（"chapterBean"、"index"、"type"、"videoPic"、"sourceId"、"videoName"、"down"）：点一集下载到应用的存储并记入
 * SqlDataUtils（非 "app" 源先经 parsingUrl 解析地址）；点已下载的一集在 SimplePlayer 中播放。down 为 0 时不提供下载。
 */
class VideoDownloadActivity1 : BaseActivity() {
    private lateinit var chapters: List<VideoChapterBean>
    private val downloading = mutableSetOf<Int>()

    override fun getStateView(): View? = null

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picker)
        chapters = intent.getSerializableExtra("chapterBean") as List<VideoChapterBean>
        findViewById<TextView>(R.id.tv_title).text = "下载 · " + intent.getStringExtra("videoName")
        if (intent.getIntExtra("down", 0) == 0) {
            findViewById<TextView>(R.id.tv_title).text = "该视频不提供下载"
            return
        }
        val group = findViewById<LinearLayout>(R.id.rg_items)
        for (i in chapters.indices) {
            val view = TextView(this)
            view.tag = i
            view.setPadding(0, 24, 0, 24)
            view.isSelected = i == intent.getIntExtra("index", 0)
            view.setOnClickListener(MyClick())
            group.addView(view)
        }
        showState()
    }

    private fun url(i: Int) = QUtils.cutOutStringByRule(chapters[i].playurl, "?")

    private fun downloaded(i: Int): String? = SqlDataUtils.selectVideoPath(url(i)).takeIf { it != "" && File(it).exists() }

    private fun showState() {
        val group = findViewById<LinearLayout>(R.id.rg_items)
        for (i in chapters.indices) {
            val state = if (downloaded(i) != null) "已下载" else if (i in downloading) "下载中" else "下载"
            (group.getChildAt(i) as TextView).text = "${chapters[i].name}    $state"
        }
    }

    override fun click(v: View?, arg: Int) {
        val i = v!!.tag as Int
        val path = downloaded(i)
        if (path != null) {
            val task = DownLoadVideoTaskItem()
            task.item = DownLoadVideoTaskItem.Item().apply {
                coverUrl = intent.getStringExtra("videoPic") ?: ""
                filePath = path
                groupName = intent.getStringExtra("videoName") ?: ""
                title = chapters[i].name
            }
            startActivity(Intent(this, SimplePlayer::class.java).putExtra("data", task))
            return
        }
        if (!downloading.add(i)) return
        showState()
        if (intent.getStringExtra("type") == "app") {
            download(i, chapters[i].playurl)
            return
        }
        RClient.getImpl(this, false).parsingUrl(mapOf("vid" to chapters[i].playurl), object : ResponseCallBack<ParsingUrlBean?> {
            override fun success(resultBean: ParsingUrlBean?) = download(i, resultBean!!.playurl)

            override fun fail(msg: String?) = finished(i, msg)
        })
    }

    /** 下载 playUrl，记在该集与 playUrl（详情页播放时查找的地址）之下 */
    private fun download(i: Int, playUrl: String) {
        val file = File(getExternalFilesDir("video") ?: File(filesDir, "video"),
            "${intent.getIntExtra("sourceId", 0)}_${chapters[i].id}.mp4")
        RClient.getImpl(this, false).download(playUrl, file, object : ResponseCallBack<File> {
            override fun success(resultBean: File?) {
                setOf(url(i), QUtils.cutOutStringByRule(playUrl, "?")).forEach { SqlDataUtils.saveVideoPath(it, file.path) }
                finished(i, "下载完成")
            }

            override fun fail(msg: String?) = finished(i, msg)
        })
    }

    private fun finished(i: Int, msg: String?) {
        downloading.remove(i)
        ToastUtils.showMessage(mActivity, msg)
        showState()
    }
}
