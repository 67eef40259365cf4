/*
 * Screen that loads the user's resume from the server, shows it in editable fields and pickers,
 * and posts edits back. request() fetches the resume and setData fills the views and makes a
 * separate SubmitResumeBean. The pickers, the avatar upload and the save button all write into
 * that SubmitResumeBean. Saving sends only the fields that have a value, and a successful save
 * posts a SaveResumeEventBusBean, which onEvent answers by calling request() again. Both beans are
 * lateinit and set only in setData, so every listener that reads them needs a finished load first.
 */
package com.melrono.others.ui.activity.my

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.ArrayMap
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.melrono.others.R
import com.melrono.others.app.gone
import com.melrono.others.app.handleRequest
import com.melrono.others.app.visible
import com.melrono.others.bean.my.ResumeBean
import com.melrono.others.bean.my.SubmitResumeBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.txf.net_retrofitlibrary.JsonPostUtil
import com.txf.other_toolslibrary.tools.FileUtils
import com.txf.other_toolslibrary.tools.JsonTools
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.bean.BaseEventBusBean
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import com.txf.ui_mvplibrary.utils.ImageShowUtils
import kotlinx.android.synthetic.main.activity_userresume.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

/**
 * Builds on BaseRefreshActivity: request() is its load hook, and finishRefresh() ends the refresh
 * that request() started.
 */
class UserResumeActivity : BaseRefreshActivity() {

    companion object {
        /**
         * This is shared static state set in onCreate. selAge hands this list to the picker, so
         * calling selAge before any instance has run onCreate throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mAges: ArrayList<String>

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, UserResumeActivity::class.java))
        }

        /**
         * Builds a new list on every access, holding the strings "18" through "60" (43 entries).
         * Index 0 is "18" and index 7 is "25".
         */
        val ages: ArrayList<String>
            get() {
                val data = ArrayList<String>()
                for (i in 18..60) {
                    data.add(i.toString())
                }
                return data
            }

        /**
         * The preselected row is the index of the last entry equal to age. For example, "25" gives
         * index 7, while null or an age outside 18–60 leaves 0, so "18" is shown. The index comes
         * from a fresh ages list but the rows come from mAges; both hold the same values, so the
         * indexes line up.
         */
        fun selAge(context: Context, age: String?, listener: OnOptionsSelectListener) {
            //常规选项
            var defValue = 0
            for ((index, bean) in ages.withIndex()) {
                if (bean == age) {
                    defValue = index
                }
            }
            val pvOptions = OptionsPickerBuilder(context, listener)
                .setOutSideCancelable(true) // 点击外部区域是否关闭
                .setTitleBgColor(Color.WHITE) // 标题栏背景色
                .setBgColor(Color.WHITE) // 布局背景色
                .setLineSpacingMultiplier(3f)
                .setTitleColor(Color.BLACK) // 标题颜色
                .setTitleText("请选择年龄") // 标题中文字
                .setCancelColor(0xFF999999.toInt()) // 取消颜色
                .setCancelText("取消") // 取消按钮文字
                .setItemVisibleCount(4) // 显示Item数量
                .setSubmitColor(0xFF999999.toInt()) // 确定按钮文字颜色
                .setSubmitText("确认")               // 确定按钮文字
                .setSelectOptions(defValue) // 默认选中项
                .build<String>()

            pvOptions.setPicker(mAges)
            pvOptions.show()
        }
    }

    override fun buildContentLayout(): Int {
        return R.layout.activity_userresume
    }

    /**
     * onActivityResult matches this code to tell the image-pick result apart from other results.
     */
    private val REQUEST_CODE_IMG = 1000
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusContentColorBar(this, true)
        initListener()
        // The assignment happens before any click can reach selAge, which reads mAges.
        mAges = ages
    }

    /**
     * Holds the edited copy that the pickers, the avatar upload and the save button write to.
     * Touching any of the clickable fields before setData has run throws, because this is still
     * uninitialized.
     */
    lateinit var mRequestResumeBean: SubmitResumeBean
    /**
     * Holds the resume as last loaded from the server. Only setData assigns it, and isUnchanged
     * compares against it.
     */
    lateinit var mResumeBean: ResumeBean
    /**
     * The birthday field receives the picked age string itself, for example "25", not a date.
     */
    private fun setAge(age: String) {
        tv_date.text = age
        mRequestResumeBean.birthday = age
    }

    private fun initListener() {
        img_tx.setOnClickListener {
            openImg()
        }

        tv_sex.setOnClickListener {
            // Passes the display text ("男"/"女") because selSex works out its default row from that
            // text, not from the numeric sex code.
            selSex(mRequestResumeBean.sexString)
        }

        tv_date.setOnClickListener {
            selAge(
                context,
                mRequestResumeBean.birthday,
                object : OnOptionsSelectListener {
                    override fun onOptionsSelect(
                        options1: Int,
                        options2: Int,
                        options3: Int,
                        v: View?
                    ) {
                        // options1 is the row index in mAges, so row 0 sets "18".
                        setAge(mAges.get(options1))
                    }
                })
        }

        tv_zy.setOnClickListener {
            selZY(mRequestResumeBean.job)
        }

        // Builds the request body from only the values that are present, so a missing or blank
        // value is left out of the map instead of being sent empty.
        tv_next.setOnClickListener {
            val bodyMap = ArrayMap<String, Any?>()
            if (!mRequestResumeBean.id.isNullOrEmpty()) {
                bodyMap.put("id", mRequestResumeBean.id)
            }

            if (!mRequestResumeBean.avatar.isNullOrEmpty()) {
                bodyMap.put("avatar", mRequestResumeBean.avatar)
            }

            // Input is trimmed, and a field left blank is not sent at all. In that case
            // mRequestResumeBean keeps its earlier value for that field.
            val name = et_name.text.toString().trim()
            if (name.isNotEmpty()) {
                mRequestResumeBean.real_name = name
                bodyMap.put("real_name", mRequestResumeBean.real_name)
            }

            // The code "0" counts as unset. selSex only ever writes "1" or "2".
            if (!mRequestResumeBean.sex.isNullOrEmpty() && mRequestResumeBean.sex != "0") {
                bodyMap.put("sex", mRequestResumeBean.sex)
            }

            if (!mRequestResumeBean.birthday.isNullOrEmpty()) {
                bodyMap.put("birthday", mRequestResumeBean.birthday)
            }

            if (!mRequestResumeBean.job.isNullOrEmpty()) {
                bodyMap.put("job", mRequestResumeBean.job)
            }

            val phone = et_phone.text.toString().trim()
            if (phone.isNotEmpty()) {
                mRequestResumeBean.phone = phone
                bodyMap.put("phone", mRequestResumeBean.phone)
            }

            val wx = et_wx.text.toString().trim()
            if (wx.isNotEmpty()) {
                mRequestResumeBean.wx = wx
                bodyMap.put("wx", mRequestResumeBean.wx)
            }

            val qq = et_qq.text.toString().trim()
            if (qq.isNotEmpty()) {
                mRequestResumeBean.qq = qq
                bodyMap.put("qq", mRequestResumeBean.qq)
            }

            val edu = et_jyjl.text.toString().trim()
            if (edu.isNotEmpty()) {
                mRequestResumeBean.edu = edu
                bodyMap.put("edu", mRequestResumeBean.edu)
            }

            // If nothing at all has a value, no request is made.
            if (bodyMap.isEmpty()) {
                return@setOnClickListener
            }

            launch(Dispatchers.Main) {

                // handleRequest may give back null, so every later step is guarded by the
                // null-safe apply.
                val response = handleRequest {
                    AppNetManage.getApi(AppNetService::class.java).postSaveResume(
                        JsonPostUtil.getJson(JsonTools.toJSON(bodyMap))
                    )
                }

                response?.apply {
                    if (isSuccessShowAll()) {

                        // Posting this event triggers onEvent, which reloads the resume, so the
                        // form shows what the server stored.
                        EventBus.getDefault().post(BaseEventBusBean.SaveResumeEventBusBean())

                    }
                }
            }
        }
    }

    /**
     * Converts the loaded ResumeBean to a SubmitResumeBean through JSON so both sides have the
     * same type and fields. It then compares the two serialized strings, so the result is true
     * only when every serialized field matches.
     */
    fun isUnchanged(): Boolean {
        val last = JsonTools.fromJson<SubmitResumeBean>(
            JsonTools.toJSON(mResumeBean),
            SubmitResumeBean::class.java
        )
        return JsonTools.toJSON(last) == JsonTools.toJSON(mRequestResumeBean)
    }

    override fun onEvent(baseEventBusBean: BaseEventBusBean) {
        super.onEvent(baseEventBusBean)
        if (baseEventBusBean is BaseEventBusBean.SaveResumeEventBusBean) {
            // Any save that posts SaveResumeEventBusBean, including one from this screen,
            // re-fetches the resume.
            request()
        }
    }

    /**
     * A successful response with null data is replaced by a ResumeBean of empty strings and zero
     * longs. That way setData still runs and shows an empty, editable form.
     */
    override fun request() {
        launch(Dispatchers.Main) {

            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postResume()
            }

            response?.apply {
                if (isSuccess()) {
                    if (data == null) {
                        data = ResumeBean(
                            "",
                            "",
                            0L,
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
                            0L,
                            ""
                        )
                    }
                    // Called only on success, so a failed load leaves the lateinit beans unset if
                    // no earlier load succeeded.
                    this@UserResumeActivity.setData(data!!)
                }

                // The refresh is ended whenever any response comes back, whether the call
                // succeeded or failed.
                finishRefresh()
            }
        }
    }

    private fun setData(data: ResumeBean) {
        mResumeBean = data
        // The JSON round trip gives mRequestResumeBean its own object, so picker and save edits
        // never touch mResumeBean, which isUnchanged compares against.
        mRequestResumeBean = JsonTools.fromJson<SubmitResumeBean>(
            JsonTools.toJSON(data),
            SubmitResumeBean::class.java
        )

        // The views show the display forms (avatarString, sexString, birthdayString, jobString),
        // while mRequestResumeBean keeps the raw values that get saved.
        ImageShowUtils.setImgUrl(img_tx, data.avatarString)
        et_name.setText(data.real_name)
        tv_sex.text = data.sexString
        tv_date.text = data.birthdayString
        tv_zy.text = data.jobString
        et_phone.setText(data.phone)
        et_wx.setText(data.wx)
        et_qq.setText(data.qq)
        et_jyjl.setText(data.edu)

        // The content container is shown from a posted runnable, which runs on a later main-loop
        // pass after this load.
        ll_content.post {
            ll_content.visible()
        }
    }

    override fun buildTitleBar(): ITitleBar {
        return DefaultTitleBar(context).apply {
            setTitleText("简历信息")
        }
    }

    /**
     * "男" preselects row 0 and "女" row 1, and any other text falls back to row 0. Choosing row 0
     * stores sex "1" and row 1 stores "2", so the stored code differs from the display text.
     */
    private fun selSex(sex: String) {
        //常规选项
        val defValue = when (sex) {
            "男" -> 0
            "女" -> 1
            else -> {
                0
            }
        }
        val pvOptions = OptionsPickerBuilder(context, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                when (options1) {
                    0 -> {
                        tv_sex.text = "男"
                        mRequestResumeBean.sex = "1"
                    }
                    1 -> {
                        tv_sex.text = "女"
                        mRequestResumeBean.sex = "2"
                    }
                }
            }
        })
            .setOutSideCancelable(true) // 点击外部区域是否关闭
            .setTitleBgColor(Color.WHITE) // 标题栏背景色
            .setBgColor(Color.WHITE) // 布局背景色
            .setLineSpacingMultiplier(3f)
            .setTitleColor(Color.BLACK) // 标题颜色
            .setTitleText("请选择性别") // 标题中文字
            .setCancelColor(0xFF999999.toInt()) // 取消颜色
            .setCancelText("取消") // 取消按钮文字
            .setItemVisibleCount(4) // 显示Item数量
            .setSubmitColor(0xFF999999.toInt()) // 确定按钮文字颜色
            .setSubmitText("确认")               // 确定按钮文字
            .setSelectOptions(defValue) // 默认选中项
            .build<String>()

        pvOptions.setPicker(
            ArrayList<String>().apply {
                add("男")
                add("女")
            }
        )
        pvOptions.show()
    }

    /**
     * Unlike selSex, this receives the raw job code: "1" preselects "学生党", "2" preselects "上班族",
     * and null or anything else falls back to row 0.
     */
    private fun selZY(job: String?) {
        //常规选项
        val defValue = when (job) {
            "1" -> 0
            "2" -> 1
            else -> {
                0
            }
        }
        val pvOptions = OptionsPickerBuilder(context, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                when (options1) {
                    0 -> {
                        tv_zy.text = "学生党"
                        // The picker rows map to codes 1 and 2, which match the codes the
                        // default-row lookup above expects.
                        mRequestResumeBean.job = "1"
                    }
                    1 -> {
                        tv_zy.text = "上班族"
                        mRequestResumeBean.job = "2"
                    }
                }
            }
        })
            .setOutSideCancelable(true) // 点击外部区域是否关闭
            .setTitleBgColor(Color.WHITE) // 标题栏背景色
            .setBgColor(Color.WHITE) // 布局背景色
            .setLineSpacingMultiplier(3f)
            .setTitleColor(Color.BLACK) // 标题颜色
            .setTitleText("请选择职业") // 标题中文字
            .setCancelColor(0xFF999999.toInt()) // 取消颜色
            .setCancelText("取消") // 取消按钮文字
            .setItemVisibleCount(4) // 显示Item数量
            .setSubmitColor(0xFF999999.toInt()) // 确定按钮文字颜色
            .setSubmitText("确认")               // 确定按钮文字
            .setSelectOptions(defValue) // 默认选中项
            .build<String>()

        pvOptions.setPicker(
            ArrayList<String>().apply {
                add("学生党")
                add("上班族")
            }
        )
        pvOptions.show()
    }

    private fun openImg() {
        // The picked image comes back through onActivityResult under REQUEST_CODE_IMG.
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, REQUEST_CODE_IMG)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick is ignored, so the avatar stays as it was.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_IMG -> {
                // A result with no Uri does nothing.
                data?.data?.apply {
                    uploadImg(this)
                }
            }
        }
    }

    private fun uploadImg(fileUri: Uri) {

        // The picked image is shown right away from its local Uri, and tv_tip stays visible until
        // the upload gets a response.
        ImageShowUtils.setImgUrl(img_tx, fileUri.toString())
        tv_tip.visible()
        launch(Dispatchers.Main) {
            // The upload name is a millisecond timestamp with ".jpg" appended.
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            // funName, path and appfile are plain form parts sent with no media type alongside the
            // file part.
            val funName = RequestBody.create(null, "ict_uploadpicture")
            val path = RequestBody.create(null, "/uploadNews")
            val appfile = RequestBody.create(null, fileName)

            // Reading the image bytes runs on the IO dispatcher so the main thread is not blocked,
            // and the resulting part is handed back to the main-thread coroutine.
            val file: MultipartBody.Part = withContext(Dispatchers.IO) {

                val byteArray = FileUtils.getImagByteArray(context, fileUri)

                val requestFile =
                    RequestBody.create(MediaType.parse("image/jpeg"), byteArray)

                MultipartBody.Part.createFormData("file", fileName, requestFile)
            }

            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java)
                    .postUpImg(funName, path, appfile, file)
            }

            response?.apply {
                // The tip is hidden whenever a response arrives, success or not.
                tv_tip.gone()
                if (isSuccessShowError()) {
                    // Only the server's image path is stored. The server learns of the new avatar
                    // only when the user next presses save, which sends this value as "avatar".
                    mRequestResumeBean.avatar = data!!.images
                }
            }
        }
    }
}
