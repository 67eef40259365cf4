/*
 * Shows the signed-in user's profile, lets the user edit it, and saves the changes. request()
 * loads the profile from the server and passes it to setData. setData fills in the name and phone,
 * copies the age, education and job codes into ageId, eduId and jobId, and shows a label for each
 * code. Each wheel picker updates one label and its code together. requestSubmit sends the name
 * and the current codes to the server. After a successful save it posts a refresh event and calls
 * request() again, so the screen shows what the server stored.
 */
package com.melrono.others.ui.activity.my

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.my.UserInfoBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.txf.net_retrofitlibrary.JsonPostUtil
import com.txf.other_toolslibrary.tools.JsonTools
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.bean.BaseEventBusBean
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar

import kotlinx.android.synthetic.main.activity_userinfo.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * Description: //个人资料
 */
class UserInfoActivity : BaseRefreshActivity() {

    override fun buildContentLayout(): Int {
        return R.layout.activity_userinfo
    }

    /**
     * This field is assigned only in setData. Reading it before the first successful load throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mUserInfoBean: UserInfoBean

    companion object {
        /**
         * The intent carries no extras, so this screen gets all of its data from request().
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, UserInfoActivity::class.java)
            context.startActivity(intent)
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppUtils.setStatusContentColorBar(this, true)

        img_tx.setActualImageResource(R.drawable.new_app_logo)

        initListener()
    }

    private fun initListener() {
        tv_age.setOnClickListener {
            checkAge()
        }

        et_edu.setOnClickListener {
            checkEdu()
        }

        et_job.setOnClickListener {
            checkJob()
        }

        tv_next.setOnClickListener {
            requestSubmit()
        }
    }

    /**
     * request() runs the fetch on the main dispatcher and gets the response through handleRequest.
     * When no response object comes back, nothing on the screen changes and finishRefresh is not
     * called.
     */
    override fun request() {
        launch(Dispatchers.Main) {
            val bean = handleRequest {
                AppNetManage.getApi(AppNetService::class.java)
                    .getUserInfo()
            }
            if (bean != null) {
                if (bean.isSuccess) {
                    // When the response succeeds but has no data, an all-empty bean takes its
                    // place. Its blank codes fall into the else branches of setData, so every
                    // field still shows a label.
                    if (bean.data == null) {
                        bean.data = UserInfoBean(
                            "", "", "",
                            "", "", "",
                            "", "", "",
                            "", "", "",
                            "", 0, "", "", ""
                        )
                    }
                    setData(bean.data!!)

                }
                // finishRefresh runs whenever a response object arrives, whether it succeeded or
                // not.
                finishRefresh();
            }
        }


    }

    /**
     * setData copies the codes into the id fields before it picks the labels. An unknown code
     * therefore keeps its raw value in the id field, and requestSubmit sends that value back
     * unchanged.
     */
    private fun setData(data: UserInfoBean) {
        mUserInfoBean = data;

        et_name.setText(data.real_name)

        tv_date.text = data.phone

        ageId = data.age
        eduId = data.edu
        jobId = data.job;

        // Age codes run from "1" to "5" here. Any other code, including "6", shows the sixth
        // label. This matches the last age picker entry, which sets ageId to "6".
        if (data.age == "1") {
            tv_age.text = "未满20岁";
        } else if (data.age == "2") {
            tv_age.text = "20-24岁";
        } else if (data.age == "3") {
            tv_age.text = "25-29岁";
        } else if (data.age == "4") {
            tv_age.text = "30-34岁";
        } else if (data.age == "5") {
            tv_age.text = "35-49岁";
        } else {
            tv_age.text = "50岁以上";
        }


        // Education codes run from "1" to "4". Any other value shows the same label as code "3".
        // For example, a code of "7" displays that label while eduId stays "7".
        if (data.edu == "1") {
            et_edu.text = "高中以下";
        } else if (data.edu == "2") {
            et_edu.text = "高中";
        } else if (data.edu == "3") {
            et_edu.text = "大专";
        } else if (data.edu == "4") {
            et_edu.text = "本科及以上";
        } else {
            et_edu.text = "大专";
        }



        // Job codes run from "1" to "5". Any other value shows the same label as code "2", while
        // jobId keeps the original value.
        if (data.job == "1") {
            et_job.text = "学生";
        } else if (data.job == "2") {
            et_job.text = "职场";
        } else if (data.job == "3") {
            et_job.text = "自由职业";
        } else if (data.job == "4") {
            et_job.text = "全职宝妈";
        } else if (data.job == "5") {
            et_job.text = "公司职业编";
        } else {
            et_job.text = "职场";
        }
    }


    override fun buildTitleBar(): ITitleBar {
        val bar = DefaultTitleBar(context)
        bar.setTitleText("个人信息")
        return bar
    }

    /**
     * Each field is added only when its on-screen text is non-empty. For age, education and job,
     * the code from the id field is sent, not the visible label.
     */
    private fun requestSubmit() {
        val map = ArrayMap<String, String>();

        if (!et_name.text.isNullOrEmpty()) {
            // The name is trimmed before sending. A name made only of spaces passes the emptiness
            // check and is sent as an empty string.
            map["real_name"] = et_name.text.toString().trim();
        }

        if (!et_edu.text.isNullOrEmpty()) {
            map["edu"] = eduId;
        }

        if (!tv_age.text.isNullOrEmpty()) {
            map["age"] = ageId;
        }

        if (!et_job.text.isNullOrEmpty()) {
            map["job"] = jobId;
        }

        // When every field is empty, no request is made.
        if (map.isEmpty()) {
            return
        }


        launch(Dispatchers.Main) {
            val bean = handleRequest {
                // The map is serialized to JSON and then converted by JsonPostUtil.getJson into
                // the argument postUpdateInfo takes.
                var json = JsonPostUtil.getJson(JsonTools.toJSON(map));
                AppNetManage.getApi(AppNetService::class.java)
                    .postUpdateInfo(json)
            }
            if (bean != null) {
                if (bean.isSuccessShowAll) {
                    // After a successful save, the event tells other subscribers to refresh their
                    // copy of the user info. request() then reloads this screen from the server.
                    EventBus.getDefault().post(BaseEventBusBean.refreshUserInfoEventBusBean());
                    request();

                }
            }
        }


    }

    /**
     * These codes start at "1" and are overwritten by setData and by the pickers. requestSubmit
     * reads them when it builds the map.
     */
    var ageId: String = "1";
    var eduId: String = "1";
    var jobId: String = "1";

    private fun checkAge() {

        // The selected row index is mapped to the code index plus one. For example, row 3 shows
        // "30-34岁" and sets ageId to "4". Any index outside 0 to 5 changes nothing.
        var pvOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, _, _, _ ->
            when (options1) {
                0 -> {
                    tv_age.text = "未满20岁";
                    ageId = "1";
                }
                1 -> {
                    tv_age.text = "20-24岁";
                    ageId = "2";
                }
                2 -> {
                    tv_age.text = "25-29岁";
                    ageId = "3";
                }
                3 -> {
                    tv_age.text = "30-34岁";
                    ageId = "4";
                }
                4 -> {
                    tv_age.text = "35-49岁";
                    ageId = "5";
                }
                5 -> {
                    tv_age.text = "50岁以上";
                    ageId = "6";
                }
            }
        })
            .setOutSideCancelable(true)//点击外部dismiss default true
            .setTitleBgColor(Color.WHITE)
            .setBgColor(Color.WHITE)
            .setLineSpacingMultiplier(3.0f)//设置两横线之间的间隔倍数
            .setTitleColor(Color.BLACK)
            .setTitleText("请选择年龄")
            .setCancelColor(0xFF999999.toInt())
            .setCancelText("取消")
            .setItemVisibleCount(4) //设置可见条目数
            .setSubmitColor(0xFF999999.toInt())
            .setSubmitText("确认")
            .setSelectOptions(0)
            .build<String>()


        // The order of this list must match the when branches above. Reordering one without the
        // other pairs labels with the wrong codes.
        val list: ArrayList<String> = ArrayList()
        list.add("未满20岁")
        list.add("20-24岁")
        list.add("25-29岁")
        list.add("30-34岁")
        list.add("35-49岁")
        list.add("50岁以上")
        pvOptions.setPicker(list)
        pvOptions.show()

    }

    private fun checkEdu() {


        // Education rows 0 to 3 map to codes "1" to "4". No row produces any other code.
        var pvOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, _, _, _ ->
            when (options1) {
                0 -> {
                    et_edu.text = "高中以下";
                    eduId = "1";
                }
                1 -> {
                    et_edu.text = "高中";
                    eduId = "2";
                }
                2 -> {
                    et_edu.text = "大专";
                    eduId = "3";
                }

                3 -> {
                    et_edu.text = "本科及以上";
                    eduId = "4";
                }
            }
        })
            .setOutSideCancelable(true)//点击外部dismiss default true
            .setTitleBgColor(Color.WHITE)
            .setBgColor(Color.WHITE)
            .setLineSpacingMultiplier(3.0f)//设置两横线之间的间隔倍数
            .setTitleColor(Color.BLACK)
            .setTitleText("请选择学历")
            .setCancelColor(0xFF999999.toInt())
            .setCancelText("取消")
            .setItemVisibleCount(4) //设置可见条目数
            .setSubmitColor(0xFF999999.toInt())
            .setSubmitText("确认")
            .setSelectOptions(0)
            .build<String>()


        // This order must stay in step with the education branches above.
        val list: ArrayList<String> = ArrayList()
        list.add("高中以下")
        list.add("高中")
        list.add("大专")
        list.add("本科及以上")
        pvOptions.setPicker(list)
        pvOptions.show()

    }

    private fun checkJob() {


        // Job rows 0 to 4 map to codes "1" to "5". For example, row 2 shows "自由职业" and sets jobId
        // to "3".
        var pvOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, _, _, _ ->
            when (options1) {
                0 -> {
                    et_job.text = "学生";
                    jobId = "1";
                }
                1 -> {
                    et_job.text = "职场";
                    jobId = "2";
                }
                2 -> {
                    et_job.text = "自由职业";
                    jobId = "3";
                }
                3 -> {
                    et_job.text = "全职宝妈";
                    jobId = "4";
                }
                4 -> {
                    et_job.text = "公司职业编";
                    jobId = "5";
                }
            }
        })
            .setOutSideCancelable(true)//点击外部dismiss default true
            .setTitleBgColor(Color.WHITE)
            .setBgColor(Color.WHITE)
            .setLineSpacingMultiplier(3.0f)//设置两横线之间的间隔倍数
            .setTitleColor(Color.BLACK)
            .setTitleText("请选择职业")
            .setCancelColor(0xFF999999.toInt())
            .setCancelText("取消")
            .setItemVisibleCount(4) //设置可见条目数
            .setSubmitColor(0xFF999999.toInt())
            .setSubmitText("确认")
            .setSelectOptions(0)
            .build<String>()


        // This order must stay in step with the job branches above, and with the labels setData
        // shows for each code.
        val list: ArrayList<String> = ArrayList()
        list.add("学生")
        list.add("职场")
        list.add("自由职业")
        list.add("全职宝妈")
        list.add("公司职业编")
        pvOptions.setPicker(list)
        pvOptions.show()

    }


}
