/*
 * Runs the app the way its users start it, against the stand-ins: StartActivity through the
 * launcher intent, under Robolectric as host, until MainActivity's home tab is filled. Prints each
 * screen's visible texts and, where Robolectric's native graphics work, saves a PNG of it in
 * target/screens. Started by the README's run command; the test run leaves it out.
 */
package stubs

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valretro.app.net.RClient
import com.valretro.app.ui.activity.MainActivity
import com.valretro.app.ui.activity.StartActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {
    private var lastTexts = ""

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(name: String, activity: Activity) {
        val root = activity.window.decorView
        val texts = texts(root).joinToString(" | ")
        if (texts == lastTexts) return
        lastTexts = texts
        println("[$name] $texts")
        try {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screens").mkdirs()
            File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Throwable) {
            println("[$name] no PNG here: $e")
        }
    }

    private fun runUntil(name: String, activity: Activity, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            show(name, activity)
            Thread.sleep(50)
        }
        show(name, activity)
    }

    @Test
    fun run() {
        val port = System.getProperty("stubs.port", "18080").toInt()
        val servers = StandIns(port).start()
        System.setProperty(RClient.STUBS, "127.0.0.1:$port")
        // Every media source the app opens reports a fixed 10,000 ms duration with no preparation
        // delay, whatever it points at, so playback screens get a length but no real content.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val start = Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()
        runUntil("splash", start) { start.isFinishing }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        runUntil("main", main) { texts(main.window.decorView).any { it == "星际旅人" } }
        println("stand-ins served ${servers.served.size} requests")
        servers.stop()
    }
}
