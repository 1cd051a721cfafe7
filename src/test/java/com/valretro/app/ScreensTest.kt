/*
 * Drives the login, search, ranking, star, comment and web screens through their own views against
 * Stand's local servers, and checks toasts, started intents and loaded lists. Each test begins
 * from Stand.reset, either directly or through Stand.main, so the static user and the request log
 * start empty. Network answers are awaited with Stand.until, which advances the main looper until
 * the condition holds. The names, ids and counts expected here come from the data those servers
 * hold.
 */
package com.valretro.app

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.ui.activity.H5WebView1
import com.valretro.app.ui.activity.LoginActivity
import com.valretro.app.ui.activity.SearchActivity
import com.valretro.app.ui.activity.StarDetailsActivity
import com.valretro.app.ui.activity.VideoCommentActivity
import com.valretro.app.ui.activity.VideoDetailsActivity
import com.valretro.app.ui.fragment.FragmentRanking
import com.valretro.app.utils.CatchUtils
import com.valretro.app.utils.QUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * Each call sets both fields and then taps login, so an empty field reaches the input check
     * and never the network.
     */
    private fun input(activity: LoginActivity, account: String, password: String) {
        activity.findViewById<EditText>(R.id.et_account).setText(account)
        activity.findViewById<EditText>(R.id.et_password).setText(password)
        activity.findViewById<View>(R.id.tv_login).performClick()
    }

    @Test
    fun loginChecksItsFieldsAndCredentials() {
        Stand.reset()
        val login = Stand.start(LoginActivity::class.java)
        // An empty password is rejected before any request is sent, so the toast can be read at
        // once without waiting.
        input(login, "alice", "")
        assertEquals("请输入账号和密码", Stand.toast())
        input(login, "alice", "wrong")
        // A wrong password goes to the server, so the toast has to be awaited. The next line
        // checks that exactly one login request was logged since reset, which shows the
        // empty-field attempt sent none, and that no user was stored.
        Stand.until("refused") { Stand.toast() == "账号或密码错误" }
        assertTrue(Stand.served("login").size == 1 && !QUtils.user.isLogin)
        // The accepted password is the account name plus "123", the same pair Stand.login builds.
        input(login, "alice", "alice123")
        Stand.until("logged in") { login.isFinishing }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(login).resultCode)
        // The token saved in CatchUtils must match the in-memory QUtils user, so a later launch
        // can restore this login.
        assertTrue(QUtils.user.isLogin && CatchUtils.user.token == QUtils.user.token)
    }

    @Test
    fun searchListsMatchesOrSaysNothingFound() {
        Stand.reset()
        val search = Stand.start(SearchActivity::class.java)
        search.findViewById<EditText>(R.id.et_search).setText("喜剧")
        search.findViewById<View>(R.id.tv_search).performClick()
        val list = search.findViewById<RecyclerView>(R.id.recyclerview)
        // A view holder at position 0 exists only once the answer has filled the adapter and the
        // list has been laid out.
        Stand.until("found") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(search).nextStartedActivity
        // getIntExtra defaults to 0 here, so a missing extra fails the comparison instead of
        // passing silently.
        assertEquals(listOf(5, 1), listOf(intent.getIntExtra("videoId", 0), intent.getIntExtra("search", 0)))
        search.findViewById<EditText>(R.id.et_search).setText("没有这个")
        search.findViewById<View>(R.id.tv_search).performClick()
        // A term with no matches shows no_message instead of a list.
        Stand.until("none") { search.findViewById<View>(R.id.no_message).visibility == View.VISIBLE }
    }

    @Test
    fun rankingStarCommentsAndWebPage() {
        // Stand.main already resets state and goes past the splash screen, so no separate reset is
        // needed.
        val main = Stand.main()
        main.findViewById<View>(R.id.rb_ranking).performClick()
        // single() fails if the ranking tab created no FragmentRanking or more than one.
        val ranking = main.supportFragmentManager.fragments.filterIsInstance<FragmentRanking>().single()
        Stand.until("ranking") { ranking.mDataList.size == 4 }
        assertEquals("喜剧之王", ranking.mDataList[0].name)
        val list = ranking.rootView!!.findViewById<RecyclerView>(R.id.recyclerview)
        Stand.until("item") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Stand.next checks that the started component is VideoDetailsActivity before it builds
        // that activity.
        assertEquals(5, Stand.next(main, VideoDetailsActivity::class.java).intent.getIntExtra("videoId", 0))
        // The detail screens below are started directly with their extras: star 1, whose name and
        // two videos are awaited, and the comments of video 1, whose title counts two.
        val star = Stand.start(StarDetailsActivity::class.java, Intent().putExtra("sid", 1))
        Stand.until("star") { Stand.text(star, R.id.tv_name) == "明星甲" }
        Stand.until("videos") { star.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount == 2 }
        val comments = Stand.start(VideoCommentActivity::class.java, Intent().putExtra("videoId", 1))
        Stand.until("comments") { Stand.text(comments, R.id.tv_title) == "评论(2)" }
        val web = Stand.start(H5WebView1::class.java, Intent().putExtra("url", "http://ads.example/9").putExtra("title", "活动"))
        assertEquals("活动", Stand.text(web, R.id.tv_title))
        // The shadow WebView records the URL it was asked to load, so the page's address can be
        // compared without a real browser.
        assertEquals("http://ads.example/9", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
