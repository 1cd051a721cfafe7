/*
 * Robolectric tests of the mine tab and the favourites screen. The screen's video and topic pages
 * sit in a ViewPager kept in step with a radio group. Favourites are added straight through
 * RClient against the stub server. The tests then check the lists, edit mode and delete, and the
 * message shown without login.
 */
package com.valretro.app

import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.activity.CollectRecordActivity
import com.valretro.app.ui.activity.LoginActivity
import com.valretro.app.ui.activity.SpecialDetailsActivity
import com.valretro.app.ui.fragment.FragmentCollectRecord
import com.valretro.app.ui.fragment.FragmentMine
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    /**
     * Adds one favourite and waits until it succeeds. fail is ignored, so a failed request leaves
     * done false and the wait does not pass.
     */
    private fun favourite(type: String, id: Int) {
        var done = false
        RClient.getImpl(Stand.app, false).getFavAdd(mapOf("did" to id, "type" to type), object : ResponseCallBack<Any> {
            override fun success(resultBean: Any?) { done = true }
            override fun fail(msg: String?) {}
        })
        Stand.until("favourite") { done }
    }

    /**
     * Index 0 is the video page and index 1 the topic page, in the order the fragment manager
     * holds them.
     */
    private fun page(activity: CollectRecordActivity, i: Int) = activity.supportFragmentManager.fragments.filterIsInstance<FragmentCollectRecord>()[i].rootView!!

    @Test
    fun mineShowsTheUserAfterLoginAndOpensFavourites() {
        val main = Stand.main()
        main.findViewById<View>(R.id.rb_mine).performClick()
        val mine = main.supportFragmentManager.fragments.filterIsInstance<FragmentMine>().single().rootView!!
        // While logged out, the nickname first reads "未登录".
        Stand.until("mine") { Stand.text(main, R.id.tv_nickname) == "未登录" }
        mine.findViewById<View>(R.id.tv_login).performClick()
        Stand.next(main, LoginActivity::class.java)
        // Logging in once the login screen opens must refresh the mine tab with bob's nickname and
        // plain user level, and hide the login entry.
        Stand.login("bob")
        Stand.until("refreshed") { Stand.text(main, R.id.tv_nickname) == "Bob" }
        assertEquals("普通用户", Stand.text(main, R.id.tv_vip))
        assertEquals(View.GONE, mine.findViewById<View>(R.id.tv_login).visibility)
        mine.findViewById<View>(R.id.tv_collect).performClick()
        Stand.next(main, CollectRecordActivity::class.java)
    }

    @Test
    fun favouritesByKindWithTabsAndPagerInStepAndEditDeletes() {
        Stand.reset()
        Stand.login("alice")
        // One video favourite and one topic favourite are added before the screen opens, so each
        // page starts with one row.
        favourite("vod", 5)
        favourite("topic", 2)
        val activity = Stand.start(CollectRecordActivity::class.java)
        assertEquals("收藏记录", Stand.text(activity, R.id.top_title))
        val videos = page(activity, 0).findViewById<RecyclerView>(R.id.recyclerview)
        Stand.until("videos") { videos.adapter!!.itemCount == 1 }
        activity.findViewById<View>(R.id.rb_special).performClick()
        // Choosing the topic radio moves the pager to page 1; the reverse direction is checked
        // below.
        assertEquals(1, activity.findViewById<ViewPager>(R.id.vp_pager).currentItem)
        val topics = page(activity, 1).findViewById<RecyclerView>(R.id.recyclerview)
        Stand.until("topics") { topics.findViewHolderForAdapterPosition(0) != null }
        topics.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(2, Stand.next(activity, SpecialDetailsActivity::class.java).intent.getIntExtra("vid", 0))
        activity.findViewById<ViewPager>(R.id.vp_pager).currentItem = 0
        // Setting the pager back to 0 in code must check the video radio.
        assertEquals(R.id.rb_video, activity.findViewById<RadioGroup>(R.id.collect_rg_view).checkedRadioButtonId)
        activity.findViewById<View>(R.id.top_right1_text).performClick()
        // The edit button reads "取消" while editing.
        assertEquals("取消", Stand.text(activity, R.id.top_right1_text))
        Stand.until("edit") { videos.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.cb_select)?.visibility == View.VISIBLE }
        // Edit mode shows checkboxes only on the current page; the topic page's delete button
        // stays hidden.
        assertEquals(View.GONE, page(activity, 1).findViewById<View>(R.id.tv_delete).visibility)
        videos.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.cb_select).performClick()
        page(activity, 0).findViewById<View>(R.id.tv_delete).performClick()
        // After deleting, edit mode ends, the button reads "编辑" again and the video list is empty.
        Stand.until("deleted") { Stand.text(activity, R.id.top_right1_text) == "编辑" && videos.adapter!!.itemCount == 0 }
        assertEquals("暂无收藏", (page(activity, 0).findViewById<View>(R.id.no_message) as android.widget.TextView).text)
    }

    @Test
    fun withoutLoginThePageSaysSo() {
        Stand.reset()
        val activity = Stand.start(CollectRecordActivity::class.java)
        Stand.until("page") { page(activity, 0).findViewById<View>(R.id.no_message).visibility == View.VISIBLE }
        assertEquals("请先登录", (page(activity, 0).findViewById<View>(R.id.no_message) as android.widget.TextView).text)
    }
}
