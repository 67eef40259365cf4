/*
 * Shared request logic for the circle feed fragments. Each call runs the network request through
 * handleRequest and then writes the result back into the fragment or its list. Most helpers take
 * the CircleFragment explicitly, because they update its fields and views (mAlertBean, circleEt,
 * refreshData). Fields are only changed when a response arrives and passes its success check.
 */
package com.melrono.others.ui.fragment

import android.util.ArrayMap
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.CircleBean
import com.melrono.others.bean.JobDetailBean
import com.melrono.others.net.AppBaseResponse
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.txf.net_retrofitlibrary.JsonPostUtil
import com.txf.other_toolslibrary.utils.ToastUtils
import com.txf.ui_mvplibrary.ui.fragment.BaseListFragment

/**
 * The circle feed's requests: sponsored slot, pages, comments, likes and the sponsored sign-up.
 */
abstract class BaseCircleFragment<T> : BaseListFragment<T>() {

    /**
     * Fetches the service afresh on every call rather than caching it.
     */
    private fun api() = AppNetManage.getApi(AppNetService::class.java)

    /**
     * Loads the type 2 ad behind the sponsored slot. The first page is requested by the base; rows
     * already bound are bound again so they see the slot. isShow is set last, because the rows read
     * mAlertBean only once isShow is 1.
     */
    protected suspend fun loadInitData(f: CircleFragment) {
        val map = ArrayMap<String, Any>()
        map["type"] = 2
        // If the request fails, is not a success, or has no data, the method returns here and the
        // fragment's ad fields keep their previous values.
        val ad = handleRequest { api().getAdvertisement(map) }?.takeIf { it.isSuccess() }?.data ?: return
        f.mAlertBean = ad
        // The job id is turned into a string by prepending "", because that is how JobDetailBean
        // receives it.
        f.mJobDetailBean = JobDetailBean("" + ad.job_id, ad.job_name, "", ad.is_alert())
        f.isShow = ad.is_alert()
        f.mRecyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Type "2" is the user's own posts, any other type the public feed.
     */
    protected suspend fun requestPage(f: CircleFragment, pageIndex: Int, pageSize: Int) {
        // The page and limit keys carry the base class's pageIndex and pageSize unchanged.
        val map = ArrayMap<String, Any>()
        map["page"] = pageIndex
        map["limit"] = pageSize
        val response = handleRequest {
            if (f.type == "2") api().getMyCircleList(map) else api().getCircleList(map)
        }
        // A failed or missing response passes null to refreshData, just as a success without data
        // would.
        f.refreshData(response?.takeIf { it.isSuccessShowError() }?.data)
    }

    protected suspend fun sendComment(f: CircleFragment, circleId: Int, parentId: Int, content: String) {
        // Blank means empty or whitespace only, so "   " shows the toast and sends nothing.
        if (content.isBlank()) {
            ToastUtils.show("请输入评论内容")
            return
        }
        val map = ArrayMap<String, Any>()
        map["circle_id"] = circleId
        map["parent_id"] = parentId
        map["content"] = content
        // A missing response ends the call without touching the input. The comment text stays in
        // the box so it can be sent again.
        val response = handleRequest { api().commentCircle(JsonPostUtil.getNormalBody(map)) } ?: return
        // Only on success is the input cleared and hidden and the list refreshed from the server,
        // which is how the new comment shows up.
        if (response.isSuccessShowAll()) {
            f.findViewById<EditText>(R.id.circleEt).setText("")
            f.updateEditTextBodyVisible(View.GONE)
            f.onStartRefresh()
        }
    }

    /**
     * isLike true likes the post, false takes the like back. On success the count is shown and the
     * post's like state is replaced, so the next tap on it does the opposite.
     */
    protected suspend fun clickLikeRequest(circleId: Int, isLike: Boolean, likeNum: Int, likeCount: Int, tvAgree: TextView) {
        val map = ArrayMap<String, Any>()
        map["circle_id"] = circleId
        val response = handleRequest {
            if (isLike) api().lickCircle(map) else api().unlickCircle(map)
        } ?: return
        if (!response.isSuccessShowAll()) return
        // The count is worked out locally from the count the caller passed in. For example,
        // likeCount 4 with isLike true shows 5, and with isLike false shows 3.
        val count = likeCount + if (isLike) 1 else -1
        tvAgree.text = count.toString()
        // Without an adapter, only the count label is updated.
        val datas = mAdapter?.datas ?: return
        // Finds the post by id. A post that is no longer in the list leaves the data untouched.
        val i = datas.indexOfFirst { (it as? CircleBean)?.id == circleId }
        if (i >= 0) {
            // The post is replaced by a copy with like set to 1 or null and the new count, and
            // then only that row is rebound.
            @Suppress("UNCHECKED_CAST")
            datas[i] = (datas[i] as CircleBean).copy(like = if (isLike) 1 else null, likes_count = count) as T
            mRecyclerView.adapter?.notifyItemChanged(i)
        }
    }

    /**
     * Unlike the other helpers, this call is not wrapped in handleRequest, so whatever postApply
     * throws reaches the caller.
     */
    protected suspend fun signUp(map: ArrayMap<String, Any>): AppBaseResponse<Any?> =
        api().postApply(JsonPostUtil.getNormalBody(map))
}
