/*
 * Robolectric tests of the main screen. They cover tab switching, messages sent to the "main"
 * handler in QUtils, the startup whitelist and domain mapping, shared links read from the
 * clipboard, the update popup and the back-key exit. Messages are posted with send, and results
 * are awaited with Stand.until because the activity answers them asynchronously. Tests that change
 * the stub server's shared update data put it back in finally.
 */
package com.valretro.app

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.RadioGroup
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.activity.LoginActivity
import com.valretro.app.ui.activity.MainActivity
import com.valretro.app.ui.activity.SearchActivity
import com.valretro.app.ui.activity.VideoDetailsActivity
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.ui.fragment.FragmentRanking
import com.valretro.app.ui.fragment.FragmentSpecial
import com.valretro.app.utils.QUtils
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * A getter, so each use asks the application for the clipboard service.
     */
    private val clipboard get() = Stand.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    /**
     * Needs a handler registered under "main", so Stand.main() must run first; otherwise !!
     * throws.
     */
    private fun send(what: Int, arg1: Int = 0) = QUtils.handlers["main"]!!.sendMessage(Message.obtain().also { it.what = what; it.arg1 = arg1 })

    @Test
    fun tabsShowOneFragmentAndMessagesSwitchOrLogIn() {
        val main = Stand.main()
        Stand.until("home") { main.findViewById<RadioGroup>(R.id.layout_rg).checkedRadioButtonId == R.id.rb_home }
        main.findViewById<View>(R.id.rb_project).performClick()
        // Exactly one BaseFragment is visible at a time, and the topics tab must make it
        // FragmentSpecial.
        Stand.until("topics") { main.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().single { !it.isHidden } is FragmentSpecial }
        // Message 1014 with arg1 2 switches to the ranking tab; message 1004 must start login.
        send(1014, 2)
        Stand.until("ranking") { main.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().single { !it.isHidden } is FragmentRanking }
        send(1004)
        Stand.until("login") { shadowOf(main).peekNextStartedActivity() != null }
        Stand.next(main, LoginActivity::class.java)
        main.findViewById<View>(R.id.top_right2).performClick()
        Stand.next(main, SearchActivity::class.java)
        main.findViewById<View>(R.id.record_close).performClick()
        assertEquals(View.GONE, main.findViewById<View>(R.id.read_record_layout).visibility)
    }

    @Test
    fun whiteListFillsHostsAndMapsTheReportDomains() {
        Stand.main()
        Stand.until("whitelist") { QUtils.hostUrl != null }
        assertEquals(listOf("media.example"), QUtils.getHostUrl())
        // The whitelist must map the "parsing" domain in RetrofitUrlManager, and adsShow below
        // must go out as a POST to the report path.
        assertEquals("http://parse.example/parse", RetrofitUrlManager.getInstance().fetchDomain("parsing").toString())
        var answered = false
        RClient.getImpl(Stand.app, false).adsShow(mapOf("aid" to "7"), object : ResponseCallBack<Any> {
            override fun success(resultBean: Any?) { answered = true }
            override fun fail(msg: String?) {}
        })
        Stand.until("adsShow") { answered }
        assertTrue(Stand.served("adsShow").single().startsWith("POST /report/adsShow"))
    }

    @Test
    fun sharedLinkInClipboardOpensTheVideoAndClearsIt() {
        Stand.reset()
        // A share JSON on the clipboard at launch opens video 5, and the clipboard is cleared.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "{\"type\":\"share\",\"vid\":5}"))
        val main = Stand.main()
        Stand.until("video") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(5, Stand.next(main, VideoDetailsActivity::class.java).intent.getIntExtra("videoId", 0))
        assertFalse(clipboard.hasPrimaryClip())
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "not a share"))
        send(2015)
        // Text that is not a share JSON must start nothing; this is checked after one second of
        // main looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(shadowOf(main).nextStartedActivity)
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "{\"type\":\"share\",\"uid\":2,\"vid\":3}"))
        send(2015)
        Stand.until("invite") { shadowOf(main).peekNextStartedActivity() != null }
        // With a uid, the invitation request carries it as fid before the video opens.
        assertTrue(Stand.served("userInvitatione").single().contains("fid=2"))
        assertEquals(3, Stand.next(main, VideoDetailsActivity::class.java).intent.getIntExtra("videoId", 0))
    }

    @Test
    fun updatePopupDownloadsTheApkAndAsksToInstall() {
        val update = Stand.servers.data.getAsJsonObject("init").getAsJsonObject("update")
        update.addProperty("isUpdate", 1)
        try {
            val main = Stand.main()
            // isUpdate 1 in the stub init data makes the update popup appear.
            Stand.until("popup") { shadowOf(Stand.app).latestPopupWindow?.isShowing == true }
            val popup = shadowOf(Stand.app).latestPopupWindow
            popup.contentView.findViewById<View>(R.id.tv_update).performClick()
            Stand.until("install") { shadowOf(main).peekNextStartedActivity() != null }
            // Without permission to install unknown apps, the update first opens that setting; the
            // 4096 byte APK is already saved by then.
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(main).nextStartedActivity.action)
            assertEquals(4096L, File(QUtils.getApkPath(main)).length())
            shadowOf(Stand.app.packageManager).setCanRequestPackageInstalls(true)
            // Once the permission is granted, message 1012 opens the installer on the APK through
            // the app's content provider.
            send(1012)
            Stand.until("installer") { shadowOf(main).peekNextStartedActivity() != null }
            val install = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("content://com.valretro.app.provider/apk/update.apk", install.data.toString())
        } finally {
            // Puts the shared stub data back, so other tests see no update.
            update.addProperty("isUpdate", 0)
        }
    }

    @Test
    fun forcedUpdateKeepsBackAndItsCancelCloses() {
        val update = Stand.servers.data.getAsJsonObject("init").getAsJsonObject("update")
        update.addProperty("isUpdate", 1)
        update.addProperty("force", 2)
        try {
            val main = Stand.main()
            Stand.until("popup") { shadowOf(Stand.app).latestPopupWindow?.isShowing == true }
            // With force 2, the back key is refused and the activity keeps running; only the
            // popup's cancel closes it.
            assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
            assertFalse(main.isFinishing)
            shadowOf(Stand.app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_cancel).performClick()
            Stand.until("closed") { main.isFinishing }
        } finally {
            update.addProperty("isUpdate", 0)
            update.addProperty("force", 1)
        }
    }

    @Test
    fun backTwiceLeaves() {
        val main: MainActivity = Stand.main()
        QUtils.initBean = null
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // With initBean cleared, the first back press is consumed and shows a toast; a second
        // press finishes the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals("再按一次退出程序", Stand.toast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }
}
