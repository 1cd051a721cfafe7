/*
 * Shows the signed-in user's display name and membership, or a login entry when signed out, beside
 * a link to the collection records. refresh reads QUtils.user again each time it runs: after
 * initData, on every resume, and when a 1007 message reaches the handler. initView registers that
 * handler, and onDestroyView removes it only if it is still the registered one.
 */
package com.valretro.app.ui.fragment

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.ui.activity.CollectRecordActivity
import com.valretro.app.ui.activity.LoginActivity
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.utils.QUtils

/**
 * 我的：登录的用户（昵称、VIP）或登录入口，收藏记录入口；登记 "mine"，消息 1007 刷新。
 */
class FragmentMine : BaseFragment() {
    /**
     * The handler uses the main looper, so a 1007 message sent from any thread refreshes views on
     * the UI thread. Every message is consumed, and codes other than 1007 are ignored.
     */
    private val handler = Handler(Looper.getMainLooper()) {
        if (it.what == 1007) refresh()
        true
    }

    override fun getLayout(): Int = R.layout.fragment_mine

    override fun initView(rootView: View) {
        super.initView(rootView)
        QUtils.handlers["mine"] = handler
        rootView.findViewById<View>(R.id.tv_login).setOnClickListener(MyClick())
        rootView.findViewById<View>(R.id.tv_collect).setOnClickListener(MyClick())
    }

    override fun initData() = refresh()

    override fun onResume() {
        super.onResume()
        refresh()
    }

    private fun refresh() {
        // rootView is null before initView, and refresh then does nothing.
        val root = rootView ?: return
        val user = QUtils.user
        // A logged-in user with an empty nickname shows the account name.
        root.findViewById<TextView>(R.id.tv_nickname).text = if (user.isLogin) user.nickname.ifEmpty { user.name } else "未登录"
        // Only vip == 1 counts as a member; any other value shows as an ordinary user.
        root.findViewById<TextView>(R.id.tv_vip).text = if (!user.isLogin) "" else if (user.vip == 1) "VIP会员" else "普通用户"
        root.findViewById<View>(R.id.tv_login).visibility = if (user.isLogin) View.GONE else View.VISIBLE
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.tv_login -> startActivity(Intent(mActivity, LoginActivity::class.java))
            R.id.tv_collect -> startActivity(Intent(mActivity, CollectRecordActivity::class.java))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The identity check leaves alone a handler that another instance has since put under
        // "mine".
        if (QUtils.handlers["mine"] === handler) QUtils.handlers.remove("mine")
    }
}
