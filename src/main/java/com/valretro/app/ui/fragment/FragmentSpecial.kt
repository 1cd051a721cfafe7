/*
 * Shows a paged list of topics fetched from getTopicIndex in an SCRecyclerView, with
 * pull-to-refresh, load-more and a no_message view for failures or empty results. The page and
 * pagejs fields carry paging state between the scroll listener and the network callback: the
 * listener changes page and calls initData, and success overwrites both fields with the server's
 * values and decides whether load-more stays on. mDataList is handed to HomeSpecialAdapter and is
 * also indexed by itemClick. initView must run before any refresh or response, because those paths
 * dereference mAdapter. Tapping an item opens SpecialDetailsActivity for that topic.
 */
package com.valretro.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.VideoBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.other.LinearLayoutDecoration
import com.valretro.app.ui.activity.SpecialDetailsActivity
import com.valretro.app.ui.adapter.HomeSpecialAdapter
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.ui.view.screcyclerview.SCRecyclerView
import com.valretro.app.utils.Logger
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

import java.util.ArrayList
import java.util.LinkedHashMap

class FragmentSpecial : BaseFragment() {
    /**
     * The page number sent with each request. It starts at 0, onRefresh sets it to 1, onLoadMore
     * adds one, and each successful response replaces it with the server's page.
     */
    var page = 0
    var total = 0
    /**
     * The page count taken from the server's pageJs. A value of 0 means the count is not known
     * yet, and both paging checks then keep load-more allowed.
     */
    var pagejs = 0
    private var pull_state:Boolean = false
    /**
     * The adapter is built over this list and itemClick indexes into it, so it must be changed
     * only together with notifyDataSetChanged.
     */
    var mDataList: MutableList<VideoBean> = ArrayList() // 数据集合
    var mAdapter: HomeSpecialAdapter? = null

    /**
     * SCRecycleView 滚动刷新监听事件
     */
    private val loadingListener: SCRecyclerView.LoadingListener =
        object : SCRecyclerView.LoadingListener {
            // The list is cleared before the request goes out. If the request then fails, the list
            // stays empty and no_message is shown.
            override fun onRefresh() {
                this@FragmentSpecial.page = 1
                this@FragmentSpecial.pagejs = 0
                this@FragmentSpecial.pull_state = true
                this@FragmentSpecial.mDataList.clear()
                mAdapter!!.notifyDataSetChanged()
                initData()
            }

            // 上拉加载
            override fun onLoadMore() {
                // For example, with pagejs = 4 and page = 4 no request is made and load-more is
                // switched off. With pagejs = 0, page is still incremented.
                if(pagejs != 0 && page >= pagejs)
                {
                    ToastUtils.showMessage(mActivity!!, "没有更多内容了")
                    rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
                    rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(false)
                }
                else{
                    // The page is incremented before the request. success then replaces it with
                    // the page the server reports.
                    this@FragmentSpecial.page++
                    initData()
                }
            }
        }

    private fun initRecycleView() {
        val manager = LinearLayoutManager(mActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingListener(loadingListener)
        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setPullRefreshEnabled(true)
        // Load-more starts off and is only switched on by success once paging is known.
        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(false)
        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setItemViewCacheSize(200)
        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setHasFixedSize(true)
        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setNestedScrollingEnabled(false)
        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).layoutManager = manager
        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).addItemDecoration(LinearLayoutDecoration(QUtils.dip2px(mActivity!!, 15f), true))
    }
    override fun getLayout(): Int {
        return R.layout.fragment_menu_special
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
    override fun initData() {
        // Sends the page to load to getTopicIndex.
        val hashMap = LinkedHashMap<String, Any>()
        // This is 0 on a first load before any refresh, and 1 right after onRefresh.
        hashMap["page"] = page

        RClient.getImpl(mActivity!!).getTopicIndex(hashMap,object : ResponseCallBack<BaseBean<VideoBean>> {
            // Both completion calls are made because a failure can end either a refresh or a
            // load-more. no_message is shown even if earlier items are still listed.
            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity!!, msg.toString())
                Logger.i("请求报错：", msg.toString())
                rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
                rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).refreshComplete()
                var llmesg = requireView().findViewById<LinearLayout>(R.id.no_message)
                llmesg.visibility = View.VISIBLE
            }

            override fun success(resultBean: BaseBean<VideoBean>?) {
                // Only a non-empty page is appended. An empty first page hides the list, shows the
                // no_message view and turns off both pull-to-refresh and load-more, so the user
                // can only retry by tapping no_message; a page that arrives turns refresh back on.
                if (resultBean!!.list!!.size > 0) {
                    mDataList.addAll(resultBean.list!!)
                    mAdapter!!.notifyDataSetChanged()
                    rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setPullRefreshEnabled(true)
                    var llmesg = requireView().findViewById<LinearLayout>(R.id.no_message)
                    llmesg.visibility = View.GONE
                    rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                } else if (mDataList.isEmpty()) {
                    rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(false)
                    rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setPullRefreshEnabled(false)
                    var llmesg = requireView().findViewById<LinearLayout>(R.id.no_message)
                    llmesg.visibility = View.VISIBLE
                    rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).visibility = View.GONE
                }
                // Local page changes are overwritten here, so the next load-more counts from the
                // server's page.
                page = resultBean.page
                pagejs = resultBean.pageJs
                rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
                rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).refreshComplete()
                // Example: page 2 of pageJs 5 turns load-more on. Page 5 of 5 turns it off. A
                // pageJs of 0 leaves it on.
                if(pagejs != 0 && page >= resultBean.pageJs)
                {
                    rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(false)
                }
                else{
                    rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(true)
                }
            }
        })
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        //初始化RecyclerView
        initRecycleView()
        rootView.findViewById<LinearLayout>(R.id.no_message).setOnClickListener(MyClick())
        // Created after initRecycleView. onRefresh and success use mAdapter!!, so a response
        // arriving before this line would throw.
        mAdapter = HomeSpecialAdapter(mActivity!!, mDataList, itemClick)
        rootView.findViewById<SCRecyclerView>(R.id.recyclerview).adapter = mAdapter
    }

    private val itemClick: OnRecyclerViewClickListener = object : OnRecyclerViewClickListener {
        override fun click(position: Int) {
            val intent = Intent(mActivity, SpecialDetailsActivity::class.java)
            // The clicked topic's id is sent as "vid".
            intent.putExtra("vid", mDataList[position].vid)
            startActivity(intent)
        }

    }
    /**
     * A no_message tap repeats the request with the current page as it stands, without resetting
     * the page or the list.
     */
    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.no_message -> {
                initData()
            }
        }
    }
}
