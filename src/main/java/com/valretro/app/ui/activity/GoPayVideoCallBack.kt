/*
 * Handles the response to a video purchase request made by GoPayVideoClick, reaching the activity
 * through that click.
 */
package com.valretro.app.ui.activity

import android.view.View

import com.valretro.app.bean.VideoBean
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.utils.ToastUtils

internal class GoPayVideoCallBack(private val click: GoPayVideoClick): ResponseCallBack<VideoBean> {
    /**
     * A null message is still shown, as the text "null", because of the string template.
     */
    override fun fail(msg: String?) {
        ToastUtils.showMessage(click.activity.mActivity, "$msg")
    }

    override fun success(resultBean: VideoBean?) {
        ToastUtils.showMessage(click.activity.mActivity, "购买成功")
        // On success the pay overlay is hidden before initData reloads the video details.
        click.activity.getCurPlay().mChargeLayout.visibility = View.GONE
        click.activity.initData()
    }
}
