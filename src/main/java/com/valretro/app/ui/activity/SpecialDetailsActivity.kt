/*
 * onCreate sets up the list, then calls the overridable request with one callback that fills the
 * name, text, cover and lovelist videos. Subclasses change only the endpoint and the extra that
 * feed it. Each instance fetches once, from onCreate.
 */
package com.valretro.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.VideoBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.adapter.VideoLikeAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

/**
 * 专题详情（"vid"）：专题的封面、名称、介绍与其中的视频，点视频打开详情
 */
open class SpecialDetailsActivity : BaseActivity() {
    private val mDataList = mutableListOf<VideoBean>()
    private lateinit var mAdapter: VideoLikeAdapter

    /**
     * Override point: StarDetailsActivity sends the sid extra to getStarInfo instead, and either
     * reply is parsed as a VideoBean.
     */
    open fun request(callBack: ResponseCallBack<VideoBean>) {
        val map = LinkedHashMap<String, Any>()
        // A missing vid extra sends id 0.
        map["id"] = intent.getIntExtra("vid", 0)
        RClient.getImpl(this).getTopicInfo(map, callBack)
    }

    override fun getStateView(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_details)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = VideoLikeAdapter(this, mDataList) {
            // Unlike SearchActivity, no search extra is added.
            startActivity(Intent(this, VideoDetailsActivity::class.java).putExtra("videoId", mDataList[it].vid))
        }
        recyclerView.adapter = mAdapter
        request(object : ResponseCallBack<VideoBean> {
            override fun success(resultBean: VideoBean?) {
                // Null data leaves the page unfilled and shows no message.
                val bean = resultBean ?: return
                findViewById<TextView>(R.id.tv_name).text = bean.name
                findViewById<TextView>(R.id.tv_text).text = bean.text
                QUtils.loadImage(findViewById<ImageView>(R.id.iv_pic), bean.pic)
                // Appends without clearing, which works because the single fetch starts from an
                // empty list.
                mDataList.addAll(bean.lovelist)
                mAdapter.notifyDataSetChanged()
            }

            override fun fail(msg: String?) {
                // A failed request shows the message and keeps the page empty.
                ToastUtils.showMessage(mActivity, msg)
            }
        })
    }

    override fun click(v: View?, arg: Int) {}
}
