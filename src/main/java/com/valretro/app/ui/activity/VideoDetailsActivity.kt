/*
 * Shows one video's detail page and plays it. getVideoData loads the video by id and fills the
 * actor list, the "guess you like" list and the source radio group. Checking a source button loads
 * that source's episodes and calls setVideoStartPlay, which gets a play address either straight
 * from the episode (type "app", checked against the host list) or through ParsingUrl. setVideo
 * then builds the player, sets the pay state, and fetches ads; the ad countdown, once finished,
 * starts playback. All of this shares mVideoData with the two indices mSourceIndex and
 * mChapterIndex into play[source].ji[chapter], plus mUrl; a socket adds live danmaku and side ads.
 */
package com.valretro.app.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout

import androidx.core.view.iterator
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.danikula.videocache.HttpProxyCacheServer
import com.google.android.exoplayer2.SeekParameters
import com.google.gson.Gson
import com.opendanmaku.DanmakuItem as OpenDanmakuItem
import com.opendanmaku.IDanmakuItem
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.valretro.app.R
import com.valretro.app.bean.AdsIndexBean
import com.valretro.app.bean.BarrageBean
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.ParsingUrlBean
import com.valretro.app.bean.PlayLeftAdBean
import com.valretro.app.bean.SocketKey
import com.valretro.app.bean.StarListBean
import com.valretro.app.bean.VideoBean
import com.valretro.app.bean.VideoChapterBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.net.socket.SingleSocket
import com.valretro.app.other.LinearLayoutDecoration
import com.valretro.app.ui.adapter.AdBannerAdapter
import com.valretro.app.ui.adapter.DetailsChapterAdapter
import com.valretro.app.ui.adapter.HomeStarAdapter
import com.valretro.app.ui.adapter.VideoLikeAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.ui.view.GetDialog
import com.valretro.app.ui.view.MyScrollView
import com.valretro.app.ui.view.easydanm.danmaku.DanmakuItem
import com.valretro.app.ui.view.easydanm.util.getTAG
import com.valretro.app.ui.view.screcyclerview.SCRecyclerView
import com.valretro.app.ui.view.video.GSYVideoOptionBuilder
import com.valretro.app.ui.view.video.GSYVideoPlayer
import com.valretro.app.ui.view.video.OrientationUtils
import com.valretro.app.utils.FontUtils
import com.valretro.app.utils.Logger
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ScreenSizeUtils
import com.valretro.app.utils.ShareUtil
import com.valretro.app.utils.SqlDataUtils
import com.valretro.app.utils.ToastUtils
import com.valretro.app.utils.ViewUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.socket.client.Socket
import io.socket.emitter.Emitter

import java.io.Serializable

import kotlinx.android.synthetic.main.video_details_activity.*

import me.jessyan.retrofiturlmanager.RetrofitUrlManager

import org.json.JSONObject

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

/**
 * Extends BaseActivity and overrides its click, dealMessage, addHandler and getStateView hooks;
 * mActivity, used everywhere below, comes from that base.
 */
class VideoDetailsActivity : BaseActivity() {

    /**
     * Last side ad pushed over the socket's "new_ads" event. The fullscreen enter and quit
     * callbacks read its picture, and adsClick, reached from l_iv_ad or message 5009, reads its
     * aid with !!, so those paths expect it to be set.
     */
    var adBean: PlayLeftAdBean? = null
    /**
     * Copied from adBean.time; a value above 0 makes the fullscreen enter and quit callbacks show
     * the side ad again. btn_close, message 5010 and onDestroy reset it to 0.
     */
    var time = 0

    /**
     * 接收广告事件
     */
    var adsListener = Emitter.Listener { args ->
        try {
            // Runs on the socket's callback thread, so UI work is handed to runOnUiThread. If
            // parsing throws, the exception is logged and the previous adBean is kept.
            adBean =
                Gson().fromJson<PlayLeftAdBean>(
                    args[0].toString(),
                    PlayLeftAdBean::class.java
                )
            Logger.i("AdsListener", adBean.toString())
            // Only a non-null parse result updates time and schedules AdShowRunnable.
            adBean?.let {
                time = adBean!!.time
                runOnUiThread(AdShowRunnable(this, adBean!!))
            }
        } catch (e: Exception) {
            Logger.i(TAG, e.toString())
        }
    }
    /**
     * Holds the last successful ParsingUrl response.
     */
    var parsingUrlBean: ParsingUrlBean? = null
    /**
     * Assigned from QUtils.getHostUrl in initView and read with !! in setVideoStartPlay, so
     * initView must run before any playback. An empty list lets every "app" address play without a
     * host check.
     */
    var host: List<String>? = null //可直接播放的域名列表
    /**
     * Together with mSourceIndex, this indexes mVideoData.play[mSourceIndex].ji[mChapterIndex].
     * The barrage, watch-record, pay and title code all read that element, so both indices must
     * stay inside the current lists.
     */
    var mChapterIndex = 0 //当前播放剧集
    var mSourceIndex = 0 //当前选择剧源
    private var videoId = 0
    private var TAG = "VideoDetailsActivity"
    /**
     * Replaced as a whole by each getVideoData success and reset to an empty VideoBean by
     * updateVideoData.
     */
    var mVideoData = VideoBean()
    private var imageBannerAdapter: AdBannerAdapter? = null // 广告轮播
    /**
     * Toggled by tv_feedback when there is more than one source, to show or hide the source
     * selector.
     */
    var showLine = false
    /**
     * Starts at 1, is sent to VideoSpeedActivity and is updated from its result.
     */
    private var mSpeedIndex = 1
    var mChapterList = mutableListOf<VideoChapterBean>()
    var mChapterAdapter: DetailsChapterAdapter? = null
    /**
     * The same list instance is handed to VideoLikeAdapter in initView, so it is changed in place
     * and then notified, never reassigned.
     */
    var mLikeData = mutableListOf<VideoBean>()
    var mLikeAdapter: VideoLikeAdapter? = null
    private var mStarList = mutableListOf<StarListBean.Module>()
    private var mStarAdapter: HomeStarAdapter? = null
    /**
     * Empty until ParsingUrl succeeds and stores the parsed vid here; sent with barrage list and
     * send requests.
     */
    private var yhuid = ""
    /**
     * Cleared in finish so that a countdown finishing later does not start playback on a page that
     * is closing.
     */
    private var isActivityShow = true;
    /**
     * The banner adapter holds this same instance, so getAds refills it in place.
     */
    private var bookBannerBean = mutableListOf<VideoBean>() //广告列表数据
    /**
     * Page number for the like list, starting at 1; -1 marks that no more pages exist, and
     * onLoadMore checks for it.
     */
    var page = 1 //猜你喜欢 页数
    var pagejs = 0
    /**
     * The next five codes are request codes for startActivityForResult; onActivityResult tells the
     * returning pages apart by them.
     */
    private var code_change_chapter = 10023
    private var SOURCE_CODE = 101
    private var CODE_SPEED = 1002
    private var CODE_SOURCE = 1003
    private var CODE_VIP = 10045
    /**
     * The address last given to the player. setVideoStartPlay compares against it to skip
     * reloading the same address. It is also the key for SqlDataUtils.updatePlayTime and the url
     * sent to MiracastActivity.
     */
    private var mUrl = "" //播放地址
    /**
     * Set to true on the first onPrepared callback.
     */
    private var isPlay = false
    /**
     * Read from the launching intent and forwarded unchanged to getVodInfo.
     */
    private var search = 0
    /**
     * Created in initView from ProxyCacheManager with the application context.
     */
    private var proxyCacheServer: HttpProxyCacheServer? = null


    // 播放视频的控件
    lateinit var gsyVideoOption: GSYVideoOptionBuilder
    /**
     * Created in initView; onPrepared, the lock listener and onDestroy use it, so reading it
     * before initView would throw the lateinit error.
     */
    lateinit var orientationUtils: OrientationUtils

    /**
     * Handler for the socket's "new_msg" event: reads the "text" field of the first argument and
     * adds it as a white danmaku item.
     */
    var loginListener: Emitter.Listener = Emitter.Listener { args ->
        val jsonobject = JSONObject(args[0].toString())
        val content_msg = jsonobject.getString("text")
        //显示弹幕
        val myDanmaKuItem = OpenDanmakuItem(
            mActivity, SpannableString(content_msg.toString()),
            ScreenSizeUtils.getInstance(mActivity).getScreenWidth(), 0,
            getColor(R.color.white), 25, 2F
        )
        // getCurPlay returns the fullscreen player when one exists, so the item appears on
        // whichever player is showing.
        getCurPlay().mTank.addItem(myDanmaKuItem)
    }
    /**
     * Taken from SingleSocket in initView; the login emits and onDestroy dereference it with !!.
     */
    private var mSocket: Socket? = null


    /**
     * 视频目录点击事件
     */
    var chapterClick = OnRecyclerViewClickListener {
        // The clicked adapter position becomes the episode index directly. This only holds because
        // setChapterShow fills mChapterList in the same order as play[mSourceIndex].ji.
        mChapterIndex = it

        Logger.i(getTAG(this), "2222chapterClick")
        setVideoStartPlay()
    }

    //弹幕
    var mTankData: MutableList<DanmakuItem> = mutableListOf()
    /**
     * Holds the current episode's barrage. getBarrageList replaces it, and the progress listener
     * scans it on every tick.
     */
    var mBarrageList: MutableList<BarrageBean> = mutableListOf()
    /**
     * Cleared in finish, which stops the progress listener from adding further danmaku.
     */
    var isBarrage = true

    /**
     * 点击广告banner
     */
    private var bannerClick = OnRecyclerViewClickListener {
        // The position indexes bookBannerBean, which the banner adapter displays; getAds copied
        // each ad's url into share_url.
        val share_url = bookBannerBean[it].share_url
        selectBrowser(share_url)
    }


    /**
     * Seconds left on the pre-roll player ad; -1 means no ad or skipped. startCountDown loops only
     * while it is above 0, so setting -1 (skip, VIP purchase, onDestroy) ends the loop at its next
     * check.
     */
    private var countdown: Int = -1

    /**
     * 明星item点击事件
     */
    private var starItemClick = OnRecyclerViewClickListener {
        // Opens StarDetailsActivity with the star id as "sid" and pauses the current video so it
        // does not keep playing underneath.
        val id = mStarList[it].id
        val intent = Intent(mActivity, StarDetailsActivity::class.java)
        intent.putExtra("sid", id)
        startActivity(intent)
        getCurPlay().onVideoPause()
    }

    /**
     * 猜你喜欢item点击事件
     */
    var itemOnClick = OnRecyclerViewClickListener {
        // A vid of 0 is ignored. Any other vid reloads the whole page for that video, with the
        // source, episode and like paging reset first.
        val vid = mLikeData[it].vid
        if (vid != 0) {
            videoId = vid
            mChapterIndex = 0
            mSourceIndex = 0
            page = 1
            updateVideoData()
        }
    }

    /**
     * 收藏
     */
    fun addVodCollect() {
        // Requests toggle favourite state for this video under type "vod".
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["did"] = videoId
        hashMap["type"] = "vod"
        RClient.getImpl(mActivity).getFavAdd(hashMap, object : ResponseCallBack<VideoBean?> {
            override fun success(resultBean: VideoBean?) {
                // The local fav flag is flipped on success, not read back from the response; the
                // toast and both collect icons follow the new value.
                mVideoData.fav = if (mVideoData.fav == 1) 0 else 1
                if (mVideoData.fav == 1) {
                    ToastUtils.showMessage(mActivity, "收藏成功")
                } else {
                    ToastUtils.showMessage(mActivity, "取消收藏")
                }
                setCollectShow()
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
            }
        })
    }

    /**
     * fullWindowPlayer is non-null only while the player is in full screen. Routing player access
     * through here makes calls reach the view the user sees.
     */
    fun getCurPlay(): GSYVideoPlayer {
        if (detail_player.fullWindowPlayer != null) {
            return detail_player.fullWindowPlayer
        }
        return detail_player
    }

    /**
     * 获取上个页面传来的参数
     */
    private fun getParameter() {
        // Defaults to 0 when the extra is missing; a 0 only shows a toast and loading continues
        // with id 0.
        videoId = intent.getIntExtra("videoId", 0)
        Logger.i("videoId", videoId.toString())

        search = intent.getIntExtra("search", 0)
        if (videoId == 0) {
            ToastUtils.showMessage(mActivity, "视频ID异常～")
        }
    }

    /**
     * 获取视频信息
     */
    private fun getVideoData() {
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["id"] = videoId
        hashMap["search"] = search

        RClient.getImpl(mActivity, false).getVodInfo(hashMap, object : ResponseCallBack<VideoBean> {
            override fun success(resultBean: VideoBean?) {
                // A successful response is taken to carry a non-null VideoBean, which replaces
                // mVideoData before any view reads it.
                mVideoData = resultBean!!
                tv_name.text = mVideoData.name

                // The first page of the like list comes with the video info. An empty list sets
                // page to -1, so later load-more requests show "no more" without calling
                // getVodLike.
                if (resultBean.lovelist.size > 0) {
                    mLikeData.clear()
                    mLikeData.addAll(resultBean.lovelist)
                    mLikeAdapter!!.notifyDataSetChanged()
                    like_recyclerview.isLoadingMoreEnabled = true
                } else {
                    page = -1
                    like_recyclerview.isLoadingMoreEnabled = false
                }
                // With no actors, the label and list are hidden instead of showing an empty strip.
                if (mVideoData.starlist.isNotEmpty()) {
                    mStarList.clear()
                    mStarList.addAll(mVideoData.starlist)
                    mStarAdapter!!.notifyDataSetChanged()
                } else {
                    tv_actor_hint.visibility = View.GONE
                    actor_recyclerview.visibility = View.GONE
                }

                // The episode list is emptied here and refilled by setChapterShow after
                // setSourceShow checks a source button. setSourceShow goes last because that check
                // is what starts loading the episode.
                mChapterList.clear()
                setVideoHint()
                setCollectShow()
                setSourceShow()
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
            }
        })
    }

    /**
     * 获取弹幕数据
     */
    private fun getBarrageList() {
        // Keys are the video, the parsed-user id, and the ids of the current source (zid) and
        // episode (jid); the indices must be valid for mVideoData.play.
        var hashMap: LinkedHashMap<String, Any> = LinkedHashMap()
        hashMap["vid"] = videoId
        hashMap["yhuid"] = yhuid
        hashMap["zid"] = mVideoData.play[mSourceIndex].id
        hashMap["jid"] = mVideoData.play[mSourceIndex].ji[mChapterIndex].id
        RClient.getImpl(mActivity, false).getBarrageIndex(hashMap,
            object : ResponseCallBack<BaseBean<BarrageBean>> {
                override fun success(resultBean: BaseBean<BarrageBean>?) {
                    mBarrageList.clear()
                    // The previous episode's barrage is replaced by the new list, which must be
                    // non-null on success.
                    mBarrageList.addAll(resultBean!!.list!!)
                    getCurPlay().mTank.show()
                }

                override fun fail(msg: String?) {
                    ToastUtils.showMessage(mActivity, msg.toString())
                }
            })
    }


    /**
     * 获取广告
     */
    private fun getAds() {
        // Asks for ads of type "player". The response carries a player list for the pre-roll and a
        // heng list for the banner.
        val map_get: LinkedHashMap<String, Any> = LinkedHashMap()
        map_get["type"] = "player"
        RClient.getImpl(mActivity, false).adsIndex(map_get, object : ResponseCallBack<AdsIndexBean?> {
            override fun success(resultBean: AdsIndexBean?) {
                if (resultBean != null) {
                    // Only the first player ad is used. Its time seeds the countdown, and its
                    // picture goes to the fullscreen ad layer or to the portrait ad layout,
                    // depending on which player is showing.
                    if (resultBean.player!!.size > 0) {
                        countdown = resultBean.player!![0].time
                        if (detail_player.fullWindowPlayer != null) {
                            //横屏
                            getCurPlay().mVideoAdLayout.visibility = View.VISIBLE
                            QUtils.loadImage(getCurPlay().mIvAd, resultBean.player!![0].pic)
                        } else {
                            //竖屏
                            video_ad_layout.visibility = View.VISIBLE
                            iv_video_return.visibility = View.VISIBLE
                            QUtils.loadImage(iv_video_ad, resultBean.player!![0].pic)
                        }

                    }

                    // Each banner ad is wrapped in a VideoBean (picx for the image, share_url for
                    // the link), which is the shape AdBannerAdapter is given.
                    if (resultBean.heng!!.size > 0) {
                        iv_ad_view.visibility = View.VISIBLE
                        bookBannerBean.clear()
                        for (i in resultBean.heng!!) {
                            val map1 = VideoBean()
                            map1.picx = i.pic
                            map1.share_url = i.url
                            bookBannerBean.add(map1)
                        }
                        imageBannerAdapter!!.notifyDataSetChanged()
                    } else {
                        iv_ad_view.visibility = View.GONE
                    }
                }
                // Runs on success, on a null result and on failure, so playback always depends on
                // this request finishing. With no player ad, countdown is not above 0 and
                // onComplete starts playback at once.
                startCountDown()
            }

            override fun fail(msg: String?) {
                startCountDown()
            }
        })
    }


    /**
     * 初始化点击
     */
    private fun initClick() {
        // Each view gets its own MyClick instance.
        tv_introduce.setOnClickListener(MyClick())
        tv_det_collect.setOnClickListener(MyClick())
        tv_det_comment.setOnClickListener(MyClick())
        tv_download.setOnClickListener(MyClick())
        tv_share.setOnClickListener(MyClick())
        tv_feedback.setOnClickListener(MyClick())
        tv_more_chapter.setOnClickListener(MyClick())
        iv_video_ad.setOnClickListener(MyClick())
        tv_ad_details.setOnClickListener(MyClick())
        tv_ad_skip.setOnClickListener(MyClick())
        iv_video_return.setOnClickListener(MyClick())
        l_iv_ad.setOnClickListener(MyClick())
        btn_close.setOnClickListener(MyClick())
    }

    /**
     * Glide's frame option is in microseconds, so 3000000 asks for the frame at 3 seconds when the
     * url is a video. The mipmap shows while loading and on error.
     */
    private fun loadCover(imageView: ImageView, url: String) {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageResource(R.mipmap.comic_load_bg)
        Glide.with(mActivity)
            .setDefaultRequestOptions(
                RequestOptions()
                    .frame(3000000).centerCrop().error(R.mipmap.comic_load_bg)
                    .placeholder(R.mipmap.comic_load_bg)
            )
            .load(url)
            .into(imageView)
    }

    /**
     * Opens the url through a chooser when some installed activity resolves ACTION_VIEW for it;
     * otherwise it shows a toast. Uri.parse does not reject malformed text, so a bad url only
     * shows up as no resolving activity.
     */
    fun selectBrowser(url: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        if (intent.resolveActivity(mActivity.packageManager) != null) {
            val componentName = intent.resolveActivity(mActivity.packageManager)
            Logger.i("h5Click", "suyan = " + componentName.className)
            startActivity(
                Intent.createChooser(
                    intent, "请选择浏览器"
                )
            )
        } else {
            ToastUtils.showMessage(mActivity, "链接错误或无浏览器")
        }
    }

    /**
     * 发送弹幕
     */
    private fun sendBarrage() {
        // The text comes from the input box of the player currently showing; an empty box is sent
        // as it is.
        val et_content: EditText = getCurPlay().mBarText
        val content = et_content.text.toString()

        val hashMap: LinkedHashMap<String, Any> = LinkedHashMap()
        hashMap["vid"] = videoId
        hashMap["zid"] = mVideoData.play[mSourceIndex].id
        hashMap["jid"] = mVideoData.play[mSourceIndex].ji[mChapterIndex].id
        hashMap["text"] = content
        hashMap["yhuid"] = yhuid
        // Position in whole seconds by integer division: 75300 ms gives 75.
        hashMap["duration"] = getCurPlay().getCurrentPositionWhenPlaying() / 1000



        RClient.getImpl(mActivity).getBarrageSend(hashMap, object : ResponseCallBack<BarrageBean?> {
            override fun success(resultBean: BarrageBean?) {
                ToastUtils.showMessage(mActivity, "发送成功")
                // The input is cleared only after the server accepts the message.
                getCurPlay().mBarText.setText("")
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
            }
        })
    }


    /**
     * 底部banner 轮播
     */
    private fun setBanner() {

        // The adapter is created once and bound to bookBannerBean. Later calls rebind its list to
        // the same instance.
        if (imageBannerAdapter == null) {
            val layoutParams =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.bottomMargin = QUtils.dip2px(mActivity, 3f)
            layoutParams.rightMargin = QUtils.dip2px(mActivity, 20f)
            imageBannerAdapter = AdBannerAdapter(mActivity, bookBannerBean, bannerClick)
            iv_ad_view.adapter = imageBannerAdapter
        } else {
            imageBannerAdapter!!.list = bookBannerBean
        }
        // Clears the banner view's background.
        iv_ad_view.background = null
    }

    /**
     * 赋值剧集信息 播放
     */
    private fun setChapterShow() {
        // Appends rather than replaces, so callers (getVideoData, the rg_source listener) clear
        // mChapterList first to avoid duplicate episodes.
        mChapterList.addAll(mVideoData.play[mSourceIndex].ji)
        Logger.i(TAG, "333setChapterShow")
        setVideoStartPlay()
    }

    /**
     * 显示是否收藏
     */
    fun setCollectShow() {
        // Keeps the page's collect button and the player's collect icon in step. The player icon
        // is set in a post so it runs from the player view's queue, after the current UI work.
        if (mVideoData.fav == 1) {
            tv_det_collect.setCompoundDrawablesWithIntrinsicBounds(
                null,
                getDrawable(R.mipmap.icon_vod_collect_select),
                null,
                null
            )
            tv_det_collect.text = "已收藏"
            getCurPlay().post {
                getCurPlay().mCollect.setImageDrawable(getDrawable(R.mipmap.icon_vod_collect_select))
            }
        } else {
            getCurPlay().post {
                getCurPlay().mCollect.setImageDrawable(getDrawable(R.mipmap.icon_vod_collect_white_select))
            }

            tv_det_collect.setCompoundDrawablesWithIntrinsicBounds(
                null,
                getDrawable(R.mipmap.icon_vod_collect_unselect),
                null,
                null
            )
            tv_det_collect.text = "收藏"
        }
    }


    //收费视频 ； vip视频
    fun setShowChapterPay() {
        //收费视频
        if (mVideoData.pay == 1 && mVideoData.user.vip == 0 ||
            (mVideoData.pay == 2 && mVideoData.play[mSourceIndex].ji[mChapterIndex].`is_buy` == 0)
        ) {
            // Trial text appears when the video is paid (pay 1) and the user is not VIP, or when
            // it is per-episode paid (pay 2) and this episode is unbought. With proved.time 30,
            // the text reads 试看30秒.
            getCurPlay().mTrySeek.text = "收费视频，试看" + "${mVideoData.proved.time}" + "秒"
        } else {
            getCurPlay().mTrySeek.text = ""
        }

        // The episode's own pay value picks the charge overlay: 1 asks for VIP, 2 for coins. The
        // buy button's listener is rebound on each call, so it always refers to the current
        // episode.
        var chapter = mVideoData.play[mSourceIndex].ji[mChapterIndex]
        if (chapter.pay == 1) { //vip
            getCurPlay().mChargeHint.text = "观看此视频需要升级VIP"
            getCurPlay().mChargeBuy.text = "立即升级VIP"
            getCurPlay().mChargeBuy.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (QUtils.getUser().isLogin) {
                        if (QUtils.getUser().vip == 1) {
                            // A user who is already VIP skips any ad countdown, hides the overlay,
                            // and reloads the video so the server returns the now-unlocked state.
                            this@VideoDetailsActivity.countdown = -1
                            getCurPlay().mChargeLayout.visibility = View.GONE
                            initData()
                        } else {
                            val intent = Intent(mActivity, VipPayActivity::class.java)
                            intent.putExtra("type", "vip")
                            // CODE_VIP is handled in onActivityResult whatever the result code,
                            // which reloads the page.
                            startActivityForResult(intent, CODE_VIP)
                        }
                    } else {
                        // The login page is started with request code 123.
                        startActivityForResult(
                            Intent(
                                mActivity,
                                LoginActivity::class.java
                            ), 123
                        )
                    }
                }
            })
        } else if (chapter.pay == 2) {
            //收费视频
            getCurPlay().mChargeHint.text = "观看此视频需扣除" + "${chapter.cion}金币"
            getCurPlay().mChargeBuy.text = "消耗" + "${chapter.cion}金币购买"
            getCurPlay().mChargeBuy.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // chapter is captured when the listener is built, so the purchase uses that
                    // episode's id and price.
                    goPayVideo(chapter.id, chapter.cion)
                }
            })
        } else {
            getCurPlay().mTrySeek.text = ""
        }
    }

    /**
     * Confirmation dialog; GoPayVideoClick receives this activity and the episode id.
     */
    private fun goPayVideo(id: Int, cion: Int) {
        GetDialog.commonConfirmPop(
            mActivity,
            "",
            "确认要消耗" + "${cion}" + "金币购买吗？",
            GoPayVideoClick(this, id)
        )
    }

    /**
     * 赋值播放源显示
     */
    private fun setSourceShow() {
        // Collects source names and picks the source whose id equals the watch record's zid; the
        // last match wins, and no match keeps the current mSourceIndex.
        if (mVideoData.play.isNotEmpty()) {
            // 赋值播放源
            val RBSource = mutableListOf<String>()
            var size_play = mVideoData.play.size
            for (i in 0 until size_play) {
                RBSource.add(mVideoData.play[i].name)
                if (mVideoData.play[i].id == mVideoData.watch.zid) {
                    mSourceIndex = i
                }
            }
            // ViewUtils.addVideoSource builds rg_source's buttons from the names.
            ViewUtils.addVideoSource(rg_source, RBSource)

            // Both branches hide the source selector; only the button label and icon differ. With
            // more than one source, tv_feedback later toggles the selector instead of opening
            // feedback.
            if (RBSource.size == 1) {
                tv_feedback.setText("反馈")
                tv_feedback.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getDrawable(R.mipmap.icon_vod_feedback),
                    null,
                    null
                )
                path_hint.visibility = View.GONE
                scroll_source.visibility = View.GONE
                tv_path_hint2.visibility = View.GONE
            } else {
                tv_feedback.setText("换源")
                tv_feedback.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getDrawable(R.mipmap.icon_details_source),
                    null,
                    null
                )
                path_hint.visibility = View.GONE
                scroll_source.visibility = View.GONE
                tv_path_hint2.visibility = View.GONE
            }


            // Deferred to the group's message queue, after the buttons were added above. The
            // episode from the watch record is found here; the last match wins, and no match keeps
            // mChapterIndex.
            rg_source.post {
                //查找要显示的是第几集
                var size_ji = mVideoData.play[mSourceIndex].ji.size
                for (i in 0 until size_ji) {
                    if (mVideoData.play[mSourceIndex].ji[i].id == mVideoData.watch.jid) {
                        mChapterIndex = i
                    }
                }
                (rg_source.getChildAt(mSourceIndex) as RadioButton).isChecked = true
                rg_anthology.post { }

                // A single-episode source hides the episode strip. The next-episode button stays
                // only when other sources exist.
                if (mVideoData.play[mSourceIndex].ji.size == 1) {
                    if (mVideoData.play.size == 1) {
                        getCurPlay().mNextChapter.visibility = View.GONE
                    } else {
                        getCurPlay().mNextChapter.visibility = View.VISIBLE
                    }
                    tv_anthology.visibility = View.GONE
                    tv_more_chapter.visibility = View.GONE
                    scroll_anthology.visibility = View.GONE
                    layout_anthology.visibility = View.GONE
                } else {
                    tv_anthology.visibility = View.VISIBLE
                    tv_more_chapter.visibility = View.VISIBLE
                    scroll_anthology.visibility = View.VISIBLE
                    layout_anthology.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 设置视频提示
     */
    private fun setVideoHint() {
        // Example: score 8.5, state 完结, 12 episodes, 3000 hits gives "8.5分·完结·全12集·3000次播放". With
        // no sources, the no-episode tip shows instead.
        if (mVideoData.play.size > 0) {
            v_no_ji_list_tips.visibility = View.GONE
            tv_state.text =
                "${mVideoData.score}分·${mVideoData.state}·全${mVideoData.play[mSourceIndex].ji.size}集·${mVideoData.hits}次播放"
        } else {
            v_no_ji_list_tips.visibility = View.VISIBLE
        }

    }




    /**
     * 记录播放进度
     */
    private fun setVideoSeek() {
        // Saves the position locally under mUrl and posts it to the server as a watch record, both
        // in whole seconds. The indices must still point at the playing episode.
        SqlDataUtils.updatePlayTime(mUrl, getCurPlay().getCurrentPositionWhenPlaying() / 1000)
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["vid"] = videoId
        hashMap["zid"] = mVideoData.play[mSourceIndex].id
        hashMap["jid"] = mVideoData.play[mSourceIndex].ji[mChapterIndex].id
        hashMap["duration"] = getCurPlay().getCurrentPositionWhenPlaying() / 1000
        RClient.getImpl(mActivity, false).getWatchSend(hashMap, object : ResponseCallBack<VideoBean?> {
            override fun success(resultBean: VideoBean?) {
                Logger.i(getTAG(this), "写入记录成功")
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
            }
        })
    }




    /**
     * 播放视频
     */
    private fun setVideoStartPlay() {
        // The chapter adapter's highlight is moved before any address work, so it updates even
        // when the address turns out unchanged.
        mChapterAdapter!!.setPageIndex(mChapterIndex)
        mChapterAdapter!!.notifyDataSetChanged()
        if (mVideoData.play.isNotEmpty()) {
            val videoChapterBean: VideoChapterBean =
                mVideoData.play[mSourceIndex].ji[mChapterIndex]
            // "app" sources give a playable address directly; any other type is resolved through
            // ParsingUrl. In both cases, an address equal to the one last loaded is skipped.
            if (mVideoData.play[mSourceIndex].type == "app") {
                //不需要解析地址
                if (videoChapterBean.playurl != mUrl) {
                    mUrl = videoChapterBean.playurl
                    // Takes the prefix of mUrl up to the position QUtils.getCharacterPosition
                    // reports for the third "/", and matches it against host entries by substring.
                    val characterPosition: Int =
                        QUtils.getCharacterPosition(mUrl, "/", 3)
                    val subString: String = mUrl.substring(0, characterPosition)
                    if (host?.size !!.toInt() > 0) {
                        var checkHost = 0
                        for (item in host!!) {
                            if (subString.contains(item)) {
                                checkHost = 1
                                break
                            }
                        }
                        // A host match plays. Otherwise the white-list tip and return button show,
                        // the player pauses, and the address is reported through whiteListAdd.
                        // mUrl is already updated, so clicking the same episode again does
                        // nothing.
                        if (checkHost > 0) {
                            setVideo()
                        } else {
                            v_white_list_tips.visibility = View.VISIBLE
                            iv_video_return.visibility = View.VISIBLE
                            getCurPlay().onVideoPause();
                            whiteListAdd(mUrl)
                        }
                    } else {
                        setVideo()
                    }
                    // Socket login key built from the video name plus the 1-based episode number,
                    // for example index 0 appends "1". It is sent whether or not the host matched.
                    val emptyData = SocketKey.encode(mVideoData.name + "${mChapterIndex + 1}")
                    mSocket!!.emit("login", emptyData)
                }
            } else {
                //需要解析地址
                val url = videoChapterBean.playurl
                // The comparison uses the raw episode address, while ParsingUrl stores the
                // resolved address in mUrl.
                if (url != mUrl) {
                    ParsingUrl(url)
                }
            }
        }
    }

    /**
     * Order matters. The player is rebuilt first; pay texts are then set on it; getAds then runs
     * the countdown that starts playback; barrage is loaded last, for the same episode.
     */
    fun setVideo() {
        getCurPlay().mChargeLayout.visibility = View.GONE
        v_white_list_tips.visibility = View.GONE
        iv_video_return.visibility = View.GONE
        showVideo()
        setShowChapterPay()
        getAds()
        getBarrageList()
    }

    /**
     * 显示视频
     */
    private fun showVideo() {
        // The address cut by QUtils.cutOutStringByRule at "?" is the lookup key for a stored path
        // in SqlDataUtils. An empty result means none is stored, so mUrl itself plays.
        var playurl: String = QUtils.cutOutStringByRule(mUrl, "?")
        var sqlPlayUrl = SqlDataUtils.selectVideoPath(playurl)
        if (sqlPlayUrl == "") {
            sqlPlayUrl = mUrl
        }
        Logger.i(TAG, mUrl + "   内容加载: " + sqlPlayUrl)

        // A new option builder is made on every call and applied by build(getCurPlay()) at the
        // end, so every setting, including the title and callbacks, reflects the current episode.
        gsyVideoOption = GSYVideoOptionBuilder()
        val imageView = ImageView(this)

        // Rebinds the player's collect button to the same toggle the page's button uses.
        getCurPlay().collect.setOnClickListener {
            addVodCollect()
        }

        gsyVideoOption
            .setIsTouchWiget(true)
            .setThumbImageView(imageView) //视频封面
            .setLockLand(false)
            .setCacheWithPlay(true)
            .setUrl(sqlPlayUrl) //设置播放url
            .setNeedLockFull(true)
            .setRotateWithSystem(true) //屏幕方向随重力方向设置
            .setBottomProgressBarDrawable(
                getDrawable(R.drawable.progressbar_video_buffer)
            )
            .setBottomShowProgressBarDrawable(
                getDrawable(R.drawable.progressbar_video_buffer), getDrawable(R.drawable.bg_round_ff2)
            )
            .setPlayPosition(0)
            .setFullscreenButtonRes(R.mipmap.icon_vod_magnify)
            .setAutoFullWithSize(true)
            .setVideoTitle(mVideoData.name + " " + mVideoData.play[mSourceIndex].ji[mChapterIndex].name)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onAutoComplete(url: String, vararg objects: Any) {
                    super.onAutoComplete(url, *objects)
                    Logger.i("VideoDetailsPlay", "播放完成")
                    // Moves to the next episode only if one exists. Example: with 3 episodes,
                    // finishing index 1 plays index 2, and since 3 == 2 + 1 the next button hides.
                    if (mVideoData.play[mSourceIndex].ji.size > mChapterIndex + 1) {
                        mChapterIndex++
                        setVideoStartPlay()
                        if (mVideoData.play[mSourceIndex].ji.size == mChapterIndex + 1) {
                            getCurPlay().mNextChapter.visibility = View.GONE
                        }
                    }
                }

                override fun onClickStartError(s: String, vararg objects: Any) {
                    super.onClickStartError(s, *objects)
                }

                override fun onEnterFullscreen(url: String, vararg objects: Any) {
                    super.onEnterFullscreen(url, *objects)
                    Logger.i("VideoDetailsPlay", "***** onEnterFullscreen1 **** " + objects[0])
                    //横屏调整到横屏广告显示
                    if (this@VideoDetailsActivity.time > 0) {
                        getCurPlay().mVad.visibility = View.VISIBLE
                        Glide.with(mActivity).load(this@VideoDetailsActivity.adBean?.pic)
                            .override(800, 240)
                            .into(getCurPlay().mIvVad)
                    }
                }

                override fun onPrepared(url: String?, vararg objects: Any) {
                    Logger.i("VideoDetailsPlay", "***** onPrepared **** " + objects[0])
                    super.onPrepared(url, *objects)
                    //开始播放了才能旋转和全屏
                    orientationUtils.setEnable(detail_player.isRotateWithSystem())
                    isPlay = true

                    //设置 seek 的时候每次拖动都是关键帧
                    if (detail_player.gsyVideoManager.player is Exo2PlayerManager) {
                        (detail_player.gsyVideoManager.player as Exo2PlayerManager).setSeekParameter(
                            SeekParameters.NEXT_SYNC
                        );
                        Logger.i("VideoDetailsPlay", "***** setSeekParameter **** ")
                    }
                }

                override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                    super.onQuitFullscreen(url, *objects)
                    Logger.i("VideoDetailsPlay", "***** onQuitFullscreen3 **** " + objects[0])
                    //退出到竖屏广告显示
                    if (orientationUtils != null) {
                        orientationUtils.backToProtVideo()
                    }
                    if (this@VideoDetailsActivity.time > 0) {
                        v_ad.visibility = View.VISIBLE
                        Glide.with(mActivity).load(this@VideoDetailsActivity.adBean?.pic)
                            .override(500, 160)
                            .into(l_iv_ad)
                    } else {
                        v_ad.visibility = View.GONE
                    }
                }

                override fun onStartPrepared(url: String?, vararg objects: Any) {
                    super.onStartPrepared(url, *objects)
                }
            }).setLockClickListener() { view, lock ->
                orientationUtils.setEnable(!lock)
                if (lock) {
                    tv_video_change_source.visibility = View.VISIBLE
                } else {
                    tv_video_change_source.visibility = View.GONE
                }
            }.setGSYVideoProgressListener() { progress, secProgress, currentPosition, duration ->

                Logger.i(
                    TAG,
                    " progress $progress secProgress $secProgress currentPosition $currentPosition duration $duration"
                )


                // When the trial is not enabled, trial time is forced to 0, so an unbought pay-2
                // episode pauses on the first progress tick (0 ≤ 0).
                if (mVideoData.proved.init == 0) {
                    mVideoData.proved.time = 0;
                }

                //试看结束暂停视频
                if (mVideoData.play[mSourceIndex].ji[mChapterIndex].`is_buy` == 0 && mVideoData.play[mSourceIndex].ji[mChapterIndex].pay == 2 && mVideoData.proved.time <= currentPosition.div(
                        1000
                    )
                ) {
                    getCurPlay().onVideoPause()
                    getCurPlay().mChargeLayout.visibility = View.VISIBLE
                } else if (mVideoData.play[mSourceIndex].ji[mChapterIndex].pay == 1 && mVideoData.user.vip == 0) {
                    getCurPlay().onVideoPause()
                    getCurPlay().mChargeLayout.visibility = View.VISIBLE
                }

                // Barrage items whose time equals the current whole second are added to the
                // player's danmaku view.
                if (this@VideoDetailsActivity.isBarrage) {
                    for (i in mBarrageList) {
                        if (i.time == currentPosition.div(1000)) {
                            Logger.i(TAG, "当前准备显示弹幕内容： " + i.text)

                            // Starts as opaque white and is replaced by the item's color text,
                            // which Color.parseColor below must accept.
                            var colorString = "#FFFFFFFF"
                            try {
                                colorString = (i.color).toString()
                            } catch (e: Exception) {
                            }

                            val myDanmaKuItem = OpenDanmakuItem(
                                mActivity, SpannableString(i.text.toString()), getCurPlay().mTank.width, 0,
                                Color.parseColor(colorString), 25, 2F
                            )
                            var kuItem = mutableListOf<IDanmakuItem>()
                            kuItem.add(myDanmaKuItem)
                            getCurPlay().mTank.addItem(kuItem, true)
                            getCurPlay().mTank.show()
                        }
                    }
                }
            }.build(getCurPlay())


        //设置全屏按键功能
        detail_player.getFullscreenButton().setOnClickListener(ShowVideoClickListener(this))
        // The saved position (seconds, converted to ms) is applied only when the watch record
        // names the current source and episode. Any exception only shows a toast.
        try {
            if (mVideoData.watch.zid == mVideoData.play[mSourceIndex].id && mVideoData.watch.jid == mVideoData.play[mSourceIndex].ji[mChapterIndex].id) {
                getCurPlay().setSeekOnStart(mVideoData.watch.duration * 1000);
            }
        } catch (e: Exception) {
            ToastUtils.showMessage(mActivity, "设置进度异常")
        }
    }


    /**
     * Releases the old player and clears the video, source buttons and like list before initData
     * fetches the new video, so no stale source or episode remains. A release failure is logged
     * and ignored.
     */
    private fun updateVideoData() {
        try {
            getCurPlay().release()
        } catch (e: Exception) {
            Logger.i(TAG, "")
        }
        mVideoData = VideoBean()
        rg_source.removeAllViews()
        rg_source.clearCheck()
        mLikeData.clear()
        mLikeAdapter!!.notifyDataSetChanged()
        initData()
    }

    /**
     * Called both by the recycler and by the scroll view's bottom check. page -1 stops paging with
     * a toast; otherwise the next page is requested.
     */
    private val loadingListener = object : SCRecyclerView.LoadingListener {
        override fun onRefresh() {}
        override fun onLoadMore() {
            if (page == -1) {
                ToastUtils.showMessage(mActivity, "没有更多内容了")
                like_recyclerview.loadMoreComplete()
                like_recyclerview.isLoadingMoreEnabled = false
            } else {
                ++page
                getVodLike()
            }
        }
    }


    /**
     * 广告显示
     */
    fun AdShow(adBean: PlayLeftAdBean) {
        // Picks the side ad's target by orientation: the fullscreen player's ad layer at 800x240,
        // or the page's v_ad at 500x160. A missing picture hides v_ad.
        runOnUiThread(
            Runnable {
                try {
                    //添加到播放广告页
                    runOnUiThread { //子线程刷新ui
                        if (adBean != null && adBean.pic != null) {
                            if (detail_player.fullWindowPlayer != null) {
                                //横屏
                                getCurPlay().mVad.visibility = View.VISIBLE
                                Glide.with(mActivity).load(adBean.pic).override(800, 240)
                                    .into(getCurPlay().mIvVad);
                            } else {
                                //竖屏
                                v_ad.visibility = View.VISIBLE
                                Glide.with(mActivity).load(adBean.pic).override(500, 160)
                                    .into(l_iv_ad);
                            }
                        } else {
                            v_ad.visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {
                    Logger.i("AdShow", e.toString());
                }
            }
        );


    }

    /**
     * 提交播放地址到白名单
     */
    private fun whiteListAdd(url: String) {
        // Switches RetrofitUrlManager into its advanced model with a fixed base address before the
        // request. Both callbacks are empty, so the outcome is not used.
        RetrofitUrlManager.getInstance()
            .startAdvancedModel("http://api.example/index.php/apiv1/")
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["playurl"] = url
        RClient.getImpl(mActivity).whiteListAdd(hashMap, object : ResponseCallBack<Any?> {
            override fun success(resultBean: Any?) {
            }

            override fun fail(msg: String?) {
            }
        })
    }

    /**
     * 解析地址
     */
    fun ParsingUrl(vid: String) {
        RetrofitUrlManager.getInstance()
            .startAdvancedModel("http://api.example/index.php/apiv1/")
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["vid"] = vid
        // On success the resolved address replaces mUrl and setVideo plays it. The parsed vid
        // becomes yhuid and, encoded, the socket login key. A null success result changes nothing.
        RClient.getImpl(mActivity).parsingUrl(hashMap, object : ResponseCallBack<ParsingUrlBean?> {
            override fun success(resultBean: ParsingUrlBean?) {
                if (resultBean != null) {
                    parsingUrlBean = resultBean
                    yhuid = resultBean.vid

                    mUrl = parsingUrlBean!!.playurl
                    setVideo()

                    val emptyData = SocketKey.encode(resultBean.vid)
                    mSocket!!.emit("login", emptyData)
                }
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
            }

        })
    }

    /**
     * 点击广告
     */
    fun adsClick(vid: String) {
        RetrofitUrlManager.getInstance()
            .startAdvancedModel("http://api.example/index.php/apiv1/")
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["aid"] = vid

        // Records the click first; the ad's page opens in H5WebView1 only if that request
        // succeeds, and with the current adBean url.
        RClient.getImpl(mActivity).adsClick(hashMap, object : ResponseCallBack<Any?> {
            override fun success(resultBean: Any?) {
                startActivity(
                    Intent(mActivity, H5WebView1::class.java).putExtra(
                        "url",
                        adBean?.url
                    ).putExtra("title", "")
                )
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
            }
        })
    }

    /**
     * 广告展示
     */
    fun adsShow(vid: String) {
        RetrofitUrlManager.getInstance()
            .startAdvancedModel("http://api.example/index.php/apiv1/")
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["aid"] = vid

        // Reports an ad impression for the given id; only failure is shown to the user.
        RClient.getImpl(mActivity).adsShow(hashMap, object : ResponseCallBack<Any?> {
            override fun success(resultBean: Any?) {

            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun startCountDown() {
        // Counts down on an io thread, emitting after each decrement and sleeping one second.
        // Example: countdown 3 emits 2, 1, 0 on the main thread, then completes about a second
        // after the last emission.
        Observable.create<Int> { emitter ->
            //每秒倒计时一次，跳过时 countdown 为 -1
            while (countdown > 0) {
                countdown--
                emitter.onNext(countdown)
                Thread.sleep(1000)
            }
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(@SuppressLint("CheckResult")
            object : Observer<Int> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(integer: Int) {
                    // One is added back because countdown was decremented before emitting, so 2
                    // shows as "3秒". The span colours the last character, 秒, white.
                    var content: String = (integer + 1).toString() + "秒";
                    var schedule = SpannableString(content)
                    val resources: Int = getColor(R.color.white)
                    schedule.setSpan(
                        ForegroundColorSpan(
                            resources
                        ), schedule.length - 1, schedule.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )

                    // The fullscreen time label is updated only when that player exists; the
                    // portrait label always is.
                    if (detail_player.fullWindowPlayer != null) {
                        getCurPlay().mTvTime.text = schedule
                    }
                    tv_ad_time.text = schedule
                }

                override fun onError(e: Throwable) {
                }

                // Hides both ad layouts and starts playback, unless finish has cleared
                // isActivityShow.
                override fun onComplete() {
                    if (detail_player.fullWindowPlayer != null) {
                        //横屏
                        getCurPlay().mVideoAdLayout.visibility = View.GONE
                    }
                    video_ad_layout.visibility = View.GONE
                    iv_video_return.visibility = View.GONE
                    //播放
                    if (isActivityShow) {
                        getCurPlay().startPlayLogic()
                    }
                    iv_video_return.visibility = View.GONE


                }
            });
    }

    /**
     * 显示集数
     */
    private fun toActivityChapter() {
        // Sends the current source's episode list and index; the result, under SOURCE_CODE, sets
        // mChapterIndex and plays.
        val intent = Intent(mActivity, VideoSourceChapterActivity::class.java)
        intent.putExtra(
            "chapterBean",
            mVideoData.play[mSourceIndex].ji as Serializable
        )
        intent.putExtra("index", mChapterIndex)
        startActivityForResult(intent, SOURCE_CODE)
    }

    /**
     * 倍速
     */
    private fun toActivitySpeed() {
        // The result, under CODE_SPEED, carries the new index and the speed value for the player.
        val intent = Intent(mActivity, VideoSpeedActivity::class.java)
        intent.putExtra(
            "chapterBean",
            mVideoData.play[mSourceIndex].ji as Serializable
        )
        intent.putExtra("index", mSpeedIndex)
        startActivityForResult(intent, CODE_SPEED)
    }

    /**
     * The result, under CODE_SOURCE, checks that source's radio button, which reloads episodes
     * through the rg_source listener.
     */
    fun toActivitySource() {
        val intent = Intent(mActivity, VideoSourceActivity::class.java)
        intent.putExtra("sourceBean", mVideoData.play as Serializable)
        intent.putExtra("index", mSourceIndex)
        startActivityForResult(intent, CODE_SOURCE)
    }

    /**
     * Branches either act at once or set intent, which is started once after the when. Branches
     * that need a result call startActivityForResult themselves.
     */
    override fun click(view: View?, type: Int) {
        var intent: Intent? = null
        when (view!!.id) {
            R.id.tv_det_collect -> { //收藏
                addVodCollect()
            }

            R.id.tv_share -> { //分享
                ShareUtil.shareText(mActivity, mVideoData.share_text, mVideoData.share_url)
            }

            R.id.iv_ad_view -> { //点击横幅广告
                // Uses the first banner ad of mVideoData.ads, so at least one must exist.
                selectBrowser(mVideoData.ads.heng[0].url)
            }

            R.id.iv_video_return -> {
                this@VideoDetailsActivity.finish()

            }
            R.id.iv_video_ad -> {
                //点击小广告跳转
                selectBrowser(mVideoData.ads.player[0].url)
            }

            R.id.l_iv_ad -> {
                //点击左侧广告
                adsClick(adBean?.aid!!)
            }

            R.id.btn_close -> {
                time = 0;
                v_ad.visibility = View.GONE
            }

            R.id.tv_ad_details -> {
                selectBrowser(mVideoData.ads.player[0].url)
            }

            // Skipping the pre-roll: a VIP ends the countdown at its next check, a non-VIP is sent
            // to the VIP page, and a logged-out user to login.
            R.id.tv_ad_skip -> {
                if (QUtils.getUser().isLogin) {
                    if (QUtils.getUser().vip == 1) {
                        countdown = -1
                    } else {
                        val intent = Intent(mActivity, VipPayActivity::class.java)
                        intent.putExtra("type", "vip")
                        startActivityForResult(intent, CODE_VIP)
                    }
                } else {
                    startActivityForResult(
                        Intent(mActivity, LoginActivity::class.java),
                        123
                    )
                }

            }

            R.id.tv_change_chapter -> { //点击选集
                ToastUtils.showMessage(mActivity, "点击了选集")
            }

            // The download page gets the episode list, the current index, source type and id,
            // cover, name and the video's down value.
            R.id.tv_download -> { //下载
                intent = Intent(mActivity, VideoDownloadActivity1::class.java)
                intent.putExtra(
                    "chapterBean",
                    mVideoData.play[mSourceIndex].ji as Serializable
                )
                intent.putExtra("index", mChapterIndex)
                intent.putExtra("type", mVideoData.play[mSourceIndex].type)
                intent.putExtra("videoPic", mVideoData.picx)
                intent.putExtra("sourceId", mVideoData.play[mSourceIndex].id)
                intent.putExtra("videoName", mVideoData.name)
                intent.putExtra("down", mVideoData.down)
            }

            // With several sources this toggles the source selector. With one it pauses playback
            // and opens the feedback page.
            R.id.tv_feedback -> { //反馈
                if (mVideoData.play.size > 1) {
                    showLine = !showLine

                    if (showLine) {
                        path_hint.visibility = View.VISIBLE
                        scroll_source.visibility = View.VISIBLE
                        tv_path_hint2.visibility = View.VISIBLE
                    } else {
                        path_hint.visibility = View.GONE
                        scroll_source.visibility = View.GONE
                        tv_path_hint2.visibility = View.GONE
                    }
                } else {
                    getCurPlay().onVideoPause();
                    intent = Intent(mActivity, FeedbackEditActivity::class.java)
                }
            }

            R.id.tv_introduce -> { //简介
                intent = Intent(mActivity, VideoIntroduceActivity::class.java)
                intent.putExtra(
                    "video",
                    mVideoData
                )
            }

            R.id.tv_det_comment -> { //点击评论
                intent = Intent(mActivity, VideoCommentActivity::class.java)
                intent.putExtra("videoId", videoId)
            }

            // Started for a result under code_change_chapter, whose returned index replaces
            // mChapterIndex.
            R.id.tv_more_chapter -> { //查看更多集数
                val chapterIntent = Intent(mActivity, VideoChapterActivity::class.java)
                chapterIntent.putExtra(
                    "chapterBean",
                    mVideoData.play[mSourceIndex].ji as Serializable
                )
                chapterIntent.putExtra("index", mChapterIndex)
                chapterIntent.putExtra("state", mVideoData.state) //更新状态
                startActivityForResult(chapterIntent, code_change_chapter)
            }
        }
        if (intent != null) {
            startActivity(intent)
        }
    }

    /**
     * Message codes: 5009 ad click, 3008 pause, 5010 close side ad, 5000 episodes, 5001 speed,
     * 5004 screen cast, 5002 send barrage, 5003 favourite, 5006 next episode, 5005 share.
     */
    override fun dealMessage(msg: Message) {
        super.dealMessage(msg)
        when (msg.what) {
            5009 -> { //点击广告进入广告页面
                val aid = adBean?.aid
                adsClick(aid!!)
            }
            3008 -> { //停止播放
                getCurPlay().onVideoPause()
            }
            5010 -> { //关闭播放窗口
                time = 0
                getCurPlay().mVad.visibility = View.GONE
                v_ad.visibility = View.GONE

            }
            5000 -> { //显示
                toActivityChapter()
            }
            5001 -> { //倍速
                toActivitySpeed()
            }
            5004 -> { //投屏
                val intent_miracast = Intent(mActivity, MiracastActivity::class.java)
                intent_miracast.putExtra("url", mUrl)
                startActivity(intent_miracast)
            }
            5002 -> { //发弹幕
                sendBarrage()
            }
            5003 -> { //收藏
                addVodCollect()
            }
            // Same rule as onAutoComplete: advances only when a next episode exists, and hides the
            // next button on reaching the last one.
            5006 -> { //自动播放下一集
                if (mVideoData.play[mSourceIndex].ji.size > mChapterIndex + 1) {
                    mChapterIndex++
                    setVideoStartPlay()
                    if (mVideoData.play[mSourceIndex].ji.size == mChapterIndex + 1) {
                        getCurPlay().mNextChapter.visibility = View.GONE
                    }
                }
            }
            5005 -> { //分享
                ShareUtil.shareText(mActivity, mVideoData.share_text, mVideoData.share_url)
            }


        }
    }

    /**
     * Every touch-down hides the soft keyboard before normal dispatch continues.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev!!.action == MotionEvent.ACTION_DOWN) {
            ScreenSizeUtils.hideKeyboard(mActivity)
        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * Appends the requested page to the like list. An empty page sets page to -1. A failure also
     * stops paging, and hides the heading when nothing was ever loaded.
     */
    fun getVodLike() {
        val map = LinkedHashMap<String, Any>()
        map["id"] = videoId
        map["page"] = page
        RClient.getImpl(mActivity, false).getVodLove(map, object : ResponseCallBack<BaseBean<VideoBean>> {
            override fun success(resultBean: BaseBean<VideoBean>?) {
                if (resultBean!!.list!!.size > 0) {
                    mLikeData.addAll(resultBean.list!!)
                    mLikeAdapter!!.notifyDataSetChanged()
                    like_recyclerview.isLoadingMoreEnabled = true
                } else {
                    page = -1
                    like_recyclerview.isLoadingMoreEnabled = false
                }
                like_recyclerview.loadMoreComplete()
                like_recyclerview.refreshComplete()
            }

            override fun fail(msg: String?) {
                if (mLikeData.size == 0) {
                    tv_vod_like.visibility = View.GONE
                }
                page = -1
            }
        })
    }

    /**
     * Returns the key string "video_details" to BaseActivity.
     */
    override fun addHandler(): String {
        return "video_details";
    }

    fun initData() {
        getVideoData()
    }

    override fun getStateView(): View? {
        return null
    }

    /**
     * host is set first, since playback checks read it. Then come orientation, proxy cache, ad
     * button backgrounds, player buttons, the ExoPlayer manager, immersive flags, three recyclers,
     * socket handlers, radio group listeners and the scroll-bottom check.
     */
    fun initView() {

        host = mutableListOf()
        host = QUtils.getHostUrl()


        orientationUtils = OrientationUtils(this, detail_player)
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false)


        // Asks ProxyCacheManager for a proxy server built with the application context.
        proxyCacheServer = ProxyCacheManager.instance().newProxy(getApplicationContext());


        //设置倒计时背景
        tv_ad_time.background =
            QUtils.getGradientDrawable(mActivity, 13, R.color.btransparent60)
        tv_ad_skip.background =
            QUtils.getGradientDrawable(mActivity, 13, R.color.color_b36)
        tv_ad_details.background =
            QUtils.getGradientDrawable(mActivity, 15, R.color.book_content_line)


        /**
         * 设置返回按键功能
         */
        detail_player.getBackButton().visibility = View.VISIBLE
        detail_player.getBackButton().setOnClickListener {
            finish()
        }
        detail_player.getFullscreenButton().setOnClickListener(ShowVideoClickListener(this))
        //EXOPlayer内核，支持格式更多
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)


        //设置全屏沉浸式布局
        val decorView = window.decorView
        // Lets content lay out under the system bars and keeps immersive mode sticky, so bars that
        // are swiped in hide again.
        val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        decorView.systemUiVisibility = uiOptions


        val manager = LinearLayoutManager(mActivity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        layout_anthology.layoutManager = manager
        mChapterAdapter = DetailsChapterAdapter(mActivity, mChapterList, chapterClick)
        layout_anthology.adapter = mChapterAdapter

        val like_manager = LinearLayoutManager(mActivity)
        like_manager.orientation = LinearLayoutManager.VERTICAL
        like_recyclerview.layoutManager = like_manager
        like_recyclerview.setLoadingListener(loadingListener)
        like_recyclerview.setPullRefreshEnabled(false)
        like_recyclerview.isLoadingMoreEnabled = true
        like_recyclerview.setItemViewCacheSize(20)
        like_recyclerview.setHasFixedSize(true)
        like_recyclerview.isNestedScrollingEnabled = false
        like_recyclerview.addItemDecoration(
            LinearLayoutDecoration(
                QUtils.dip2px(mActivity, 10f),
                true
            )
        )
        mLikeAdapter = VideoLikeAdapter(mActivity, mLikeData, itemOnClick)
        like_recyclerview.adapter = mLikeAdapter

        val linearLayoutManager = LinearLayoutManager(mActivity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        actor_recyclerview.layoutManager = linearLayoutManager
        mStarAdapter = HomeStarAdapter(mActivity, mStarList, starItemClick)
        actor_recyclerview.adapter = mStarAdapter


        // Registers handlers for connect, "new_msg" (danmaku) and "new_ads" (side ad); onDestroy
        // removes them all with off().
        mSocket = SingleSocket.getInstance().getSocket()
        mSocket!!.on(Socket.EVENT_CONNECT, SocketCallListener)
        mSocket!!.on("new_msg", loginListener)
        mSocket!!.on("new_ads", adsListener)


        rg_source.setOnCheckedChangeListener { group, checkedId ->
            if (group.getChildAt(checkedId) != null) {
                for (view in group) {
                    val rb = view as RadioButton
                    if (checkedId == rb.id) {
                        FontUtils.setTextBold(rb)
                        // If the checked button's tag differs from mSourceIndex, the episode
                        // resets to 0. Otherwise the episode chosen from the watch record in
                        // setSourceShow is kept.
                        if (mSourceIndex != rb.tag) mChapterIndex = 0
                        mSourceIndex = rb.getTag().toString().toInt()
                        rg_anthology.clearCheck()

                        // The episode views and list are emptied before setChapterShow refills
                        // them from the new source and starts playback.
                        rg_anthology.removeAllViews()
                        mChapterList.clear()
                        mChapterAdapter!!.notifyDataSetChanged()
                        setChapterShow()
                        rg_source.post { }
                        setVideoHint()
                    } else {
                        FontUtils.setTextBold(rb, 0f)
                    }
                }
            }
        }
        rg_anthology.setOnCheckedChangeListener { group, checkedId ->
            val childView = group.getChildAt(checkedId)
            if (childView != null) {
                // The checked view's tag is used as the episode index.
                mChapterIndex = childView.tag.toString().toInt()

                Logger.i(getTAG(this), "11onCheckedChanged")
                setVideoStartPlay()
            }
        }


        scrollView.setOnScrollChangeListener(object : MyScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                view: MyScrollView?,
                x: Int,
                y: Int,
                oldx: Int,
                oldy: Int
            ) {
                //判断scrollView是否划到最底部
                val scrollViewChild: View = (view!!.getChildAt(0))
                // Treated as the bottom only when y equals exactly the child's height minus the
                // view's height: a 3000 px child in an 1800 px view triggers at y 1200.
                if (y == (scrollViewChild.measuredHeight - view.measuredHeight)) {
                    loadingListener.onLoadMore()
                }
            }

            override fun onScrollTopListener() {

            }

            override fun onScrollBottomListener() {

            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK carries an index or speed. CODE_VIP below is handled for any result code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == code_change_chapter || requestCode == SOURCE_CODE) {
                mChapterIndex =
                    data!!.getIntExtra("index", 0) //获取选择的剧集序号
                setVideoStartPlay()
            } else if (requestCode == CODE_SPEED) {
                mSpeedIndex = data!!.getIntExtra("index", 1)
                val speed = data.getFloatExtra("speed", 1f)
                detail_player.setSpeed(speed) //设置播放速度 1.0f为正常
            } else if (requestCode == CODE_SOURCE) {
                val i = data!!.getIntExtra("index", 0)
                (rg_source.getChildAt(i) as RadioButton).isChecked = true
            }
        }
        if (requestCode == CODE_VIP) {
            // Hides the charge overlay and reloads the video, so VIP status comes back fresh from
            // the server.
            getCurPlay().mChargeLayout.visibility = View.GONE
            this.initData()
        }

    }

    @SuppressLint("WrongConstant")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                //横屏
                detail_player.postDelayed({
                    if (getCurPlay().mBarText != null) {
                        getCurPlay().mBarText.visibility = View.VISIBLE
                        getCurPlay().mSendBar.visibility = View.VISIBLE
                    }
                    setCollectShow()
                }, 500)
                detail_player.postDelayed(OnConfigurationChangedRunnable(this), 500)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                // 竖屏
                getCurPlay().postDelayed({
                    if (getCurPlay().mBarText != null) {
                        getCurPlay().mBarText.visibility = View.GONE
                        getCurPlay().mSendBar.visibility = View.GONE
                    }
                    setCollectShow()
                    getCurPlay().mChargeLayout.visibility = View.GONE
                }, 500)
            }
        }

    }


    /**
     * initView must come first: it builds the adapters and host list that setBanner and the
     * initData callbacks use. getParameter comes before initData, which needs videoId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_details_activity)
        initView()
        setBanner()
        getParameter()
        initClick()
        initData()

    }


    override fun onDestroy() {
        super.onDestroy()
        // Ends the ad countdowns (as skip and close do) and stops following the sensor.
        countdown = -1
        time = 0
        orientationUtils.setEnable(false)
        // Releases the player and danmaku, removes every socket handler with off(), and
        // disconnects. Any exception is only logged.
        try {
            getCurPlay().release()
            getCurPlay().mTank.clear()
            mSocket!!.off()
            mSocket!!.disconnect()
        } catch (e: Exception) {
            Logger.i(TAG, "")
        }
    }

    /**
     * The watch record is sent after super.finish; the activity still exists at this point, so the
     * player position is still readable. The flags stop danmaku and the countdown's start of
     * playback.
     */
    override fun finish() {
        super.finish()
        try {
            setVideoSeek()
            isBarrage = false
            isActivityShow = false
            getCurPlay().mTank.clear()
            getCurPlay().release()
        } catch (e: Exception) {
            Logger.i(TAG, "")
        }
    }

    /**
     * Pauses playback while the page is not visible; onStart resumes it.
     */
    override fun onStop() {
        super.onStop()
        getCurPlay().onVideoPause()
    }

    override fun onStart() {
        super.onStart()
        getCurPlay().onVideoResume()
    }

    /**
     * Danmaku hides while paused and shows again in onResume.
     */
    override fun onPause() {
        super.onPause()
        getCurPlay().mTank.hide()
    }

    override fun onResume() {
        super.onResume()
        getCurPlay().mTank.show()

    }
}
