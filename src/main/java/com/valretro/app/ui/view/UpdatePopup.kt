/*
 * Shows itself from its constructor, centred over the activity's decor view after the window is
 * dimmed to half alpha, so creating the popup is enough to display it. The caller's dismiss
 * listener is attached before the popup is shown. Messages go through QUtils.handlers, so if no
 * handler is registered under main, a finished download or a forced cancel sends nothing.
 */
package com.valretro.app.ui.view

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.bean.UpdateBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils
import java.io.File

/**
 * 更新弹窗：显示即弹出；“立即更新”把安装包下载到 QUtils.getApkPath 后发 1012 给 "main"；
 * 强制更新（force 为 2）时“取消”发 1013 关闭应用，否则只关闭弹窗。
 */
class UpdatePopup(private val activity: Activity, private val updateBean: UpdateBean, onDismiss: OnDismissListener) :
    PopupWindow(LayoutInflater.from(activity).inflate(R.layout.popup_update, null),
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    init {
        val forced = updateBean.force == 2
        // A forced prompt is neither focusable nor outside-touchable, so under PopupWindow's rules
        // the back key and outside taps do not close it and only its buttons act.
        isFocusable = !forced
        isOutsideTouchable = !forced
        setOnDismissListener(onDismiss)
        contentView.findViewById<TextView>(R.id.tv_update_text).text = "发现新版本 ${updateBean.version}\n${updateBean.text}"
        contentView.findViewById<TextView>(R.id.tv_update).setOnClickListener { download(it as TextView) }
        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            if (forced) QUtils.handlers["main"]?.sendEmptyMessage(1013) else dismiss()
        }
        QUtils.setBackgroundAlpha(0.5f, activity)
        showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
    }

    private fun download(button: TextView) {
        // The button is disabled during the download so repeated taps cannot start a second one;
        // only fail enables it again.
        button.isEnabled = false
        button.text = "下载中..."
        RClient.getImpl(activity, false).download(updateBean.url, File(QUtils.getApkPath(activity)),
            object : ResponseCallBack<File> {
                override fun success(resultBean: File?) {
                    button.text = "下载完成"
                    QUtils.handlers["main"]?.sendEmptyMessage(1012)
                }

                override fun fail(msg: String?) {
                    button.isEnabled = true
                    button.text = "立即更新"
                    ToastUtils.showMessage(activity, msg)
                }
            })
    }
}
