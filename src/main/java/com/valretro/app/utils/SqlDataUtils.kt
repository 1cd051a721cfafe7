/*
 * Keeps one SQLite row per video address, holding a downloaded file path and a play position. Both
 * writes go through one shared insert-then-update step, and paths are read back by address. The
 * database opens lazily on first use.
 */
package com.valretro.app.utils

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * 本地视频记录：播放地址 → 下载文件路径与播放进度（秒）
 */
object SqlDataUtils {
    private val helper by lazy {
        // AppUtils.context is read only here, at the first access of helper, so it must be ready
        // before any save or select call.
        object : SQLiteOpenHelper(AppUtils.context, "video.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE video (url TEXT PRIMARY KEY, path TEXT NOT NULL DEFAULT '', play_time INTEGER NOT NULL DEFAULT 0)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }

    /** 写入该地址的一列，没有记录时先建 */
    private fun update(url: String, column: String, value: Any) {
        val db = helper.writableDatabase
        val values = ContentValues()
        values.put("url", url)
        // If the url is new, this creates the row with path '' and play_time 0. An existing url
        // hits the primary key and is ignored, so the update below finds exactly one row.
        db.insertWithOnConflict("video", null, values, SQLiteDatabase.CONFLICT_IGNORE)
        values.clear()
        // Every value is stored as text. For play_time, SQLite's INTEGER affinity turns "30" back
        // into 30.
        values.put(column, value.toString())
        db.update("video", values, "url = ?", arrayOf(url))
    }

    fun saveVideoPath(url: String, path: String) = update(url, "path", path)

    /** 已下载的文件路径，没有时为 "" */
    fun selectVideoPath(url: String): String {
        helper.readableDatabase.rawQuery("SELECT path FROM video WHERE url = ?", arrayOf(url)).use {
            // A url with no row and a row whose path was never set both give "".
            return if (it.moveToFirst()) it.getString(0) else ""
        }
    }

    fun updatePlayTime(url: String, seconds: Int) = update(url, "play_time", seconds)
}
