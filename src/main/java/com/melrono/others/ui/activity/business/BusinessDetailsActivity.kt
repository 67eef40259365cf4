/*
 * Shows the details of one demand and lets the user bid on it. The demand id arrives as the "id"
 * intent extra and is kept in mId. The refresh base class calls request(), which loads the detail.
 * setData() then fills the header views, lists the applicants and ends the refresh. The submit
 * button sends an apply request for the same id and closes the screen when the server answers code
 * 1.
 */
package com.melrono.others.ui.activity.business

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.app.visible
import com.melrono.others.bean.DemandDetailBean
import com.melrono.others.bean.my.DemandApplyBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.other_toolslibrary.utils.ToastUtils
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.interfaces.OnAppListener
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.txf.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import com.txf.ui_mvplibrary.ui.adapter.item_decoration.ItemDecorationLinear
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import com.txf.ui_mvplibrary.utils.ImageShowUtils

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_business_details.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.lucode.hackware.magicindicator.buildins.UIUtil

/**
 * function：商家需求详情
 */
class BusinessDetailsActivity : BaseRefreshActivity() {

    companion object {
        /**
         * Puts the id under the key "id", which onCreate reads back into mId.
         */
        fun startActivity(context: Context, id: String) {
            val intent = Intent(context, BusinessDetailsActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    lateinit var mId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        // mId is set before super.onCreate, so it is already there if the base class calls
        // request() during its own setup.
        mId = intent.getStringExtra("id")
        super.onCreate(savedInstanceState)
        AppUtils.setStatusContentColorBar(this, true)
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        recyclerView
            .addItemDecoration(ItemDecorationLinear(RecyclerView.VERTICAL, UIUtil.dip2px(getContext(), 14.0), false))

        // A bid only needs the demand id. The screen closes only on a non-null success response
        // whose code is 1; in any other case it stays open.
        tv_submit.setOnClickListener {
            launch(Dispatchers.Main) {
                val map = ArrayMap<String, Any>()
                map["demand_id"] = mId
                val response = handleRequest {
                    AppNetManage.getApi(AppNetService::class.java).demandApply(map)
                }
                // A null response here means handleRequest produced no result, so it is checked
                // before the response is used.
                if (response != null && response.isSuccessShowError()) {
                    if (response.code == 1) {
                        ToastUtils.show("招标成功")
                        finish()
                    }
                }
            }
        }
    }

    override fun buildTitleBar(): ITitleBar {
        return DefaultTitleBar(getContext()).apply {
            fitsSystemWindows = true
            setTitleText("需求详情")
        }
    }

    /**
     * Loads the detail for mId. On failure, finishRefresh is called here; on success, setData
     * calls it after filling the views. Either way the refresh ends.
     */
    override fun request() {
        launch(Dispatchers.Main) {
            val map = ArrayMap<String, Any>()
            map["demand_id"] = mId
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getDemandDetail(map)
            }
            if (response != null && response.isSuccessShowError()) {
                setData(response.data!!)
            } else {
                finishRefresh()
            }
        }
    }

    private fun setData(data: DemandDetailBean) {
        // create_time is multiplied by 1000 to turn seconds into milliseconds for
        // SimpleDateFormat. For example, 60 becomes 60000 ms, one minute past the epoch, shown in
        // the device's time zone.
        tv_date.text = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(data.create_time * 1000)
        tv_title.text = data.title
        tv_type.text = "PS设计"
        tv_content.text = data.content
        tv_price.text = "${data.price}元"
        tv_sex.text = "${data.sexString}"
        tv_count.text = "${data.count}人"
        // demand_time goes through the same seconds-to-milliseconds conversion as create_time.
        tv_time.text = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(data.demand_time * 1000)
        tv_phone.text = data.phone
        tv_wx.text = data.wx
        tv_merchant.text = data.user.nick_name
        ImageShowUtils.setImgUrl(findViewById<SimpleDraweeView>(R.id.SimpleDraweeView), data.user.avatar)
        tv_state1.visible()
        tv_state2.visible()

        // A new adapter is created on every load, so a refresh replaces the applicant list instead
        // of adding to it.
        val adapter = PageAdapter(getContext())
        recyclerView.adapter = adapter
        adapter.datas = data.apply
        adapter.notifyDataSetChanged()

        finishRefresh()
    }

    /**
     * Adapter for the applicant rows. Each row shows the applicant's avatar, nickname, bid status
     * and bid time.
     */
    class PageAdapter : BaseCompleteRecyclerAdapter<DemandApplyBean> {
        constructor(context: Context) : super(context)
        constructor(context: Context, listener: OnAppListener.OnAdapterListener) : super(
            context,
            listener
        )

        override fun setItemLayout() {
            super.setItemLayout()
            // Every row uses a single layout, registered under view type 0.
            addItemLayout(0, R.layout.item_business_details)
        }

        override fun onBindBaseViewHoder(
            holder: BaseViewHoder,
            position: Int,
            item: DemandApplyBean
        ) {
            val simpleDraweeView: SimpleDraweeView =
                holder.getViewById(R.id.SimpleDraweeView)
            val tv1: TextView = holder.getViewById(R.id.tv1)
            val tv_state: TextView = holder.getViewById(R.id.tv_state)
            val tv2: TextView = holder.getViewById(R.id.tv2)

            ImageShowUtils.setImgUrl(simpleDraweeView, item.user.avatar)
            tv1.text = item.user.nick_name
            // Status 2 is shown as the winning bid in red. Any other status is shown as still
            // bidding in black. Both branches set all three colors because holders are reused, and
            // a row would otherwise keep the previous item's red.
            if (item.status == 2) {
                tv_state.text = "已中标"
                tv_state.setTextColor(context.resources.getColor(R.color.color_ffff1b1b))
                tv1.setTextColor(context.resources.getColor(R.color.color_ffff1b1b))
                tv2.setTextColor(context.resources.getColor(R.color.color_ffff1b1b))
            } else {
                tv_state.text = "投标中"
                tv_state.setTextColor(context.resources.getColor(R.color.color_ff000000))
                tv1.setTextColor(context.resources.getColor(R.color.color_ff000000))
                tv2.setTextColor(context.resources.getColor(R.color.color_ff000000))
            }
            // The row time uses the same seconds-to-milliseconds conversion as the header dates.
            tv2.text = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(item.create_time * 1000)
        }
    }

    /**
     * The base activity inflates this layout as the screen's content.
     */
    override fun buildContentLayout(): Int {
        return R.layout.activity_business_details;
    }
}
