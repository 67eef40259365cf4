/*
 * Shows a points shop as a two-column paged grid, with a banner on top and a title bar set by a
 * "type" argument. The base list fragment calls request for each page, which fetches the shop list
 * and passes the items to refreshData. Tapping an item sends its bean through the adapter
 * listener, which opens a confirm dialog and posts a redeem request. A successful redeem posts a
 * user-info refresh event and reloads from page 1. A sign-in event also reloads the list.
 */
package com.melrono.others.ui.activity.my

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.melrono.others.R
import com.melrono.others.app.gone
import com.melrono.others.app.handleRequest
import com.melrono.others.app.visible
import com.melrono.others.bean.BannerBean
import com.melrono.others.bean.my.ShopBean
import com.melrono.others.bean.my.ShopListBean
import com.melrono.others.net.AppBaseResponse
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.melrono.others.ui.ImageAdapter
import com.txf.net_retrofitlibrary.JsonPostUtil
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.bean.BaseEventBusBean
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.interfaces.OnAppListener
import com.txf.ui_mvplibrary.ui.activity.Builder
import com.txf.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import com.txf.ui_mvplibrary.ui.adapter.item_decoration.ItemDecorationGrid
import com.txf.ui_mvplibrary.ui.fragment.BaseListFragment
import com.txf.ui_mvplibrary.ui.view.deft.DefaultBaiTitleBar
import com.txf.ui_mvplibrary.utils.ImageShowUtils
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * 积分商城
 */
class ShopListFragment : BaseListFragment<ShopListBean>() {

    /**
     * Created in onViewCreated, so request must not run before the view exists, or setDatas throws
     * on an uninitialized property.
     */
    lateinit var mImageAdapter: ImageAdapter

    /**
     * Runs before the view is created, so type is set before the view-building methods run. A
     * missing or empty argument keeps the default "2".
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (arguments != null) {
            if (!arguments?.getString(TYPE).isNullOrEmpty()) {
                type = arguments?.getString(TYPE)!!
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(activity, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(activity, true)
    }

    /**
     * Binds the banner to an empty adapter; request fills it later through setDatas.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mImageAdapter = ImageAdapter(ArrayList())
        requireView().findViewById<Banner<BannerBean, ImageAdapter>>(R.id.banner)
            .setAdapter(mImageAdapter)
            .setIndicator(CircleIndicator(context))
            .start()
    }


    /**
     * Picks the title bar variant in buildTitleBar; getFragment sets it through the fragment
     * arguments.
     */
    var type = "2"

    var bannerDatas: ArrayList<BannerBean> = ArrayList()
    /**
     * Sends page and limit as a query map. Everything below runs on the main thread after
     * handleRequest returns, so views can be touched directly.
     */
    override fun request(pageIndex: Int, pageSize: Int) {
        launch(Dispatchers.Main) {
            val map = ArrayMap<String, Any>()
            map["page"] = pageIndex
            map["limit"] = pageSize

            val response: AppBaseResponse<ShopBean>? = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getShopList(map)
            }
            // On a null or failed response nothing is refreshed, and the list keeps its previous
            // contents.
            if (response?.isSuccessShowError() == true) {
                //进行banner图展示
                bannerDatas = ArrayList<BannerBean>().apply {
                    mutableListOf<String>("")
                        .iterator()
                        .forEach {
                            add(BannerBean().apply {
                                image = it
                            })
                        }
                }
                // The banner is reset on every successful page load, not only on the first page.
                mImageAdapter.setDatas(bannerDatas)
                // A null list and an empty list are handled the same way, by passing an empty list
                // so the base class can finish its refresh or load-more state.
                response.data?.list?.let {
                    if (it.isEmpty()) {
                        refreshData(ArrayList())
                    } else {
                        // The balance label is updated only when the page has items, so an empty
                        // page leaves the old value shown.
                        requireView().findViewById<TextView>(R.id.tv_price).text = response.data?.sound_num.toString()
                        refreshData(response.data?.list)
                    }
                } ?: kotlin.run {
                    refreshData(ArrayList())
                }
            }
        }
    }

    override fun buildItemDecoration(): RecyclerView.ItemDecoration {
        // Gap of 11dp between cells, using the column count that buildColumnCount returns, which
        // is 2.
        return ItemDecorationGrid(mColumnCount, dip2px(11f), true)
    }

    override fun buildColumnCount(): Int {
        return 2
    }

    override fun buildTitleBar(): ITitleBar {
        val titleBar = DefaultBaiTitleBar(context).apply {
            setBackgroundColor(0xFF1A4AEBu.toInt())
            isFitsSystemWindows = true
            setTitleText("积分商城")

        }
        // "1" hides only the back button, "2" shows it, and "3" hides the whole bar. Any other
        // value leaves the bar as it was built.
        when (type) {
            "1" -> {
                titleBar.backButton.gone()
            }
            "2" -> {
                titleBar.backButton.visible()
            }
            "3" -> {
                titleBar.gone()
            }

        }
        return titleBar
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_shop_list
    }

    override fun buildAdapter(): BaseRecyclerAdapter<ShopListBean> {
        return PageAdapter(requireContext()).apply {
            // The what code is ignored. Any adapter callback is treated as a redeem tap and
            // expects a ShopListBean under the "data" key.
            setListener { what, bundle ->
                (bundle.getSerializable("data") as ShopListBean).let { item ->
                    Builder()
                        .setContent("确定兑换当前商品吗? ")
                        .setButton2("取消")
                        .setButton3("确定")
                        .setDialogListener { dialog, which ->
                            when (which) {
                                // Only the confirm button sends the request; cancel just closes
                                // the dialog.
                                DialogInterface.BUTTON_POSITIVE -> {
                                    launch(Dispatchers.Main) {
                                        val response: AppBaseResponse<Any?>? = handleRequest {
                                            val map = HashMap<String, Any>().apply {
                                                put("id", item.id)
                                            }
                                            AppNetManage.getApi(AppNetService::class.java)
                                                .postRedeem(JsonPostUtil.getNormalBody(map))
                                        }
                                        response?.let {
                                            //刷新用户信息
                                            if (it.isSuccessShowAll()) {
                                                EventBus.getDefault().post(BaseEventBusBean.refreshUserInfoEventBusBean())
                                                // Resets paging so that onStartRefresh reloads from
                                                // the first page, where the balance and item counts
                                                // change after a redeem.
                                                pageIndex = 1
                                                onStartRefresh()
                                            }
                                        }
                                    }
                                }
                            }
                            // Runs for every button. The dialog closes right away, while the
                            // redeem request continues in its own coroutine.
                            dialog.dismiss()
                        }
                        .show(requireContext())

                }
            }
        }
    }

    /**
     * Uses one item layout, registered under view type 0. Each row reports clicks back to the
     * fragment through the adapter listener.
     */
    class PageAdapter : BaseCompleteRecyclerAdapter<ShopListBean> {

        constructor(context: Context) : super(context)

        constructor(context: Context, listener: OnAppListener.OnAdapterListener) : super(context, listener)

        override fun setItemLayout() {
            super.setItemLayout()
            addItemLayout(0, R.layout.item_shop_list)
        }

        override fun onBindBaseViewHoder(holder: BaseViewHoder, position: Int, item: ShopListBean) {
            val img = holder.getViewById<SimpleDraweeView>(R.id.img_shop_img)
            val name = holder.getViewById<TextView>(R.id.tv_shop_name)
            val price = holder.getViewById<TextView>(R.id.tv_price)
            val count = holder.getViewById<TextView>(R.id.tv_count)
            ImageShowUtils.setImgUrl(img, item.images)
            name.text = item.title
            price.text = "${item.price}积分"
            count.text = "${item.order_count}人已兑换"

            // Wraps the bound item in a Bundle under "data" with code 0. This is the key that the
            // fragment's listener reads back.
            holder.itemView.setOnClickListener {
                Bundle().apply {
                    putSerializable("data", item)
                }.let {
                    listener.onInteractionAdapter(0, it)
                }
            }
        }

    }

    /**
     * After a sign-in, autoRefresh runs the refresh layout's pull-to-refresh path again, which
     * reloads the list.
     */
    override fun onEvent(event: BaseEventBusBean) {
        super.onEvent(event)
        when (event) {
            is BaseEventBusBean.SignInBusBean -> {
                mRefreshLayout.autoRefresh()
            }
        }
    }

    companion object {

        private val TYPE = "type";
        val TAG = "ShopListFragment"

        /**
         * Puts type into the arguments, so it survives re-creation and is read back in onAttach.
         */
        fun getFragment(type: String): ShopListFragment {
            return ShopListFragment().apply {
                arguments = Bundle().apply {
                    putString(TYPE, type);
                }
            }
        }
    }
}
