/*
 * Exercises the topics tab: loading page after page as the list is scrolled to its end,
 * pull-to-refresh starting over, the empty and failed states, and opening a topic and one of its
 * videos. topics() goes through Stand.main, selects the tab and waits for the first two entries.
 * Which pages were requested is read back from each logged getTopicIndex request through its
 * "page=N" text.
 */
package com.valretro.app

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.valretro.app.net.RClient
import com.valretro.app.ui.activity.MainActivity
import com.valretro.app.ui.activity.SpecialDetailsActivity
import com.valretro.app.ui.activity.VideoDetailsActivity
import com.valretro.app.ui.fragment.FragmentSpecial
import com.valretro.app.ui.view.screcyclerview.SCRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TopicsTest {
    private fun topics(): Pair<MainActivity, FragmentSpecial> {
        val main = Stand.main()
        main.findViewById<View>(R.id.rb_project).performClick()
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<FragmentSpecial>().single()
        Stand.until("topics") { fragment.mDataList.size == 2 }
        return main to fragment
    }

    /**
     * Each call obtains a fresh MotionEvent at the current uptime, at x 10 and the given y, and
     * dispatches it to the view.
     */
    private fun touch(view: View, action: Int, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10f, y, 0))

    @Test
    fun loadsPageByPageUntilTheLastThenPullRefreshStartsOver() {
        val (_, fragment) = topics()
        val list = fragment.rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview)
        // Each pass scrolls to the last item and reports the idle scroll state, which makes
        // SCRecyclerView load the next page. The list grows from 2 to 4 entries and then to 5.
        for (count in listOf(4, 5)) {
            Stand.until("layout") { list.childCount > 0 }
            list.scrollToPosition(fragment.mDataList.size - 1)
            Stand.until("scrolled") { !list.isLayoutRequested }
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
            Stand.until("page") { fragment.mDataList.size == count }
        }
        // The first load is logged as page=0, and the two loads that follow ask for pages 2 and 3.
        // The regex reads one digit only.
        assertEquals(listOf("page=0", "page=2", "page=3"), Stand.served("getTopicIndex").map { Regex("page=\\d").find(it)!!.value })
        // The last page brought a single entry, and loading more is expected to be switched off
        // after it.
        assertFalse(list.isLoadingMoreEnabled)
        list.scrollToPosition(0)
        Stand.until("top") { !list.canScrollVertically(-1) }
        // The drag starts at the middle of the top row while the list is at its top and moves down
        // by 100 and then 200 pixels. scrollBy then lets the refresh go through, after which page
        // 1 is requested and the list is back to 2 entries.
        val row = list.getChildAt(0).let { it.top + it.height / 2f }
        touch(list, MotionEvent.ACTION_DOWN, row)
        touch(list, MotionEvent.ACTION_MOVE, row + 100f)
        touch(list, MotionEvent.ACTION_UP, row + 200f)
        list.scrollBy(0, 300)
        Stand.until("refresh") { fragment.mDataList.size == 2 }
        assertEquals("page=1", Regex("page=\\d").find(Stand.served("getTopicIndex").last())!!.value)
    }

    @Test
    fun emptyOrFailedAnswerShowsNoMessageThatAsksAgain() {
        val (_, fragment) = topics()
        val topics = Stand.servers.data.remove("topics")
        Stand.servers.data.add("topics", JsonArray())
        try {
            // Setting page to 1 and clearing the list before initData repeats a first load, which
            // now gets the empty topics array.
            fragment.page = 1
            fragment.mDataList.clear()
            fragment.initData()
            val noMessage = fragment.rootView!!.findViewById<View>(R.id.no_message)
            Stand.until("empty") { noMessage.visibility == View.VISIBLE }
            assertEquals(View.GONE, fragment.rootView!!.findViewById<View>(R.id.recyclerview).visibility)
            val stubs = System.getProperty(RClient.STUBS)
            System.setProperty(RClient.STUBS, "127.0.0.1:1")
            // no_message is hidden first, so the wait below passes only once the failed request
            // has shown it again.
            noMessage.visibility = View.GONE
            noMessage.performClick()
            Stand.until("failure") { noMessage.visibility == View.VISIBLE && Stand.toast() == "网络异常" }
            System.setProperty(RClient.STUBS, stubs)
            // JsonObject.add replaces the empty array under the same key, so the next tap gets the
            // real topics. The finally block puts them back again in case a step fails.
            Stand.servers.data.add("topics", topics)
            noMessage.performClick()
            Stand.until("again") { fragment.mDataList.size == 2 && noMessage.visibility == View.GONE }
        } finally {
            Stand.servers.data.add("topics", topics)
        }
    }

    @Test
    fun topicOpensItsPageWhoseVideosOpenDetails() {
        val (main, fragment) = topics()
        val list = fragment.rootView!!.findViewById<RecyclerView>(R.id.recyclerview)
        Stand.until("layout") { list.findViewHolderForAdapterPosition(1) != null }
        // Position 1 is the second topic, which opens SpecialDetailsActivity with vid 2. The
        // second video on that page opens the details for video 3.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val special = Stand.next(main, SpecialDetailsActivity::class.java)
        assertEquals(2, special.intent.getIntExtra("vid", 0))
        Stand.until("topic") { Stand.text(special, R.id.tv_name) == "专题2" }
        val videos = special.findViewById<RecyclerView>(R.id.recyclerview)
        Stand.until("videos") { videos.findViewHolderForAdapterPosition(1) != null }
        videos.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(3, Stand.next(special, VideoDetailsActivity::class.java).intent.getIntExtra("videoId", 0))
    }
}
