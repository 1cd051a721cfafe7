/*
 * Robolectric tests of episode downloads and the offline SimplePlayer. The first test downloads an
 * episode from the stub server and reopens it from the path stored through SqlDataUtils. It then
 * downloads a parsed second source and checks that it later plays from file. The second test
 * covers a missing file and the player's sensor listener through the activity lifecycle.
 */
package com.valretro.app

import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.valretro.app.VideoDetailsTest.Companion.open
import com.valretro.app.bean.DownLoadVideoTaskItem
import com.valretro.app.ui.activity.SimplePlayer
import com.valretro.app.ui.activity.VideoDownloadActivity1
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.valretro.app.utils.SqlDataUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    /**
     * Blanks the paths this class can store, so selectVideoPath gives "" for them afterwards.
     */
    @After
    fun forgetDownloads() = listOf("http://media.example/media/1-2.mp4", "1-1", "http://media.example/media/1-1p.mp4").forEach { SqlDataUtils.saveVideoPath(it, "") }

    @Test
    fun chosenEpisodeDownloadsThenOpensInTheOfflinePlayer() {
        val details = open(1)
        details.findViewById<android.view.View>(R.id.tv_download).performClick()
        val activity = Stand.next(details, VideoDownloadActivity1::class.java)
        val list = activity.findViewById<LinearLayout>(R.id.rg_items)
        // Video 1 lists three episodes.
        assertEquals(3, list.childCount)
        list.getChildAt(1).performClick()
        Stand.until("downloaded") { Stand.toast() == "下载完成" }
        val path = SqlDataUtils.selectVideoPath("http://media.example/media/1-2.mp4")
        // The saved path points at the downloaded file, which is 4096 bytes long.
        assertEquals(4096L, File(path).length())
        // A second tap on an episode that is already downloaded opens SimplePlayer instead of
        // downloading again.
        list.getChildAt(1).performClick()
        val player = Stand.next(activity, SimplePlayer::class.java)
        val item = (player.intent.getSerializableExtra("data") as DownLoadVideoTaskItem).item!!
        assertEquals(listOf("星际旅人", "第2集", path), listOf(item.groupName, item.title, item.filePath))
        val view = player.findViewById<StandardGSYVideoPlayer>(R.id.video_player)
        // The title shows the group name and the episode title joined with no separator.
        assertEquals("星际旅人第2集", view.titleTextView.text.toString())
        Stand.until("playing") { view.getCurrentPositionWhenPlaying() > 0 }
        assertEquals(path, view.url)
        details.findViewById<RadioGroup>(R.id.rg_source).getChildAt(1).performClick()
        Stand.until("parsed") { details.getCurPlay().url.endsWith("1-1p.mp4") }
        details.findViewById<android.view.View>(R.id.tv_download).performClick()
        val request = shadowOf(details).nextStartedActivity
        // Robolectric only records start requests, so the intent is copied and the screen is
        // started by hand.
        Stand.start(VideoDownloadActivity1::class.java, Intent(request)).findViewById<LinearLayout>(R.id.rg_items).getChildAt(0).performClick()
        Stand.until("resolved") { SqlDataUtils.selectVideoPath("http://media.example/media/1-1p.mp4") != "" }
        val again = open(1)
        again.findViewById<RadioGroup>(R.id.rg_source).getChildAt(1).performClick()
        // Reopening video 1 and choosing the same source must play the stored file path, not the
        // remote address.
        Stand.until("from file") { again.getCurPlay().url == SqlDataUtils.selectVideoPath("http://media.example/media/1-1p.mp4") }
        val none = Stand.start(VideoDownloadActivity1::class.java, Intent(request).putExtra("down", 0))
        // With the extra down set to 0, the list stays empty.
        assertEquals(0, none.findViewById<LinearLayout>(R.id.rg_items).childCount)
    }

    @Test
    fun missingFileShowsThePlayerWithoutStarting() {
        Stand.reset()
        val task = DownLoadVideoTaskItem().apply { item = DownLoadVideoTaskItem.Item().apply { filePath = "/missing.mp4"; title = "第1集" } }
        val controller = Robolectric.buildActivity(SimplePlayer::class.java, Intent(Stand.app, SimplePlayer::class.java).putExtra("data", task))
        val sensors = shadowOf(controller.get().getSystemService(SensorManager::class.java))
        // The accelerometer is added before setup, so the player can register exactly one
        // listener, as asserted below.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val view = controller.setup().get().findViewById<StandardGSYVideoPlayer>(R.id.video_player)
        // A missing file leaves the url empty and the state at 0, so nothing plays.
        assertTrue(view.url.isEmpty())
        assertEquals(0, view.currentState)
        assertEquals(1, sensors.listeners.size)
        controller.pause().stop().destroy()
        // Tearing the activity down must unregister that listener.
        assertTrue(sensors.listeners.isEmpty())
    }
}
