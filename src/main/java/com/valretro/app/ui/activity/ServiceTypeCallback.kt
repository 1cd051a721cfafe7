/*
 * Writes into ClassifyConditionActivity's own mTypeList and mAdapter, so the activity must have
 * set its adapter first; a null reply clears the groups.
 */
package com.valretro.app.ui.activity

import android.view.ViewTreeObserver
import com.valretro.app.R
import com.valretro.app.bean.ConditionBean
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.view.MyRecyclerView
import com.valretro.app.utils.ToastUtils

/**
 * Fills the condition groups, then, once the rows are laid out, restores the earlier choices.
 */
class ServiceTypeCallback(private val activity: ClassifyConditionActivity) : ResponseCallBack<List<ConditionBean>> {
    override fun success(resultBean: List<ConditionBean>?) {
        activity.mTypeList.clear()
        activity.mTypeList.addAll(resultBean ?: emptyList())
        activity.mAdapter!!.notifyDataSetChanged()
        val recyclerView = activity.findViewById<MyRecyclerView>(R.id.recyclerview)
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once, so the restore runs only for the first layout after this
                // refresh.
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Posting defers the restore until this layout pass has finished and the new rows
                // exist.
                recyclerView.post(ServiceTypeSuccessRunnable(activity))
            }
        })
    }

    override fun fail(msg: String?) {
        ToastUtils.showMessage(activity, msg)
    }
}
