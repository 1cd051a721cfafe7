/*
 * Hashes the UTF-8 bytes of text with MD5 and returns 32 lowercase hex characters, two for each
 * byte.
 */
package com.valretro.app.bean

import java.security.MessageDigest

/**
 * 弹幕房间的 key：内容的 MD5 十六进制
 */
object SocketKey {
    fun encode(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
