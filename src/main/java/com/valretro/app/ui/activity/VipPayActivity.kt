package com.valretro.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import billing.Billing
import com.valretro.app.R
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.ToastUtils

/**
 * 开通 VIP（"type" 为 vip）或购买金币：付款交给收费服务，付款成功才返回 RESULT_OK
 */
class VipPayActivity : BaseActivity() {
    private val type get() = intent.getStringExtra("type") ?: "vip"

    override fun getStateView(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_pay)
        findViewById<TextView>(R.id.tv_title).text = if (type == "vip") "开通VIP" else "购买金币"
        findViewById<View>(R.id.tv_pay).setOnClickListener(MyClick())
    }

    override fun click(v: View?, arg: Int) {
        Billing.getInstance().pay(type) { paid, message ->
            ToastUtils.showMessage(this, if (paid) "支付成功" else message)
            if (paid) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }
}
