/*
 * Shows a paged, two-column staggered feed of articles plus an optional pinned top card, loading
 * 10 items per page. request sends page and limit to getArticle on the main dispatcher; a
 * successful response goes to setPageData. setPageData stores the response in mArticleBean, which
 * the top card's click listener reads, fills the top card on the first page, and then waits for
 * every list item's image-size callback before handing the list to refreshData. PageAdapter scales
 * each image cell from the item's stored width and height.
 */
package com.melrono.others.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.facebook.drawee.view.SimpleDraweeView
import com.melrono.others.R
import com.melrono.others.app.gone
import com.melrono.others.app.handleRequest
import com.melrono.others.app.visible
import com.melrono.others.bean.ArticleBean
import com.melrono.others.bean.ArticleListBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.melrono.others.ui.activity.find.FindDetailsActivity
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.interfaces.OnAppListener
import com.txf.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import com.txf.ui_mvplibrary.ui.adapter.item_decoration.ItemDecorationStaggeredGrid
import com.txf.ui_mvplibrary.ui.fragment.BaseListFragment
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import com.txf.ui_mvplibrary.utils.ImageShowUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FindFragment : BaseListFragment<ArticleListBean>() {

    // 声明一个ArticleBean类型的变量
    lateinit var mArticleBean: ArticleBean

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPageSize(10)
        // 设置RecyclerView的布局管理器为StaggeredGridLayoutManager，列数为2
        mRecyclerView.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        // 添加ItemDecoration，设置间距为dip2px(12f)
        mRecyclerView.addItemDecoration(ItemDecorationStaggeredGrid(dip2px(12f)))
        //top内容点击
        requireView().findViewById<LinearLayout>(R.id.ll_top).setOnClickListener {
            // The response may carry no top article, so the click does nothing until a loaded
            // response has one.
            if (mArticleBean.top != null)
                FindDetailsActivity.startActivity(requireContext(), mArticleBean.top!!.id)
        }
    }

    // 构建一个BaseRecyclerAdapter
    override fun buildAdapter(): BaseRecyclerAdapter<ArticleListBean> {
        return PageAdapter(requireContext())
    }

    // 请求数据的方法
    override fun request(pageIndex: Int, pageSize: Int) {
        // 创建一个ArrayMap，用于存储参数
        launch(Dispatchers.Main) {
            // Page index and page size go to the service under the keys page and limit.
            val arr = ArrayMap<String, Any>()
            arr["page"] = pageIndex
            arr["limit"] = pageSize
            // 调用AppNetService的getArticle方法，传入参数，返回一个AppBaseResponse
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getArticle(arr)
            }
            // A null response skips setPageData entirely, so neither the top card nor the list
            // changes.
            response?.apply {
                // 判断请求是否成功
                if (isSuccessShowError()) {
                    // 如果成功，调用setPageData方法，传入数据
                    setPageData(data!!)
                }
            }
        }
    }

    // 设置数据的方法
    private fun setPageData(data: ArticleBean) {
        // This is overwritten on every page, so the top-card click always uses the top of the
        // latest response.
        mArticleBean = data
        // 判断当前页是否为第一页
        if (pageIndex == 1) {
            // 如果data.top为空，则隐藏ll_top
            if (data.top == null) {
                // The top card is only updated on the first page; later pages leave whatever the
                // first page set.
                gone(requireView().findViewById<LinearLayout>(R.id.ll_top))
            } else {
                // 如果data.top不为空，则显示ll_top，并设置内容
                visible(requireView().findViewById<LinearLayout>(R.id.ll_top))
                requireView().findViewById<TextView>(R.id.tv_find_name).text =
                    data.top.title
                ImageShowUtils.setImgUrl(
                    requireView().findViewById<SimpleDraweeView>(R.id.img_find_img),
                    data.top.images
                )
                requireView().findViewById<TextView>(R.id.tv_merchant_name).text =
                    data.top.merchant?.merchant_name
                requireView().findViewById<TextView>(R.id.tv_merchant_time).text =
                    data.top.update_time
            }
        }
        if (data.list != null && data.list.isNotEmpty()) {
            // The counter counts finished image-size callbacks. refreshData runs once, after the
            // last one. For example, with 10 items it runs on the 10th callback, so the adapter
            // gets all items only after their w and h are known.
            var i = 0;
            for (bean in data.list) {
                bean.getImageWidthOrHeight(requireContext(), object : OnAppListener.OnViewListener {
                    override fun onInteractionView(action: Int, objData: Bundle?) {
                        i++
                        if (i == data.list.size) {
                            refreshData(data.list)
                        }
                    }
                })
            }
        } else {
            // With an empty or null list, tv_title is hidden on the first page and shown on later
            // pages. refreshData(null) is still called, so the list update runs for this page.
            if (pageIndex == 1) {
                gone(requireView().findViewById<TextView>(R.id.tv_title))
            } else {
                visible(requireView().findViewById<TextView>(R.id.tv_title))
            }
            refreshData(null);
        }
    }

    class PageAdapter : BaseCompleteRecyclerAdapter<ArticleListBean> {

        var img_width: Int = 0;

        constructor(context: Context) : super(context) {
            // Each cell is half the screen width minus dip2px(18f). For example, on a 1080px
            // screen where dip2px(18f) is 54, the width is 540 - 54 = 486px.
            img_width = getContext().resources.displayMetrics.widthPixels / 2 - (dip2px(18f))
        }

        constructor(context: Context, listener: OnAppListener.OnAdapterListener) : super(
            context,
            listener
        ) {
            img_width = getContext().resources.displayMetrics.widthPixels / 2 - (dip2px(18f))
        }

        override fun setItemLayout() {
            super.setItemLayout()
            // All items use view type 0 with the single item_find_list layout.
            addItemLayout(0, R.layout.item_find_list)
        }

        override fun onBindBaseViewHoder(
            holder: BaseViewHoder,
            position: Int,
            item: ArticleListBean
        ) {
            val img = holder.getViewById(R.id.image_view) as SimpleDraweeView
            val tv_title = holder.getViewById(R.id.tv_title) as TextView
            val tv_introduce = holder.getViewById(R.id.tv_introduce) as TextView

            val layoutParams = img.layoutParams
            // A zero h or w is replaced by img_width, so missing sizes give a square cell. This
            // also keeps the divisor below from being zero.
            var height = if (item.h == 0) img_width else item.h
            var width = if (item.w == 0) img_width else item.w
            layoutParams.width = img_width
            // Height keeps the item's aspect ratio at the fixed width. For example, w=800 and
            // h=600 with img_width 486 gives 486*600/800 = 364.5, truncated to 364.
            layoutParams.height = (img_width * height / width.toFloat()).toInt()
            img.layoutParams = layoutParams
            ImageShowUtils.setImgUrl(img, item.images)
            tv_title.text = item.title
            tv_introduce.text = item.introduce
            holder.itemView.setOnClickListener {
                // Tapping a card opens the details screen with that item's id.
                FindDetailsActivity.startActivity(context!!, item.id)
            }
        }

    }

    // 获取布局id的方法
    override fun getLayoutId(): Int {
        return R.layout.fragment_find
    }

    // 构建一个ITitleBar
    override fun buildTitleBar(): ITitleBar {
        // The root is painted white here and then hidden further down, so the returned title bar
        // is built but its container is not shown.
        requireView().findViewById<RelativeLayout>(R.id.titleBarRoot).setBackgroundColor(Color.WHITE)
        val titleBar = DefaultTitleBar(context)
        titleBar.backButton.visibility = View.GONE
        // The back button is hidden and the title text set on the bar, even though its root ends
        // up gone.
        titleBar.setTitleText("发现")
        requireView().findViewById<RelativeLayout>(R.id.titleBarRoot).visibility = View.GONE
        return titleBar
    }

    companion object {
        val TAG = "FindFragment"
    }
}
