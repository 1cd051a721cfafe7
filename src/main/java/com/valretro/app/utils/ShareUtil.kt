/*
 * Sends a text and a link through the Android share chooser as one plain-text message.
 */
package com.valretro.app.utils

import android.content.Context
import android.content.Intent

object ShareUtil {
    fun shareText(context: Context, text: String, url: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // trim removes the joining space when either part is empty, so text "Hi" with url "" sends
        // just "Hi".
        intent.putExtra(Intent.EXTRA_TEXT, "$text $url".trim())
        context.startActivity(Intent.createChooser(intent, "分享到"))
    }
}
