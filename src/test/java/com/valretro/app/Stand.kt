package com.valretro.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.valretro.app.bean.User
import com.valretro.app.net.RClient
import com.valretro.app.utils.QUtils
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import stubs.StandIns
import java.net.ServerSocket

/** Starts the stand-in servers once, points the app at them, and waits for the app's answers. */
object Stand {
    val servers: StandIns by lazy {
        var port: Int
        do port = ServerSocket(0).use { it.localPort } while (runCatching { ServerSocket(port + 1).close() }.isFailure)
        System.setProperty(RClient.STUBS, "127.0.0.1:$port")
        StandIns(port).start()
    }

    /** Resets the app's static state and media, and returns the stand-ins. */
    fun reset(): StandIns {
        QUtils.user = User()
        QUtils.initBean = null
        QUtils.hostUrl = null
        QUtils.handlers.clear()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
        return servers
    }

    /** Runs the main looper until the condition holds or 15 s pass. */
    fun until(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get()

    /** Starts the activity that [from] asked for last, as the system would. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity ?: error("nothing was started")
        check(intent.component?.className == type.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
