/*
 * Hosts two FragmentCollectRecord pages in a ViewPager, with a RadioGroup acting as tabs and an
 * edit toggle in the title bar. Tab checks and page swipes drive each other, and the shared page
 * index is kept in index_view. edit_state changes only in updateEditState, which relabels the
 * toggle and broadcasts the new state on an action suffixed with the current page index.
 */
package com.valretro.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.valretro.app.R
import com.valretro.app.ui.adapter.CommonFragmentAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.ui.fragment.FragmentCollectRecord
import com.valretro.app.utils.ScreenUtils

class CollectRecordActivity : BaseActivity() {
    private var mListFragment: ArrayList<BaseFragment> = ArrayList()
    /**
     * This is only ever flipped by updateEditState. Code that wants edit mode off sets it to true
     * first, because the toggle then turns it to false.
     */
    private var edit_state: Boolean = false
    /**
     * Holds the selected page, 0 or 1, which also forms the suffix of the broadcast action.
     */
    private var index_view = 0

    private fun initView() {
        findViewById<TextView>(R.id.top_back).visibility = View.VISIBLE
        findViewById<View>(R.id.top_view_state).layoutParams.height = ScreenUtils.stateHeight
        findViewById<TextView>(R.id.top_title).text = "收藏记录"
        findViewById<TextView>(R.id.top_right1_text).text = "编辑"
        findViewById<TextView>(R.id.top_right1_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.top_right1_text).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
        mListFragment.add(FragmentCollectRecord.newInstance(0))
        mListFragment.add(FragmentCollectRecord.newInstance(1))
        findViewById<RadioGroup>(R.id.collect_rg_view).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(rg: RadioGroup?, index: Int) {
                when (index) {
                    R.id.rb_video -> {
                        index_view = 0
                    }
                    R.id.rb_special -> {
                        index_view = 1
                    }
                }
                findViewById<ViewPager>(R.id.vp_pager).currentItem = index_view
                // Switching tabs leaves edit mode: setting true and then toggling sends false to
                // the newly selected page.
                edit_state = true
                updateEditState()
            }
        })
        findViewById<ViewPager>(R.id.vp_pager).adapter = CommonFragmentAdapter(supportFragmentManager, mListFragment)
        findViewById<ViewPager>(R.id.vp_pager).addOnPageChangeListener(pagerChange())
        // If child 0 is not already checked, this fires the listener above, which shows page 0 and
        // sends the first broadcast.
        findViewById<RadioGroup>(R.id.collect_rg_view).check(findViewById<RadioGroup>(R.id.collect_rg_view).getChildAt(0).id)
    }

    private fun pagerChange(): ViewPager.OnPageChangeListener {
        return object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Checking the matching tab re-enters onCheckedChanged, which sets currentItem to
                // the page already shown. ViewPager and RadioGroup both ignore a selection they
                // already hold, so the two listeners do not loop.
                findViewById<RadioGroup>(R.id.collect_rg_view).check(findViewById<RadioGroup>(R.id.collect_rg_view)
                        .getChildAt(position).id)
            }

        }
    }

    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }

    override fun addHandler(): String {
        return "record"
    }

    override fun dealMessage(msg: Message) {
        super.dealMessage(msg)
        when (msg.what) {
            // Message 3001 forces edit mode off with the same set-then-toggle step.
            3001 -> {
                edit_state = true
                updateEditState()
            }
        }
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.top_right1_text -> {
                updateEditState()
            }
            R.id.top_back -> {
                finish()
            }
        }
    }

    fun updateEditState() {
        edit_state = !edit_state
        findViewById<TextView>(R.id.top_right1_text).text = if (edit_state) "取消" else "编辑"
        // For example, on the second tab with edit mode now on, this sends action
        // "com.mine.collect_1" with state=true.
        val intent = Intent("com.mine.collect_$index_view")
        intent.putExtra("state", edit_state)
        mActivity.sendBroadcast(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.collect_record_layout)
        initView()
    }
}
