package com.valretro.app.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * 页面片段基类：以 getLayout 建立视图，再 initView、initData；点击统一交给 click。
 */
abstract class BaseFragment : Fragment() {
    var mActivity: BaseActivity? = null
    var rootView: View? = null

    abstract fun getLayout(): Int

    abstract fun click(v: View?, arg: Int)

    open fun initView(rootView: View) {
        this.rootView = rootView
    }

    open fun initData() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as BaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }

    inner class MyClick : View.OnClickListener {
        override fun onClick(v: View?) {
            click(v, 0)
        }
    }
}
