/*
 * Shows a small resume form (name, sex, birthday) for one job and applies to that job once the
 * form is saved. The job bean arrives as an intent extra, and its job_id is kept for the apply
 * request. Submitting first saves the non-empty fields. Only a successful save reloads the resume
 * into the form and sends the apply request, so an apply is never sent without a saved resume. A
 * successful apply opens the success screen and closes this screen and the task details screen.
 * mSex and mResumeBean hold the current form state, and both the save and the reload read or
 * change them.
 */
package com.melrono.others.ui.activity.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.ArrayMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.JobDetailBean
import com.melrono.others.bean.my.ResumeBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.melrono.others.ui.activity.my.UserResumeActivity
import com.txf.net_retrofitlibrary.JsonPostUtil
import com.txf.other_toolslibrary.manager.AppManager
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

public class ResumeInfoActivity : BaseRefreshActivity() {

    lateinit var mJobId : String
    lateinit var mJobDetailBean: JobDetailBean
    companion object {
        /**
         * The bean goes in as a Serializable extra, which onCreate casts back from the same "bean"
         * key.
         */
        fun startActivity(context: Context, bean: JobDetailBean) {
            var intent = Intent(context, ResumeInfoActivity::class.java)
            intent.putExtra("bean", bean)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both lateinit fields are set before super.onCreate, so they already hold values when any
        // base-class code runs during that call.
        mJobDetailBean = intent.getSerializableExtra("bean") as JobDetailBean
        mJobId = mJobDetailBean.job_id
        super.onCreate(savedInstanceState)

        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
        // The birthday picker callback indexes the shared UserResumeActivity.mAges list, so that
        // list must be filled before a pick can happen.
        UserResumeActivity.mAges = UserResumeActivity.ages
        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_birthday).setOnClickListener {
            UserResumeActivity.selAge(context,findViewById<TextView>(R.id.tv_birthday).text.toString(),OnOptionsSelectListener { options1, option2, options3, v ->
                findViewById<TextView>(R.id.tv_birthday).setText(UserResumeActivity.mAges[options1])
            })
        }
        findViewById<TextView>(R.id.tv_userSexNv).setOnClickListener { setSexUI("2") }
        findViewById<TextView>(R.id.tv_userSexNan).setOnClickListener { setSexUI("1") }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // Clicks within 1000 ms of the last accepted click are ignored. lastSubmitClick starts
            // at 0, so the first click always passes. The timestamp is taken after the save is
            // launched, not after it finishes.
            if (System.currentTimeMillis() - lastSubmitClick >1_000){
                requestPerfectResume()
                lastSubmitClick = System.currentTimeMillis()
            }
        }
    }

    private var lastSubmitClick =0L
    /**
     * Saves only the filled-in fields. Sending the stored resume id lets the server update that
     * record instead of getting only the new values. If every field is empty, the launch returns
     * before any request is made.
     */
    private fun requestPerfectResume() {
        launch(Dispatchers.Main) {
            var params = ArrayMap<String,Any?>().apply {
                if (!mResumeBean?.id.isNullOrEmpty()){
                    put("id",mResumeBean?.id)
                }
                //性别
                if (!mSex.isNullOrEmpty() && mSex!="0"){
                    put("sex",mSex)
                }
                //出生日期
                if (!findViewById<TextView>(R.id.tv_birthday).text.isNullOrEmpty()){
                    put("birthday",findViewById<TextView>(R.id.tv_birthday).text.toString())
                }
                if (!findViewById<EditText>(R.id.et_userName).text.isNullOrEmpty()){
                    put("real_name",findViewById<EditText>(R.id.et_userName).text.toString())
                }
                // isEmpty() here is the map's own method, so an empty map ends the coroutine with
                // no request sent.
                if (isEmpty()) return@launch
            }

            var result = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postSaveResume(JsonPostUtil.getNormalBody(params))
            }
            // request() and requestApply() each launch their own coroutine, so the reload and the
            // apply run at the same time rather than one after the other.
            if (result != null&& result.isSuccessShowError()) {
                request()
                requestApply()
            }
        }
    }
    private fun requestApply() {
        launch(Dispatchers.Main) {
            var params = ArrayMap<String,Any>().apply {
                put("job_id",mJobId)
                put("imei",com.melrono.others.utils.AppUtils.getClientId(context))
                // Maps the device brand to a numeric source code. For example, "Redmi" gives 3 and
                // any brand not listed gives -1. The match is exact, so a different letter case
                // falls through to -1.
                var source = when(Build.BRAND){
                    "Xiaomi","Redmi" -> 3
                    "vivo" -> 2
                    "OPPO"-> 1
                    else -> -1
                }
                put("source",source)
                // When OAID is not supported, the key is still sent, with an empty string.
                if (DeviceID.supportedOAID(context)){
                    var oaid: String = DeviceIdentifier.getOAID(context)
                    put("oaid",oaid)
                }else{
                    put("oaid","")
                }
            }

            var result = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postApply(JsonPostUtil.getNormalBody(params))
            }
            // A null result ends the apply step before the resume reload and before any
            // navigation.
            if (result == null) return@launch
            var resultResume = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postResume()
            }
            // The resume is reloaded before the success check, so the form is refilled even when
            // the apply reports failure.
            resultResume?.data?.let { setData(it) }
            // Navigation happens only when the apply succeeded, whether or not the resume reload
            // brought the form back.
            if (result.isSuccessShowAll()){
                mJobDetailBean.wx = "sample_wx_account"
                GetTaskSuccessActivity.startActivity(context,mJobDetailBean)
                //关闭和申请简历和任务详情页
                AppManager.getInstance().finishActivity(TaskDetailsActivity::class.java)
                AppManager.getInstance().finishActivity(ResumeInfoActivity::class.java)
            }
        }
    }

    override fun request() {
        launch(Dispatchers.Main) {
            var result = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postResume()
            }
            // finishRefresh is skipped when the request gives null, so only a non-null result ends
            // the refresh.
            if (result != null){
                if (result.isSuccess()){
                    if (result.data==null){
                        // A successful response with no data is replaced by a blank ResumeBean, so
                        // setData clears the form and mResumeBean.id becomes empty. The next save
                        // then sends no id.
                        result.data = ResumeBean("","",0,"","","","","","","","","","",0,"")
                    }
                    setData(result.data!!)
                }
                finishRefresh()
            }
        }
    }
    var mResumeBean: ResumeBean? = null
    /**
     * Keeps the loaded bean so that its id goes into the next save. The sex and birthday go
     * through the same paths that user edits use.
     */
    private fun setData(data: ResumeBean) {
        this.mResumeBean = data
        findViewById<EditText>(R.id.et_userName).setText(data.real_name)
        setSexUI(data.sex)
        findViewById<TextView>(R.id.tv_birthday).setText(data.getBirthdayString())
    }
    var mSex : String ?=null
    private fun setSexUI(sex: String?) {
        // mSex is stored before the checks, so a value other than "1" or "2" is still kept and
        // sent on save, but it leaves both sex views as they were.
        mSex = sex
        if (sex.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_userSexNv).apply {
                setTextColor(Color.BLACK)
                background = ContextCompat.getDrawable(this@ResumeInfoActivity.context,R.drawable.shape_f1f1f1_5)
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_user_nv_false,0,0,0)
            }
            findViewById<TextView>(R.id.tv_userSexNan).apply {
                setTextColor(Color.BLACK)
                background = ContextCompat.getDrawable(this@ResumeInfoActivity.context,R.drawable.shape_f1f1f1_5)
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_user_nan_false,0,0,0)
            }
        }else if (sex == "1"){
            findViewById<TextView>(R.id.tv_userSexNv).apply {
                setTextColor(Color.BLACK)
                background = ContextCompat.getDrawable(this@ResumeInfoActivity.context,R.drawable.shape_f1f1f1_5)
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_user_nv_false,0,0,0)
            }
            findViewById<TextView>(R.id.tv_userSexNan).apply {
                setTextColor(0xFF00D8D8.toInt())
                background = ContextCompat.getDrawable(this@ResumeInfoActivity.context,R.drawable.stroke_00d8d8_5)
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_user_nan_true,0,0,0)
            }
        }else if (sex == "2"){
            findViewById<TextView>(R.id.tv_userSexNv).apply {
                setTextColor(0xFF00D8D8.toInt())
                background = ContextCompat.getDrawable(this@ResumeInfoActivity.context,R.drawable.stroke_00d8d8_5)
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_user_nv_true,0,0,0)
            }
            findViewById<TextView>(R.id.tv_userSexNan).apply {
                setTextColor(Color.BLACK)
                background = ContextCompat.getDrawable(this@ResumeInfoActivity.context,R.drawable.shape_f1f1f1_5)
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_user_nan_false,0,0,0)
            }
        }
    }

    override fun buildContentLayout(): Int {
        return -1
    }

    override fun buildContentLayout2(): Int {
        return R.layout.activity_resume_info
    }

}
