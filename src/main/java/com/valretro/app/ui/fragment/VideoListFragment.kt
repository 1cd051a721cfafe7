/*
 * Base for a paged video list, where a subclass supplies only request, which sends the query map
 * to its endpoint. initData asks for the current page. A success on page 1 replaces the list and
 * later pages append, and the server's page and pageJs then decide whether loading more stays
 * enabled. Pull-to-refresh and a tap on the empty-list message call reload, which goes back to
 * page 1. Reaching the bottom increments page and fetches again. Both success and failure end in
 * done, which stops the spinners and shows the empty message while the list is empty.
 */
package com.valretro.app.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.VideoBean
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.activity.VideoDetailsActivity
import com.valretro.app.ui.adapter.VideoLikeAdapter
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.ui.view.screcyclerview.SCRecyclerView
import com.valretro.app.utils.ToastUtils

/**
 * 分页的视频列表：下拉从第一页重新加载，到底加载下一页直到 page >= pagejs；点一项打开视频详情。
 */
abstract class VideoListFragment : BaseFragment() {
    var page = 1
    /**
     * 0 means the page count is not yet known, and loading more stays allowed.
     */
    var pagejs = 0
    val mDataList = mutableListOf<VideoBean>()
    var mAdapter: VideoLikeAdapter? = null
    /**
     * This is looked up on every use, and it throws if rootView is null.
     */
    private val recyclerView get() = rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview)

    abstract fun request(map: MutableMap<String, Any>, callBack: ResponseCallBack<BaseBean<VideoBean>>)

    override fun getLayout(): Int = R.layout.fragment_home

    override fun initView(rootView: View) {
        super.initView(rootView)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        mAdapter = VideoLikeAdapter(mActivity!!, mDataList) {
            startActivity(Intent(mActivity, VideoDetailsActivity::class.java).putExtra("videoId", mDataList[it].vid))
        }
        recyclerView.adapter = mAdapter
        recyclerView.setLoadingListener(object : SCRecyclerView.LoadingListener {
            override fun onRefresh() = reload()

            override fun onLoadMore() {
                // With page 3 and pagejs 3, the user gets a toast and loading more is switched
                // off. With page 2, page becomes 3 and that page is requested.
                if (pagejs != 0 && page >= pagejs) {
                    ToastUtils.showMessage(mActivity, "没有更多内容了")
                    recyclerView.loadMoreComplete()
                    recyclerView.setLoadingMoreEnabled(false)
                } else {
                    page++
                    initData()
                }
            }
        })
        rootView.findViewById<TextView>(R.id.no_message).setOnClickListener(MyClick())
    }

    fun reload() {
        page = 1
        initData()
    }

    override fun initData() {
        val map = LinkedHashMap<String, Any>()
        map["page"] = page
        request(map, object : ResponseCallBack<BaseBean<VideoBean>> {
            override fun success(resultBean: BaseBean<VideoBean>?) {
                // page still holds the requested page here, so only a first-page answer clears the
                // old items.
                if (page <= 1) mDataList.clear()
                mDataList.addAll(resultBean?.list ?: emptyList())
                mAdapter!!.notifyDataSetChanged()
                // A null result keeps the requested page number.
                page = resultBean?.page ?: page
                // A missing pageJs becomes 0, which keeps loading more enabled.
                pagejs = resultBean?.pageJs ?: 0
                done()
                // The end test matches onLoadMore: page 5 with pagejs 5 disables loading more,
                // while pagejs 0 leaves it enabled.
                recyclerView.setLoadingMoreEnabled(!(pagejs != 0 && page >= pagejs))
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg)
                done()
            }
        })
    }

    private fun done() {
        recyclerView.loadMoreComplete()
        recyclerView.refreshComplete()
        rootView!!.findViewById<TextView>(R.id.no_message).visibility = if (mDataList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun click(v: View?, arg: Int) {
        if (v!!.id == R.id.no_message) reload()
    }
}
