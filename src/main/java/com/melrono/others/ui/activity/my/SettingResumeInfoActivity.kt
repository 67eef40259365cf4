/*
 * Shows a form for a user's name, sex and birthday and saves it as a resume. On each refresh,
 * request() loads the stored resume, and setData fills the form and keeps the bean so a later save
 * can send its id. Tapping the sex buttons or picking a birthday changes the form and mSex. Submit
 * checks the fields and calls requestPerfectResume, which posts only the filled fields plus
 * job_cate_id. After a successful save the screen closes, along with SettingResumeInfoOneActivity,
 * and opens MainActivity first when form is 1.
 */
package com.melrono.others.ui.activity.my

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.my.ResumeBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.melrono.others.ui.activity.MainActivity
import com.melrono.others.ui.activity.my.UserResumeActivity.Companion.ages
import com.melrono.others.ui.activity.my.UserResumeActivity.Companion.mAges
import com.melrono.others.ui.activity.my.UserResumeActivity.Companion.selAge
import com.txf.net_retrofitlibrary.JsonPostUtil
import com.txf.other_toolslibrary.manager.AppManager
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.other_toolslibrary.utils.InputMethodUtils
import com.txf.other_toolslibrary.utils.ToastUtils
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity
import kotlinx.android.synthetic.main.activity_setting_resume_info.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingResumeInfoActivity : BaseRefreshActivity() {
    private var lastSubmitClick: Long = 0 //上一次点击时间
    /**
     * Set only by setData after a load; its id decides whether the save sends an id.
     */
    var mResumeBean: ResumeBean? = null
    /**
     * Holds the selected sex code for submit validation and the request body; written only by
     * setSexUI.
     */
    var mSex: String? = null
    lateinit var job_cate_id: String
    /**
     * Read from the launch intent; when it is 1, a successful save also starts MainActivity.
     */
    var form: Int = 0

    companion object {
        /**
         * Both values travel as intent extras and are read back in onCreate under the same keys,
         * so the key strings here and there must match.
         */
        fun startActivity(context: Context, form: Int, job_cate_id: String) {
            val intent = Intent(context, SettingResumeInfoActivity::class.java)
            intent.putExtra("form", form)
            intent.putExtra("job_cate_id", job_cate_id)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)

        form = intent.getIntExtra("form", 0)
        job_cate_id = intent.getStringExtra("job_cate_id")

        // The birthday picker callback indexes mAges by the selected option, so the list must be
        // assigned before the picker can open.
        mAges = ages

        tv_birthday.setOnClickListener {
            InputMethodUtils.close(tv_birthday)
            // The current birthday text is passed along, and the chosen entry mAges[options1]
            // becomes the new text.
            selAge(getContext(), tv_birthday.text.toString(), OnOptionsSelectListener { options1, option2, options3, v ->
                tv_birthday.text = mAges[options1]
            })
        }

        tv_userSexNv.setOnClickListener {
            setSexUI("2")
        }
        tv_userSexNan.setOnClickListener {
            setSexUI("1")
        }


        tv_submit.setOnClickListener {
            // This throttles only real submissions, because lastSubmitClick is updated only after
            // all checks pass. For example, a submit at t=5000 ms blocks taps until t=6000, but a
            // tap rejected by validation does not start the wait.
            if ((System.currentTimeMillis() - lastSubmitClick) > 1000) {
                // A code of "0" counts as no choice, the same as null or empty.
                if (mSex.isNullOrEmpty() || mSex == "0") {
                    ToastUtils.show("请选择性别")
                    return@setOnClickListener
                }

                if (tv_birthday.text.isNullOrEmpty()) {
                    // The field's hint is reused as the error text, so changing the hint changes
                    // this message.
                    ToastUtils.show(tv_birthday.hint.toString())
                    return@setOnClickListener
                }

                if (et_userName.text.isNullOrEmpty()) {
                    ToastUtils.show(et_userName.hint.toString())
                    return@setOnClickListener
                }

                requestPerfectResume()

                lastSubmitClick = System.currentTimeMillis()
            }


        }

    }

    private fun requestPerfectResume() {
        launch(Dispatchers.Main) {
            val body: ArrayMap<String, Any?> = ArrayMap<String, Any?>()
            // The id is sent only when a loaded resume has a non-empty one; otherwise the save
            // goes out without an id.
            if (!mResumeBean?.id.isNullOrEmpty()) {
                body["id"] = mResumeBean?.id
            }
            if (!mSex.isNullOrEmpty() && mSex != "0") {
                body["sex"] = mSex
            }
            if (!tv_birthday.text.isNullOrEmpty()) {
                body["birthday"] = tv_birthday.text.toString()
            }

            if (!et_userName.text.isNullOrEmpty()) {
                body["real_name"] = et_userName.text.toString()
            }

            // This is added unconditionally, unlike the optional fields above.
            body["job_cate_id"] = job_cate_id


            if (body.isEmpty()) return@launch

            val resp = handleRequest {
                //获取接口实例
                val mApiService = AppNetManage.getApi(
                    AppNetService::class.java)

                // The map is converted into the request body and posted to postSaveResume inside
                // handleRequest.
                val mBody = JsonPostUtil.getNormalBody(body)
                mApiService.postSaveResume(mBody)
            }
            resp?.run {
                // The steps below run only when the response passes isSuccessShowError. A null
                // resp skips the whole block.
                if (isSuccessShowError()) {

                    if (form == 1) {
                        MainActivity.startActivity(getContext())
                    }
                    // Closes the earlier SettingResumeInfoOneActivity screen from the app's
                    // activity stack before finishing this one.
                    AppManager.getInstance().finishActivity(SettingResumeInfoOneActivity::class.java)
                    finish()

                }


            }

        }
    }

    /**
     * This is the refresh hook from BaseRefreshActivity. It loads the current resume through
     * postResume on the main dispatcher.
     */
    override fun request() {
        launch(Dispatchers.Main) {
            val resp = handleRequest {
                //获取接口实例
                val mApiService = AppNetManage.getApi(
                    AppNetService::class.java)

                mApiService.postResume()
            }
            resp?.run {
                if (isSuccess()) {
                    // A successful response with no data is replaced by a bean with all-blank
                    // fields, so setData still runs and resets the form.
                    if (data == null) {
                        data = ResumeBean(
                            "",
                            "",
                            0,
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            0,
                            ""
                        )
                    }

                    setData(data!!)
                }
                // Runs for any non-null response, successful or not, so the refresh indicator
                // stops either way.
                finishRefresh()
            }
        }


    }

    private fun setData(data: ResumeBean) {
        mResumeBean = data
        //1,male 2,woman
        et_userName.setText(data.real_name)
        // setSexUI also sets mSex, so a loaded sex counts as chosen at submit.
        setSexUI(data.sex)
        tv_birthday.text = data.birthdayString
    }


    /**
     * Stores the code first, then styles both buttons. "1" highlights tv_userSexNan, "2"
     * highlights tv_userSexNv, and null or empty greys both. Any other value is still stored but
     * leaves the buttons as they were.
     */
    private fun setSexUI(sex: String?) {
        mSex = sex
        //1,male 2,woman
        if (sex.isNullOrEmpty()) {
            tv_userSexNv.setTextColor(Color.BLACK)
            tv_userSexNv.background =
                ContextCompat.getDrawable(getContext(), R.drawable.shape_f1f1f1_5)

            tv_userSexNv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.icon_user_nv_false,
                0,
                0,
                0
            )
            tv_userSexNan.setTextColor(Color.BLACK)
            tv_userSexNan.background =
                ContextCompat.getDrawable(getContext(), R.drawable.shape_f1f1f1_5)
            tv_userSexNan.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.icon_user_nan_false,
                0,
                0,
                0
            )
        } else if (sex == "1") {
            //male
            tv_userSexNv.setTextColor(Color.BLACK)
            tv_userSexNv.background =
                ContextCompat.getDrawable(getContext(), R.drawable.shape_f1f1f1_5)
            tv_userSexNv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.icon_user_nv_false,
                0,
                0,
                0
            )


            // The highlight pairs this teal text with the stroke_00d8d8_5 outline and the "_true"
            // icon, matching the branch below.
            tv_userSexNan.setTextColor(0xFF00D8D8.toInt())
            tv_userSexNan.background =
                ContextCompat.getDrawable(getContext(), R.drawable.stroke_00d8d8_5)
            tv_userSexNan.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.icon_user_nan_true,
                0,
                0,
                0
            )
        } else if (sex == "2") {
            //woman

            tv_userSexNv.setTextColor(0xFF00D8D8.toInt())
            tv_userSexNv.background =
                ContextCompat.getDrawable(getContext(), R.drawable.stroke_00d8d8_5)
            tv_userSexNv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.icon_user_nv_true,
                0,
                0,
                0
            )


            tv_userSexNan.setTextColor(Color.BLACK)
            tv_userSexNan.background =
                ContextCompat.getDrawable(getContext(), R.drawable.shape_f1f1f1_5)
            tv_userSexNan.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.icon_user_nan_false,
                0,
                0,
                0
            )
        }
    }


    override fun buildContentLayout(): Int = -1

    /**
     * The screen's layout is supplied through this second hook, while buildContentLayout returns
     * -1.
     */
    override fun buildContentLayout2(): Int = R.layout.activity_setting_resume_info

}
