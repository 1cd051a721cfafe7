/*
 * Socket.IO listener that only logs each call it receives.
 */
package com.valretro.app.ui.activity

import com.valretro.app.utils.Logger

import io.socket.emitter.Emitter

object SocketCallListener: Emitter.Listener {
    override fun call(vararg args: Any?) {
        Logger.i("mSocket", "zsr call: $args")
    }
}
