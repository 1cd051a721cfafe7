/*
 * Hosts the app's four tab fragments in one container and switches among them from a radio group.
 * It also acts as a message hub: numbered messages posted to the "main" handler reach dealMessage,
 * which turns them into UI changes, a login screen, an update prompt, an APK install or finishing
 * the activity. onCreate runs initView, which requests missing permissions, reads the clipboard
 * for a JSON share payload, adds all fragments hidden, selects the first tab and registers
 * RetrofitUrlManager domains before a whitelist call adds more. Delayed work all runs through
 * mHandler, and onDestroy clears it. Shelf edit state lives in dataState and shelfState and is
 * pushed to the "shelf" handler.
 */
package com.valretro.app.ui.activity

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.gson.Gson
import com.umeng.umlink.MobclickLink
import com.umeng.umlink.UMLinkListener
import com.valretro.app.R
import com.valretro.app.bean.Book
import com.valretro.app.bean.ClipboardBean
import com.valretro.app.bean.HostBean
import com.valretro.app.bean.RequestBean
import com.valretro.app.bean.UpdateBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.ui.fragment.FragmentHome
import com.valretro.app.ui.fragment.FragmentMine
import com.valretro.app.ui.fragment.FragmentRanking
import com.valretro.app.ui.fragment.FragmentSpecial
import com.valretro.app.ui.view.UpdatePopup
import com.valretro.app.utils.Logger
import com.valretro.app.utils.QUtils

import java.io.File

import me.jessyan.retrofiturlmanager.RetrofitUrlManager

import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild

class MainActivity : BaseActivity() {

  /**
   * Set by message 1006 (true when arg1 is nonzero); shelf editing can only be toggled, and the
   * top_right1 icon only comes back, while this is true.
   */
  var dataState: Boolean = false

  /**
   * Toggled by the layout_right1 click and sent to the "shelf" handler as arg1 of message 1001 (1
   * for on, 0 for off).
   */
  private var shelfState: Boolean = false

  /**
   * Compared with 0 in click to choose between opening search and toggling shelf editing.
   */
  private var position: Int = -1

  private var endReadType: Int = 0

  private lateinit var readBook: Book

  var fm: FragmentManager? = null

  //记录第几个Fragment页面展示
  private var showPage: Int = 0
  //全局项目Fragment
  private val listFragment: ArrayList<BaseFragment> = arrayListOf(
    FragmentHome(),
    FragmentSpecial(),
    FragmentRanking(),
    FragmentMine()
  )

  /**
   * The key "main" is the same one onCreate looks up in QUtils.handlers to post message 2000.
   */
  override fun addHandler(): String {
    return "main"
  }

  /**
   * Dispatches on msg.what; codes not listed are ignored.
   */
  override fun dealMessage(msg: Message) {
    when (msg.what) {
      2015 -> {
        getClipboard()
      }
      2000 -> {
        // onCreate only sends 2000 after checking that initBean and its updateBean are both
        // non-null; the popup then waits a further 3000 ms.
        if (QUtils.initBean!!.updateBean != null) {
          mHandler.postDelayed({
            showUpdateWindow(QUtils.initBean!!.updateBean!!)
          }, 3000)
        }
      }
      1006 -> {
        dataState = msg.arg1 != 0
      }

      1004 -> {
        startActivity(Intent(mActivity, LoginActivity::class.java))
      }
      1005 -> {
        // Hides the edit label; the icon is restored only when dataState is true.
        findViewById<TextView>(R.id.top_right1_text).visibility = View.GONE
        if (dataState) {
          findViewById<ImageView>(R.id.top_right1).visibility = View.VISIBLE
        }
      }

      1012 -> {
        // If getApkPath returns null, nothing is installed.
        val path = QUtils.getApkPath(mActivity)
        if (path != null) {
          installApkO(mActivity, path)
        }
      }
      1013 -> {
        // Dismisses the update popup if one is still referenced, then closes the activity.
        updateDialog?.dismiss()
        finish()
      }

      1014 -> {
        // arg1 is a child index of the radio group, so arg1 = 3 checks the fourth button; the
        // checked-change listener in initView then switches the visible fragment.
        findViewById<RadioGroup>(R.id.layout_rg).check(
          findViewById<RadioGroup>(R.id.layout_rg).getChildAt(
            msg.arg1
          ).id
        )
      }
    }
  }

  /**
   * Waits 200 ms and acts only while QUtils.app_state is true. It parses the first clip item as a
   * ClipboardBean. For type "share", a positive uid or aid goes to userInvitatione; otherwise a
   * positive vid opens the video and clears the clipboard at once.
   */
  fun getClipboard() {

    mHandler.postDelayed({
      if (QUtils.app_state) {
        //获取剪贴板管理器：
        try {
          cm = mActivity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
          // 获取剪贴板的剪贴数据集
          if (cm!!.hasPrimaryClip() && cm!!.primaryClip != null) {
            val clipData = cm!!.primaryClip
            // 从数据集中获取（粘贴）第一条文本数据
            val text = clipData!!.getItemAt(0).text
            Logger.i("ClipboardManager", text.toString())

            // Plain text that is not JSON makes Gson throw, and the catch below swallows it. Gson
            // returns null for empty input, which the null check handles.
            val result = Gson().fromJson(text.toString(), ClipboardBean::class.java)

            if (result != null && result.type == "share") {
              //分享的ID
              if (result.uid > 0 || result.aid > 0) {
                // On this path the video, if any, is opened only after the invitation request
                // succeeds.
                userInvitatione(result)
              } else if (result.vid > 0) {
                //视频分享
                mActivity.startActivity(Intent(mActivity, VideoDetailsActivity::class.java)
                  .putExtra("videoId", result.vid))

                // Clearing the clip keeps the same payload from being acted on again the next time
                // getClipboard runs. API 28+ can clear it directly; older versions replace it with
                // an empty plain-text clip.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                  cm!!.clearPrimaryClip()
                } else {
                  // 清空剪贴板的剪贴数据集
                  cm!!.setPrimaryClip(ClipData.newPlainText(null, null))
                }
              }
            }
          }

        } catch (e: Exception) {
          // Every failure, parse errors included, is only logged.
          e.printStackTrace()
          Logger.i("e", Unit.toString())
        }
      }
    }, 200)

  }

  /**
   * Assigned in getClipboard; the userInvitatione success callback uses it with !!, so
   * getClipboard must have run first.
   */
  var cm: ClipboardManager? = null
  /**
   * The no-argument Handler binds to the looper of the thread that builds the activity.
   */
  var mHandler: Handler = Handler()

  /**
   * Adds a hide for every fragment to the transaction, so a following show leaves exactly one
   * fragment visible.
   */
  private fun hideFragment(transaction: FragmentTransaction) {
    for (index in 0 until listFragment.size) {
      if (listFragment[index] != null) {
        transaction.hide(listFragment[index])
      }
    }
  }

  override fun getStateView(): View? {
    //去除白色的栏进度条状态栏
    return findViewById(R.id.top_view_state)
  }

  /**
   * With position at 0, layout_right1 opens search. Otherwise it flips shelfState and notifies the
   * shelf, but only when dataState is true; if not, it just forces the label hidden.
   */
  override fun click(v: View?, arg: Int) {
    when (v!!.id) {
      R.id.top_right2 -> startActivity(Intent(mActivity, SearchActivity::class.java))
      R.id.record_close -> findViewById<ConstraintLayout>(R.id.read_record_layout).visibility =
        View.GONE
      R.id.layout_right1 -> {
        if (position == 0) {
          startActivity(Intent(mActivity, SearchActivity::class.java))
        } else {
          if (dataState) {
            shelfState = !shelfState
            if (shelfState) {
              findViewById<TextView>(R.id.top_right1_text).visibility = View.VISIBLE
            } else {
              findViewById<TextView>(R.id.top_right1_text).visibility = View.GONE
            }
            sendShelfStateMessage()
          } else {
            findViewById<TextView>(R.id.top_right1_text).visibility = View.GONE
          }
        }
      }
    }
  }


  /**
   * A popup is created only when isUpdate is 1. Its dismiss listener restores the window alpha to
   * 1 and clears updateDialog, so message 1013 will not dismiss a stale popup.
   */
  fun showUpdateWindow(updateBean: UpdateBean) {

    if (updateBean.isUpdate == 1) {
      updateState = true
      updateDialog = UpdatePopup(mActivity, updateBean, PopupWindow.OnDismissListener {
        QUtils.setBackgroundAlpha(1f, mActivity)
        updateDialog = null
      })
    } else {
      updateState = false
    }
  }

  private var updateDialog: UpdatePopup? = null

  /**
   * Set here and reset to false at the end of every onActivityResult.
   */
  private var updateState: Boolean = false



  /**
   * Message.obtain takes a message from the system pool; it is sent only if a "shelf" handler is
   * registered.
   */
  private fun sendShelfStateMessage() {
    val msg = Message.obtain()
    msg.what = 1001
    msg.arg1 = if (shelfState) 1 else 0
    if (QUtils.handlers["shelf"] != null) {
      QUtils.handlers["shelf"]!!.sendMessage(msg)
    }
  }

  /**
   * Order matters here. addFragment must commit before the radio listener first fires, so
   * showFragment finds the fragments already added. The initial check is posted so it runs after
   * the radio group has been laid out.
   */
  fun initView() {
    //申请权限
    val permissions = arrayOf(
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.ACCESS_COARSE_LOCATION,
      Manifest.permission.ACCESS_FINE_LOCATION
    )
    // Only permissions not yet granted are collected.
    val apply = ArrayList<String>()
    for (permission in permissions) {
      if (ContextCompat.checkSelfPermission(this, permission)
        != PackageManager.PERMISSION_GRANTED
      ) {
        // 进入到这里代表没有权限.
        apply.add(permission)
      }
    }

    //集体申请权限
    mHandler.postDelayed({
      // A single batched request with code 1 is made 1500 ms later. Its result arrives in
      // onRequestPermissionsResult, which sets the device ID and reads the clipboard again.
      if (apply.isNotEmpty()) {
        ActivityCompat.requestPermissions(this, apply.toTypedArray(), 1)
      }
    }, 1500)

    getClipboard()

    for (id in intArrayOf(R.id.top_right2, R.id.layout_right1, R.id.record_close)) findViewById<View>(id).setOnClickListener(MyClick())
    addFragment()

    findViewById<RadioGroup>(R.id.layout_rg)
      .setOnCheckedChangeListener { radioGroup, i ->
        when (i) {
          // Button ids map to listFragment indices: home 0, project 1, ranking 2, mine 3. An
          // unmatched id keeps the previous showPage.
          R.id.rb_home -> {
            this.showPage = 0
          }
          R.id.rb_mine -> {
            this.showPage = 3
          }
          R.id.rb_project -> {
            this.showPage = 1
          }
          R.id.rb_ranking -> {
            this.showPage = 2
          }
        }
        showFragment(listFragment[showPage] as Fragment)
        //控件状态改变
        if (QUtils.user.isLogin) {
          // Sent only for logged-in users. Page 0 sends 3001 to "shelf", page 2 sends 3001 to
          // "welfare", page 3 sends 1007 to "mine", and page 1 sends nothing.
          when (showPage) {
            0 -> {
              //发送 书架界面 login
              if (QUtils.handlers["shelf"] != null) {
                QUtils.handlers["shelf"]!!.sendEmptyMessage(3001)
              }
            }
            2 -> {
              //福利界面登录
              if (QUtils.handlers["welfare"] != null) {
                QUtils.handlers["welfare"]!!.sendEmptyMessage(3001)
              }
            }
            3 -> {
              //我的界面登录
              if (QUtils.handlers["mine"] != null) {
                QUtils.handlers["mine"]!!.sendEmptyMessage(1007)
              }
            }
          }
        }
      }

    //初始化 状态
    findViewById<RadioGroup>(R.id.layout_rg).post {
      // Checking child 0 fires the listener above, so the home fragment is shown on start.
      findViewById<RadioGroup>(R.id.layout_rg).check(
        findViewById<RadioGroup>(R.id.layout_rg).getChildAt(0).id
      )
    }

    // The "whitelist" domain is registered before getWhiteList so its request can resolve.
    // startAdvancedModel sets the base URL that RetrofitUrlManager matches when it swaps domains.
    RetrofitUrlManager.getInstance().putDomain("whitelist", "http://api.whitelist-service.example/whitelist")
    RetrofitUrlManager.getInstance().startAdvancedModel("http://api-server.example/index.php/apiv1/")
    getWhiteList()//接口多域名匹配
  }

  /**
   * 获取白名单信息
   */
  private fun getWhiteList() {
    // Sends empty parameters. On success it stores the host and registers four more domain names.
    // A failure is ignored, so those names stay unregistered.
    val params: MutableMap<String, Any> = LinkedHashMap()
    RClient.getImpl(mActivity, false).whiteList(params, object : ResponseCallBack<HostBean?> {
      override fun success(result: HostBean?) {
        if (result != null) {
          QUtils.hostUrl = result.host
          RetrofitUrlManager.getInstance().putDomain("whitelistAdd", result.error_url)
          RetrofitUrlManager.getInstance().putDomain("parsing", result.parsing_url)
          RetrofitUrlManager.getInstance().putDomain("adsShow", result.ads_show_url)
          RetrofitUrlManager.getInstance().putDomain("adsClick", result.ads_click_url)
        }
      }

      override fun fail(msg: String?) {}
    })
  }

  //添加全部的Fragment
  fun addFragment() {
    // Adds every fragment to main_fragment and hides them all in the same transaction.
    // commitAllowingStateLoss avoids an exception if the activity state has already been saved.
    val transaction = supportFragmentManager.beginTransaction()
    for (index in listFragment.indices) {
      transaction.add(R.id.main_fragment, listFragment[index])
    }
    hideFragment(transaction)
    transaction.commitAllowingStateLoss()
  }

  //已经添加了后直接显示Fragment
  fun showFragment(fragment: Fragment?) {
    // Hides all fragments, then shows the given one. A null argument throws at the !!.
    val transaction = supportFragmentManager.beginTransaction()
    hideFragment(transaction)
    transaction.show(fragment!!)
    transaction.commitAllowingStateLoss()
  }

  /**
   * 检测安卓版本对应的权限
   */
  private fun installApkO(context: Context, downloadApkPath: String) {
    // On API 26+ installing needs the unknown-sources permission. Without it, the settings screen
    // opens with request code 1, and onActivityResult retries on RESULT_OK. Older versions install
    // directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (packageManager.canRequestPackageInstalls()) {
        installApk(context, downloadApkPath)
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        //请求安装未知应用来源的权限
        startInstallPermissionSettingActivity()
      } else {
        ActivityCompat.requestPermissions(
          this,
          arrayOf(Manifest.permission.REQUEST_INSTALL_PACKAGES),
          123
        )
      }
    } else {
      installApk(context, downloadApkPath)
    }

  }

  /**
   * 跳转手机，获取安装应用的权限
   */
  @RequiresApi(api = Build.VERSION_CODES.O)
  private fun startInstallPermissionSettingActivity() {
    //获取包名
    val packageUri = Uri.parse("package:$packageName")
    val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri)
    startActivityForResult(intent, 1)
  }

  /**
   * 安装apk方法
   */
  fun installApk(context: Context, downloadApk: String?) {
    // From API 24 the APK is passed as a FileProvider content URI with authority packageName +
    // ".provider" and a temporary read grant. Older versions use a file URI with
    // FLAG_ACTIVITY_NEW_TASK.
    val intent = Intent(Intent.ACTION_VIEW)
    val file = File(downloadApk!!)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
      // provider authorities
      val apkUri =
        FileProvider.getUriForFile(context, "$packageName.provider", file)
      // Granting temporary read permission to the URI
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
    } else {
      intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      intent.setDataAndType(
        Uri.fromFile(file),
        "application/vnd.android.package-archive"
      )
    }
    context.startActivity(intent)
  }


  /**
   * 处理返回结果
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    // Branch order decides the outcome: RESULT_OK is tested first. So requestCode 2003 with
    // RESULT_OK takes the first branch and does nothing, while 2003 with any other result code
    // except 3005 notifies "shelf_book".
    super.onActivityResult(requestCode, resultCode, data)
    println("mainActivity 返回 $requestCode")
    when {
      resultCode == RESULT_OK -> {
        if (requestCode == 1) { //跳转到设置页面 为了获取安装的权限
          //安装APK的方法
          installApkO(mActivity, QUtils.getApkPath(mActivity)!!)
        }
      }
      // The !! throws if no "shelf_cartoon" handler is registered; the same applies to
      // "shelf_book" below.
      resultCode == 3005 -> {
        println("漫画阅读返回监听************************")
        //            漫画阅读返回监听
        QUtils.handlers["shelf_cartoon"]!!.sendEmptyMessage(3003)
      }
      requestCode == 2003 -> {
        //            小说阅读回来监听
        println("小说阅读返回监听************************")
        QUtils.handlers["shelf_book"]!!.sendEmptyMessage(1000)
      }
      requestCode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
        packageManager.canRequestPackageInstalls()
      }
    }
    updateState = false
  }

  /**
   * 用户分享ID邀请人
   */
  private fun userInvitatione(result: ClipboardBean) {
    // Sends the sharer's uid as "fid" along with aid. On success it opens the shared video if vid
    // > 0 and clears the clipboard. On failure the clip stays, so a later getClipboard tries
    // again.
    val params: MutableMap<String, Any> = LinkedHashMap()
    params["fid"] = result.uid
    params["aid"] = result.aid
    val client = RClient.getImpl(mActivity, false)
    client.userInvitatione(params, object : ResponseCallBack<Any> {
      override fun success(resultBean: Any?) {
        if (result.vid > 0) {
          //视频分享
          mActivity.startActivity(Intent(mActivity, VideoDetailsActivity::class.java)
            .putExtra("videoId", result.vid))
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          cm!!.clearPrimaryClip()
        } else {
          // 清空剪贴板的剪贴数据集
          cm!!.setPrimaryClip(ClipData.newPlainText(null, null))
        }
      }

      override fun fail(msg: String?) {}
    })
  }

  /**
   * 重写返回键的拦截类
   */
  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    println("点击事件 $keyCode")
    // Only the first down event of a back press (repeatCount 0) is handled here. During a forced
    // update (isUpdate 1 and force 2) it returns false without calling exit.
    return if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (event!!.repeatCount == 0) {
        //监听到返回，强制更新时不处理
        if (null !== QUtils.initBean?.updateBean && QUtils.initBean!!.updateBean!!.isUpdate == 1 && QUtils.initBean!!.updateBean!!.force == 2) {
          false
        } else {
          exit()
          true
        }
      } else {
        super.onKeyDown(keyCode, event)
      }
    } else {
      super.onKeyDown(keyCode, event)
    }
  }

  private var mExitTime: Long = 0
  /**
   * Two presses within 2000 ms finish the activity. For example, the first press toasts and
   * records time t. A press at t+1500 finishes; a press at t+2500 toasts again and restarts the
   * window.
   */
  fun exit() {
    if (System.currentTimeMillis() - mExitTime > 2000) {
      Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show()
      mExitTime = System.currentTimeMillis()
    } else {
      finish()
    }
  }


  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    // Runs for every request code, even if the user denied some permissions.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    setAppPhoneId()
    getClipboard()
  }

  //有电话权限时使用IMEI，否则使用MAC地址作为设备ID
  fun setAppPhoneId() {
    // Stores the ID in the static RequestBean.deviceId: the MAC address when READ_PHONE_STATE is
    // not granted, otherwise the IMEI.
    if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE)
      != PackageManager.PERMISSION_GRANTED
    ) {
      RequestBean.deviceId = QUtils.getMac(mActivity)
    } else {
      RequestBean.deviceId = QUtils.getIMEI(mActivity)
    }
  }

  private var isContinue = true
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main)
    initView()

    // The !! assumes the "main" handler is already registered when this runs. Message 2000 then
    // shows the update popup 3000 ms later.
    if (QUtils.initBean != null && QUtils.initBean!!.updateBean != null) {
      QUtils.handlers["main"]!!.sendEmptyMessage(2000)
    }


    mHandler.postDelayed(Runnable {
      // After 2000 ms, the launch intent's data and the install parameters are handed to UMLink,
      // which reports back through umlinkAdapter.
      MobclickLink.handleUMLinkURI(mActivity, intent.data, umlinkAdapter)
      MobclickLink.getInstallParams(this, umlinkAdapter)
      if (isContinue) {
        isContinue = false
      }
    }, 2000)

    mHandler.postDelayed({
      // The reading-record banner hides itself after 60000 ms (one minute) if it was not closed
      // earlier.
      findViewById<ConstraintLayout>(R.id.read_record_layout).visibility = View.GONE
    }, (1000 * 60).toLong())

  }

  override fun onDestroy() {
    super.onDestroy()
    // Removing all callbacks and messages keeps the delayed lambdas from touching views after
    // destruction.
    mHandler.removeCallbacksAndMessages(null)
  }


  /**
   * 监听 友盟的回调
   */
  var umlinkAdapter: UMLinkListener = object : UMLinkListener {
    //监听 友盟的回调
    //接口返回的是一个 method  与 params参数

    override fun onLink(s: String, map: HashMap<String, String>) {
      //安装后非第一次打开应用调用此方法
      println("onLink邀请： ")
      if (s.isNotEmpty()) {
        println("${s}邀请..1.." + map.toString())
      }
      // agentid is stored only when inviterId is present. For example, a map holding only agentid
      // = "7" stores nothing.
      if (map.isNotEmpty() && map["inviterId"] != null) {
        if (map["inviterId"] != null) {
          RequestBean.inviterId = map["inviterId"]
        }
        if (map["agentid"] != null) {
          RequestBean.agentId = map["agentid"]
        }
      }
    }

    // Logs every install parameter. It returns when both the map and the URI are empty; a
    // non-empty URI is passed back to handleUMLinkURI with this listener, which can then reach
    // onLink to store the IDs.
    override fun onInstall(map: HashMap<String, String>, uri: Uri) {
      //第一次安装打开应用时会调用此方法 监听 友盟的回调
      println(map.size.toString() + "  ---  " + uri + "  onInstall邀请： " + map.toString())
      for (key in map.keys) {
        println("${key}安装参数： " + map[key])
      }
      if (map.isEmpty() && uri.toString().isEmpty()) return
      if (!map.isEmpty()) {
        println("邀请..2.." + map.toString())
      }
      //第一次启动执行邀请
      if (uri.toString().isNotEmpty()) {
        MobclickLink.handleUMLinkURI(UMSLEnvelopeBuild.mContext, uri, this)
      }
    }

    // Errors are only printed; no retry is made.
    override fun onError(error: String?) {
      println("onInstall邀请： $error")
    }
  }
}
