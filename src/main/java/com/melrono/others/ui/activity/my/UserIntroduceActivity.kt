/*
 * Runs a self-description screen where the user types free text into et_text and a counter in
 * tv_count shows how many characters have been entered against a limit of 140. A TextWatcher keeps
 * the counter in step with every edit. A pull-to-refresh clears the text, which also resets the
 * counter through that watcher.
 */
package com.melrono.others.ui.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.melrono.others.R
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar

import kotlinx.android.synthetic.main.activity_user_introduce.*

class UserIntroduceActivity : BaseRefreshActivity() {

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, UserIntroduceActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusContentColorBar(this,true)
        initListener()
    }

    private fun initListener() {
        tv_next.setOnClickListener {

        }
        et_text.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null or empty text shows "0/140". Otherwise the current length is shown, so 25
                // typed characters give "25/140". This watcher only displays the count and does
                // not cut the text.
                if (s.isNullOrEmpty()){
                    tv_count.setText("0/140")
                }else{
                    tv_count.setText("${s.length}/140")
                }
            }
            override fun afterTextChanged(s: Editable?) {
            }
        })
    }


    override fun request() {
        // Because setText("") fires the watcher's onTextChanged, the counter returns to "0/140"
        // without being set directly. finishRefresh then ends the refresh.
        et_text.setText("")
        finishRefresh()
    }

    override fun buildTitleBar(): ITitleBar  = DefaultTitleBar(getContext()).apply {
        setTitleText("自我描述")
    }

    override fun buildContentLayout() = R.layout.activity_user_introduce
}
