/*
 * Collects player options through chained setters, each of which returns the builder itself, and
 * applies them all to a player in build. Nothing reaches the player until build runs. build ends
 * with setUp, so the URL, cache flag and title are set after every other option and listener is in
 * place. Because build leaves the builder unchanged, one builder can be applied to several
 * players.
 */
package com.valretro.app.ui.view.video

import android.graphics.drawable.Drawable
import android.view.View
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer as BasePlayer

/**
 * 播放器设置：先逐项设置，build 时一次交给播放器
 */
class GSYVideoOptionBuilder {
    /**
     * These defaults are what build passes on when the matching setter is never called.
     */
    private var isTouchWiget = true
    private var thumbImageView: View? = null
    private var showFullAnimation = true
    private var needLockFull = false
    private var url = ""
    private var showDragProgressTextOnSeekBar = false
    private var startAfterPrepared = true
    private var bottomProgressBarDrawable: Drawable? = null
    private var bottomShowProgressBarDrawable: Drawable? = null
    private var bottomShowProgressBarThumb: Drawable? = null
    /**
     * cacheWithPlay and videoTitle reach the player only through setUp.
     */
    private var cacheWithPlay = false
    private var videoTitle = ""
    private var videoAllCallBack: VideoAllCallBack? = null
    private var lockClickListener: LockClickListener? = null
    private var progressListener: GSYVideoProgressListener? = null
    private var lockLand = false
    private var rotateWithSystem = true
    private var playPosition = -1
    private var fullscreenButtonRes = 0
    private var autoFullWithSize = false

    fun setIsTouchWiget(value: Boolean) = apply { isTouchWiget = value }
    fun setThumbImageView(value: View) = apply { thumbImageView = value }
    fun setShowFullAnimation(value: Boolean) = apply { showFullAnimation = value }
    fun setNeedLockFull(value: Boolean) = apply { needLockFull = value }
    /**
     * A null URL is stored as an empty string, so setUp always gets a non-null value.
     */
    fun setUrl(value: String?) = apply { url = value ?: "" }
    fun setShowDragProgressTextOnSeekBar(value: Boolean) = apply { showDragProgressTextOnSeekBar = value }
    fun setStartAfterPrepared(value: Boolean) = apply { startAfterPrepared = value }
    fun setBottomProgressBarDrawable(value: Drawable?) = apply { bottomProgressBarDrawable = value }
    /**
     * The shown bar and its thumb are stored together because the player takes them in one call.
     */
    fun setBottomShowProgressBarDrawable(value: Drawable?, thumb: Drawable?) = apply {
        bottomShowProgressBarDrawable = value
        bottomShowProgressBarThumb = thumb
    }
    fun setCacheWithPlay(value: Boolean) = apply { cacheWithPlay = value }
    fun setVideoTitle(value: String) = apply { videoTitle = value }
    fun setVideoAllCallBack(value: VideoAllCallBack?) = apply { videoAllCallBack = value }
    fun setLockClickListener(value: LockClickListener) = apply { lockClickListener = value }
    fun setGSYVideoProgressListener(value: GSYVideoProgressListener) = apply { progressListener = value }
    fun setLockLand(value: Boolean) = apply { lockLand = value }
    fun setRotateWithSystem(value: Boolean) = apply { rotateWithSystem = value }
    fun setPlayPosition(value: Int) = apply { playPosition = value }
    fun setFullscreenButtonRes(value: Int) = apply { fullscreenButtonRes = value }
    fun setAutoFullWithSize(value: Boolean) = apply { autoFullWithSize = value }

    fun build(player: BasePlayer) {
        player.setIsTouchWiget(isTouchWiget)
        // The thumbnail is replaced only when one was given; otherwise the player keeps its own.
        thumbImageView?.let { player.thumbImageView = it }
        player.setShowFullAnimation(showFullAnimation)
        player.setNeedLockFull(needLockFull)
        player.setShowDragProgressTextOnSeekBar(showDragProgressTextOnSeekBar)
        player.setStartAfterPrepared(startAfterPrepared)
        player.setBottomProgressBarDrawable(bottomProgressBarDrawable)
        player.setBottomShowProgressBarDrawable(bottomShowProgressBarDrawable, bottomShowProgressBarThumb)
        player.setLockLand(lockLand)
        player.setRotateWithSystem(rotateWithSystem)
        player.playPosition = playPosition
        // A resource id of 0 means none was set, and the player's own fullscreen icon stays.
        if (fullscreenButtonRes != 0) player.setEnlargeImageRes(fullscreenButtonRes)
        player.setAutoFullWithSize(autoFullWithSize)
        // Callbacks and listeners are passed as stored, including null when none was set.
        player.setVideoAllCallBack(videoAllCallBack)
        player.setLockClickListener(lockClickListener)
        player.setGSYVideoProgressListener(progressListener)
        player.setUp(url, cacheWithPlay, videoTitle)
    }
}
