/*
 * Reads the title and url extras into the title view and a WebView; click does nothing.
 */
package com.valretro.app.ui.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.ui.base.BaseActivity

/**
 * 网页（"url"、"title"）
 */
class H5WebView1 : BaseActivity() {
    override fun getStateView(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        val webView = findViewById<WebView>(R.id.web_view)
        // With a plain WebViewClient set, the WebView loads followed links itself rather than
        // passing them to another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun click(v: View?, arg: Int) {}
}
