/*
 * Shows a text page in a WebView, chosen by an integer "type" extra. The two startActivity
 * overloads put that extra, and the title and content extras for TYPE_4, into the intent. onCreate
 * reads the type, configures the WebView in initView, then lets initData set the title and the
 * cotnent field. The page loads only if cotnent is non-empty, so that check must come after
 * initData.
 */
package com.melrono.others.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.melrono.others.R
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.ui.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_text.*

class TextActivity: BaseActivity() {

    // Set from the "type" extra and defaults to 0. No branch in initData matches 0, so no title is
    // set and nothing is loaded.
    var type =0
    // Filled only by initData. It stays empty for TYPE_1 and for unknown types, and that skips
    // loading.
    var cotnent = ""
    companion object{
        const val TYPE_1 =1//企业资质
        const val TYPE_2 =2
        const val TYPE_3 =3
        const val TYPE_4 =4

        const val TYPE_5 =5
        const val TYPE_6 =6
        const val TYPE_7 =7
        const val TYPE_8 =8

        /**
         * Returns silently on a null context and puts only the type. Use the title/content
         * overload for TYPE_4.
         */
        fun startActivity(context: Context?,type:Int) {
            if (context == null) return
            val intent = Intent(context, TextActivity::class.java)
            intent.putExtra("type",type)
            context.startActivity(intent)
        }
        /**
         * Always sends TYPE_4 together with the title and content extras. The content may be a URL
         * or a raw HTML string.
         */
        fun startActivity(context: Context?, title: String, content: String) {
            if (context == null) return
            val intent = Intent(context, TextActivity::class.java).apply {
                //type,title,content
                putExtra("type",TYPE_4)
                putExtra("title",title)
                putExtra("content",content)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppUtils.setStatusContentColorBar(this, true)
        type = intent.getIntExtra("type",0)
        initView()
        initData()
        if(cotnent.isNotEmpty()){
            // The type>TYPE_4 check catches TYPE_5 to TYPE_8, whose asset URLs don't start with "http".
            // TYPE_4 content is loaded as a URL only if it starts with "http", and is rendered as
            // HTML otherwise.
            if(cotnent.startsWith("http")||type>TYPE_4){
                webView.loadUrl(cotnent)
            }else{
                webView.loadData(cotnent, "text/html; charset=UTF-8", null) //这种写法可以正确解码
            }
        }
    }

    private fun initData() {
        when (type) {
            // Sets only the title. cotnent stays empty, so the WebView is left blank.
            TYPE_1 -> {
                mDefaultTitleBar.setTitleText("企业资质")
            }
            TYPE_2 -> {
                mDefaultTitleBar.setTitleText("用户协议")
                cotnent = "http://www.company.example/wap/register/agreement"
            }
            TYPE_3 -> {
                mDefaultTitleBar.setTitleText("隐私政策")
                cotnent = "http://www.company.example/wap/register/policy"
            }
            // Needs the "content" extra. The !! throws NullPointerException if it is absent, for
            // example when TYPE_4 is passed to the type-only overload.
            TYPE_4 -> {
                val title = intent.getStringExtra("title")
                val content = intent.getStringExtra("content")
                cotnent = content!!
                mDefaultTitleBar.setTitleText(title)
            }
            // TYPE_5 to TYPE_8 point at bundled asset pages and differ only in the file they load.
            TYPE_5 -> {
                cotnent = "file:///android_asset/content1.html"
                mDefaultTitleBar.setTitleText("文章详情")
            }
            TYPE_6 -> {
                cotnent = "file:///android_asset/content2.html"
                mDefaultTitleBar.setTitleText("文章详情")
            }
            TYPE_7 -> {
                cotnent = "file:///android_asset/content3.html"
                mDefaultTitleBar.setTitleText("文章详情")
            }
            TYPE_8 -> {
                cotnent = "file:///android_asset/content4.html"
                mDefaultTitleBar.setTitleText("文章详情")
            }
        }
    }

    private fun initView() {
        // Makes UTF-8 the WebView's default text encoding.
        webView.getSettings().setDefaultTextEncodingName("UTF-8")
        webView.setHorizontalScrollBarEnabled(false)//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_text
    }
}
