package com.valretro.app.ui.activity

import com.valretro.app.utils.Logger

import h.b.b.a

/**
 * Socket event listener that only logs; the vararg array is logged by reference, not element
 * contents.
 */
object SocketCallListener: a.a_2 {
    override fun call(vararg args: Any?) {
        Logger.i("mSocket", "zsr call: $args")
    }
}
