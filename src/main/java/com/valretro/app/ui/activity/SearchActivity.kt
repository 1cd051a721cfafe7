/*
 * click searches with the trimmed keyword through getVodSearch, and each reply replaces the list
 * shown by VideoLikeAdapter. Tapping an item opens VideoDetailsActivity with that item's vid and a
 * search extra of 1.
 */
package com.valretro.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.VideoBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.adapter.VideoLikeAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.ToastUtils

/**
 * 搜索：按关键字列出视频，点一项以 search=1 打开详情
 */
class SearchActivity : BaseActivity() {
    private val mDataList = mutableListOf<VideoBean>()
    private lateinit var mAdapter: VideoLikeAdapter

    override fun getStateView(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The lambda gets the tapped position and reads that item's vid from mDataList.
        mAdapter = VideoLikeAdapter(this, mDataList) {
            startActivity(Intent(this, VideoDetailsActivity::class.java).putExtra("videoId", mDataList[it].vid).putExtra("search", 1))
        }
        recyclerView.adapter = mAdapter
        findViewById<View>(R.id.tv_search).setOnClickListener(MyClick())
    }

    override fun click(v: View?, arg: Int) {
        val keyword = findViewById<EditText>(R.id.et_search).text.toString().trim()
        // A blank keyword stops here without a request.
        if (keyword.isEmpty()) {
            ToastUtils.showMessage(this, "请输入关键字")
            return
        }
        val map = LinkedHashMap<String, Any>()
        map["keyword"] = keyword
        // Shows a loading dialog, since this getImpl overload always sets showLoading.
        RClient.getImpl(this).getVodSearch(map, object : ResponseCallBack<BaseBean<VideoBean>> {
            override fun success(resultBean: BaseBean<VideoBean>?) {
                // Cleared first so each search replaces the old results; null data or a null list
                // becomes an empty list.
                mDataList.clear()
                mDataList.addAll(resultBean?.list ?: emptyList())
                mAdapter.notifyDataSetChanged()
                // Example: a keyword with no matches shows no_message over an empty list, and any
                // match hides it again.
                findViewById<TextView>(R.id.no_message).visibility = if (mDataList.isEmpty()) View.VISIBLE else View.GONE
            }

            // On failure, the previous results stay on screen.
            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg)
            }
        })
    }
}
