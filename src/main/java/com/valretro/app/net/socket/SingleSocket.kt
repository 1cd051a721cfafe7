/*
 * Holds one process-wide socket.io client limited to the websocket transport. getSocket starts a
 * connection whenever the client is not connected. The stub property is read only once, when the
 * socket is first created.
 */
package com.valretro.app.net.socket

import com.valretro.app.net.RClient
import io.socket.client.IO
import io.socket.client.Socket

/**
 * 弹幕与推送广告的 socket.io 连接，全应用共用一个。设置项 valretro.stubs 为 host:port 时连到该主机的 port + 1。
 */
class SingleSocket private constructor() {
    private val mSocket: Socket by lazy {
        val stubs = System.getProperty(RClient.STUBS)
        val url = if (stubs.isNullOrEmpty()) SOCKET_URL else {
            val (host, port) = stubs.split(":")
            "http://$host:${port.toInt() + 1}"
        }
        IO.socket(url, IO.Options.builder().setTransports(arrayOf("websocket")).build())
    }

    fun getSocket(): Socket {
        if (!mSocket.connected()) mSocket.connect()
        return mSocket
    }

    companion object {
        const val SOCKET_URL = "http://socket-server.example:2120"
        private val INSTANCE by lazy { SingleSocket() }

        fun getInstance(): SingleSocket = INSTANCE
    }
}
