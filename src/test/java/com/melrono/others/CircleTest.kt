package com.melrono.others

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.melrono.others.bean.CircleBean
import com.melrono.others.ui.activity.ImgActivity
import com.melrono.others.ui.activity.circle.PublishCircleActivity
import com.melrono.others.ui.activity.home.GetTaskSuccessActivity
import com.melrono.others.ui.activity.my.MyCircleListActivity
import com.melrono.others.ui.fragment.CircleFragment
import com.melrono.others.ui.view.UpLoadImgView
import com.txf.net_retrofitlibrary.JsonPostUtil
import com.txf.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.ByteArrayInputStream
import java.net.URL

class CircleTest : AppTest() {
    /**
     * Publishes directly through the API, so the feeds hold known posts; url is a comma-separated
     * list of image URLs, empty for a text-only post.
     */
    private fun post(content: String, url: String = "") =
        api { publishCircle(JsonPostUtil.getNormalBody(mapOf("content" to content, "url" to url, "cate_id" to 2))) }

    /**
     * Fetches the first page of up to 20 of the user's own posts; the tests read index 0 as the
     * newest.
     */
    private fun mine(): List<CircleBean> = api { getMyCircleList(mapOf("page" to 1, "limit" to 20)) }.data!!

    private fun myFeed(): CircleFragment {
        val a = from { MyCircleListActivity.startActivity(it) }.let { next(it, MyCircleListActivity::class.java) }
        val f = a.supportFragmentManager.findFragmentByTag(CircleFragment.TAG) as CircleFragment
        waitFor("my posts") { f.mAdapter.datas.isNotEmpty() }
        return f
    }

    /** The start calls need an Activity context (no FLAG_ACTIVITY_NEW_TASK). */
    private fun from(call: (Activity) -> Unit) = start(AppCompatActivity::class.java).also(call)

    private fun row(f: CircleFragment, i: Int): View {
        // A holder exists only for attached rows, so the list scrolls first and then waits for the
        // layout pass the looper runs.
        f.mRecyclerView.scrollToPosition(i)
        waitFor("row $i") { f.mRecyclerView.findViewHolderForAdapterPosition(i) != null }
        return f.mRecyclerView.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun click(v: View?) {
        // The !! fails at once when the view was not found; idle then runs the work the click
        // posted.
        v!!.performClick()
        idle()
    }

    @Test
    fun myPostsLikeUnlikeAndComment() {
        login(name = "小圈")
        post("今天做了三份兼职")
        val f = myFeed()
        assertEquals(1, f.mAdapter.datas.size)
        assertTrue(texts(row(f, 0)).containsAll(listOf("小圈", "今天做了三份兼职", "PS", "0")))

        // A first tap likes the post: the server count becomes 1 and like becomes 1.0; a second
        // tap unlikes it, leaving like null and the count at 0. The server is checked before the
        // label, because the label updates only after the reply.
        click(row(f, 0).findViewById(R.id.tvAgree))
        waitFor("like") { mine()[0].likes_count == 1 }
        waitFor("count") { row(f, 0).findViewById<TextView>(R.id.tvAgree).text == "1" }
        assertEquals(1.0, mine()[0].like)
        click(row(f, 0).findViewById(R.id.tvAgree))
        waitFor("unlike") { mine()[0].like == null && row(f, 0).findViewById<TextView>(R.id.tvAgree).text == "0" }
        assertEquals(0, mine()[0].likes_count)

        // The comment bar shows after a tap on a row's comment button and hides again once the
        // comment is sent.
        val bar = f.view!!.findViewById<View>(R.id.editTextBodyLl)
        click(row(f, 0).findViewById(R.id.tvComment))
        assertEquals(View.VISIBLE, bar.visibility)
        f.view!!.findViewById<EditText>(R.id.circleEt).setText("加油")
        click(f.view!!.findViewById(R.id.sendIv))
        waitFor("comment") { mine()[0].comment?.singleOrNull()?.content == "加油" }
        // The row shows each comment as the author's name, a colon and the text.
        waitFor("comment row") { texts(row(f, 0)).contains("小圈: 加油") }
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun allPostsOpenImagesAndPublishPicker() {
        val me = login(name = "晒图人")
        post("展会现场", "https://img.example.com/p1.jpg,https://img.example.com/p2.jpg")
        val f = host(CircleFragment.getFragment("1"))
        waitFor("all posts") { f.mAdapter.datas.isNotEmpty() }
        // uid is compared as text; passing this check proves that the feed with argument "1"
        // includes other users' posts.
        assertTrue(f.mAdapter.datas.any { it.user?.uid.toString() != me.uid })
        val top = row(f, 0)
        assertTrue(texts(top).containsAll(listOf("晒图人", "展会现场", "PS")))

        val imgs = top.findViewById<RecyclerView>(R.id.imgList)
        // The second image of a two-image post opens ImgActivity at index 2/2.
        waitFor("images") { imgs.findViewHolderForAdapterPosition(1) != null }
        click(imgs.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.iv_img))
        val viewer = next(f.requireActivity(), ImgActivity::class.java)
        assertEquals("2/2", viewer.findViewById<TextView>(R.id.tv_index).text.toString())
        val holder = f.mRecyclerView.findViewHolderForAdapterPosition(0) as BaseViewHoder
        // Rebinding the same holder must leave one item decoration on the image list, not add
        // another.
        f.mAdapter.onBindViewHolder(holder, 0)
        assertEquals(1, holder.itemView.findViewById<RecyclerView>(R.id.imgList).itemDecorationCount)

        // The picker item index is sent as the type extra; the later tests use 0 for images and 2
        // for audio.
        for (type in 0..2) {
            click(f.view!!.findViewById(R.id.ibPublish))
            val picker = dialog() as AlertDialog
            shadowOf(picker).clickOnItem(type)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            val intent = shadowOf(f.requireActivity()).nextStartedActivity
            assertEquals(PublishCircleActivity::class.java.name, intent.component?.className)
            assertEquals(type, intent.getIntExtra("type", -1))
        }
    }

    @Test
    fun sponsoredRowAppliesForTheAdvertisedJob() {
        login()
        // Thirteen posts give the feed a row at index 12, where the sponsored image shows while
        // index 11 keeps it hidden.
        repeat(13) { post("第${it}条") }
        val f = myFeed()
        waitFor("ad") { f.isShow == 1 }
        val ad = row(f, 12).findViewById<View>(R.id.img_shop_img)
        assertEquals(View.VISIBLE, ad.visibility)
        val adHolder = f.mRecyclerView.findViewHolderForAdapterPosition(12) as BaseViewHoder
        assertEquals(View.GONE, row(f, 11).findViewById<View>(R.id.img_shop_img).visibility)
        click(ad)
        val a = f.requireActivity()
        waitFor("success screen") { shadowOf(a).peekNextStartedActivity() != null }
        next(a, GetTaskSuccessActivity::class.java)
        // Applying leaves exactly one order, for the advertised job.
        assertEquals(listOf("107"), api { getOrderList(mapOf("type" to 0)) }.data!!.map { it!!.job_id })
        // Binding the ad holder to position 0 hides the image again, so a reused holder does not
        // carry the ad to other rows.
        f.mAdapter.onBindViewHolder(adHolder, 0)
        assertEquals(View.GONE, ad.visibility)
    }

    /** Picks [bytes] as a content Uri through the add tile's picker and waits for the upload. */
    private fun pick(a: PublishCircleActivity, mime: String, uri: Uri, bytes: ByteArray): RecyclerView {
        val tiles = a.findViewById<UpLoadImgView>(R.id.upLoadImgView).findViewById<RecyclerView>(R.id.RecyclerView)!!
        // Position 0 is the add tile; tapping it starts the system content picker for the given
        // mime type.
        click(tiles.findViewHolderForAdapterPosition(0)!!.itemView)
        val picker = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals(mime, picker.intent.type)
        // Registering the stream lets the app read the bytes through its content resolver once the
        // result arrives.
        shadowOf(a.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitFor("upload") { tiles.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv1).visibility == View.GONE }
        return tiles
    }

    private fun publisher(type: Int) =
        from { PublishCircleActivity.startActivity(it, type) }.let { next(it, PublishCircleActivity::class.java) }

    @Test
    fun publishImagePostUploadsAndRefreshesTheFeed() {
        login(name = "发帖人")
        post("旧帖")
        val feed = host(CircleFragment.getFragment("2"))
        waitFor("feed") { feed.mAdapter.datas.size == 1 }

        val a = publisher(0)
        a.findViewById<EditText>(R.id.et_content).setText("新作品")
        val bytes = "jpeg-bytes".toByteArray()
        pick(a, "image/*", Uri.parse("content://media/external/images/1"), bytes)
        click(a.findViewById(R.id.tv_publish))
        waitFor("published") { a.isFinishing }
        val post = mine()[0]
        assertEquals("新作品", post.content)
        assertTrue(post.url.endsWith(".jpg"))
        assertTrue(URL(post.url).readBytes().contentEquals(bytes))
        // The feed hosted before publishing reloads itself to two rows.
        waitFor("feed refresh") { feed.mAdapter.datas.size == 2 }
        assertTrue(texts(row(feed, 0)).containsAll(listOf("发帖人", "新作品", "其他")))
    }

    @Test
    fun publishAudioPostSendsItsDuration() {
        login()
        val a = publisher(2)
        click(a.findViewById(R.id.tv_publish))
        // Publishing with no content shows this prompt instead of finishing.
        assertEquals("分享你的新鲜事…", toast())
        val uri = Uri.parse("content://media/external/audio/7")
        // A duration of 7300 ms is sent as audio_time "7", in whole seconds.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(a, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, "7300")
        val tiles = pick(a, "audio/*", uri, "mp3-bytes".toByteArray())
        // After an audio pick, the list holds only that tile, with no add tile left.
        assertEquals(1, tiles.adapter!!.itemCount)
        click(a.findViewById(R.id.tv_publish))
        waitFor("published") { a.isFinishing }
        val post = mine().single()
        assertEquals("7", post.audio_time)
        assertTrue(post.url.endsWith(".mp3"))

        // The shadow player needs media info registered for this URL before it can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(post.url), ShadowMediaPlayer.MediaInfo(7300, 0))
        val feed = host(CircleFragment.getFragment("2"))
        waitFor("feed") { feed.mAdapter.datas.size == 1 }
        click(row(feed, 0).findViewById(R.id.ivMp3Start))
        val first = feed.mediaPlayer!!
        // Tapping play again ends the first player and starts a new one.
        click(row(feed, 0).findViewById(R.id.ivMp3Start))
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(feed.mediaPlayer).state)
    }
}
