package com.valretro.app.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.VideoBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.activity.SpecialDetailsActivity
import com.valretro.app.ui.activity.VideoDetailsActivity
import com.valretro.app.ui.adapter.VideoLikeAdapter
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

/**
 * 收藏记录的一页：0 视频，1 专题。收到 "com.mine.collect_<n>" 的 state 时显示或隐藏勾选框；
 * 删除勾选的收藏后发 3001 给 "record"。
 */
class FragmentCollectRecord : BaseFragment() {
    private val mDataList = mutableListOf<VideoBean>()
    private var mAdapter: VideoLikeAdapter? = null
    private val type get() = requireArguments().getInt("type")
    private val favType get() = if (type == 0) "vod" else "topic"

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            mAdapter!!.editMode = intent.getBooleanExtra("state", false)
            mAdapter!!.checked.clear()
            mAdapter!!.notifyDataSetChanged()
            rootView!!.findViewById<View>(R.id.tv_delete).visibility = if (mAdapter!!.editMode) View.VISIBLE else View.GONE
        }
    }

    override fun getLayout(): Int = R.layout.fragment_collect_record

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter("com.mine.collect_$type")
        if (Build.VERSION.SDK_INT >= 33) {
            requireContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            requireContext().registerReceiver(receiver, filter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        requireContext().unregisterReceiver(receiver)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        mAdapter = VideoLikeAdapter(mActivity!!, mDataList) {
            val intent = if (type == 0) Intent(mActivity, VideoDetailsActivity::class.java).putExtra("videoId", mDataList[it].vid)
            else Intent(mActivity, SpecialDetailsActivity::class.java).putExtra("vid", mDataList[it].vid)
            startActivity(intent)
        }
        recyclerView.adapter = mAdapter
        rootView.findViewById<View>(R.id.tv_delete).setOnClickListener(MyClick())
    }

    override fun initData() {
        if (!QUtils.user.isLogin) {
            showEmpty("请先登录")
            return
        }
        val map = LinkedHashMap<String, Any>()
        map["type"] = favType
        RClient.getImpl(mActivity!!, false).getFavIndex(map, object : ResponseCallBack<BaseBean<VideoBean>> {
            override fun success(resultBean: BaseBean<VideoBean>?) {
                mDataList.clear()
                mDataList.addAll(resultBean?.list ?: emptyList())
                mAdapter!!.checked.clear()
                mAdapter!!.notifyDataSetChanged()
                showEmpty(if (mDataList.isEmpty()) "暂无收藏" else null)
            }

            override fun fail(msg: String?) = showEmpty(msg)
        })
    }

    private fun showEmpty(text: String?) {
        val view = rootView!!.findViewById<TextView>(R.id.no_message)
        view.text = text
        view.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    /** 逐个取消勾选的收藏，全部应答后通知 "record" 并重新加载 */
    private fun deleteChecked() {
        val ids = mAdapter!!.checked.map { mDataList[it].vid }
        if (ids.isEmpty()) {
            ToastUtils.showMessage(mActivity, "请选择要删除的收藏")
            return
        }
        var left = ids.size
        for (id in ids) {
            val map = LinkedHashMap<String, Any>()
            map["did"] = id
            map["type"] = favType
            RClient.getImpl(mActivity!!, false).getFavAdd(map, object : ResponseCallBack<Any> {
                override fun success(resultBean: Any?) = answered()

                override fun fail(msg: String?) {
                    ToastUtils.showMessage(mActivity, msg)
                    answered()
                }

                private fun answered() {
                    if (--left == 0) {
                        QUtils.handlers["record"]?.sendEmptyMessage(3001)
                        initData()
                    }
                }
            })
        }
    }

    override fun click(v: View?, arg: Int) {
        if (v!!.id == R.id.tv_delete) deleteChecked()
    }

    companion object {
        fun newInstance(type: Int): FragmentCollectRecord {
            val fragment = FragmentCollectRecord()
            fragment.arguments = Bundle().apply { putInt("type", type) }
            return fragment
        }
    }
}
