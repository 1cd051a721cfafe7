/*
 * Stores the user and the app config as Gson JSON in the catch preferences. Every read parses
 * again, and falls back to a fresh default object when nothing is saved. These reads go through
 * AppUtils.context, so AppUtils.init must run first.
 */
package com.valretro.app.utils

import android.content.Context
import com.google.gson.Gson
import com.valretro.app.bean.InitBean
import com.valretro.app.bean.User

/**
 * 本地缓存：登录用户、应用配置与用户头像
 */
object CatchUtils {
    private val prefs get() = AppUtils.context.getSharedPreferences("catch", Context.MODE_PRIVATE)

    var user: User
        get() = prefs.getString("user", null)?.let { Gson().fromJson(it, User::class.java) } ?: User()
        set(value) = prefs.edit().putString("user", Gson().toJson(value)).apply()

    var appConfig: InitBean
        get() = prefs.getString("config", null)?.let { Gson().fromJson(it, InitBean::class.java) } ?: InitBean()
        set(value) = prefs.edit().putString("config", Gson().toJson(value)).apply()

    /** 用户选过的头像序号 */
    fun getIconFromTel(id: Int): Int = prefs.getInt("icon_$id", 0)
}
