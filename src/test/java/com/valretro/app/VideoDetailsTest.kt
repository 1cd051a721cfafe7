/*
 * Covers the video details page: the header and lists, "like" recommendations loaded page by page,
 * bad ids, whitelisted playback with its socket room, parsed sources, resuming the watch position,
 * switching episodes, the pickers, favourite, share and the screens these open. open() resets
 * state, sets QUtils.hostUrl to the whitelist and waits until the requested video and its chapters
 * are loaded. send posts a bare Message with the given what to the handler registered under
 * "video_details". The tests then check the change each such message is expected to cause.
 */
package com.valretro.app

import android.app.Activity
import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.bean.SocketKey
import com.valretro.app.ui.activity.FeedbackEditActivity
import com.valretro.app.ui.activity.StarDetailsActivity
import com.valretro.app.ui.activity.VideoChapterActivity
import com.valretro.app.ui.activity.VideoCommentActivity
import com.valretro.app.ui.activity.VideoDetailsActivity
import com.valretro.app.ui.activity.VideoIntroduceActivity
import com.valretro.app.ui.activity.VideoSpeedActivity
import com.valretro.app.ui.view.MyScrollView
import com.valretro.app.ui.view.video.DemoVideoPlayerView
import com.valretro.app.utils.QUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoDetailsTest {
    companion object {
        /** Opens a video's page as the app does, with the whitelist MainActivity loads, and waits for playback. */
        fun open(id: Int, hosts: List<String> = listOf("media.example")): VideoDetailsActivity {
            Stand.reset()
            QUtils.hostUrl = hosts
            val activity = Stand.start(VideoDetailsActivity::class.java, Intent().putExtra("videoId", id))
            // Both conditions are needed: vid shows that the right video has arrived, and a
            // non-empty chapter list shows that its sources have been read.
            Stand.until("details") { activity.mVideoData.vid == id && activity.mChapterList.isNotEmpty() }
            return activity
        }

        fun player(activity: Activity) = activity.findViewById<DemoVideoPlayerView>(R.id.detail_player)
        fun send(what: Int) = QUtils.handlers["video_details"]!!.sendMessage(Message.obtain().also { it.what = what })
        /**
         * The helper waits until a view holder exists at position i, because view holders appear
         * only after the adapter is filled and laid out, and then returns that row's view.
         */
        fun item(activity: Activity, list: Int, i: Int) = activity.findViewById<RecyclerView>(list).let { rv ->
            Stand.until("item") { rv.findViewHolderForAdapterPosition(i) != null }
            rv.findViewHolderForAdapterPosition(i)!!.itemView
        }
    }

    @Test
    fun detailsFillTheHeaderSourcesEpisodesStarsAndLikesPageByPage() {
        val activity = open(1)
        assertEquals("星际旅人", Stand.text(activity, R.id.tv_name))
        // The state line joins the score, the status, the episode count and the play count,
        // separated by "·".
        assertEquals("8.1分·已完结·全3集·1200次播放", Stand.text(activity, R.id.tv_state))
        val sources = activity.findViewById<RadioGroup>(R.id.rg_source)
        assertEquals(2, sources.childCount)
        // The source buttons are expected to carry the checked id 0 for the first source.
        assertEquals(0, sources.checkedRadioButtonId)
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.layout_anthology).adapter!!.itemCount)
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.actor_recyclerview).adapter!!.itemCount)
        assertEquals(2, activity.mLikeData.size)
        val scroll = activity.findViewById<MyScrollView>(R.id.scrollView)
        val content = scroll.getChildAt(0)
        // The wait for the banner's height makes sure layout has run, so the measured heights used
        // for scrolling are real.
        Stand.until("banner") { activity.findViewById<View>(R.id.iv_ad_view).height > 0 }
        // Each pass scrolls the content to its bottom and waits until more likes have been added
        // or page has become -1, which ends the paging. The result is three getVodLove requests
        // and 5 likes in all, up from 2.
        while (activity.page != -1) {
            val height = content.measuredHeight
            scroll.scrollTo(0, height - scroll.measuredHeight)
            Stand.until("likes") { activity.page == -1 || content.measuredHeight > height }
        }
        assertEquals(3, Stand.served("getVodLove").size)
        assertEquals(5, activity.mLikeData.size)
        // Scrolling to the bottom again after the last page shows the "no more" toast instead of
        // sending another request.
        scroll.scrollTo(0, 0)
        scroll.scrollTo(0, scroll.getChildAt(0).measuredHeight - scroll.measuredHeight)
        assertEquals("没有更多内容了", Stand.toast())
        item(activity, R.id.actor_recyclerview, 1).performClick()
        assertEquals(2, shadowOf(activity).nextStartedActivity.getIntExtra("sid", 0))
        item(activity, R.id.like_recyclerview, 0).performClick()
        // Tapping a recommended video reloads this same activity with video 2 instead of starting
        // a new one.
        Stand.until("reloaded") { activity.mVideoData.vid == 2 }
    }

    @Test
    fun zeroOrUnknownIdToasts() {
        Stand.reset()
        Stand.start(VideoDetailsActivity::class.java, Intent().putExtra("videoId", 0))
        // Id 0 is rejected at once with a toast. Id 99 is sent to the server, which answers that
        // the video does not exist.
        assertTrue(ShadowToast.showedToast("视频ID异常～"))
        Stand.start(VideoDetailsActivity::class.java, Intent().putExtra("videoId", 99))
        Stand.until("unknown") { Stand.toast() == "视频不存在" }
    }

    @Test
    fun whitelistedUrlPlaysAndJoinsTheRoomOthersAreReportedOrParsed() {
        val activity = open(1)
        Stand.until("playing") { activity.getCurPlay().url == "http://media.example/media/1-1.mp4" }
        // The socket room key is the encoded video name followed by "1", and exactly one client
        // must have joined it.
        Stand.until("room") { Stand.servers.socket.getRoomOperations(SocketKey.encode("星际旅人1")).clients.size == 1 }
        // The second source has 2 chapters instead of 3, and its URL has to be parsed first, which
        // the "p" URL confirms.
        activity.findViewById<RadioGroup>(R.id.rg_source).getChildAt(1).performClick()
        Stand.until("parsed") { activity.getCurPlay().url == "http://media.example/media/1-1p.mp4" }
        assertEquals(2, activity.mChapterList.size)
        activity.toActivitySource()
        // The source picker's answer, index 0, switches back to the first source, and playback
        // goes on. Only one parsingUrl request is ever logged, so going back to the first source
        // needs no parsing.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("index", 0))
        Stand.until("picked back") { activity.getCurPlay().url.endsWith("/1-1.mp4") && activity.getCurPlay().getCurrentPositionWhenPlaying() > 0 }
        assertEquals(1, Stand.served("parsingUrl").size)
        // Video 4 plays from other-cdn.example, which is not whitelisted, so its host is reported
        // through whiteListAdd and the tips view is shown.
        val outside = open(4)
        Stand.until("report") { Stand.served("whiteListAdd").isNotEmpty() }
        assertEquals(View.VISIBLE, outside.findViewById<View>(R.id.v_white_list_tips).visibility)
        assertTrue(Stand.served("whiteListAdd")[0].contains("other-cdn.example"))
    }

    @Test
    fun leavingRecordsThePositionAndReopeningResumesThatEpisode() {
        val activity = open(1)
        // The user logs in so that leaving the page sends getWatchSend. Reopening video 1 must
        // then resume the third episode at 3 s or later.
        Stand.login("bob")
        item(activity, R.id.layout_anthology, 2).performClick()
        Stand.until("playing") { activity.getCurPlay().url.endsWith("1-3.mp4") && activity.getCurPlay().getCurrentPositionWhenPlaying() >= 3000 }
        activity.finish()
        Stand.until("watch") { Stand.served("getWatchSend").isNotEmpty() }
        val again = Stand.start(VideoDetailsActivity::class.java, Intent().putExtra("videoId", 1))
        Stand.until("resumed") { again.getCurPlay().url.endsWith("1-3.mp4") && again.getCurPlay().getCurrentPositionWhenPlaying() > 0 }
        assertTrue(again.getCurPlay().getCurrentPositionWhenPlaying() >= 3000)
        again.findViewById<RadioGroup>(R.id.rg_source).getChildAt(1).performClick()
        // Switching source after resuming starts the other source at its first episode, not at the
        // resumed one.
        Stand.until("other source's first") { again.getCurPlay().url.endsWith("1-1p.mp4") }
    }

    @Test
    fun episodesPlayByTapEndAndMessageAndTheNextButtonHidesOnTheLast() {
        val activity = open(1)
        item(activity, R.id.layout_anthology, 1).performClick()
        // Without any further tap, playback moves on from episode 2 to episode 3, whose media
        // reset gives a length of 10 seconds. The next button is then hidden on the last episode.
        Stand.until("second") { activity.getCurPlay().url.endsWith("1-2.mp4") }
        Stand.until("third") { activity.getCurPlay().url.endsWith("1-3.mp4") }
        assertEquals(View.GONE, player(activity).mNextChapter.visibility)
        val other = open(6)
        // Video 6 has two episodes. After this message its second one plays and the next button
        // hides.
        send(5006)
        Stand.until("next") { other.getCurPlay().url.endsWith("6-2.mp4") }
        assertEquals(View.GONE, player(other).mNextChapter.visibility)
    }

    @Test
    fun pickersAnswerWithTheChosenEpisodeAndSpeed() {
        val activity = open(1)
        activity.findViewById<View>(R.id.tv_more_chapter).performClick()
        val request = shadowOf(activity).nextStartedActivity
        // Each picker is started from a copy of the page's request, and its result intent is fed
        // back to the page as the system would.
        val picker = Stand.start(VideoChapterActivity::class.java, Intent(request))
        picker.findViewById<RadioGroup>(R.id.rg_items).check(2)
        // Choosing item 2 in the chapter picker makes the page play episode 3.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        Stand.until("third") { activity.getCurPlay().url.endsWith("1-3.mp4") }
        send(5001)
        // The speed picker is started from a message posted to the page's handler, so it has to be
        // awaited.
        Stand.until("speed") { shadowOf(activity).peekNextStartedActivity() != null }
        val speedRequest = shadowOf(activity).nextStartedActivity
        val speed = Stand.start(VideoSpeedActivity::class.java, Intent(speedRequest))
        speed.findViewById<RadioGroup>(R.id.rg_items).check(3)
        shadowOf(activity).receiveResult(speedRequest, Activity.RESULT_OK, shadowOf(speed).resultIntent)
        // Choosing item 3 in the speed picker sets the player speed to 1.5.
        assertEquals(1.5f, player(activity).speed)
    }

    @Test
    fun favouriteShareAndTheScreensItOpens() {
        val activity = open(5)
        activity.findViewById<View>(R.id.tv_det_collect).performClick()
        // Collecting before login only asks the user to log in. After Stand.login the same tap
        // collects, and the next message uncollects.
        Stand.until("login") { Stand.toast() == "请先登录" }
        Stand.login("alice")
        activity.findViewById<View>(R.id.tv_det_collect).performClick()
        Stand.until("collected") { Stand.text(activity, R.id.tv_det_collect) == "已收藏" && Stand.toast() == "收藏成功" }
        send(5003)
        Stand.until("uncollected") { Stand.text(activity, R.id.tv_det_collect) == "收藏" && Stand.toast() == "取消收藏" }
        activity.findViewById<View>(R.id.tv_share).performClick()
        // Sharing starts a chooser, and the share text sits in the intent carried as its
        // EXTRA_INTENT.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("推荐你看《喜剧之王》 http://share.example/v/5", share.getStringExtra(Intent.EXTRA_TEXT))
        activity.findViewById<View>(R.id.tv_introduce).performClick()
        val intro = Stand.next(activity, VideoIntroduceActivity::class.java)
        assertEquals("喜剧之王的简介", Stand.text(intro, R.id.tv_text))
        activity.findViewById<View>(R.id.tv_feedback).performClick()
        val feedback = Stand.next(activity, FeedbackEditActivity::class.java)
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        // An empty feedback is refused before sending. The text sent afterwards must be the last
        // one the servers recorded.
        assertEquals("请输入反馈内容", Stand.toast())
        feedback.findViewById<android.widget.EditText>(R.id.et_feedback).setText("卡顿")
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        Stand.until("feedback") { feedback.isFinishing }
        assertEquals("卡顿", Stand.servers.feedback.last())
        activity.findViewById<View>(R.id.tv_det_comment).performClick()
        val comments = Stand.next(activity, VideoCommentActivity::class.java)
        // Video 5 has no comments, so the title shows a count of 0.
        Stand.until("comments") { Stand.text(comments, R.id.tv_title) == "评论(0)" }
    }
}
