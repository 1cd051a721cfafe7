/*
 * RClient delivers each request's outcome on the main thread through one of these, and the
 * argument can be null.
 */
package com.valretro.app.net

/**
 * 接口回调：成功时得到 data，失败时得到信息
 */
interface ResponseCallBack<T> {
    fun success(resultBean: T?)

    fun fail(msg: String?)
}
