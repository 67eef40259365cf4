/*
 * Hosts a single ShopListFragment in the R.id.content container. It is created on first display
 * with the argument "2" and reused afterwards.
 */
package com.melrono.others.ui.activity.my

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.melrono.others.R
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.ui.activity.BaseActivity

/*
* 店铺列表
* */
class ShopListActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_shop_list
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this,Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this,true)
        showFragment()
    }

    /*
    * 显示 Fragment
    * */
    var mShopListFragment : ShopListFragment ?= null
    /**
     * The null check keeps one instance, so repeated calls pass the same fragment and TAG to
     * showFragment.
     */
    fun showFragment(){
        if (mShopListFragment==null){
            mShopListFragment = ShopListFragment.getFragment("2")
        }
        showFragment(R.id.content, mShopListFragment!!,ShopListFragment.TAG)
    }
    companion object {
        /**
         * Launches the screen with no extras.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, ShopListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
