/*
 * Shows a paged feed of circle posts and lets the user publish, like, comment on and play the
 * media attached to each post. The fragment supplies the layout, the single-column adapter and the
 * page request to its base class, and the nested PageAdapter binds each post to images, a video or
 * an audio clip. Adapter click handlers call back into the fragment, which owns the one audio
 * player, the current video view and the shared comment input. clickComment must record the target
 * post and parent before the send button fires. The sponsored slot reads mAlertBean and
 * mJobDetailBean, which must be set before an item at a multiple of 12 is bound or tapped.
 */
package com.melrono.others.ui.fragment

import android.content.Context
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.view.SimpleDraweeView
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.melrono.others.R
import com.melrono.others.app.UserInfoManage
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.AlertBean
import com.melrono.others.bean.CircleBean
import com.melrono.others.bean.JobDetailBean
import com.melrono.others.bean.User
import com.melrono.others.ui.activity.ImgActivity
import com.melrono.others.ui.activity.circle.PublishCircleActivity
import com.melrono.others.ui.activity.home.GetTaskSuccessActivity
import com.melrono.others.ui.activity.home.ResumeInfoActivity
import com.melrono.others.ui.activity.home.TaskDetailsActivity
import com.melrono.others.ui.view.CommentListView
import com.melrono.others.utils.CommonUtils
import com.melrono.others.utils.GlideUtils
import com.melrono.others.utils.GridSpacingItemDecoration
import com.melrono.others.utils.TimeUtils
import com.txf.other_toolslibrary.manager.AppManager
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.bean.BaseEventBusBean
import com.txf.ui_mvplibrary.interfaces.OnAppListener
import com.txf.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import com.txf.ui_mvplibrary.utils.ImageShowUtils
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CircleFragment : BaseCircleFragment<CircleBean>() {
    /**
     * Replaced by a new controller on each playVideo call.
     */
    lateinit var mediaController: MediaController
    /**
     * The one audio player the fragment owns. startAudio releases the previous one when it is
     * replaced, and onDestroy releases it.
     */
    var mediaPlayer: MediaPlayer? = null
    private lateinit var edittextbody: LinearLayout
    private lateinit var editText: EditText
    private var parentId: Int = 0//评论等级  一级为0   二级以上为评论列表的id
    /**
     * Comment list of the post being answered. It is set when the input opens and cleared when it
     * closes.
     */
    private var commentList: CommentListView? = null
    private lateinit var sendIv: ImageView
    lateinit var mJobDetailBean: JobDetailBean
    lateinit var mAlertBean: AlertBean
    /**
     * Feed type. It defaults to "2" and is replaced in onAttach only by a non-empty "type"
     * argument.
     */
    var type = "2"
    /**
     * Set to 1 to turn on the sponsored slot in the adapter. Any other value leaves that slot
     * untouched.
     */
    var isShow: Int = 0
    /**
     * Post the send button comments on. It is 0 while the input is closed.
     */
    private var circleId: Int = 0
    /**
     * Video view last started by playVideo, so that stopVideo can stop it from any other item.
     */
    var videoView: VideoView? = null
    companion object {
        val TAG = "CircleFragment"
        /**
         * Stores the type in the arguments so that onAttach can read it back after the fragment is
         * recreated.
         */
        fun getFragment(type: String): CircleFragment {
            val fragment = CircleFragment()
            //准备数据
            val bandle = Bundle()
            bandle.putString("type", type)
            fragment.setArguments(bandle)

            return fragment
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (arguments != null){
            // A null or empty argument keeps the default, so getFragment("") still gives type "2".
            if (arguments?.getString("type").isNullOrEmpty().not()){
                type = arguments?.getString("type")!!
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the status bar transparent with dark content, set once when the fragment is
        // created.
        AppUtils.setStatusBarTransparent(activity,Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(activity, true)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_circle_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        val loginBean = UserInfoManage.getInstance().userInfo.loginBean
        setOnClick(R.id.ibPublish)
        edittextbody = findViewById(R.id.editTextBodyLl)
        editText = findViewById(R.id.circleEt)
        sendIv = findViewById(R.id.sendIv)
        //发送评论
        sendIv.setOnClickListener {
            // Sends the text with whatever circleId and parentId clickComment last stored. Both
            // are 0 if the input was never opened for a post.
            launch(Dispatchers.Main) {
                sendComment(this@CircleFragment, circleId, parentId, editText.text.toString())
            }
        }
        // Loads the first data as soon as the views exist, on the main dispatcher.
        launch(Dispatchers.Main){
            loadInitData(this@CircleFragment)
        }
    }

    /**
     * Signs the user up for the sponsored job in mAlertBean, then opens the success screen. Both
     * lateinit beans must be set, or reading them throws.
     */
    fun requestSign(){
        launch(Dispatchers.Main) {
            val map = ArrayMap<String, Any>()
            map["job_id"] = mAlertBean.job_id
            map["imei"] = com.melrono.others.utils.AppUtils.getClientId(context)
            // The OAID is sent only where the device supports it. Otherwise, or when it comes back
            // null, an empty string is sent.
            if (DeviceID.supportedOAID(context)) {
                val oaid = DeviceIdentifier.getOAID(context)
                map["oaid"] = oaid ?: ""
            } else {
                map["oaid"] = ""
            }
            // The brand match is exact and case-sensitive. Xiaomi and Redmi share one code, and
            // any other brand, or another spelling, gives -1.
            map["source"] = when(Build.BRAND){
                "Xiaomi" -> {
                    3
                }
                "Redmi" -> {
                    3
                }
                "OPPO" -> {
                    1
                }
                "vivo" -> {
                    2
                }
                else -> {
                    -1
                }
            }
            // A null result from handleRequest, or a response that is not a success, ends the
            // coroutine before any navigation.
            val signUpResponse = handleRequest {
                signUp(map)
            } ?: return@launch
            if (!signUpResponse.isSuccessShowAll()) return@launch
            mJobDetailBean.wx = "sample_wx_id"
            // Opens the success screen on whatever activity is on top, then closes the task detail
            // and resume screens beneath it.
            GetTaskSuccessActivity.startActivity(AppManager.getInstance().topActivity, mJobDetailBean)
            AppManager.getInstance().finishActivity(TaskDetailsActivity::class.java)
            AppManager.getInstance().finishActivity(ResumeInfoActivity::class.java)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.ibPublish -> {
                //发布圈子的点击事件
                selPublishType("图片")
            }
        }
    }

    /**
     * msg only chooses which option the picker shows first. The shown caller passes "图片", so index
     * 0 is preselected.
     */
    private fun selPublishType(msg: String) {
        var i = 0
        if (msg.equals("图片")) {
            i = 0
        } else if (msg.equals("视频")) {
            i = 1
        } else if (msg.equals("音频")) {
            i = 1
        }
        // The chosen index goes to PublishCircleActivity unchanged: 0 for images, 1 for video and
        // 2 for audio.
        val pvOptions: OptionsPickerView<String> = OptionsPickerBuilder(
            context,
            OnOptionsSelectListener { options1, _, _, _ ->
                when (options1) {
                    0 -> {
                        //图片发布
                        PublishCircleActivity.startActivity(requireContext(), 0)
                    }
                    1 -> {
                        //视频
                        PublishCircleActivity.startActivity(requireContext(), 1)
                    }
                    2 -> {
                        //音频
                        PublishCircleActivity.startActivity(requireContext(), 2)
                    }
                }
            }).setOutSideCancelable(true)
            .setTitleBgColor(Color.WHITE).setBgColor(Color.WHITE)
            .setLineSpacingMultiplier(3f)
            .setTitleColor(Color.BLACK).setTitleText("请选择发布内容")
            .setCancelColor(0xFF999999.toInt()).setCancelText("取消")
            .setItemVisibleCount(4)//设置条目额度
            .setSubmitColor(0xFF999999.toInt()).setSubmitText("确认").setSelectOptions(i).build()
        // The order of this list must match the indices handled in the listener above.
        val list = ArrayList<String>()
        list.add("图片")
        list.add("视频")
        list.add("音频")
        pvOptions.setPicker(list)
        pvOptions.show()
    }

    /**
     * One column, so each post spans the full width.
     */
    override fun buildColumnCount(): Int {
        return 1
    }

    /**
     * setFragment must run before any bind, because the adapter reads its lateinit fragment in
     * every bind and click handler.
     */
    override fun buildAdapter(): BaseRecyclerAdapter<CircleBean> {
        val adapter = PageAdapter(requireContext())
        adapter.setFragment(this)
        return adapter
    }

    override fun onEvent(event: BaseEventBusBean?) {
        super.onEvent(event)
        // A circle event, such as a newly published post, reloads the list through the refresh
        // layout.
        if (event is BaseEventBusBean.CircleBusBean) {
            mRefreshLayout.autoRefresh() //自动刷新
        }
    }

    /**
     * The base class calls this with the page to load, and the request runs as a coroutine on the
     * main thread.
     */
    override fun request(pageIndex: Int, pageSize: Int) {
        launch(Dispatchers.Main) {
            requestPage(this@CircleFragment,pageIndex, pageSize)
        }
    }

    /**
     * Binds one post per row and sends every like, comment and media action to the fragment set
     * through setFragment.
     */
    class PageAdapter : BaseCompleteRecyclerAdapter<CircleBean> {
        private lateinit var f:CircleFragment
        /**
         * Stands in for the author of any post that arrives with no user. It is built from the
         * login info in both constructors.
         */
        private var loginUser:User?=null

        constructor(context: Context) : super(context) {
            val loginBean = UserInfoManage.getInstance().userInfo.loginBean
            // uid is parsed with toInt, which throws if the stored uid is not a number.
            loginUser = User(loginBean.avatar,loginBean.nick_name,0,loginBean.uid.toInt())
        }

        constructor(context: Context, listener: OnAppListener.OnAdapterListener) : super(
            context,
            listener
        ) {
            val loginBean = UserInfoManage.getInstance().userInfo.loginBean
            loginUser = User(loginBean.avatar,loginBean.nick_name,0,loginBean.uid.toInt())
        }

        fun setFragment(fragment: CircleFragment){
            f = fragment
        }

        override fun setItemLayout() {
            super.setItemLayout()
            addItemLayout(0, R.layout.friends_adapter_circle_item)
        }

        override fun onBindBaseViewHoder(
            holder: BaseViewHoder,
            position: Int,
            item: CircleBean
        ) {
            // A post with no user is shown as the logged-in user's post. The item is changed in
            // place, so the user stays set on later binds.
            if (item.user == null){
                item.user = loginUser
            }
            val comment = item.comment
            val videoView = holder.getViewById<VideoView>(R.id.videoView)
            val flVideo = holder.getViewById<FrameLayout>(R.id.flMyVideoView)
            val llFabPlay = holder.getViewById<LinearLayout>(R.id.ll_fab_play)
            val ivVideo = holder.getViewById<ImageView>(R.id.iv_video)

            val headIv = holder.getViewById<SimpleDraweeView>(R.id.headIv)
            val tvUserName = holder.getViewById<TextView>(R.id.tvUserName)
            val tvContent = holder.getViewById<TextView>(R.id.contentTv)
            val tvTime = holder.getViewById<TextView>(R.id.timeTv)
            val tvAgree = holder.getViewById<TextView>(R.id.tvAgree)
            val tvComment = holder.getViewById<TextView>(R.id.tvComment)
            val commentBody = holder.getViewById<LinearLayout>(R.id.digCommentBody)
            val commentList = holder.getViewById<CommentListView>(R.id.commentList)
            val tvType = holder.getViewById<TextView>(R.id.tv_item_type)
            val imgList = holder.getViewById<RecyclerView>(R.id.imgList)//图片列表
            val ivMp3Start = holder.getViewById<ImageView>(R.id.ivMp3Start)//开始播放
            val ivMp3Stop = holder.getViewById<ImageView>(R.id.ivMp3Stop)//停止播放
            val ivMp3ReStart = holder.getViewById<ImageView>(R.id.ivMp3ReStart)//恢复播放
            val videoImg = holder.getViewById<ImageView>(R.id.video_img)//视频第一帧图片
            val tvTimeDuration = holder.getViewById<TextView>(R.id.tvTimeDuration)
            val tvGoToIm = holder.getViewById<TextView>(R.id.tvGoToIm)
            val imgShopImg = holder.getViewById<SimpleDraweeView>(R.id.img_shop_img)

            // The sponsored slot appears only when isShow is 1, and then at every 12th position
            // after the first: 12, 24 and 36 show it, 0 and 13 do not. mAlertBean must be set by
            // then, because it is a lateinit that is read here and in requestSign. When isShow is
            // not 1, this block leaves the visibility of imgShopImg unchanged.
            if (f.isShow == 1) {
                if (position > 0 && position % 12 == 0) {
                    imgShopImg.visibility = View.VISIBLE
                    ImageShowUtils.setImgUrl(imgShopImg, f.mAlertBean.url)
                    imgShopImg.setOnClickListener {
                        f.requestSign()
                    }
                } else {
                    imgShopImg.visibility = View.GONE
                }
            }

            val user = item.user
            ImageShowUtils.setImgUrl(headIv, user?.avatar)
            tvUserName.text = item.user?.nick_name
            tvContent.text = item.content
            // create_time is in seconds and is multiplied by 1000 to give milliseconds.
            tvTime.text = TimeUtils.formatData(context,item.create_time * 1000)
            tvAgree.text = item.likes_count.toString()
            tvComment.text = item.comment_count.toString()
            // Only cate_id values 1 to 7 set a label. Any other value leaves the text that a
            // recycled holder already had.
            when (item.cate_id) {
                1 -> {
                    tvType.text = "配音"
                }

                2 -> {
                    tvType.text = "PS"
                }

                3 -> {
                    tvType.text = "剪辑PR"
                }

                4 -> {
                    tvType.text = "原画"
                }

                5 -> {
                    tvType.text = "自媒体"
                }

                6 -> {
                    tvType.text = "IT互联网"
                }

                7 -> {
                    tvType.text = "其他"
                }
            }

            // url is a comma-separated list, and only the first entry's extension decides how the
            // post is shown.
            if (item.url.length > 0) {
                val urls = item.url.split(",")
                // The suffix checks are case-sensitive, so a ".JPG" link goes to the audio branch.
                if (urls[0].endsWith(".jpg") || urls[0].endsWith(".jpeg") || urls[0].endsWith(".png")) {//图片
                    imgList.visibility = View.VISIBLE
                    flVideo.visibility = View.GONE
                    llFabPlay.visibility = View.GONE
                    val adapter = ImageAdapter(context)
                    adapter.setDatas(urls)
                    // The column count follows the image count: 1 image gives 1 column, 2 give 2,
                    // and 5 give 3 columns over two rows.
                    val mLayoutManager: GridLayoutManager = when (urls.size) {
                        1 -> {
                            GridLayoutManager(context, 1)
                        }
                        2 -> {
                            GridLayoutManager(context, 2)
                        }
                        else -> {
                            GridLayoutManager(context, 3)
                        }
                    }
                    // Lets the nested grid size itself to its content inside the outer list.
                    mLayoutManager.isAutoMeasureEnabled = true
                    imgList.layoutManager = mLayoutManager
                    val spacingInPixels = 3
                    val includeEdge = true // 决定第一行是否也需要上间距
                    // A recycled holder keeps the decoration from its first bind.
                    if (imgList.itemDecorationCount == 0) imgList.addItemDecoration(
                        GridSpacingItemDecoration(
                            spacingInPixels,
                            0,
                            includeEdge
                        )
                    )
                    imgList.adapter = adapter
                } else if (urls[0].endsWith(".mp4")) {//视频
                    flVideo.visibility = View.VISIBLE
                    imgList.visibility = View.GONE
                    llFabPlay.visibility = View.GONE
                    // Tapping the video starts it through the fragment, which stops any other
                    // video and pauses audio first.
                    videoView.setOnClickListener {
                        f.playVideo(videoView,urls[0],videoImg)
                        ivVideo.visibility = View.GONE
                    }
                    // Frame 0 of the first URL is loaded as the cover image.
                    Glide.with(context).setDefaultRequestOptions(RequestOptions().frame(0)).load(urls[0])
                        .into(videoImg)
                    // When playback ends, the play icon shows again. The cover image that
                    // playVideo hid stays hidden.
                    videoView.setOnCompletionListener(object:MediaPlayer.OnCompletionListener {
                        override fun onCompletion(mp: MediaPlayer?) {
                            ivVideo.visibility = View.VISIBLE
                        }
                    })
                } else {//音乐
                    imgList.visibility = View.GONE
                    flVideo.visibility = View.GONE
                    llFabPlay.visibility = View.VISIBLE
                    // A non-empty value other than "0" is shown with "s" added, so "12" shows
                    // "12s". Null, empty or "0" shows "5s".
                    if (item.audio_time.isNullOrEmpty().not() && item.audio_time != "0" && item.audio_time != "") {
                        tvTimeDuration.text = item.audio_time + "s"
                    }else{
                        tvTimeDuration.text = "5s"
                    }
                    ivMp3Start.setOnClickListener {
                        // A fresh player is created and prepared synchronously on every tap. If
                        // setDataSource or prepare throws, the player is released, and the buttons
                        // keep their current state.
                        val player = MediaPlayer()
                        try {
                            player.setDataSource(item.url)
                            player.prepare()
                        } catch (e: Exception) {
                            player.release()
                            return@setOnClickListener
                        }
                        //播放完成后恢复开始按钮
                        player.setOnCompletionListener {
                            ivMp3Stop.visibility = View.GONE
                            ivMp3Start.visibility = View.VISIBLE
                            ivMp3ReStart.visibility = View.GONE
                        }
                        f.startAudio(player)
                        ivMp3Start.visibility = View.GONE
                        ivMp3Stop.visibility = View.VISIBLE
                        ivMp3ReStart.visibility = View.GONE
                    }

                    // Only pauses the shared player, so the restart button can resume it from the
                    // same point.
                    ivMp3Stop.setOnClickListener {
                        f.stopAudio()
                        ivMp3ReStart.visibility = View.VISIBLE
                        ivMp3Stop.visibility = View.GONE
                        ivMp3Start.visibility = View.GONE
                    }

                    // Resumes the shared player, which may belong to whichever item started it
                    // last.
                    ivMp3ReStart.setOnClickListener {
                        f.reStartAudio()
                        ivMp3Start.visibility = View.GONE
                        ivMp3ReStart.visibility = View.GONE
                        ivMp3Stop.visibility = View.VISIBLE
                    }
                }
            } else {
                // A post with no URL hides all three media areas, so a recycled holder shows none
                // from an earlier post.
                imgList.visibility = View.GONE
                flVideo.visibility = View.GONE
                llFabPlay.visibility = View.GONE
            }
            // Both null and empty lists hide the comment area.
            if (comment == null || comment.isEmpty()) {
                commentBody.visibility = View.GONE
            } else {
                commentBody.visibility = View.VISIBLE
                //回复评论的点击事件
                commentList.onItemClickListener =
                    CommentListView.OnItemClickListener { data, clickType->
                        if (data.user.uid == comment?.get(0)?.user?.uid){
                            //评论楼层点击
                            f.clickComment(commentList,item.id,0)
                        }else{
                            // A tap on a comment by the first commenter replies at top level. From
                            // anyone else, click type "1" replies under that comment's id, and any
                            // other type copies its text.
                            if (clickType == "1"){//回复
                                f.clickComment(commentList,item.id,data.id)
                            }else{
                                if (data != null){
                                    com.melrono.others.utils.AppUtils.copyByClip(context,data?.content)
                                    Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                // The data is set after the listener, so the new list is bound with the handler
                // already in place.
                commentList.setDatas(comment)
                commentList.visibility = View.VISIBLE
            }
            //点赞
            tvAgree.setOnClickListener {
                // item.like being null is sent as a like action. The request updates tvAgree from
                // likes_count.
                f.clickLick(tvAgree,item.id,item.like == null,item.likes_count)

            }
            //评论
            tvComment.setOnClickListener {
                // Always opens a top-level comment on this post, or closes the input if it is
                // already open.
                f.clickComment(commentList,item.id,0)
            }
        }
    }

    /**
     * Shows one post's image grid. A tap opens the viewer at the tapped image along with every
     * image of the post.
     */
    class ImageAdapter(context: Context?) : BaseCompleteRecyclerAdapter<String>(context) {
        override fun setItemLayout() {
            super.setItemLayout()
            addItemLayout(0, R.layout.item_img_list)
        }

        override fun onBindBaseViewHoder(holder: BaseViewHoder, position: Int, item: String?) {
            val imgIv = holder.getViewById<ImageView>(R.id.iv_img)
            GlideUtils.load(context, imgIv, item)

            imgIv.setOnClickListener {
                // Passes a copy of this adapter's URLs, so the viewer gets its own list.
                val imgList:ArrayList< String > = ArrayList(datas)
                ImgActivity.startActivity(context, item,imgList)
            }
        }
    }

    /**
     * After the previous player is released and the new one started, any playing video is stopped,
     * so audio and video never play together.
     */
    fun startAudio(playe:MediaPlayer){
        // The player started before is released, so only one plays and none is left behind.
        this.mediaPlayer?.release()
        this.mediaPlayer = playe
        this.mediaPlayer?.let {
            it.start()
        }
        stopVideo()
    }

    /**
     * Pauses without releasing, so the player stays ready for reStartAudio.
     */
    fun stopAudio(){
        this.mediaPlayer?.let {
            it.pause()
        }
    }

    /**
     * Resumes the kept player, if any, and stops video, as startAudio does.
     */
    fun reStartAudio(){
        this.mediaPlayer?.let {
            it.start()
        }
        stopVideo()
    }

    /**
     * Returns the length of the media at url in whole seconds. Any failure, including missing
     * metadata, leaves it 0 and is not thrown.
     */
    @Throws(IOException::class)
    fun getDuration(url: String): Int {
        val mmr = MediaMetadataRetriever()
        var duration = 0
        try {
            mmr.setDataSource(url)
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toInt()
        } catch (e: Exception) {
        } finally {
            mmr.release()
        }
        // Integer division cuts down, so 125000 ms gives 125 and 1500 ms gives 1.
        return duration /1000
    }

    /**
     * A null or empty path returns 0 at once. A failed load is caught, and the result is 0.
     */
    fun getAudioFileVoiceTime(filePath: String?): Int {
        var time = 0
        if (filePath == null || filePath == "") {
            return time
        }
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(filePath)
            mediaPlayer.prepare()
            time = mediaPlayer.duration
        } catch (e: Exception) {
        }
        // This temporary player is stopped, reset and released here, so only its duration outlives
        // the call.
        mediaPlayer.stop()
        mediaPlayer.reset()
        mediaPlayer.release()
        // The milliseconds from duration become whole seconds: 4800 gives 4.
        time /= 1000
        return time
    }

    /**
     * Stops the tracked video, adopts this view as the current one, hides its cover and pauses any
     * audio.
     */
    fun playVideo(videoView:VideoView,url:String,videoImg:ImageView){
        //停止视频
        stopVideo()
        this.videoView = videoView
        this.videoView?.setVideoPath(url) // 设置视频路径等..
        // A new controller is made on each play and attached to the view being started.
        mediaController = MediaController(context)
        this.videoView?.setMediaController(mediaController)
        this.videoView?.requestFocus()
        this.videoView?.start()
        videoImg.visibility = View.GONE
        stopAudio()
    }

    /**
     * Does nothing when no video has been started or it is not playing.
     */
    fun stopVideo(){
        videoView?.run {
            if (this.isPlaying()) {
                this.stopPlayback()
            }
        }
    }

    /**
     * Toggles the shared input. A tap from any post closes it if it is open, even when the tap
     * comes from a different post.
     */
    fun clickComment(
        comment:CommentListView,
        circleId: Int,
        parentId: Int
    ){
        // Opening stores the target that the send button later uses.
        if (edittextbody.visibility == View.GONE) {
            this.commentList = comment
            this.circleId = circleId
            this.parentId = parentId
            //评论对象，是某条评论，而不是评论别人的回复信息
            updateEditTextBodyVisible(View.VISIBLE)
        } else {
            // Closing clears the target, so a later send uses post 0 and parent 0.
            this.commentList = null
            this.circleId = 0
            this.parentId = 0
            updateEditTextBodyVisible(View.GONE)
        }
    }

    /**
     * likeNum stays 0 when it is passed, and the current count comes from likeCount.
     */
    fun clickLick(tvAgree:TextView,circleId: Int,isLike: Boolean,likeCount: Int){
        var likeNum = 0
        launch(Dispatchers.Main) {
            clickLikeRequest(circleId,isLike,likeNum,likeCount,tvAgree)
        }
    }

    /**
     * Sets the input's visibility and matches the keyboard to it. INVISIBLE changes only the
     * visibility.
     */
    fun updateEditTextBodyVisible(visibility: Int) {
        edittextbody.visibility = visibility
        // Focus is requested before the keyboard is shown, so the typed text goes into editText.
        if (View.VISIBLE == visibility) {
            editText.requestFocus()
            //弹出键盘
            CommonUtils.showSoftInput(editText.context, editText)
        } else if (View.GONE == visibility) {
            //隐藏键盘
            CommonUtils.hideSoftInput(editText.context, editText)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Media is stopped when the fragment is destroyed, so playback does not continue after the
        // screen is gone, and the audio player is released.
        stopAudio()
        mediaPlayer?.release()
        stopVideo()
    }
}
