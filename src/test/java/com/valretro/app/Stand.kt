package com.valretro.app

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.valretro.app.bean.RequestBean
import com.valretro.app.bean.User
import com.valretro.app.net.RClient
import com.valretro.app.ui.activity.LoginActivity
import com.valretro.app.ui.activity.MainActivity
import com.valretro.app.ui.activity.StartActivity
import com.valretro.app.utils.AppUtils
import com.valretro.app.utils.QUtils
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import stubs.StandIns
import java.net.ServerSocket
import java.time.Duration

/** Starts the stand-in servers once, points the app at them, starts screens and waits for answers. */
object Stand {
    val servers: StandIns by lazy {
        var port: Int
        do port = ServerSocket(0).use { it.localPort } while (runCatching { ServerSocket(port + 1).close() }.isFailure)
        System.setProperty(RClient.STUBS, "127.0.0.1:$port")
        StandIns(port).start()
    }
    val app get() = RuntimeEnvironment.getApplication()

    /** Resets the app's static state (as the splash leaves it) and media, and returns the stand-ins. */
    fun reset(): StandIns {
        AppUtils.init(app, 1)
        QUtils.user = User()
        QUtils.initBean = null
        QUtils.hostUrl = null
        QUtils.app_state = false
        QUtils.handlers.clear()
        RequestBean.inviterId = null
        RequestBean.agentId = null
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
        servers.served.clear()
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        return servers
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds or 15 s pass. */
    fun until(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** The requests served to [endpoint] since the last reset. */
    fun served(endpoint: String) = servers.served.filter { it.contains("/$endpoint ") }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    fun launcher(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get()

    /** Starts the activity that [from] asked for last, as the system would. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity ?: error("nothing was started")
        check(intent.component?.className == type.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Logs in through LoginActivity, as the user does. */
    fun login(account: String) {
        val login = start(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.et_account).setText(account)
        login.findViewById<EditText>(R.id.et_password).setText(account + "123")
        login.findViewById<View>(R.id.tv_login).performClick()
        until("login") { login.isFinishing }
    }

    /** Launches the app and returns MainActivity once the splash opens it. */
    fun main(): MainActivity {
        reset()
        val start = Robolectric.buildActivity(StartActivity::class.java, launcher()).setup().get()
        start.findViewById<TextView>(R.id.tv_skip).let { until("ad") { it.text.contains("跳过") && it.text.length > 2 }; it.performClick() }
        until("main") { start.isFinishing }
        return next(start, MainActivity::class.java)
    }
}
