/*
 * Shows the logged-in user's name and phone on a pull-to-refresh page, and opens the feedback,
 * settings and profile screens on tap. refreshData is the one path that loads the data. It runs
 * when the view is created, on a pull-to-refresh, and on login, user-info-refresh or sign-in
 * events from the base class's event bus. When the user is logged in it requests the user info on
 * the main dispatcher and passes a successful result to setData.
 */
package com.melrono.others.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.app.UserInfoManage
import com.melrono.others.bean.my.UserInfoBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.melrono.others.ui.activity.my.FeedbackActivity
import com.melrono.others.ui.activity.my.UserInfoActivity
import com.melrono.others.ui.activity.my.UserSettingActivity
import com.melrono.others.ui.view.SignInWindow
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.txf.ui_mvplibrary.bean.BaseEventBusBean
import com.txf.ui_mvplibrary.ui.fragment.BaseFragment
import com.txf.ui_mvplibrary.ui.view.RefreshLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 *    desc   : 我的
 */
class MyFragment : BaseFragment() {

    companion object {
        val TAG: String = "MyFragment"
    }

    lateinit var mSignInWindow: SignInWindow

    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page only refreshes and never pages, so load-more is turned off before the refresh
        // listener is attached.
        requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SimpleDraweeView>(R.id.img_tx).setActualImageResource(R.drawable.new_app_logo)
        initListener()
        refreshData()

    }

    private fun initListener() {
        requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                refreshData()
            }
        })
        // The base class routes clicks on these three ids to onClick below.
        setOnClick(R.id.ll_feedback,R.id.tv_sign,R.id.ll_edit)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.ll_feedback -> {
                FeedbackActivity.startActivity(requireContext())
            }
            // The tv_sign view opens the settings screen, not a sign-in flow.
            R.id.tv_sign -> {
                UserSettingActivity.startActivity(requireContext())
            }
            R.id.ll_edit -> {
                UserInfoActivity.startActivity(requireContext())
            }
        }
    }

    override fun onEvent(event: BaseEventBusBean?) {
        super.onEvent(event)
        // Any other event type is ignored, so only these three cause a reload.
        if (event is BaseEventBusBean.LogInEventBusBean ||
            event is BaseEventBusBean.refreshUserInfoEventBusBean ||
            event is BaseEventBusBean.SignInBusBean) {
           refreshData()
        }
    }

    private fun refreshData(){
        // The request is made only when checkLoginState returns 1; any other value goes to
        // setData(null).
        if (UserInfoManage.getInstance().checkLoginState()==1){
            launch(Dispatchers.Main) {
                val result = handleRequest {
                    AppNetManage.getApi(AppNetService::class.java).getUserInfo()
                }
                result?.let {
                    if (it.isSuccessShowError()) {
                        setData(it.data)
                    }
                }
            }
        }else{
            setData(null)
        }
        // This runs as soon as the coroutine has been launched, not when the response arrives. So
        // the refresh indicator closes before the new data is shown.
        requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).finishRefresh()

    }

    private fun setData(data: UserInfoBean?){
        // A null argument leaves the name and phone views as they are, so logging out does not
        // clear text that was shown earlier.
        data?.let {
            requireView().findViewById<TextView>(R.id.tv_name).text = data.real_name
            requireView().findViewById<TextView>(R.id.tv_phone).text = data.phone

        }
    }

}
