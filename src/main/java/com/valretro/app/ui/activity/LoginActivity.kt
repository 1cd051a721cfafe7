/*
 * click validates the input and posts it to login with a loading dialog. On success, it publishes
 * the User to QUtils and CatchUtils, sends message 1007 to the handler registered under mine, and
 * finishes.
 */
package com.valretro.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.valretro.app.R
import com.valretro.app.bean.User
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.CatchUtils
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

/**
 * 登录：账号与密码交给接口，成功后保存用户并返回 RESULT_OK
 */
class LoginActivity : BaseActivity() {
    override fun getStateView(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<View>(R.id.tv_login).setOnClickListener(MyClick())
    }

    override fun click(v: View?, arg: Int) {
        val account = findViewById<EditText>(R.id.et_account).text.toString().trim()
        // The account is trimmed but the password is not, so spaces in the password are sent as
        // typed.
        val password = findViewById<EditText>(R.id.et_password).text.toString()
        if (account.isEmpty() || password.isEmpty()) {
            ToastUtils.showMessage(mActivity, "请输入账号和密码")
            return
        }
        val map = LinkedHashMap<String, Any>()
        map["account"] = account
        map["password"] = password
        RClient.getImpl(mActivity).login(map, object : ResponseCallBack<User> {
            override fun success(resultBean: User?) {
                // Null data ends here silently: no user is stored and the page stays open.
                val user = resultBean ?: return
                user.isLogin = true
                // RClient.post takes its token from QUtils.user, so later requests carry this
                // user's token.
                QUtils.user = user
                CatchUtils.user = user
                // This step is skipped when no handler is registered under mine.
                QUtils.handlers["mine"]?.sendEmptyMessage(1007)
                ToastUtils.showMessage(mActivity, "登录成功")
                setResult(RESULT_OK)
                finish()
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg)
            }
        })
    }
}
