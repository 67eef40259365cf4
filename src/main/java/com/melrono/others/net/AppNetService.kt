package com.melrono.others.net

import com.melrono.others.bean.AlertBean
import com.melrono.others.bean.ArticleBean
import com.melrono.others.bean.ArticleDetailBean
import com.melrono.others.bean.CheckUserAuthBean
import com.melrono.others.bean.CircleBean
import com.melrono.others.bean.CollectionBean
import com.melrono.others.bean.CompanyDetailBean
import com.melrono.others.bean.DemandBean
import com.melrono.others.bean.DemandDetailBean
import com.melrono.others.bean.DemandTypeBean
import com.melrono.others.bean.HomeBean
import com.melrono.others.bean.JobDetailBean
import com.melrono.others.bean.RankingBean
import com.melrono.others.bean.TaskBean
import com.melrono.others.bean.TaskListRootBean
import com.melrono.others.bean.VersionBean
import com.melrono.others.bean.login.LoginBean
import com.melrono.others.bean.my.JobwxBean
import com.melrono.others.bean.my.MerchantInfoBean
import com.melrono.others.bean.my.MyOrderBean
import com.melrono.others.bean.my.OrderBean
import com.melrono.others.bean.my.ResumeBean
import com.melrono.others.bean.my.ShopBean
import com.melrono.others.bean.my.UpImgBean
import com.melrono.others.bean.my.UserInfoBean

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

/**
 * Api 列表
 */
@JvmSuppressWildcards
interface AppNetService {

    //suspend关键字会代理kotlin实现协程挂起 将耗时操作包括.execute()在内的操作都进行了协程挂起

    /**头条文章接口*/
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/index/article")
    suspend fun getArticle(@QueryMap params: Map<String, Any>): AppBaseResponse<ArticleBean>

    /**获取广告弹窗*/
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/index/detail")
    suspend fun getAdvertisement(@QueryMap params: Map<String, Any>): AppBaseResponse<AlertBean>

    /**
     * banner : List [{"name":<名称：string>, "href":<链接：string>,"image":<封面图：string>}]
     *
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/index/index")
    suspend fun getHomeData(@QueryMap params: Map<String, Any>): AppBaseResponse<HomeBean>

    /**
     * 会员信息
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/member/getUserInfo")
    suspend fun getUserInfo(): AppBaseResponse<UserInfoBean?>

    //会员认证
    @POST("api/member/member_auth")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun userAuth(@Body prams: RequestBody): AppBaseResponse<Any?>

    /**
     * 会员认证情况
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/member/check_member_auth")
    suspend fun checkUserAuth(): AppBaseResponse<CheckUserAuthBean>

    /**
     * 招聘信息
     *
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/index/job_list")
    suspend fun getJobList(@QueryMap params: Map<String, Any>): AppBaseResponse<TaskListRootBean>

    /**
     * 推荐兼职
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/index/recommend_job")
    suspend fun getRecommendJob(@QueryMap params: Map<String, Any>): AppBaseResponse<ArrayList<TaskBean>>

    /**
     * 热门搜索
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/index/hot")
    suspend fun postHot(): AppBaseResponse<ArrayList<String>>

    /**
     * 搜索
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/index/search")
    suspend fun getSearch(@QueryMap params: Map<String, Any>): AppBaseResponse<ArrayList<TaskBean>>

    /**
     * 排行版
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/index/rank")
    suspend fun getRank(@QueryMap params: Map<String, Any>): AppBaseResponse<ArrayList<RankingBean>>

    /**
     * 思维圈列表
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/index/circle_list")
    suspend fun getCircleList(@QueryMap params: Map<String, Any>): AppBaseResponse<ArrayList<CircleBean>>

    /**
     * 发布思维圈
     */
    @POST("api/member/add_circle")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun publishCircle(@Body prams: RequestBody): AppBaseResponse<Any?>

    /**
     * 点赞
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/member/like_circle")
    suspend fun lickCircle(@QueryMap params: Map<String, Any>): AppBaseResponse<String>

    /**
     * 取消点赞
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/member/cancel_like_circle")
    suspend fun unlickCircle(@QueryMap params: Map<String, Any>): AppBaseResponse<String>

    //评论
    @POST("api/member/comment_circle")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun commentCircle(@Body prams: RequestBody): AppBaseResponse<Any?>

    /**
     * 获取分类
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/index/get_demand_type")
    suspend fun getDemandType(): AppBaseResponse<ArrayList<DemandTypeBean>>

    /**
     * 兼职详情
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/index/job_detail")
    suspend fun getJobDetail(@QueryMap params: Map<String, Any>): AppBaseResponse<JobDetailBean>

    /**
     * 账号注销 确定注销
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/member/close_account")
    suspend fun getCloseAccount(): AppBaseResponse<Any?>

    /**
     * 修改密码
     */
    @POST("api/member/change_password")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postChangePass(@Body prams: RequestBody): AppBaseResponse<Any?>


    /**
     * 商家信息
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/index/merchant_info")
    suspend fun getMerchantInfo(@QueryMap params: Map<String, Any>): AppBaseResponse<MerchantInfoBean>

    /**
     * 更新信息
     */
    @POST("api/member/update_info")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postUpdateInfo(@Body prams: RequestBody): AppBaseResponse<Any?>

    /**
     * 新增兼职
     */
    @POST("api/member/publish_demand")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun publishDemand(@Body prams: RequestBody): AppBaseResponse<Any?>

    /**
     * 更新version
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/index/version")
    suspend fun getVersion(): AppBaseResponse<VersionBean>

    /**
     * 收藏信息列表
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/member/collect_list")
    suspend fun getCollectList(@QueryMap params: Map<String, Any>): AppBaseResponse<ArrayList<CollectionBean>>


    /**
     * 投诉反馈
     */
    @POST("api/member/feedback")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postFeedback(@Body prams: RequestBody): AppBaseResponse<Any?>

    /**
     * 企业详情
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/index/company_detail")
    suspend fun getCompanyDetail(@QueryMap params: Map<String, Any>): AppBaseResponse<CompanyDetailBean>

    /**
     * 活动列表
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/index/demand_list")
    suspend fun getDemandList(@QueryMap params: Map<String, Any>): AppBaseResponse<DemandBean>

    /**
     * 活动详情
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/index/demand_detail")
    suspend fun getDemandDetail(@QueryMap params: Map<String, Any>): AppBaseResponse<DemandDetailBean>

    /**
     * 申请人员列表
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/member/demand_apply")
    suspend fun demandApply(@QueryMap params: Map<String, Any>): AppBaseResponse<Any?>

    /**
     * 我的活动
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/member/my_demand")
    suspend fun getMyDemand(@QueryMap params: Map<String, Any>): AppBaseResponse<ArrayList<DemandDetailBean>>

    /**
     * 提现
     */
    @POST("api/member/redeem")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postRedeem(@Body prams: RequestBody): AppBaseResponse<Any?>

    /**
     * 提现记录
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/member/apply_list")
    suspend fun getOrderList(@QueryMap params: Map<String, Any?>): AppBaseResponse<ArrayList<OrderBean?>>

    /**
     * 签到
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/member/sign")
    suspend fun getSign(): AppBaseResponse<Any?>

    //忘记密码
    @POST("api/login/forget_pass")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postForgetPass(@Body prams: RequestBody): AppBaseResponse<Any?>

    //登陆
    @POST("api/login/do_login")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postdoLogin(@Body prams: RequestBody): AppBaseResponse<LoginBean>

    //验证码登录
    @POST("api/login/sms_login")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postSmsLogin(@Body prams: RequestBody): AppBaseResponse<LoginBean>

    //一键登录
    @POST("api/login/one_key_login")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postOneKeyLogin(@Body prams: RequestBody): AppBaseResponse<LoginBean>

    //发送短信验证码
    @POST("api/login/juhe_sms")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postSmsCode(@Body prams: RequestBody): AppBaseResponse<Any?>

    //退出登录
    @GET("api/member/loginout")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postlogOut(): AppBaseResponse<Any?>

    //上报设备信息
    @GET("api/index/createDeviceInfo")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun createDeviceInfo(@QueryMap params: Map<String, Any>): AppBaseResponse<Any?>

    /**
     * 上传文件
     * @param funName 例如：avatar  (上传头像的api用：avatar   个人证件：cert   名片:card   营业执照：business)
     * @param path 路径
     * @param appfile 文件
     * @param file 文件
     */
    @POST("api/member/upload")
    @Multipart
    suspend fun postUpImg(
        @Part("FunName") funName: RequestBody,
        @Part("path") path: RequestBody,
        @Part("appfile") appfile: RequestBody,
        @Part file: MultipartBody.Part
    ): AppBaseResponse<UpImgBean?>

    /**
     * 收藏添加
     */
    @POST("api/member/collect_add")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postCollectAdd(@Body prams: RequestBody): AppBaseResponse<Any?>

    /**
     * 收藏删除
     */
    @POST("api/member/collect_del")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postCollectDel(@Body prams: RequestBody): AppBaseResponse<Any?>

    /**
     * 店铺列表
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/index/product")
    suspend fun getShopList(@QueryMap params: Map<String, Any>): AppBaseResponse<ShopBean>

    /**
     * 兼职微信
     */
    @GET("api/member/get_job_wx")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getJobwx(@QueryMap params: Map<String, Any>): AppBaseResponse<JobwxBean>

    /**
     * 我的思维圈
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/member/my_circle")
    suspend fun getMyCircleList(@QueryMap params: Map<String, Any>): AppBaseResponse<ArrayList<CircleBean>>

    /**
     * 资讯详情
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/index/article_detail")
    suspend fun getArticleDetail(@QueryMap params: Map<String, Any>): AppBaseResponse<ArticleDetailBean>

    /**
     * 消息提醒 开关
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/member/set_push")
    suspend fun isPush(@QueryMap params: Map<String, Any>): AppBaseResponse<Any?>

    /**
     * 个人简历
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("api/member/resume")
    suspend fun postResume(): AppBaseResponse<ResumeBean?>

    /**
     * 赚钱助手  完善简历
     */
    @POST("api/member/perfect_resume")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postPerfectResume(@Body prams: RequestBody): AppBaseResponse<Any?>

    /**
     * 保存简历
     */
    @POST("api/member/save_resume")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postSaveResume(@Body prams: RequestBody): AppBaseResponse<Any?>

    /**
     * 我接的单
     */
    @GET("api/member/my_demand_apply")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getMyDemandApply(@QueryMap params: Map<String, Any>): AppBaseResponse<ArrayList<MyOrderBean>>

    /**
     * 申请
     */
    @POST("api/member/apply")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postApply(@Body prams: RequestBody): AppBaseResponse<Any?>

}
