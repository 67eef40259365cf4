/*
 * Shows a paged ranking list loaded from the network, with a top-three header above it. request
 * starts a coroutine on the main dispatcher and sends page and limit to getRank through
 * handleRequest. A non-null, successful response goes to setPageData. For page 1, setPageData
 * stores the list in mRankingList, fills the header from its first three entries and passes the
 * rows to refreshData. PageAdapter binds each row: the first three positions get a medal image,
 * later ones a number, and cate_id picks a category label.
 */
package com.melrono.others.ui.fragment

import android.content.Context
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.RankingBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.txf.ui_mvplibrary.interfaces.OnAppListener
import com.txf.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import com.txf.ui_mvplibrary.ui.adapter.item_decoration.ItemDecorationLinear
import com.txf.ui_mvplibrary.ui.fragment.BaseListFragment
import com.txf.ui_mvplibrary.utils.ImageShowUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.lucode.hackware.magicindicator.buildins.UIUtil

class RankingFragment : BaseListFragment<RankingBean>() {
    /**
     * Set only in setPageData for page 1, so reading it before the first page arrives throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mRankingList: ArrayList<RankingBean>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPageSize(10)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // Adds 14 dp of vertical spacing between rows, converted to pixels for the current screen.
        mRecyclerView.addItemDecoration(
                ItemDecorationLinear(
                        RecyclerView.VERTICAL,
                        UIUtil.dip2px(context, 14.0),
                        false
                )
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ranking
    }

    override fun request(pageIndex: Int, pageSize: Int) {
        // Runs on the main dispatcher, so setPageData can update views directly once the request
        // resumes.
        launch(Dispatchers.Main) {
            val map = ArrayMap<String, Any>()
            // page and limit carry pageIndex and pageSize, for example page 1 with limit 10.
            map["page"] = pageIndex
            map["limit"] = pageSize
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getRank(
                        map
                )
            }

            // A null response or a failed one ends here without calling refreshData, so the list
            // gets no update for that request.
            if (response != null) {
                if (response.isSuccessShowError()) {
                    // data!! throws if a successful response has no data.
                    setPageData(response.data!!)
                }
            }
        }
    }

    private fun setPageData(data: ArrayList<RankingBean>) {
        // Only the first page is kept. Any later page ends loading with null instead of appending
        // rows, and mRankingList is not updated.
        if (pageIndex > 1) {
            refreshData(null)
            return
        }
        mRankingList = data
        // Only pageIndex values of 1 or less reach this point, so the header is filled only when
        // page 1 arrives.
        if (pageIndex == 1) {
            // The header is filled only when at least three entries arrive, so with fewer it keeps
            // its previous content. Entries 0, 1 and 2 go to the jin, yin and tong slots.
            if (mRankingList.size >= 3) {
                // view!! throws if the fragment's view has been destroyed by the time the response
                // arrives.
                view!!.findViewById<TextView>(R.id.tv_jin_name).text =
                        mRankingList[0].real_name
                view!!.findViewById<TextView>(R.id.tv_jin_count).text =
                        mRankingList[0].count.toString()
                ImageShowUtils.setImgUrl(
                        view!!.findViewById<SimpleDraweeView>(R.id.iv_jin_icon),
                        mRankingList[0].head_img
                )

                view!!.findViewById<TextView>(R.id.tv_yin_name).text =
                        mRankingList[1].real_name
                view!!.findViewById<TextView>(R.id.tv_yin_count).text =
                        mRankingList[1].count.toString()
                ImageShowUtils.setImgUrl(
                        view!!.findViewById<SimpleDraweeView>(R.id.iv_yin_icon),
                        mRankingList[1].head_img
                )

                view!!.findViewById<TextView>(R.id.tv_tong_name).text =
                        mRankingList[2].real_name
                view!!.findViewById<TextView>(R.id.tv_tong_count).text =
                        mRankingList[2].count.toString()
                ImageShowUtils.setImgUrl(
                        view!!.findViewById<SimpleDraweeView>(R.id.iv_tong_icon),
                        mRankingList[2].head_img
                )
            }
        }
        // An empty list is passed to refreshData as null rather than as an empty list.
        if (data.isNotEmpty()) {
            refreshData(data)
        } else {
            refreshData(null)
        }
    }

    override fun buildAdapter(): BaseRecyclerAdapter<RankingBean> {
        // requireContext throws IllegalStateException if the fragment is not attached to a
        // context.
        return PageAdapter(requireContext())
    }

    companion object {
        val TAG: String = "FindFragment"
    }

    class PageAdapter : BaseCompleteRecyclerAdapter<RankingBean> {

        constructor(context: Context) : super(context)

        constructor(context: Context, listener: OnAppListener.OnAdapterListener) : super(context, listener)

        /***
         * 添加不同布局
         */
        override fun setItemLayout() {
            super.setItemLayout()
            addItemLayout(0, R.layout.item_ranking)
        }

        override fun onBindBaseViewHoder(holder: BaseViewHoder, position: Int, item: RankingBean) {
            val icon = holder.getViewById(R.id.iv_icon) as SimpleDraweeView
            val tvRank = holder.getViewById(R.id.tv_rank) as TextView
            val ivRank = holder.getViewById(R.id.iv_rank) as ImageView
            val tvNick = holder.getViewById(R.id.tv_nick) as TextView
            val tvType = holder.getViewById(R.id.tv_type) as TextView
            val tvCount = holder.getViewById(R.id.tv_count) as TextView
            val tvMoney = holder.getViewById(R.id.tv_money) as TextView
            // Both rank views are set in every branch because row holders are reused. Positions 0,
            // 1 and 2 show the gold, silver and bronze images, matching the header slots. Any
            // other position shows position + 1 as text, so position 3 shows "4". The first three
            // entries therefore appear both in the header and as rows.
            if (position == 0) {
                tvRank.visibility = View.GONE
                ivRank.visibility = View.VISIBLE
                ivRank.setImageResource(R.drawable.rank_jin)
            } else if (position == 1) {
                tvRank.visibility = View.GONE
                ivRank.visibility = View.VISIBLE
                ivRank.setImageResource(R.drawable.rank_yin)
            } else if (position == 2) {
                tvRank.visibility = View.GONE
                ivRank.visibility = View.VISIBLE
                ivRank.setImageResource(R.drawable.rank_tong)
            } else {
                tvRank.visibility = View.VISIBLE
                ivRank.visibility = View.GONE
                tvRank.text = (position + 1).toString()
            }
            tvNick.text = item.real_name
            tvCount.text = item.count.toString()
            tvMoney.text = item.money.toString()
            ImageShowUtils.setImgUrl(icon, item.head_img)

            // cate_id values 1 to 7 each map to one label. Any other value leaves tvType
            // unchanged, so it keeps the layout's text or the text from an earlier binding of the
            // reused holder.
            if (item.cate_id == 1) {
                tvType.text = "配音"
            } else if (item.cate_id == 2) {
                tvType.text = "PS"
            } else if (item.cate_id == 3) {
                tvType.text = "剪辑PR"
            } else if (item.cate_id == 4) {
                tvType.text = "原画"
            } else if (item.cate_id == 5) {
                tvType.text = "自媒体"
            } else if (item.cate_id == 6) {
                tvType.text = "IT互联网"
            } else if (item.cate_id == 7) {
                tvType.text = "其他"
            }


        }

    }

}
