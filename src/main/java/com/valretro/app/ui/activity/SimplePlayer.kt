/*
 * Plays a downloaded video item passed in the launching intent, using the single player view
 * `video_player` from the layout. onCreate sets the layout and calls initView, which reads the
 * item, sets up orientation handling, the cover thumbnail and controls, and then calls showVideo
 * only when the item's local file exists. showVideo builds playback options, applies them to
 * whichever player is current, wires callbacks that switch sensor rotation and the visibility of
 * `tv_video_change_source`, and starts playback from position zero. Lifecycle overrides pass pause
 * and resume to the player and release all players on destroy.
 */
package com.valretro.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.exoplayer2.SeekParameters
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.valretro.app.ui.view.video.GSYVideoOptionBuilder
import com.valretro.app.ui.view.video.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.valretro.app.R
import com.valretro.app.bean.DownLoadVideoTaskItem
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.Logger
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils
import com.valretro.app.utils.AppUtils

import java.io.File

import me.jessyan.autosize.internal.CancelAdapt

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class SimplePlayer: BaseActivity(), CancelAdapt {
    var TAG = "SimplePlayer"
    /**
     * Holds an empty item only until initView replaces it with the intent extra; its `item` may be
     * null, so every read goes through safe calls.
     */
    var mVideo: DownLoadVideoTaskItem = DownLoadVideoTaskItem()
    /**
     * Assigned in initView, which onCreate calls, so onDestroy and the callbacks can rely on it
     * being set.
     */
    private lateinit var orientationUtils: OrientationUtils
    /**
     * Looked up again on every access: while the view has a fullscreen window player, that player
     * is returned, otherwise the embedded view itself, so options, seeking and start reach
     * whichever player is on screen.
     */
    private val curPlay: GSYVideoPlayer
        get() = if (findViewById<GSYBaseVideoPlayer>(R.id.video_player).fullWindowPlayer != null) findViewById<GSYBaseVideoPlayer>(
            R.id.video_player
        ).fullWindowPlayer else findViewById(R.id.video_player)

    private fun initView() {
        // The intent must carry a DownLoadVideoTaskItem under "data"; if it is absent or of
        // another type, this cast throws and the activity fails to start.
        mVideo = intent.getSerializableExtra("data") as DownLoadVideoTaskItem
        orientationUtils = OrientationUtils(this, findViewById<StandardGSYVideoPlayer>(R.id.video_player))
        // Starts enabled; once the video is prepared, onPrepared overwrites this with the view's
        // isRotateWithSystem, and the lock listener switches it again.
        orientationUtils.isEnable = true
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        QUtils.loadImage(imageView, mVideo.item?.coverUrl)
        findViewById<GSYVideoControlView>(R.id.video_player).thumbImageView = imageView
        findViewById<GSYVideoControlView>(R.id.video_player).titleTextView.visibility = View.VISIBLE
        findViewById<GSYVideoControlView>(R.id.video_player).backButton.visibility = View.VISIBLE
        findViewById<StandardGSYVideoPlayer>(R.id.video_player).setIsTouchWiget(true)
        findViewById<GSYVideoControlView>(R.id.video_player).backButton.setOnClickListener { finish() }
        findViewById<StandardGSYVideoPlayer>(R.id.video_player).startPlayLogic()
        AppUtils.init(mActivity,1)
        // Only play once the downloaded file is on disk
        if (File(mVideo.item?.filePath).exists()) {
            // When the file is missing, no URL or option set is applied, so the player shows only
            // the cover and title set above.
            showVideo()
        }
    }


    /**
     * Replaced on every showVideo call; build copies its settings onto the player resolved by
     * curPlay at that moment.
     */
    lateinit var gsyVideoOption: GSYVideoOptionBuilder

    private fun showVideo() {
        // The URL is the local filePath and the title joins groupName and title with no separator:
        // "A" and "B" give "AB", while a null groupName gives "nullB" through Kotlin's nullable
        // string plus.
        gsyVideoOption = GSYVideoOptionBuilder()
        val thumbImageViewCover = ImageView(this)
        gsyVideoOption.setIsTouchWiget(true) // gesture control of volume, brightness and seeking
            .setThumbImageView(thumbImageViewCover)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setUrl(this.mVideo.item?.filePath)
            .setShowDragProgressTextOnSeekBar(true)
            .setStartAfterPrepared(true)
            .setBottomProgressBarDrawable(
                getDrawable(
                    R.drawable.bar_video_progress,
                )
            )
            .setBottomShowProgressBarDrawable(
                getDrawable(
                    R.drawable.bar_video_progress,
                ), getDrawable(
                    R.drawable.bg_f7b_4,
                )
            )
            .setCacheWithPlay(true)
            .setVideoTitle(this.mVideo.item?.groupName + this.mVideo.item?.title)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                // Runs once the media is ready; it logs the first callback argument, then sets
                // sensor rotation and seek behaviour for this playback.
                override fun onPrepared(url: String, vararg objects: Any) {
                    Logger.i(
                        "VideoDetailsPlay",
                        "***** onPrepared **** " + objects[0]
                    )
                    super.onPrepared(url, *objects)
                    orientationUtils.isEnable =
                        findViewById<GSYBaseVideoPlayer>(R.id.video_player).isRotateWithSystem
                    // setSeekParameter exists only on the Exo2 kernel, so the cast below runs only
                    // after this type check; with NEXT_SYNC, seeks land on the first sync frame at
                    // or after the requested time.
                    if (findViewById<GSYVideoPlayer>(R.id.video_player).gsyVideoManager.player is Exo2PlayerManager) {
                        (findViewById<GSYVideoPlayer>(R.id.video_player).gsyVideoManager.player as Exo2PlayerManager)
                            .setSeekParameter(SeekParameters.NEXT_SYNC)
                        Logger.i(
                            "VideoDetailsPlay",
                            "***** setSeekParameter **** "
                        )
                    }
                }

                override fun onAutoComplete(url: String, vararg objects: Any) {
                    super.onAutoComplete(url, *objects)
                    Logger.i("VideoDetailsPlay", "\u52a0\u8f7d\u5b8c\u6210")
                }

                override fun onClickStartError(url: String, vararg objects: Any) {
                    super.onClickStartError(url, *objects)
                }

                override fun onEnterFullscreen(url: String, vararg objects: Any) {
                    super.onEnterFullscreen(url, *objects)
                    Logger.i(
                        "VideoDetailsPlay",
                        "***** onEnterFullscreen1 **** " + objects[0]
                    )
                }

                // Pairs with resolveByClick on the fullscreen button: leaving fullscreen returns
                // the screen to portrait.
                override fun onQuitFullscreen(url: String, vararg objects: Any) {
                    super.onQuitFullscreen(url, *objects)
                    Logger.i("VideoDetailsPlay", "***** onQuitFullscreen3 **** " + objects[0])
                    if (orientationUtils != null) {
                        orientationUtils.backToProtVideo()
                    }
                }

                override fun onStartPrepared(url: String?, vararg objects: Any) {
                    super.onStartPrepared(url, *objects)
                }
            }).setLockClickListener(object : LockClickListener {
                // Locking the controls turns off sensor rotation and shows
                // `tv_video_change_source`; unlocking turns rotation back on and hides it.
                override fun onClick(view: View?, lock: Boolean) {
                    if (orientationUtils != null) {
                        // rotation follows the sensor only while unlocked
                        orientationUtils.isEnable = !lock
                        if (lock) {
                            findViewById<TextView>(R.id.tv_video_change_source).visibility =
                                View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tv_video_change_source).visibility =
                                View.GONE
                        }
                    }
                }
            })
            .setGSYVideoProgressListener(object : GSYVideoProgressListener {
                // Called on each progress tick; it only writes the four values to the debug log.
                override fun onProgress(  progress: Int,   secProgress: Int,   currentPosition: Int,   duration: Int) {
                    Debuger.printfLog(
                        " progress $progress secProgress $secProgress currentPosition $currentPosition duration $duration"
                    )
                }
            }).build(curPlay)
        // fullscreen button
        findViewById<GSYVideoControlView>(R.id.video_player).fullscreenButton
            .setOnClickListener {
                // switch to landscape
                orientationUtils.resolveByClick()
                // Opens the fullscreen window player, which curPlay then returns until fullscreen
                // is left.
                findViewById<StandardGSYVideoPlayer>(R.id.video_player).startWindowFullscreen(
                    mActivity,
                    true,
                    true
                )
                // The toggle is posted so it runs after the fullscreen switch has been handled;
                // each click flips the view between VISIBLE and GONE.
                findViewById<TextView>(R.id.tv_video_change_source)
                    .post {
                        findViewById<TextView>(R.id.tv_video_change_source).visibility =
                            if (findViewById<TextView>(R.id.tv_video_change_source).visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    }
            }
        // Starts playback from the beginning; if setting the position throws, a fixed toast
        // message is shown and playback still starts below.
        try {
            curPlay.setSeekOnStart(0L)
        } catch (e: Exception) {
            ToastUtils.showMessage(
                mActivity,
                "\u8bbe\u7f6e\u8fdb\u5ea6\u5f02\u5e38"
            )
        }
        curPlay.startPlayLogic()
    }

    /**
     * Detaches the callback object set in showVideo, so later player events no longer reach this
     * activity's listeners.
     */
    override fun finish() {
        super.finish()
        findViewById<StandardGSYVideoPlayer>(R.id.video_player).setVideoAllCallBack(null)
    }

    /**
     * No state view is supplied to BaseActivity.
     */
    override fun getStateView(): View? {
        return null
    }

    /**
     * No click actions are handled here.
     */
    override fun click(v: View?, arg: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_play)
        initView()
    }

    /**
     * Stops orientation tracking and releases every player held by GSYVideoManager, not only this
     * activity's view.
     */
    override fun onDestroy() {
        super.onDestroy()
        orientationUtils.isEnable = false
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        // Pause and resume go to the embedded view found by id, not through curPlay.
        findViewById<StandardGSYVideoPlayer>(R.id.video_player).onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<StandardGSYVideoPlayer>(R.id.video_player).onVideoResume()
    }

}
