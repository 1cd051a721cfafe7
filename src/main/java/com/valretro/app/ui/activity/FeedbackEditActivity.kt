/*
 * Submit is wired with MyClick. click trims the input, refuses empty text, and posts it as the
 * text field to getFeedbackAdd with a loading dialog, closing the page only on success.
 */
package com.valretro.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.valretro.app.R
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.ToastUtils

/**
 * 反馈：把输入的内容交给接口
 */
class FeedbackEditActivity : BaseActivity() {
    override fun getStateView(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        findViewById<View>(R.id.tv_submit).setOnClickListener(MyClick())
    }

    override fun click(v: View?, arg: Int) {
        val text = findViewById<EditText>(R.id.et_feedback).text.toString().trim()
        // Whitespace-only input trims to empty and is stopped here, before any request.
        if (text.isEmpty()) {
            ToastUtils.showMessage(this, "请输入反馈内容")
            return
        }
        val map = LinkedHashMap<String, Any>()
        map["text"] = text
        // getImpl(this) shows a loading dialog; with the Any type argument, the reply data is
        // parsed loosely and ignored.
        RClient.getImpl(this).getFeedbackAdd(map, object : ResponseCallBack<Any> {
            override fun success(resultBean: Any?) {
                ToastUtils.showMessage(mActivity, "反馈成功")
                finish()
            }

            // On failure, the page and its text stay as they were.
            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg)
            }
        })
    }
}
