package com.valretro.app.ui.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ScreenUtils

/**
 * 页面基类：addHandler 返回名称时在 QUtils.handlers 登记 Handler，消息交给 dealMessage；
 * 点击统一交给 click；getStateView 的高度设为状态栏高度。
 */
abstract class BaseActivity : FragmentActivity() {
    lateinit var mActivity: BaseActivity
    private var handler: Handler? = null

    abstract fun getStateView(): View?

    abstract fun click(v: View?, arg: Int)

    open fun addHandler(): String? = null

    open fun dealMessage(msg: Message) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        addHandler()?.let { name ->
            handler = Handler(Looper.getMainLooper()) { dealMessage(it); true }
            QUtils.handlers[name] = handler!!
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        getStateView()?.let { it.layoutParams.height = ScreenUtils.stateHeight }
    }

    override fun onDestroy() {
        super.onDestroy()
        addHandler()?.let { if (QUtils.handlers[it] === handler) QUtils.handlers.remove(it) }
    }

    inner class MyClick : View.OnClickListener {
        override fun onClick(v: View?) {
            click(v, 0)
        }
    }
}
