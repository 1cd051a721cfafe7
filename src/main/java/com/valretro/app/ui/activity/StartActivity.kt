/*
 * Runs the app's start screen: it loads the server config, shows a timed start ad, and then hands
 * off to MainActivity. onCreate wires the click handlers, passes any launch deep link to
 * umlinkAdapter, and calls initData. A successful init sets up QUtils and analytics, then
 * loadSplashAd refreshes the cached user and fetches the start ad. getAds either starts the
 * countdown or opens MainActivity at once. The countdown runs on a background thread and ends
 * through toMain; the skip button and onDestroy end it early by setting the shared countdown field
 * to -1. The toMain flag makes sure MainActivity is opened at most once, whichever of these paths
 * reaches toMain first.
 */
package com.valretro.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.ads.splash.SplashADZoomOutListener
import com.qq.e.comm.util.AdError
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild
import com.umeng.umlink.MobclickLink
import com.umeng.umlink.UMLinkListener
import com.valretro.app.R
import com.valretro.app.bean.AdsIndexBean
import com.valretro.app.bean.InitBean
import com.valretro.app.bean.User
import com.valretro.app.bean.RequestBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.AdUtils
import com.valretro.app.utils.AppUtils
import com.valretro.app.utils.CatchUtils
import com.valretro.app.utils.Logger
import com.valretro.app.utils.NavBarUtils
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.HashMap
import java.util.LinkedHashMap

class StartActivity : BaseActivity() {



    private var fetchSplashADTime: Long = 0
    private var loadAdOnly = false
    private var splashAD: SplashAD? = null
    /**
     * Seconds left on the start ad, taken from the ad's time. The countdown loop runs only while
     * this is above 0, on an io thread, while clicks and onDestroy write it from the main thread;
     * -1 means stopped.
     */
    var countdown = -1
    /**
     * Set from the first start ad in getAds and opened when the ad image is tapped.
     */
    private var startAdUrl = ""
    private val TAG = ""
    /**
     * Stays true until toMain first runs. After that, later calls from countdown completion, ad
     * failures, toMain3S or splash callbacks do nothing.
     */
    private var toMain = true
    override fun getStateView(): View? {
        return null
    }

    /**
     * Requests the ads of type "start" and uses only the first entry. It loads that entry's image,
     * stores its url and time, and starts the countdown. A null body, a missing or empty list, or
     * a failed request goes straight to toMain instead.
     */
    private fun getAds() {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["type"] = "start"
        RClient.getImpl(mActivity, false).adsIndex(params, object : ResponseCallBack<AdsIndexBean> {
            override fun success(resultBean: AdsIndexBean?) {
                resultBean?.apply {
                    val images: List<AdsIndexBean.AdsBean>? = start
                    if (images != null) {
                        if (images.size > 0) {
                            val ivStart = findViewById<ImageView>(R.id.iv_start)
                            QUtils.loadImage(ivStart, images[0].pic)
                            startAdUrl = images[0].url
                            countdown = images[0].time
                            startCountDown()
                            // Returning here skips the toMain below, so the ad stays on screen
                            // until the countdown ends.
                            return
                        }
                    }
                }

                toMain()
            }

            override fun fail(msg: String?) {
                Logger.i(TAG, "")
                toMain()
            }
        })
    }

    /**
     * Runs only when the cached user has a non-empty token; without one it returns and QUtils.user
     * is left as it was. On success the server's user replaces QUtils.user, keeping the token and
     * id the cached user already had. A null result or a failure leaves the cached user in place
     * and never blocks navigation.
     */
    private fun getUserInfo() {
        val tempUser: User = CatchUtils.user
        if (tempUser.token.length == 0) {
            return
        }
        QUtils.user = tempUser
        RClient.getImpl(mActivity,  false)
            .userInfo(java.util.LinkedHashMap<String, Any>(), object : ResponseCallBack<User?> {
                        override fun success(resultBean: User?) {
                            // The token and id are read before the replacement because the new
                            // object from the response overwrites QUtils.user on the next lines.
                            val token: String = QUtils.user.token
                            val id = QUtils.user.id
                            if (resultBean == null) {
                                return
                            }
                            QUtils.user = resultBean
                            QUtils.user.token = token
                            QUtils.user.id = id
                            QUtils.user.isLogin = true
                            // The icon is derived from the id that was carried over, not from
                            // anything in the response.
                            QUtils.user.icon = CatchUtils.getIconFromTel(QUtils.user.id)
                        }

                        override fun fail(msg: String?) {
                            Logger.i(TAG, "")
                        }
                    }
                )
    }

    /**
     * Returns false at the first PERMISSION_DENIED entry and true only after checking every entry.
     */
    private fun hasAllPermissionsGranted(grantResults: IntArray): Boolean {
        for (grantResult in grantResults) {
            // An empty result array counts as all granted.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }

    /**
     * Sends the request map to the init endpoint, with three outcomes. A null result waits 3
     * seconds and then opens MainActivity. Success stores the config, sets up analytics and
     * continues to loadSplashAd. Failure shows the retry panel, and tapping it calls this method
     * again.
     */
    private fun initData() {
        RClient.getImpl(this,false).init(
            RequestBean().map,
            object : ResponseCallBack<InitBean?> {
                override fun success(resultBean: InitBean?) {
                    if (resultBean == null) {
                        toMain3S()
                        return
                    }
                    try {
                        // QUtils.init runs only while no config has been stored, so a later
                        // success does not run it again. Any exception is reported to analytics
                        // and the startup flow continues.
                        if (QUtils.initBean == null) {
                            QUtils.init(mActivity)
                        }
                        QUtils.initBean = resultBean
                    } catch (e: Exception) {
                        MobclickAgent.reportError(mActivity, "QUtils init 初始化异常")
                    }
                    // This is set outside the try, so the config is stored even when QUtils
                    // initialisation throws.
                    CatchUtils.appConfig = resultBean
                    //友盟统计
                    if (CatchUtils.appConfig.statsAppKey != null) {
                        UMConfigure.init(
                            mActivity,
                            CatchUtils.appConfig.statsAppKey,
                            null, UMConfigure.DEVICE_TYPE_PHONE,
                            null
                        )
                        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
                    }
                    loadSplashAd()
                }

                // No navigation happens on failure; the screen waits until the user taps the retry
                // panel.
                override fun fail(msg: String?) {
                    val ivNoMessage =
                        findViewById<LinearLayout>(R.id.iv_no_message)
                    ivNoMessage.visibility = View.VISIBLE
                    val ivStart = findViewById<ImageView>(
                        R.id.iv_start
                    )
                    ivStart.visibility = View.GONE
                    val tvMessage = findViewById<TextView>(
                        R.id.tv_message
                    )
                    tvMessage.text = "网络异常，点击刷新～"
                    ToastUtils.showMessage(mActivity, "请检查网络状态")
                }
            })
    }

    /**
     * Restores the cached user when its token is non-empty, then starts the user refresh and the
     * ad request. Only the ad request decides when the screen leaves.
     */
    private fun loadSplashAd() {
        val tempUser: User = CatchUtils.user
        if (tempUser.token.length > 0) {
            QUtils.user = tempUser
        }
        ////获取用户信息
        getUserInfo()

        ///获取广告
        getAds()
    }

    /**
     * Counts down from countdown on an io thread, one tick per second, and shows each tick on the
     * skip label on the main thread. Example: countdown 5 emits 4, 3, 2, 1, 0, so the label reads
     * "5 跳过" down to "1 跳过"; after the last one-second sleep the loop exits and onComplete calls
     * toMain. A time of 0 or less emits nothing and completes at once.
     */
    private fun startCountDown() {
        Observable.create(
            // 每秒递减倒计时，点击跳过时 countdown 被置为 -1 即结束
            ObservableOnSubscribe<Int> { emitter ->
                while (countdown > 0) {
                    countdown--
                    emitter.onNext(countdown)
                    // The sleep comes after the emit, so the last label stays up for a full
                    // second. After a skip the loop can still take up to one second to notice it.
                    Thread.sleep(1000)
                }
                emitter.onComplete()
            }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: Int) {
                    val tvSkip =
                        findViewById<TextView>(R.id.tv_skip)
                    // Adds 1 so that the first label shows the ad's full time, not the already
                    // decremented value.
                    tvSkip.text = (t + 1).toString() + " 跳过"
                }

                override fun onError(e: Throwable) {}
                // Completion happens both on natural expiry and after countdown is set to -1, so
                // skipping also ends up here.
                override fun onComplete() {
                    toMain()
                }
            })
    }

    /**
     * Marks the app state, starts MainActivity, empties the root layout and finishes this
     * activity. All of this runs only on the first call.
     */
    private fun toMain() {
        if (toMain) {
            toMain = false
            QUtils.app_state = true
            val intent = Intent(mActivity, MainActivity::class.java)
            startActivity(intent)
            val parent = findViewById<ConstraintLayout>(R.id.start_root)
            parent.removeAllViews()
            finish()
        }
    }

    /**
     * Handles the three views given a click listener in onCreate.
     */
    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.iv_no_message -> {
                ///开始加载
                initData()
            }
            R.id.iv_start ->                 ///点击进入
            {
                // The URL is the start ad's shown by getAds; before one is shown it is empty.
                val url = startAdUrl
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                // A non-null result means some installed app can open the URL; otherwise a toast
                // reports a bad link or no browser.
                if (intent.resolveActivity(mActivity.packageManager) != null) {
                    val componentName = intent.resolveActivity(mActivity.packageManager)
                    Logger.i("h5Click", "xiaoming = " + componentName.className)
                    startActivity(Intent.createChooser(intent, "请选择浏览器"))
                } else {
                    ToastUtils.showMessage(mActivity, "链接错误或无浏览器")
                }
            }
            // Setting -1 makes the countdown loop's condition false at its next check. Its
            // completion then opens MainActivity through toMain.
            R.id.tv_skip ->                 ///点击跳转
                countdown = -1
            else -> {
            }
        }
    }

    fun getFetchSplashADTime(): Long {
        return fetchSplashADTime
    }

    // 请求全屏开屏广告
    protected fun getSplashAd(
        activity: Activity?, posId: String?,
        adListener: SplashADListener?, fetchDelay: Int?, token: String
    ): SplashAD? {
        // Builds a splash ad from the given listener and position. It uses the token constructor
        // only when token is non-empty, treats a null fetchDelay as 0, and reads developer_logo
        // from the launch intent with a default of 0.
        var splashAD: SplashAD?
        splashAD = if (!TextUtils.isEmpty(token)) {
            SplashAD(activity, posId, adListener, fetchDelay ?: 0, null, null, token)
        } else {
            SplashAD(activity, posId, adListener, fetchDelay ?: 0)
        }
        splashAD.setDeveloperLogo(intent.getIntExtra("developer_logo", 0))
        splashAD.setLoadAdParams(AdUtils.adParams("splash"))
        return splashAD
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        val intentMain = intent
        // When this flag is set, the launch only brought an existing task to the front, so the
        // screen closes without repeating the startup sequence.
        if (intentMain.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }

        ///点击刷新
        val ivNoMessage = findViewById<LinearLayout>(
            R.id.iv_no_message
        )
        ivNoMessage.setOnClickListener(MyClick())
        val ivStart = findViewById<ImageView>(
            R.id.iv_start
        )
        ivStart.setOnClickListener(MyClick())
        val tvSkip = findViewById<TextView>(
            R.id.tv_skip
        )
        tvSkip.setOnClickListener(MyClick())
        //圆角色
        tvSkip.background = QUtils.getGradientDrawable(
            mActivity, 15, R.color.white, 1, R.color.color_ec
        )
        // Debug logging is on only for debuggable builds.
        Logger.setDebug(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)

//        通过以下代码检查并处理应用启动时的PUSH拉活或深度链接(Deeplink)跳转
        MobclickLink.handleUMLinkURI(mActivity, intent.data, umlinkAdapter)
        AppUtils.init(mActivity, 1)

        Logger.i("5  StartActivity", "虚拟按键高度：" + NavBarUtils.getNavigationBarHeight(this))
        Logger.i("6  StartActivity", "虚拟按键高度：" + NavBarUtils.getNavigationBarHeight2(this))

        ///开始加载
        initData()
    }

    var mHandler: Handler = Handler()

    ///PUSH拉活或深度链接(Deeplink)跳转
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent!!.data
        // Waits 2000 ms, then handles the new intent's link and asks for install parameters. Both
        // report to umlinkAdapter.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                MobclickLink.handleUMLinkURI(
                    mActivity,
                    intent.data,
                    umlinkAdapter
                )

                MobclickLink.getInstallParams(mActivity, umlinkAdapter)
            }
        }, 2000)
    }

    /**
     * Receives link and install results. Links set the inviter and agent fields on RequestBean,
     * and install URIs are fed back through handleUMLinkURI so that they reach onLink.
     */
    var umlinkAdapter: UMLinkListener = object : UMLinkListener {
        override fun onLink(path: String, params: HashMap<String, String>) {
            println("onLink邀请： ")
            if (path.isNotEmpty()) {
                println("${path}邀请..1..$params")
            }
            // The outer check requires inviterId. An agentid that arrives without an inviterId is
            // ignored.
            if (!params.isEmpty() && params["inviterId"] != null) { // 参数
                if (params["inviterId"] != null) {
                    RequestBean.inviterId = params["inviterId"]
                }

                if (params["agentid"]!=null){
                    RequestBean.agentId = params["agentid"]
                }
            }
        }

        override fun onInstall(params: HashMap<String, String>, uri: Uri) {
            println("${params.size.toString()}  ---  $uri  onInstall邀请： $params")
            for (key in params.keys) {
                println(key + "安装参数： " + params.get(key))
            }
            // Returns early only when both the params map and the URI are empty.
            if (params.isEmpty() && uri.toString().isEmpty()) {
                return
            }
            if (!params.isEmpty()) { // 参数
                println("邀请..2.." + params)
            }
            // Passing this same listener back routes the install URI into onLink, where the
            // RequestBean fields are set.
            if (uri.toString().isNotEmpty()) {
                MobclickLink.handleUMLinkURI(
                    UMSLEnvelopeBuild.mContext,
                    uri, this
                )
            }
        }

        override fun onError(error: String?) {
            println("onInstall邀请： $error")
        }
    } //PUSH拉活或深度链接

    /**
     * Builds a splash-ad listener that only logs most events. A failed load and a dismissed ad
     * both go to toMain, and zoom-out is reported as unsupported.
     */
    fun sqlashAd(): SplashADZoomOutListener {
        val splashAdSqlashADListener: SplashADZoomOutListener = object : SplashADZoomOutListener {
            override fun onADLoaded(expireTimestamp: Long) {
                Logger.i(TAG, "*****")
            }

            override fun onNoAD(adError: AdError?) {
                Logger.i(TAG, "***** 广告加载异常 " + adError)
                ///失败的话直接调用
                toMain()
            }

            override fun onADPresent() {
                Logger.i(TAG, "*****")
            }

            override fun onADClicked() {
                Logger.i(TAG, "*****")
            }

            override fun onADTick(millisUntilFinished: Long) {
                Logger.i(TAG, "*****")
            }

            override fun onADExposure() {
                Logger.i(TAG, "*****")
            }

            override fun onADDismissed() {
                Logger.i(TAG, "*****")
                toMain()
            }

            override fun onZoomOut() {
                Logger.i(TAG, "*****")
            }

            override fun onZoomOutPlayFinish() {
                Logger.i(TAG, "*****")
            }

            override fun isSupportZoomOut(): Boolean {
                return false
            }
        }

        return splashAdSqlashADListener
    }

    fun setFetchSplashADTime(fetchSplashADTime: Long) {
        this.fetchSplashADTime = fetchSplashADTime
    }

    /**
     * Emits 0 once, about 3 seconds later, from an io thread, and calls toMain on the main thread.
     * initData uses it when the init result is null. If the sleep is interrupted, the stack trace
     * is printed and 0 is still emitted.
     */
    fun toMain3S() {
        Observable.create(
            // 等待 3 秒后发出 0
            ObservableOnSubscribe<Int> { emitter ->
                var count: Int = 0
                while (count < 1) {
                    try {
                        Thread.sleep(3000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    emitter.onNext(count)
                    count++
                }
            }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Int?> {
                override fun accept(integer: Int?) {
                    if (integer == 0) {
                        toMain()
                    }

                }
            })
    }

    /**
     * Reacts only to request code 1024. If any permission was denied, it shows a long toast and
     * opens this app's details page in system settings.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1024) {
            if (!hasAllPermissionsGranted(grantResults)) {
                Toast.makeText(
                    this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG
                ).show()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.parse("package:$packageName")
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        Logger.i("startActivity", "onResume")
        // app_state is false while this screen is in the foreground; toMain sets it to true just
        // before leaving.
        QUtils.app_state = false
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the countdown as skip does, and keeps it from opening MainActivity after leaving.
        toMain = false
        countdown = -1
    }
}
