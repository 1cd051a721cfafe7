/*
 * Robolectric tests of the video details screen's danmaku lines and its fullscreen controls. They
 * drive the screen through the shared Stand stub servers and VideoDetailsTest's open and player
 * helpers. Each test waits with Stand.until for asynchronous results, such as socket pushes,
 * toasts and started activities, instead of asserting at once.
 */
package com.valretro.app

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.opendanmaku.DanmakuItem
import com.valretro.app.VideoDetailsTest.Companion.open
import com.valretro.app.VideoDetailsTest.Companion.player
import com.valretro.app.ui.activity.MiracastActivity
import com.valretro.app.ui.activity.VideoDetailsActivity
import com.valretro.app.ui.activity.VideoSourceActivity
import com.valretro.app.ui.activity.VideoSourceChapterActivity
import com.valretro.app.ui.activity.VideoSpeedActivity
import com.valretro.app.utils.QUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BarrageTest {
    /**
     * Contents of the danmaku lines held in the current player's tank, as plain strings, so tests
     * can look for a given line.
     */
    private fun texts(activity: VideoDetailsActivity) = activity.getCurPlay().mTank.items.map { it.content.toString() }

    @Test
    fun episodeBarrageShowsAtItsSecondAndSentBarrageReachesTheRoom() {
        val activity = open(1)
        // The episode's stored line is expected to appear in the tank while playing.
        Stand.until("barrage") { texts(activity).contains("前方高能") }
        // Waits until some stub socket client is in more than one room before anything is sent.
        Stand.until("room") { Stand.servers.socket.allClients.any { it.allRooms.size > 1 } }
        player(activity).fullscreenButton.performClick()
        assertNotNull(player(activity).fullWindowPlayer)
        activity.getCurPlay().mBarText.setText("好看")
        activity.getCurPlay().mSendBar.performClick()
        // A toast confirms the send. After it, the input must be empty and exactly one
        // getBarrageSend request must have carried the text.
        Stand.until("sent") { Stand.toast() == "发送成功" }
        assertEquals("", activity.getCurPlay().mBarText.text.toString())
        assertTrue(Stand.served("getBarrageSend").single().contains("text=好看"))
        Stand.until("pushed") { texts(activity).contains("好看") }
        val live = activity.getCurPlay().mTank.items.first { it.content.toString() == "好看" }
        // The pushed line's colour sits in DanmakuItem's private paint field, read here by
        // reflection, and must be white.
        assertEquals(Color.WHITE, (DanmakuItem::class.java.getDeclaredField("paint").apply { isAccessible = true }.get(live) as Paint).color)
        // After message 5006, mBarrageList is expected to empty; the wait names this as episode
        // 2's lines.
        VideoDetailsTest.send(5006)
        Stand.until("episode 2's lines") { activity.mBarrageList.isEmpty() }
    }

    @Test
    fun fullscreenRotatesAndShowsNextOnlyWithANextEpisode() {
        val activity = open(1)
        val label = activity.findViewById<View>(R.id.tv_video_change_source)
        // Entering fullscreen on video 1 must request landscape and show the next-chapter button.
        player(activity).fullscreenButton.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals(View.VISIBLE, activity.getCurPlay().mNextChapter.visibility)
        Stand.until("label") { label.visibility == View.VISIBLE }
        // The screen from open(5), named single, keeps next-chapter hidden in fullscreen.
        val single = open(5)
        player(single).fullscreenButton.performClick()
        assertEquals(View.GONE, single.getCurPlay().mNextChapter.visibility)
    }

    @Test
    fun landscapeBindsTheFullscreenControlsAndPortraitHidesTheInputs() {
        Stand.reset()
        QUtils.hostUrl = listOf("media.example")
        // Built with a controller rather than open so the test can push configuration changes;
        // hostUrl is set before launch.
        val controller = Robolectric.buildActivity(VideoDetailsActivity::class.java, Intent(Stand.app, VideoDetailsActivity::class.java).putExtra("videoId", 1)).setup()
        val activity = controller.get()
        Stand.until("playing") { activity.getCurPlay().url.isNotEmpty() }
        player(activity).fullscreenButton.performClick()
        // Keeps the fullscreen player taken right after the click, and all later checks go to it.
        val full = activity.getCurPlay()
        controller.configurationChange(Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        Stand.until("bound") { full.mBarrageOn && full.mBarText.visibility == View.VISIBLE && full.mFullSource.visibility == View.VISIBLE }
        full.mFullBarrage.performClick()
        // One tap on the barrage button turns off both the activity's flag and the player's flag,
        // and hides the input.
        assertFalse(activity.isBarrage || full.mBarrageOn)
        assertEquals(View.GONE, full.mBarText.visibility)
        for ((button, screen) in listOf(full.mFullSource to VideoSourceActivity::class.java, full.mFullChapter to VideoSourceChapterActivity::class.java,
                full.mFullSpeed to VideoSpeedActivity::class.java, full.mFullCast to MiracastActivity::class.java)) {
            button.performClick()
            // peek waits without consuming the intent. nextStartedActivity then takes it off the
            // queue, so each round of the loop sees only its own button's screen.
            Stand.until("opened") { shadowOf(activity).peekNextStartedActivity() != null }
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        // Started on its own with the playing url. Its state text must read that no cast device
        // was found.
        val cast = Stand.start(MiracastActivity::class.java, Intent().putExtra("url", activity.getCurPlay().url))
        assertEquals("未发现可投屏设备", Stand.text(cast, R.id.tv_state))
        full.mFullNext.performClick()
        Stand.until("next") { activity.getCurPlay().url.endsWith("1-2.mp4") }
        controller.configurationChange(Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_PORTRAIT })
        // Set by hand so the wait proves that switching to portrait hides the charge layout and
        // the send button.
        full.mChargeLayout.visibility = View.VISIBLE
        Stand.until("portrait") { full.mChargeLayout.visibility == View.GONE && full.mSendBar.visibility == View.GONE }
    }
}
