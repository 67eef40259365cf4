/*
 * Post composer. The type extra picks the title, the picker MIME type, the upload suffix and media
 * type, and the tile limit: nine images or one file. Each picked file becomes a tile at once and
 * is uploaded in a coroutine that fills its src. publish refuses while any src is empty, then
 * sends the text, urls, category and, for audio, the duration, and posts a CircleBusBean before
 * closing.
 */
package com.melrono.others.ui.activity.circle

import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.util.ArrayMap
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.ImgBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.txf.net_retrofitlibrary.JsonPostUtil
import com.txf.other_toolslibrary.tools.FileUtils
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.other_toolslibrary.utils.ToastUtils
import com.txf.ui_mvplibrary.bean.BaseEventBusBean
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_publish_circle.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

/**
 * Writes a post of one media type (0 image, 1 video, 2 audio). Each picked file is shown at once
 * and uploaded; publishing sends the uploaded urls.
 */
class PublishCircleActivity : BaseRefreshActivity() {
    private var type = 0
    /**
     * Starts at CATES.size, so the default category is the last entry and tv_cate shows CATES[size
     * - 1].
     */
    private var cateId = CATES.size
    /**
     * Only sent for audio posts; stays 0 otherwise.
     */
    private var audioTime = 0

    companion object {
        private const val REQUEST_CODE_FILE = 101
        /** cate_id is the position + 1, as the feed shows it */
        private val CATES = listOf("配音", "PS", "剪辑PR", "原画", "自媒体", "IT互联网", "其他")
        /**
         * MIME, SUFFIX and MEDIA_TYPE are indexed by type, so all three must keep the order 0
         * image, 1 video, 2 audio.
         */
        private val MIME = arrayOf("image/*", "video/*", "audio/*")
        private val SUFFIX = arrayOf(".jpg", ".mp4", ".mp3")
        private val MEDIA_TYPE = arrayOf("image/jpeg", "video/mp4", "audio/mpeg")

        fun startActivity(context: Context, type: Int) {
            context.startActivity(Intent(context, PublishCircleActivity::class.java).putExtra("type", type))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so buildTitleBar and the other overrides see the right
        // type whenever the base class calls them. coerceIn stops an extra such as 5 from indexing
        // past the three-entry arrays.
        type = intent.getIntExtra("type", 0).coerceIn(0, 2)
        super.onCreate(savedInstanceState)
        AppUtils.setStatusContentColorBar(this, true)
        upLoadImgView.setMaxConut(if (type == 0) 9 else 1)
        tv_cate.text = CATES[cateId - 1]
        ll_cate.setOnClickListener { selCate() }
        tv_publish.setOnClickListener { publish() }
    }

    override fun request() {
        // The screen loads nothing, so the refresh ends at once.
        finishRefresh()
    }

    override fun buildTitleBar(): ITitleBar {
        return DefaultTitleBar(getContext()).also {
            it.setTitleText(arrayOf("发布图片", "发布视频", "发布音频")[type])
        }
    }

    override fun buildContentLayout(): Int = R.layout.activity_publish_circle

    /**
     * UpLoadImgView reports 1 when its add tile is tapped.
     */
    override fun onInteractionView(action: Int, bundle: Bundle?) {
        super.onInteractionView(action, bundle)
        if (action == 1) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = MIME[type]
            startActivityForResult(intent, REQUEST_CODE_FILE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (requestCode != REQUEST_CODE_FILE || resultCode != RESULT_OK) return
        data?.data?.let { upload(it) }
    }

    /**
     * The tile shows its "uploading" state while src is empty; src is filled in on success.
     */
    private fun upload(uri: Uri) {
        // The same ImgBean is held by the tile and by the coroutine, so setting src later updates
        // that tile.
        val imgBean = ImgBean(uri.toString())
        upLoadImgView.addImgItem(imgBean)
        // Each audio pick overwrites the value, so the duration of the last picked file is the one
        // sent.
        if (type == 2) audioTime = getAudioTime(uri)
        launch(Dispatchers.Main) {
            // The current time in milliseconds plus the type's suffix, for example a name ending
            // in .mp4 for a video.
            val fileName = System.currentTimeMillis().toString() + SUFFIX[type]
            val funName = RequestBody.create(null, "ict_uploadpicture")
            val path = RequestBody.create(null, "/uploadNews")
            val appfile = RequestBody.create(null, fileName)
            // The file's bytes are read on the IO dispatcher so the main thread is not blocked.
            val file = withContext(Dispatchers.IO) {
                val bytes = FileUtils.getImagByteArray(getContext(), uri)
                MultipartBody.Part.createFormData("file", fileName, RequestBody.create(MediaType.parse(MEDIA_TYPE[type]), bytes))
            }
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postUpImg(funName, path, appfile, file)
            } ?: return@launch
            if (response.isSuccessShowError()) {
                // A success without data.images leaves src empty, so publish still treats the file
                // as not uploaded.
                imgBean.src = response.data?.images ?: ""
                upLoadImgView.notifyDataSetChanged()
            }
        }
    }

    /**
     * Seconds; 0 when the file's duration cannot be read.
     */
    private fun getAudioTime(uri: Uri): Int {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(getContext(), uri)
            (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0) / 1000
        } catch (e: Exception) {
            0
        } finally {
            // release runs on every path, including a failed setDataSource.
            retriever.release()
        }
    }

    private fun selCate() {
        val picker = OptionsPickerBuilder(getContext(), OnOptionsSelectListener { options1, _, _, _ ->
            cateId = options1 + 1
            tv_cate.text = CATES[options1]
        }).setTitleText("请选择分类").setCancelText("取消").setSubmitText("确认")
            .setSelectOptions(cateId - 1).build<String>()
        picker.setPicker(CATES)
        picker.show()
    }

    private fun publish() {
        val content = et_content.text.toString().trim()
        // getUrls lists the newest file first; the post keeps the order they were picked in.
        val urls = upLoadImgView.urls.reversed()
        // A post needs either text or at least one file; the toast shows the content field's hint.
        if (content.isEmpty() && urls.isEmpty()) {
            ToastUtils.show(et_content.hint)
            return
        }
        // An empty url means that tile's upload has not finished or did not succeed.
        if (urls.any { it.isEmpty() }) {
            ToastUtils.show("文件未上传完成")
            return
        }
        launch(Dispatchers.Main) {
            val map = ArrayMap<String, Any>()
            map["content"] = content
            // For example, two uploaded images a and b are sent as "a,b".
            map["url"] = urls.joinToString(",")
            map["cate_id"] = cateId
            // audio_time is sent in seconds and only for audio posts.
            if (type == 2) map["audio_time"] = audioTime
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).publishCircle(JsonPostUtil.getNormalBody(map))
            } ?: return@launch
            // On success a CircleBusBean is posted on the default EventBus and the composer
            // closes. msg is toasted either way.
            if (response.isSuccessShowAll()) {
                EventBus.getDefault().post(BaseEventBusBean.CircleBusBean())
                finish()
            }
        }
    }
}
