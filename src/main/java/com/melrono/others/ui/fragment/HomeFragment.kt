/*
 * Builds the home screen: a banner, four info rows, an apply button and a video area whose content
 * comes from the network. Setup runs in a fixed order in onViewCreated: views, then click
 * listeners, then requestData. Listeners exist before any data arrives, so the apply button waits
 * until the advertisement response has set mAlertBean and mJobDetailBean. requestData chains two
 * requests: user info sets isAdult, then the advertisement fills both beans. It then schedules the
 * AlertInWindow popup and wires video playback, which playVideo and stopVideo drive through the
 * layout's VideoView.
 */
package com.melrono.others.ui.fragment

import android.content.Context
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.AlertBean
import com.melrono.others.bean.BannerBean
import com.melrono.others.bean.HomeTypeListBean
import com.melrono.others.bean.JobDetailBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.melrono.others.ui.ImageAdapter
import com.melrono.others.ui.activity.TextActivity
import com.melrono.others.ui.activity.home.GetTaskSuccessActivity
import com.melrono.others.ui.activity.home.ResumeInfoActivity
import com.melrono.others.ui.activity.home.TaskDetailsActivity
import com.melrono.others.ui.activity.home.TaskListActivity
import com.melrono.others.ui.view.AlertInWindow
import com.txf.net_retrofitlibrary.JsonPostUtil
import com.txf.other_toolslibrary.manager.AppManager
import com.txf.ui_mvplibrary.bean.BaseEventBusBean
import com.txf.ui_mvplibrary.interfaces.OnAppListener
import com.txf.ui_mvplibrary.ui.activity.Builder
import com.txf.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import com.txf.ui_mvplibrary.ui.fragment.BaseFragment
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeFragment : BaseFragment() {
    /**
     * Starts at 0 and is set to 1 only by requestData, when the user-info age equals "1". It is
     * then copied into mAlertBean.adult. While it is 1, the apply button shows the dialog and
     * sends no request.
     */
    var isAdult = 0
    /**
     * Assigned a new MediaController on every playVideo call, so reading it before the first
     * playback throws.
     */
    lateinit var mediaController: MediaController


    /**
     * The banner is started with an empty list and then given three blank BannerBean placeholders.
     * These are the only banner items the shown code supplies.
     */
    fun initView() {
        mImageAdapter = ImageAdapter(ArrayList<BannerBean>())
        val mBanner = requireView().findViewById<Banner<BannerBean, ImageAdapter>>(R.id.banner)
        mBanner.setAdapter(mImageAdapter).setIndicator(CircleIndicator(context)).start()
        bannerDatas = ArrayList()
        bannerDatas.add(BannerBean())
        bannerDatas.add(BannerBean())
        bannerDatas.add(BannerBean())
        mImageAdapter.setDatas(bannerDatas)
    }

    private fun initData() {

    }

    override fun getLayoutId(): Int
        = R.layout.fragment_home

    /**
     * requestData runs last. Until its responses arrive, mJobDetailBean stays uninitialised and
     * the apply button does nothing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        initData()
        requestData()
    }

    lateinit var mJobDetailBean: JobDetailBean
    fun initListener() {
        requireView().findViewById<TextView>(R.id.tv_add_money).setOnClickListener {
            // Under-age users may not apply
            if (isAdult == 1) {
                val mBuilder = Builder()
                    .setContent("未满20岁不能报名！").setButton3("确定")
                    .setDialogListener { iDialog, view -> iDialog.dismiss() }
                mBuilder.show(context!!)

            } else {
                // The job is only known once the advertisement request has finished
                if (!this::mJobDetailBean.isInitialized)
                    return@setOnClickListener

                // If handleRequest yields null, the let block is skipped and the click has no
                // effect. If the response is not isSuccessShowAll, the coroutine returns before
                // any navigation.
                launch(Dispatchers.Main) {
                    val map = ArrayMap<String, Any>()
                    map["job_id"] = mAlertBean.job_id
                    val response = handleRequest {
                        AppNetManage.getApi(AppNetService::class.java).postApply(JsonPostUtil.getNormalBody(map))

                    }

                    response?.let {
                        if (!it.isSuccessShowAll) return@launch

                        // This mutates the shared mJobDetailBean, so the new wx value stays on the
                        // bean for later clicks too.
                        mJobDetailBean.wx = "sample_wechat01"
                        AppManager.getInstance().topActivity.let {
                            GetTaskSuccessActivity.startActivity(it, mJobDetailBean)
                        }

                        // The success screen is started first; only after that are the two
                        // task-flow activities asked to finish.
                        AppManager.getInstance().finishActivity(TaskDetailsActivity::class.java)
                        AppManager.getInstance().finishActivity(ResumeInfoActivity::class.java)
                    }
                }
            }

        }
        // Each of the four rows opens TextActivity with its own type constant, TYPE_5 through
        // TYPE_8 in row order.
        requireView().findViewById<LinearLayout>(R.id.ll_content1).setOnClickListener {
            TextActivity.startActivity(context, TextActivity.TYPE_5)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_content2).setOnClickListener {
            TextActivity.startActivity(context, TextActivity.TYPE_6)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_content3).setOnClickListener {
            TextActivity.startActivity(context, TextActivity.TYPE_7)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_content4).setOnClickListener {
            TextActivity.startActivity(context, TextActivity.TYPE_8)
        }
    }

    /**
     * Event-bus events are received here but ignored.
     */
    override fun onEvent(event: BaseEventBusBean?) {

    }

    lateinit var mImageAdapter: ImageAdapter
    /**
     * The empty list set here is replaced by the list that initView creates.
     */
    var bannerDatas: ArrayList<BannerBean> = ArrayList()


    lateinit var mAlertBean: AlertBean

    /**
     * The advertisement request is nested inside the user-info result. It runs only after a
     * successful user-info response, so isAdult is final before it is copied into mAlertBean. A
     * null or failed first response means neither bean is ever set.
     */
    private fun requestData() {

        launch(Dispatchers.Main) {
            handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getUserInfo()
            }?.let {
                if (!it.isSuccess) return@launch

                if (it.data?.age == "1") {
                    isAdult = 1
                }

                launch(Dispatchers.Main) {
                    handleRequest {
                        val map = ArrayMap<String, Any>()
                        // The advertisement is requested with an empty parameter map.
                        AppNetManage.getApi(AppNetService::class.java).getAdvertisement(map)
                    }?.let {
                        // `data!!` throws if the advertisement data is null, and then neither bean
                        // is set. The apply button checks only `mJobDetailBean`, but `mAlertBean`
                        // is assigned first in this same block, so it is also ready whenever the
                        // button proceeds.
                        mAlertBean = it.data!!
                        mAlertBean.adult = isAdult
                        // The id becomes a string by concatenation, so job_id 42 gives "42". The
                        // third argument is always an empty string, and the last comes from
                        // mAlertBean.is_alert().
                        mJobDetailBean = JobDetailBean(
                            "" + mAlertBean.job_id,
                            mAlertBean.job_name,
                            "",
                            mAlertBean.is_alert()
                        )





                        // A child coroutine waits 1000 ms and then shows the popup with the
                        // current mAlertBean. The statements below run at once rather than after
                        // the delay.
                        launch {
                            delay(1000)
                            AlertInWindow()
                                .run {
                                    setAlertBean(this@HomeFragment.mAlertBean)
                                    show(this@HomeFragment.childFragmentManager, "AlertInWindow")
                                }
                        }

                        // Fall back to a default video when none is configured
                        if (mAlertBean.video_url === null)
                            mAlertBean.video_url = "https://videos.example/app_video/1.mp4"

                        // A click starts playback and hides the start icon. The completion
                        // listener set below makes it visible again. The thumbnail that playVideo
                        // hides is not restored.
                        requireView().findViewById<ImageView>(R.id.ivMyVideoStart).setOnClickListener {
                            playVideo(
                                mAlertBean.video_url!!,
                                requireView().findViewById<ImageView>(R.id.ivVideoImg)
                            )
                            requireView().findViewById<ImageView>(R.id.ivMyVideoStart).visibility = View.GONE
                        }

                        // RequestOptions.frame(0) makes Glide decode the frame at time 0 of the
                        // video URL as the still image in ivVideoImg.
                        Glide.with(context!!)
                            .setDefaultRequestOptions(
                                RequestOptions()
                                    .frame(0)
                            )
                            .load(mAlertBean.video_url).into(requireView().findViewById<ImageView>(R.id.ivVideoImg))

                        requireView().findViewById<VideoView>(R.id.videoView)
                            .setOnCompletionListener {
                                requireView().findViewById<ImageView>(R.id.ivMyVideoStart).visibility = View.VISIBLE
                            }
                    }
                }
            }
        }

    }


    /**
     * Any playing video is stopped before the new path is set. A fresh MediaController is
     * attached, the view takes focus and starts playing, and the thumbnail is then hidden.
     */
    fun playVideo(url: String, ivVideo: ImageView) {
        stopVideo()
        requireView().findViewById<VideoView>(R.id.videoView)?.setVideoPath(url)
        mediaController = MediaController(context)
        requireView().findViewById<VideoView>(R.id.videoView)?.setMediaController(mediaController)
        requireView().findViewById<VideoView>(R.id.videoView)?.requestFocus()
        requireView().findViewById<VideoView>(R.id.videoView)?.start()
        ivVideo.visibility = View.GONE
    }

    /**
     * Stops only a VideoView that is currently playing; otherwise it leaves the view as it is.
     */
    fun stopVideo() {
        val mVideoView = requireView().findViewById<VideoView>(R.id.videoView)
        if (mVideoView != null && mVideoView.isPlaying) {
            mVideoView.stopPlayback()
        }
    }

    /**
     * Grid adapter with one item layout registered under view type 0. Each item shows its icon and
     * name, and a click opens TaskListActivity with item.type.
     */
    class HomeTypeListAdapter : BaseCompleteRecyclerAdapter<HomeTypeListBean> {
        constructor(context: Context) : super(context) {}
        constructor(context: Context, listener: OnAppListener.OnAdapterListener) : super(context, listener) {}

        override fun setItemLayout() {
            super.setItemLayout()
            addItemLayout(0, R.layout.item_home_type_list1)
        }

        override fun onBindBaseViewHoder(holder: BaseViewHoder, position: Int, item: HomeTypeListBean) {
            val imgIcon = holder.getViewById<ImageView>(R.id.img_icon)
            val tvName = holder.getViewById<TextView>(R.id.tv_name)
            imgIcon.setImageResource(item.resId)
            tvName.text = item.name

            holder.itemView.setOnClickListener { TaskListActivity.startActivity(context, item.type) }
        }
    }

    companion object {
        /**
         * Holds the class's simple name, "HomeFragment".
         */
        val TAG = HomeFragment::class.java.simpleName
    }
}
