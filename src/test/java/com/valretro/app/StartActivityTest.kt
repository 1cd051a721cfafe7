/*
 * Checks the splash screen: the init request, the start-ad countdown, skipping, retrying after a
 * network failure, refreshing a cached login, and passing on invite-link parameters. launch builds
 * StartActivity from the launcher intent. opensMain waits for the activity to finish and checks
 * that it started MainActivity exactly once. Some tests remove or replace parts of the servers'
 * JSON data, or point RClient.STUBS at port 1 so that requests fail. They put the original back
 * afterwards, because the servers and their data outlive each test.
 */
package com.valretro.app

import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.valretro.app.bean.RequestBean
import com.valretro.app.bean.User
import com.valretro.app.net.RClient
import com.valretro.app.ui.activity.LoginActivity
import com.valretro.app.ui.activity.MainActivity
import com.valretro.app.ui.activity.StartActivity
import com.valretro.app.utils.CatchUtils
import com.valretro.app.utils.QUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {
    private fun launch(): StartActivity = Robolectric.buildActivity(StartActivity::class.java, Stand.launcher()).setup().get()

    /**
     * nextStartedActivity removes the intent it returns, so a null on the second call proves that
     * only one activity was started.
     */
    private fun opensMain(activity: StartActivity) {
        Stand.until("main") { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun initThenStartAdCountsDownThenMainOpensOnce() {
        Stand.reset()
        val activity = launch()
        // The skip label reads "N 跳过" while the count runs. Once it shows 2, init has been
        // answered, so initBean is set and its stats key has been copied into
        // CatchUtils.appConfig.
        Stand.until("countdown") { Stand.text(activity, R.id.tv_skip) == "2 跳过" }
        assertEquals("stub-stats-appkey", QUtils.initBean!!.statsAppKey)
        assertEquals("stub-stats-appkey", CatchUtils.appConfig.statsAppKey)
        Stand.until("countdown") { Stand.text(activity, R.id.tv_skip) == "1 跳过" }
        opensMain(activity)
    }

    @Test
    fun skipEndsTheCountAndTappingTheAdWithoutBrowserToasts() {
        Stand.reset()
        val activity = launch()
        Stand.until("countdown") { Stand.text(activity, R.id.tv_skip) == "2 跳过" }
        (QUtils.initBean!!.ads as MutableList).clear()
        activity.findViewById<View>(R.id.iv_start).performClick()
        assertEquals("链接错误或无浏览器", Stand.toast())
        activity.findViewById<View>(R.id.tv_skip).performClick()
        // Skipping sets the countdown field to -1, and MainActivity is then opened only once, not
        // again when the timer would have run out.
        assertEquals(-1, activity.countdown)
        opensMain(activity)
    }

    @Test
    fun leavingDuringTheCountdownOpensNothing() {
        Stand.reset()
        val controller = Robolectric.buildActivity(StartActivity::class.java, Stand.launcher()).setup()
        Stand.until("countdown") { Stand.text(controller.get(), R.id.tv_skip) == "2 跳过" }
        // Back is pressed and the activity is torn down while the count still has two steps left.
        // The looper then runs for 3 seconds, which is past the end of the count, and nothing may
        // have been started.
        controller.get().onBackPressed()
        controller.pause().stop().destroy()
        val end = System.currentTimeMillis() + 3000
        Stand.until("wait") { System.currentTimeMillis() > end }
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun noStartAdOrNoInitBodyGoesStraightToMain() {
        val servers = Stand.reset()
        val ads = servers.data.getAsJsonObject("ads")
        // The start ads are removed and restored in finally, so the other tests still get them.
        val start = ads.remove("start")
        try {
            opensMain(launch())
            ads.add("start", JsonArray())
            opensMain(launch())
            val init = servers.data.remove("init")
            val activity = launch()
            // Three init requests have been logged since reset: one from each of the first two
            // launches and one from this launch. Without an init body this launch stays open, and
            // it only reaches MainActivity after the body is put back, so it must send init again.
            Stand.until("init") { Stand.served("init").size == 3 }
            assertFalse(activity.isFinishing)
            servers.data.add("init", init)
            opensMain(activity)
        } finally {
            ads.add("start", start)
        }
    }

    @Test
    fun failedInitShowsRetryThatGoesOnOnceTheServerIsBack() {
        Stand.reset()
        // The server address is saved so it can be restored before the retry tap.
        val stubs = System.getProperty(RClient.STUBS)
        System.setProperty(RClient.STUBS, "127.0.0.1:1")
        val activity = launch()
        Stand.until("retry") { activity.findViewById<View>(R.id.iv_no_message).visibility == View.VISIBLE }
        // The address is restored before the retry is tapped, so the retry's request reaches the
        // servers.
        System.setProperty(RClient.STUBS, stubs)
        assertEquals("网络异常，点击刷新～", Stand.text(activity, R.id.tv_message))
        assertEquals("请检查网络状态", Stand.toast())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_start).visibility)
        activity.findViewById<View>(R.id.iv_no_message).performClick()
        Stand.until("ad") { Stand.text(activity, R.id.tv_skip).endsWith(" 跳过") }
    }

    @Test
    fun cachedLoginIsRefreshedWithTokenAndIdKept() {
        Stand.reset()
        // A blank cached user means no login to refresh, so the ads request goes out without any
        // userInfo request.
        CatchUtils.user = User()
        launch()
        Stand.until("ads") { Stand.served("adsIndex").isNotEmpty() }
        assertTrue(Stand.served("userInfo").isEmpty())
        val login = Stand.start(LoginActivity::class.java)
        login.findViewById<android.widget.EditText>(R.id.et_account).setText("alice")
        login.findViewById<android.widget.EditText>(R.id.et_password).setText("alice123")
        login.findViewById<View>(R.id.tv_login).performClick()
        Stand.until("login") { login.isFinishing }
        val token = CatchUtils.user.token
        // Only the in-memory user is cleared, and the login cached by the step above is kept. The
        // next launch refreshes that login from the server, keeps its token and id 1, and fills in
        // the nickname.
        QUtils.user = User()
        launch()
        Stand.until("user") { QUtils.user.nickname == "Alice" }
        assertEquals(token, QUtils.user.token)
        assertEquals(1, QUtils.user.id)
        assertTrue(QUtils.user.isLogin)
    }

    @Test
    fun inviteLinkParametersAreSentWithInit() {
        Stand.reset()
        // The resolveActivity check confirms the manifest sends this browsable invite link to
        // StartActivity.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("valretro://invite?inviterId=7&agentid=9")).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(StartActivity::class.java.name, Stand.app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        Robolectric.buildActivity(StartActivity::class.java, link).setup()
        assertEquals("7", RequestBean.inviterId)
        // The link's values are kept in RequestBean's static fields, so any new RequestBean's map
        // carries agentid, and the logged init request contains both parameters.
        assertEquals("9", RequestBean().map["agentid"])
        Stand.until("init") { Stand.served("init").isNotEmpty() }
        assertTrue(Stand.served("init")[0].contains("inviterId=7, agentid=9"))
    }
}
