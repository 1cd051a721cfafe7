package com.valretro.app.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.VideoBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.activity.ClassifyConditionActivity
import java.io.Serializable

/**
 * 首页：视频列表与筛选入口；筛选面板确认后带回的条件随列表请求发送，下次打开面板时再交给它。
 */
class FragmentHome : VideoListFragment() {
    var parMap: MutableMap<String, String> = LinkedHashMap()

    override fun request(map: MutableMap<String, Any>, callBack: ResponseCallBack<BaseBean<VideoBean>>) {
        map.putAll(parMap)
        RClient.getImpl(mActivity!!, false).getVodIndex(map, callBack)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        rootView.findViewById<View>(R.id.tv_filter).visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.tv_filter).setOnClickListener(MyClick())
    }

    override fun click(v: View?, arg: Int) {
        if (v!!.id == R.id.tv_filter) {
            val intent = Intent(mActivity, ClassifyConditionActivity::class.java)
            intent.putExtra("type", 0)
            intent.putExtra("parMap", LinkedHashMap(parMap) as Serializable)
            startActivityForResult(intent, CODE_FILTER)
        } else {
            super.click(v, arg)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CODE_FILTER && resultCode == Activity.RESULT_OK) {
            @Suppress("UNCHECKED_CAST")
            parMap = LinkedHashMap(data!!.getSerializableExtra("parMap") as Map<String, String>)
            reload()
        }
    }

    companion object {
        const val CODE_FILTER = 2001
    }
}
