/*
 * Search screen that lists tasks matching the text in et1 and, while that field is empty, shows a
 * wrapping panel of hot tags loaded once at start. onCreate calls initView, which wires the text
 * watcher, the tag adapter and the clear button, then loads the tags. Any non-empty edit resets
 * pageIndex to 1 and calls request, which cancels the previous search job and passes the reply to
 * refreshData. An empty edit only turns the tag panel back on. Picking a tag or pressing the clear
 * button changes the field, so both go through the same watcher.
 */
package com.melrono.others.ui.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.ArrayMap
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.TagListBean
import com.melrono.others.bean.TaskBean
import com.melrono.others.net.AppBaseResponse
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.melrono.others.ui.fragment.TagAdapter
import com.melrono.others.ui.fragment.TaskAdapter
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.interfaces.OnAppListener
import com.txf.ui_mvplibrary.ui.activity.BaseListActivity
import com.txf.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.item_decoration.ItemDecorationGrid
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 搜索
 */
class SearchActivity : BaseListActivity<TaskBean>() {
    /**
     * Assigned in initView before its click listener and the hot-tag callback use it; reading it
     * earlier throws.
     */
    lateinit var mTagAdapter: TagAdapter

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppUtils.setStatusContentColorBar(this, true)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun buildItemDecoration(): RecyclerView.ItemDecoration {
        // Spacing is 12dp converted to pixels, laid out across mColumnCount columns.
        return ItemDecorationGrid(mColumnCount, dip2px(12f), true)
    }

    override fun buildAdapter(): BaseRecyclerAdapter<TaskBean> {
        return TaskAdapter(getContext())
    }

    override fun buildTitleBar(): ITitleBar {
        return DefaultTitleBar(getContext()).apply {
            setFitsSystemWindows(true)
            setTitleText("兼职搜索")
        }
    }

    override fun buildErrorString(): String {
        return "搜索结果为空"
    }

    override fun showErrorPage(): Boolean {
        return true
    }

    /**
     * 初始化列表和控件
     */
    fun initView() {
        findViewById<EditText>(R.id.et1).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            // Fires for typed and programmatic changes alike. Typing "ab" runs two searches, and
            // the second cancels the first. Clearing the field only shows the tags and sends no
            // request.
            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty()) {
                    setShowContent(true)
                } else {
                    setShowContent(false)
                    pageIndex = 1
                    request(pageIndex, pageSize)
                }
            }
        })

        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        //设置主轴排列方式
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        //设置项目是否换行
        flexboxLayoutManager.alignItems = AlignItems.CENTER
        //设置侧轴的对齐方式
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        //设置主轴的对齐方式
        findViewById<RecyclerView>(R.id.tag_recyclerView).layoutManager = flexboxLayoutManager
        mTagAdapter = TagAdapter(getContext())
        findViewById<RecyclerView>(R.id.tag_recyclerView).adapter = mTagAdapter

        // Auto requesting is switched off, so searches start from the text watcher.
        setAutoRequest(false)
        mRefreshLayout.setEnableRefresh(false)
        mTagAdapter.setListener(object : OnAppListener.OnAdapterListener {
            override fun onInteractionAdapter(position: Int, bundle: Bundle) {
                findViewById<EditText>(R.id.et1).setText(bundle.getString("content"))
                // Moves the cursor to the end of the inserted tag; for "abc" the selection becomes
                // 3.
                findViewById<EditText>(R.id.et1).setSelection(findViewById<EditText>(R.id.et1).text.length)
            }
        })
        findViewById<TextView>(R.id.searchButton).setOnClickListener {
            // Clearing the field fires the watcher's empty branch, which brings the tag panel
            // back.
            findViewById<EditText>(R.id.et1).setText("")
        }

        // Fetches the hot tags once. If the reply is null or unsuccessful, the tag list is left as
        // it was.
        launch(Dispatchers.Main) {
            val result: AppBaseResponse<ArrayList<String>>? =
                handleRequest { AppNetManage.getApi(AppNetService::class.java).postHot() }

            if (result?.isSuccess() == true) {
                val lst = arrayListOf<TagListBean>()
                if (!result.data.isNullOrEmpty()) {
                    for (i in result.data!!) {
                        // Each returned string becomes one tag with the fixed first argument 3. A
                        // null or empty list clears the tags.
                        lst.add(TagListBean(3, i))
                    }
                }
                mTagAdapter.datas = lst
                mTagAdapter.notifyDataSetChanged()

            }
        }
    }

    // The search still running when a new one starts is cancelled, so its reply cannot land over
    // the newer results.
    private var searchJob: Job? = null

    /**
     * Reads et1 when the coroutine runs, not from the arguments, so the query always matches the
     * current field text.
     */
    override fun request(pageIndex: Int, pageSize: Int) {
        searchJob?.cancel()
        searchJob = launch(Dispatchers.Main) {
            val map = ArrayMap<String, String>()
            map["search"] = findViewById<EditText>(R.id.et1).text.toString()
            val result: AppBaseResponse<ArrayList<TaskBean>>? =
                handleRequest { AppNetManage.getApi(AppNetService::class.java).getSearch(map) }

            // On a failed or null reply nothing is refreshed, so the previous results stay on
            // screen.
            if (result?.isSuccess() == true) {
                if (result.data != null && result.data!!.isNotEmpty()) {
                    result.data!!.forEach {
                        it.type = 0
                    }
                    refreshData(result.data!!)
                } else {
                    // An empty result still refreshes with an empty list, which with showErrorPage
                    // true can show the empty-result message.
                    refreshData(arrayListOf())
                }

            }
        }
    }

    /**
     * 设置显示哪一个布局
     */
    fun setShowContent(showTags: Boolean) {
        // True shows ll_tag and false removes it from layout (GONE).
        findViewById<FrameLayout>(R.id.ll_tag).visibility =
            if (showTags) View.VISIBLE else View.GONE
    }
}
