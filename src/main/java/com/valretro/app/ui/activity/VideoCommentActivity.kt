package com.valretro.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.bean.CommentBaseBean
import com.valretro.app.bean.CommentBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.ToastUtils

/**
 * 视频评论（"videoId"）：评论者、时间与内容
 */
class VideoCommentActivity : BaseActivity() {
    override fun getStateView(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        val map = LinkedHashMap<String, Any>()
        map["vid"] = intent.getIntExtra("videoId", 0)
        RClient.getImpl(this).getCommentIndex(map, object : ResponseCallBack<CommentBaseBean<CommentBean>> {
            override fun success(resultBean: CommentBaseBean<CommentBean>?) {
                val list = resultBean?.list ?: emptyList()
                findViewById<TextView>(R.id.tv_title).text = "评论(${resultBean?.total ?: 0})"
                val layout = findViewById<LinearLayout>(R.id.layout_comments)
                for (comment in list) {
                    val view = TextView(mActivity)
                    view.text = "${comment.username}  ${comment.time}\n${comment.replyContent}"
                    view.setPadding(0, 20, 0, 20)
                    layout.addView(view)
                }
                findViewById<View>(R.id.no_message).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg)
            }
        })
    }

    override fun click(v: View?, arg: Int) {}
}
