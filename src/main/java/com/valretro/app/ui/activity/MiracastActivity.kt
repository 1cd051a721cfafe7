/*
 * Shows the url extra and the devices found by CastBrowser().search(), one per line, or a
 * not-found message when the result is empty.
 */
package com.valretro.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cast.CastBrowser
import com.valretro.app.R
import com.valretro.app.ui.base.BaseActivity

/**
 * 投屏（"url"）：搜索可投屏的设备
 */
class MiracastActivity : BaseActivity() {
    override fun getStateView(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_miracast)
        findViewById<TextView>(R.id.tv_url).text = intent.getStringExtra("url")
        // The search runs in onCreate on the main thread, so the page appears only after it
        // returns.
        val devices = CastBrowser().search()
        findViewById<TextView>(R.id.tv_state).text = if (devices.isEmpty()) "未发现可投屏设备" else devices.joinToString("\n")
    }

    override fun click(v: View?, arg: Int) {}
}
