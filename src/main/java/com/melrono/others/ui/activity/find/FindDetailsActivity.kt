/*
 * Shows one article's body as HTML in a WebView. The screen is opened through startActivity, which
 * stores the article id in the intent. onCreate reads that id back, and request() sends it to
 * getArticleDetail. A successful reply goes through setPageData, where getHtmlData wraps the
 * content in a small page before the WebView loads it.
 */
package com.melrono.others.ui.activity.find

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.ArticleDetailBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.tencent.smtt.sdk.WebView
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FindDetailsActivity : BaseRefreshActivity() {
    companion object {
        /**
         * The id is sent under the extra key "id", the same key onCreate reads back.
         */
        fun startActivity(context: Context, id: String) {
            context.startActivity(Intent(context, FindDetailsActivity::class.java).apply {
                this.putExtra("id", id)
            })
        }
    }

    lateinit var mId: String

    override fun buildTitleBar(): ITitleBar {
        return DefaultTitleBar(this).apply {
            this.fitsSystemWindows = true
            setTitleText("发现详情")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so mId is initialized by the time the base class
        // creation runs. request() later reads it for the query map.
        mId = intent.getStringExtra("id")
        super.onCreate(savedInstanceState)

        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
        // 0xffffff as an ARGB int has alpha zero, so the WebView background is fully transparent
        // rather than white.
        findViewById<WebView>(R.id.WebView).setBackgroundColor(0xffffff)
    }

    override fun request() {
        launch(Dispatchers.Main) {
            val map = ArrayMap<String, String>().apply {
                put("id", mId)
            }
            // The result is nullable. On null, both setPageData and finishRefresh are
            // skipped.
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getArticleDetail(map)
            }

            response?.let {
                // setPageData runs only when this check returns true. finishRefresh still runs for
                // any non-null response, whether or not the check passed.
                if (response.isSuccessShowError()) {
                    setPageData(it.data!!)
                }
                finishRefresh()
            }
        }
    }

    private fun setPageData(data: ArticleDetailBean) {
        findViewById<WebView>(R.id.WebView).loadDataWithBaseURL(
            null, getHtmlData(data.content), "text/html", "utf-8", null
        )
    }

    /**
     * The body is inserted as-is, with no escaping. For example, "<p>x</p>" becomes the head plus
     * <body><div class="cap-richtext"><p>x</p></div></body></html>.
     */
    fun getHtmlData(bodyHTML: String): String {
        // The viewport tag fixes the scale to the device width, and the style caps every image at
        // 100% of the width.
        val head =
            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>"
        return "$head<body><div class=\"cap-richtext\">$bodyHTML</div></body></html>"
    }

    override fun buildContentLayout(): Int {
        // Returns 0 here, and the actual page layout is supplied by buildContentLayout2.
        return 0
    }

    override fun buildContentLayout2(): Int {
        return R.layout.activity_find_details
    }
}
