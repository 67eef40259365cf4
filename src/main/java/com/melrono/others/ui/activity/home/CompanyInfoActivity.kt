/*
 * Shows a company profile: a one-image banner followed by text fields. startActivity puts the
 * merchant id in the intent, and onCreate reads it back, then sets up the banner with an empty
 * ImageAdapter. request() sends merchant_id to getCompanyDetail. On success, setPageData replaces
 * the adapter's data and fills the TextViews. setPageData needs mImageAdapter, so it can only run
 * after onCreate has assigned it.
 */
package com.melrono.others.ui.activity.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.widget.TextView
import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.BannerBean
import com.melrono.others.bean.CompanyDetailBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.melrono.others.ui.ImageAdapter
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CompanyInfoActivity : BaseRefreshActivity() {
    companion object {
        fun startActivity(context: Context, merchant_id: String) {
            context.startActivity(Intent(context, CompanyInfoActivity::class.java).apply {
                this.putExtra("merchant_id", merchant_id)
            })
        }
    }

    lateinit var merchant_id: String

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so merchant_id is set before the base class creation runs.
        merchant_id = intent.getStringExtra("merchant_id")
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
        // The adapter starts with an empty list, so the banner has nothing to show until
        // setPageData supplies data.
        mImageAdapter = ImageAdapter(ArrayList())
        findViewById<Banner<BannerBean, ImageAdapter>>(R.id.banner)
            .setAdapter(mImageAdapter).setIndicator(CircleIndicator(getContext())).start()
    }

    /**
     * lateinit: assigned in onCreate, and reading it before that throws.
     */
    lateinit var mImageAdapter: ImageAdapter


    override fun buildTitleBar(): ITitleBar {
        return DefaultTitleBar(this).apply {
            this.fitsSystemWindows = true
            setTitleText("公司信息")
        }
    }

    override fun request() {
        launch(Dispatchers.Main) {
            val map = ArrayMap<String, String>().apply {
                put("merchant_id", merchant_id)
            }
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getCompanyDetail(map)
            }

            response?.let {
                // A non-null response always reaches finishRefresh, but the fields are filled only
                // when this check returns true.
                if (response.isSuccessShowError()) {
                    setPageData(it.data!!)
                }
                finishRefresh()
            }
        }
    }

    private fun setPageData(data: CompanyDetailBean) {
        // The banner gets exactly one entry, whose image is data.images. setDatas replaces the
        // adapter contents, so each refresh shows a single fresh item rather than adding to the
        // old ones.
        val list = mutableListOf<BannerBean>()
        val bean = BannerBean().apply {
            image = data.images
        }
        list.add(bean)
        mImageAdapter.setDatas(list)
        findViewById<TextView>(R.id.tv_companyName).text = data.merchant_complete_name
        // This label is fixed text and does not come from the response.
        findViewById<TextView>(R.id.tv_companyQyrz).text = "企业认证"
        findViewById<TextView>(R.id.tv_companyQylx).text = data.merchantTypeString
        findViewById<TextView>(R.id.tv_companyJyzt).text = data.statusString
        findViewById<TextView>(R.id.tv_companyClrq).text = data.register_time
        findViewById<TextView>(R.id.tv_companyZcdz).text = data.register_address
        // data.code fills both this field and the next one, so they always show the same value.
        findViewById<TextView>(R.id.tv_companyTyxydm).text = data.code
        findViewById<TextView>(R.id.tv_companyZzjgdm).text = data.code
        findViewById<TextView>(R.id.tv_companyJyfw).text = data.range

    }

    override fun buildContentLayout(): Int {
        return R.layout.activity_company_info
    }
}
