/*
 * Shows one paged list of orders, filtered by a type id given to getFragment. BaseListFragment
 * calls request with a page index and size. request posts them, with the type, to getOrderList and
 * passes the rows to refreshData. A failed response passes an empty list. PageAdapter binds each
 * order's job title, price, address and a colored status badge. Its button sends the order up
 * through the adapter listener. The listener set in buildAdapter opens a ContactMerchantWindow
 * with that order as its arguments.
 */
package com.melrono.others.ui.fragment

import android.content.Context
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.my.OrderBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.melrono.others.ui.view.ContactMerchantWindow
import com.txf.ui_mvplibrary.interfaces.OnAppListener
import com.txf.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import com.txf.ui_mvplibrary.ui.adapter.item_decoration.ItemDecorationGrid
import com.txf.ui_mvplibrary.ui.fragment.BaseListFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 *    desc   : 订单列表
 */
class OrderListFragment : BaseListFragment<OrderBean>() {

    companion object {

        /**
         * The id is stored under "id". onAttach reads it back into mId, and request sends it as
         * the "type" filter.
         */
        fun getFragment(id: String): OrderListFragment {
            val fragment = OrderListFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    var mId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_list
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mId stays null if the fragment was created without arguments, and the request then sends
        // a null type.
        mId = arguments?.getString("id")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_type).setOnClickListener {  }
        requireView().findViewById<TextView>(R.id.tv_time).setOnClickListener {  }
    }

    override fun buildAdapter(): BaseRecyclerAdapter<OrderBean> {
        val adapter = PageAdapter(requireContext())
        adapter.setListener(object : OnAppListener.OnAdapterListener {
            override fun onInteractionAdapter(sign: Int, bundle: Bundle?) {
                // The bundle from the adapter carries the clicked OrderBean under "data". It
                // becomes the window's arguments, and the window is shown in this fragment's child
                // fragment manager.
                val windom = ContactMerchantWindow()
                windom.arguments =bundle
                windom.show(childFragmentManager,"ContactMerchantWindow")
            }

        })
        return adapter
    }

    override fun buildItemDecoration(): RecyclerView.ItemDecoration {
        // The 12 is in dp and is converted to pixels. The column count comes from the base list
        // fragment.
        return ItemDecorationGrid(mColumnCount, dip2px(12f), true)
    }

    override fun showErrorPage(): Boolean {
        return true
    }

    /**
     * pageIndex and pageSize come from BaseListFragment and are sent as "page" and "limit".
     */
    override fun request(pageIndex: Int, pageSize: Int) {
        launch(Dispatchers.Main) {
            val param = ArrayMap<String, Any?>()
            param["page"] = pageIndex
            param["limit"] = pageSize;
            param["type"] = mId
            val result = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getOrderList(param)
            }
            // If handleRequest returns null, refreshData is not called for this page at all.
            result?.let {
                if (it.isSuccessShowError()) {
                    // The response data is cast to MutableList<OrderBean> before it is handed to
                    // the base list.
                    refreshData(it.data as MutableList<OrderBean>)
                } else {
                    refreshData(ArrayList())
                }
            }
        }

    }

    class PageAdapter : BaseCompleteRecyclerAdapter<OrderBean> {

        constructor(context: Context) : super(context)
        constructor(context: Context,listener: OnAppListener.OnAdapterListener) : super(context,listener)

        override fun setItemLayout() {
            super.setItemLayout()
            // Only one item layout is registered, under view type 0, so every row uses
            // item_order_list.
            addItemLayout(0, R.layout.item_order_list)
        }

        override fun onBindBaseViewHoder(holder: BaseViewHoder, position: Int, item: OrderBean) {
            val tvTitle = holder.getViewById(R.id.tv_title) as TextView
            val tvPrice = holder.getViewById(R.id.tv_price) as TextView
            val tvContent = holder.getViewById(R.id.tv_content) as TextView
            val tvState = holder.getViewById(R.id.tv_state) as TextView
            val tvButton1 = holder.getViewById(R.id.tv_button1) as TextView
            tvTitle.text = item.job.job_name
            // The price is shown as the number plus a fixed suffix; for example, a job_price of 50
            // shows "50元/其他".
            tvPrice.text = item.job.job_price.toString() + "元/其他"
            // isAddress decides between the job's province, city and area string and a fixed "no
            // work address limit" text.
            if (item.job.isAddress()){
                tvContent.text = item.job.provinceCityAreaString
            }else{
                tvContent.text = "不限工作地址"
            }

            // A null or empty type gets the same pending badge as "1". A value other than "1", "2"
            // or "3" changes nothing, so a recycled holder keeps the badge it last showed.
            if (item.type.isNullOrEmpty()){
                tvState.text = "待录取"
                tvState.setBackgroundResource(R.drawable.shape_e16e71_100)
                tvState.setTextColor(0xffe16e71.toInt())
            }else{
                when(item.type){
                    "1" -> {
                        tvState.text = "待录取"
                        tvState.setBackgroundResource(R.drawable.shape_e16e71_100)
                        tvState.setTextColor(0xffe16e71.toInt())
                    }
                    "2" -> {
                        tvState.text = "已录取"
                        tvState.setBackgroundResource(R.drawable.shape_2000d8d8_100)
                        tvState.setTextColor(0xff58d598.toInt())
                    }
                    "3" -> {
                        tvState.text = "已结束"
                        tvState.setBackgroundResource(R.drawable.shape_f6f6f6_100)
                        tvState.setTextColor(0xff757575.toInt())
                    }
                }
            }
            // The click sends sign 0 and the whole item to the listener set through setListener in
            // buildAdapter.
            tvButton1.setOnClickListener {
                val bundle = Bundle()
                bundle.putSerializable("data", item)
                listener.onInteractionAdapter(0,bundle)
            }
        }

    }
}
