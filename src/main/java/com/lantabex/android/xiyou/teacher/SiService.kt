/*
 * Declares the Retrofit HTTP API for this app: each method maps to one server endpoint relative to
 * the Retrofit instance's base URL, except the @Url methods, which take their address from the
 * caller. A method only builds a Call, and nothing goes over the network until the caller executes
 * or enqueues it. Most endpoints answer in the shared Result envelope, which the converter
 * configured on the Retrofit instance decodes into the generic type given. Arguments travel as
 * form fields, query strings, JSON bodies, multipart parts, headers or path segments, as their
 * annotations say. Retrofit leaves out null fields, queries, headers and parts, so a parameter
 * whose default is null is simply not sent. Several endpoints are reached by more than one method,
 * which differ in the fixed values they send or the type they decode.
 */
package com.lantabex.android.xiyou.teacher

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lantabex.android.xiyou.student.Address
import com.lantabex.android.xiyou.student.AdvPosition
import com.lantabex.android.xiyou.student.City
import com.lantabex.android.xiyou.student.CommentAndLike
import com.lantabex.android.xiyou.student.Position
import com.lantabex.android.xiyou.student.Province
import com.lantabex.android.xiyou.student.SignInWay
import com.lantabex.android.xiyou.student.StudentTaskResponse
import com.lantabex.android.xiyou.student.TaskMessage
import com.elvavio.android.app.helper.XiYouHelper
import com.elvavio.android.app.model.Major
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.SchoolRollR
import com.elvavio.android.app.model.UpdatePersonalInfoRequest
import com.elvavio.android.app.model.WeiXinApi
import com.elvavio.android.student.model.Career
import com.elvavio.android.student.model.EnrollTaskSignUpParam
import com.elvavio.android.student.model.GetJobTrackingCategoryResponse
import com.elvavio.android.student.model.GetManualTemplateRequest
import com.elvavio.android.student.model.GetResumeCompletionDegreeResponse
import com.elvavio.android.student.model.GetTaskMsgForJobTrackingResponse
import com.elvavio.android.student.model.HaveSchoolRecruitmentJobResponse
import com.elvavio.android.student.model.Industry
import com.elvavio.android.student.model.MyPracticeManual
import com.elvavio.android.student.model.PracticeScore
import com.elvavio.android.student.model.SecurityProtocol
import com.elvavio.android.student.model.SiCompany
import com.elvavio.android.student.model.SiJobReportInfo
import com.elvavio.android.student.model.SupplementStudentInfoParam
import com.elvavio.android.student.model.TaskListItemVO
import com.elvavio.android.student.model.UploadResource
import com.elvavio.android.student.model.request.SubmitDocRequest
import com.elvavio.android.student.model.request.TaskDetailRequest
import com.elvavio.android.student.model.request.TaskListRequest
import com.elvavio.android.student.model.response.GetEnrollTopTaskResponse
import com.elvavio.android.student.model.response.MyPracticeAndCreditsScoreResponse
import com.elvavio.android.student.model.response.TaskDetailForAppResponse
import com.elvavio.android.student.model.response.TaskDetailResponse
import com.elvavio.android.student.model.response.TaskListForAppResponse
import com.elvavio.android.teacher.model.PracticeManualType
import com.elvavio.android.teacher.model.request.MarkReadAllRequest

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit builds the implementation at runtime from these annotations. Kotlin fills in default
 * arguments on the caller's side before the proxy sees the call, so Java callers must pass every
 * argument.
 */
interface SiService {

    /**
     * schoolId defaults to XiYouHelper.school?.id, and that default is read again on each call.
     * When the school or its id is null, Retrofit drops the field and the login goes out without
     * schoolId. The other fields default to null and are dropped the same way, so the form carries
     * only the arguments the caller actually passes.
     */
    @FormUrlEncoded
    @POST("api/sys/manage/login")
    fun login(
        @Field("username") username: String? = null,
        @Field("password") password: String? = null,
        @Field("schoolId") schoolId: Long? = XiYouHelper.school?.id,
        @Field("openIdKey") openid: String? = null
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/sys/user/logout")
    fun logout(@Field("fake") fake: String = ""): Call<Result<Any>>

    /**
     * contactWay is the only nullable field. When it is null, the form carries just content,
     * issueType and contact.
     */
    @FormUrlEncoded
    @POST("api/user/feedback/submit")
    fun feedback(
        @Field("content") content: String,
        @Field("issueType") issueType: String,
        @Field("contact") contact: String,
        @Field("contactWay") contactWay: Int?
    ): Call<Result<Void>>

    @GET("api/user/feedback/info")
    fun feedbackInfo(): Call<Result<Feedback>>


    /**
     * This overload ends its argument list with a defaulted String and posts to notify/appList.
     * The overload further down ends with a required Int status and posts to notify/taskList. So
     * listMessage(1, 20) always resolves to this method. It decodes TaskMessageResponseResult
     * directly rather than a Result envelope, and fade serves only to give the form a field.
     */
    @FormUrlEncoded
    @POST("api/notify/appList")
    fun listMessage(
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int,
        @Field("fade") fade: String = ""
    ): Call<TaskMessageResponseResult>

    /**
     * platform defaults to 1, the same default that saveToken uses. A token saved and then cleared
     * with neither call naming a platform therefore refers to platform 1 both times.
     */
    @FormUrlEncoded
    @POST("api/sys/token/device/clear")
    fun clearToken(@Field("platform") platform: Int = 1): Call<Result<Any>>

    /**
     * The param object is serialized into the JSON request body by the converter, not sent as form
     * fields.
     */
    @POST("api/enrollTask/signUp")
    fun enrollTaskSignUp(@Body enrollTaskSignUpParam: EnrollTaskSignUpParam): Call<Result<Any>>

    @GET("api/enrollTask/getEnrollTopTask")
    fun getEnrollTopTask(): Call<Result<GetEnrollTopTaskResponse>>

    /**
     * Although this is a GET, it sends the id as the enrollTaskId query parameter to a "set"
     * endpoint. getEnrollTopTask reads the value back with no parameters.
     */
    @GET("api/enrollTask/setEnrollTopTask")
    fun setEnrollTopTask(@Query("enrollTaskId") enrollTaskId: Long): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/enrollTask/taskDetailForApp")
    fun taskDetailForApp(@Field("enrollTaskId") enrollTaskId: Long): Call<Result<TaskDetailForAppResponse>>

    /**
     * When a caller omits both arguments, it asks for page 1 with a page size of 9999. That gives
     * one large page and no further paging.
     */
    @FormUrlEncoded
    @POST("api/enrollTask/taskListForApp")
    fun taskListForApp(
        @Field("page") pageNo: Int = 1,
        @Field("rows") pageSize: Int = 9999
    ): Call<Result<TaskListForAppResponse>>

    /**
     * month goes out as signMonth. owner is nullable with no default, so callers must name it, and
     * a null leaves it out of the form.
     */
    @FormUrlEncoded
    @POST("api/sign/signCountList")
    fun signInfo(
        @Field("taskId") taskId: Long,
        @Field("signMonth") month: String,
        @Field("owner") owner: Int?
    ): Call<Result<SignInInfo>>

    /**
     * Unlike signInfo, the month here goes out under the plain field name month. The answer is a
     * list of the same SignInDetail type that signInDetail returns one at a time.
     */
    @FormUrlEncoded
    @POST("api/sign/signList")
    fun studentSignInfo(
        @Field("taskId") taskId: Long,
        @Field("month") month: String
    ): Call<Result<List<SignInInfo.SignInDetail>>>

    /**
     * The time argument is sent as the day field, written as the decimal digits of the Long.
     */
    @FormUrlEncoded
    @POST("api/sign/signDetails")
    fun signInDetail(
        @Field("taskId") taskId: Long,
        @Field("day") time: Long
    ): Call<Result<SignInInfo.SignInDetail>>

    /**
     * phoneUuid, phoneModel, osName and osVersion are required, but they come after parameters
     * that have defaults. A Kotlin caller therefore names them rather than passing them by
     * position. Each location and photo argument left null is dropped, so a sign-in without
     * coordinates or an address is just a shorter form.
     */
    @FormUrlEncoded
    @POST("api/sign/signIn")
    fun signIn(
        @Field("taskId") taskId: Long,
        @Field("lat") lat: Double? = null,
        @Field("lng") lng: Double? = null,
        @Field("phoneUuid") phoneUuid: String,
        @Field("signStatus") signStatus: Int? = null,
        @Field("type") type: Int? = null,
        @Field("province") province: String? = null,
        @Field("city") city: String? = null,
        @Field("district") district: String? = null,
        @Field("street") street: String? = null,
        @Field("phoneModel") phoneModel: String,
        @Field("osName") osName: String,
        @Field("osVersion") osVersion: String,
        @Field("photo") photo: String? = null,
        @Field("picUrls") picUrls: String? = null,
        @Field("signName") signName: String? = null
    ): Call<Result<Any>>

    /**
     * The photo argument goes out as photoId. taskId is optional here, while checkId is always
     * required.
     */
    @FormUrlEncoded
    @POST("api/check/sign")
    fun checkSignIn(
        @Field("checkId") checkId: Long,
        @Field("lat") lat: Double? = null,
        @Field("lng") lng: Double? = null,
        @Field("phoneUuid") phoneUuid: String,
        @Field("taskId") taskId: Long? = null,
        @Field("type") type: Int? = null,
        @Field("province") province: String? = null,
        @Field("city") city: String? = null,
        @Field("district") district: String? = null,
        @Field("street") street: String? = null,
        @Field("photoId") photo: String? = null
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/sign/getSignWay")
    fun getSignWay(@Field("taskId") taskId: Long): Call<Result<SignInWay>>

    /**
     * Both the current and the new password go out as plain form fields in a single request.
     */
    @FormUrlEncoded
    @POST("api/sys/user/password")
    fun changePassword(
        @Field("password") password: String,
        @Field("newPassword") newPassword: String
    ): Call<Result<Any>>

    /**
     * Every field defaults to null, and null fields are left out. A call such as
     * updateUser(nickName = "a") sends only nickName, and every other field goes unsent.
     */
    @FormUrlEncoded
    @POST("api/user/info/update")
    fun updateUser(
        @Field("name") name: String? = null,
        @Field("nickName") nickName: String? = null,
        @Field("code") code: String? = null,
        @Field("email") email: String? = null,
        @Field("gender") gender: Int? = null
    ): Call<Result<Any>>

    /**
     * education has no default but may be null. Passing null produces a form with no fields at
     * all.
     */
    @FormUrlEncoded
    @POST("api/user/student/appUpdateEducation")
    fun updateUserLevel(
        @Field("education") education: String?
    ): Call<Result<Any>>


    /**
     * The unionId, openId and nickname fields are required. gender and icon are dropped when null,
     * and the answer's payload is a String.
     */
    @FormUrlEncoded
    @POST("api/wechat/wechatOpenRegistered")
    fun wechatOpenRegistered(
        @Field("unionId") unionId: String,
        @Field("openId") openId: String,
        @Field("nickname") nickname: String,
        @Field("gender") gender: Int? = null,
        @Field("icon") icon: String? = null
    ): Call<Result<String>>


    @GET("api/getFileById")
    fun fileInfo(@Query("fileId") fileId: String): Call<Result<UploadResource>>

    @FormUrlEncoded
    @POST("api/user/info/requestCode")
    fun requestCode(@Field("mobile") mobile: String): Call<Result<Any>>

    /**
     * The token header defaults to null, and Retrofit adds no header for a null value. With the
     * default, the request carries no token header set by this method.
     */
    @FormUrlEncoded
    @POST("api/user/info/requestCodeToNew")
    fun requestCodeToNew(
        @Field("mobile") mobile: String,
        @Header("token") token: String? = null
    ): Call<Result<Any>>


    /**
     * This takes the same optional token header as requestCodeToNew and sends the mobile number
     * together with the code.
     */
    @FormUrlEncoded
    @POST("api/user/info/updateMobile")
    fun updateMobile(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Header("token") token: String? = null
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/user/info/verifyOldMobile")
    fun verifyOldMobile(
        @Field("mobile") mobile: String,
        @Field("code") code: String
    ): Call<Result<Any>>

    /**
     * The argument named phoneUuid is sent as the mobile query parameter. A null argument drops
     * the parameter, which leaves a bare GET.
     */
    @GET("api/user/info/requestCodeToOld")
    fun changePhoneCode(@Query("mobile") phoneUuid: String?): Call<Result<Any>>

    /**
     * The answer decodes into Approve, the same type that getMyScore, approveDetail and
     * findMyCheck return.
     */
    @FormUrlEncoded
    @POST("api/approval/getScoreAuditResult")
    fun getScoreAuditResult(@Field("taskId") taskId: Long): Call<Result<Approve>>

    /**
     * The answer is a Result whose payload is an Int.
     */
    @FormUrlEncoded
    @POST("api/equipment/isEquipment")
    fun isBindDevice(@Field("phoneUuid") phoneUuid: String): Call<Result<Int>>


    @FormUrlEncoded
    @POST("api/sign/isSignOrNoSignInt")
    fun isSign(@Field("taskId") taskId: Long): Call<Result<Int>>

    /**
     * phoneUuid, phoneModel, osName and osVersion are the same device fields that signIn sends.
     * mobile and code default to null, so the same endpoint is called with or without a
     * verification pair, and isStatus goes out as a string.
     */
    @FormUrlEncoded
    @POST("api/equipment/updatePhone")
    fun bindDevice(
        @Field("phoneUuid") phoneUuid: String,
        @Field("phoneModel") phoneModel: String,
        @Field("osName") osName: String,
        @Field("osVersion") osVersion: String,
        @Field("isStatus") isStatus: String,
        @Field("mobile") mobile: String? = null,
        @Field("code") code: String? = null
    ): Call<Result<Any>>

    /**
     * The single argument is sent as the mobile field, whatever its parameter name says.
     */
    @FormUrlEncoded
    @POST("api/equipment/sendCode")
    fun rebindDeviceCode(@Field("mobile") phoneUuid: String): Call<Result<Any>>

    /**
     * schoolId is a nullable String here, while login and registerValidate send it as a Long. When
     * it is null, the form carries only username, mobile and code.
     */
    @FormUrlEncoded
    @POST("api/user/register/appTeacherValidate")
    fun appTeacherValidate(
        @Field("schoolId") schoolId: String?,
        @Field("username") username: String,
        @Field("mobile") mobile: String,
        @Field("code") code: String
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/user/register/appTeacherSendCode")
    fun appTeacherSendCode(@Field("mobile") mobile: String): Call<Result<Any>>

    /**
     * Every field is nullable and none has a default. Any of them passed as null is dropped from
     * the form.
     */
    @FormUrlEncoded
    @POST("api/user/register/appTeacherSavePass")
    fun appTeacherSavePass(
        @Field("schoolId") schoolId: String?,
        @Field("username") username: String?,
        @Field("mobile") mobile: String?,
        @Field("password") password: String?,
        @Field("code") code: String?
    ): Call<Result<Any>>

    /**
     * schoolId is dropped when null. The payload is a Boolean, not Any.
     */
    @FormUrlEncoded
    @POST("api/user/register/appRegisterValidate")
    fun registerValidate(
        @Field("inviteCode") inviteCode: String,
        @Field("code") code: String,
        @Field("mobile") mobile: String,
        @Field("schoolId") schoolId: Long?
    ): Call<Result<Boolean>>

    /**
     * schoolId is a required Long that follows the defaulted grade, gender and nickname. Callers
     * who skip those defaults must therefore pass schoolId by name.
     */
    @FormUrlEncoded
    @POST("api/user/register/appRegister")
    fun register(
        @Field("mobile") mobile: String,
        @Field("password") password: String,
        @Field("username") username: String,
        @Field("realName") realName: String,
        @Field("inviteCode") inviteCode: String,
        @Field("grade") grade: String? = null,
        @Field("gender") gender: Int? = null,
        @Field("nickname") nickname: String? = null,
        @Field("schoolId") schoolId: Long
    ): Call<Result<Any>>


    /**
     * The platform default of 1 matches clearToken's default.
     */
    @FormUrlEncoded
    @POST("api/sys/token/device/save")
    fun saveToken(@Field("deviceToken") deviceToken: String, @Field("platform") platform: Int = 1): Call<Result<Any>>

    /**
     * The argument named toUserId is sent under the field name fromUserId.
     */
    @FormUrlEncoded
    @POST("api/im/onAddFriendSuccess")
    fun addFriendSuccess(@Field("fromUserId") toUserId: String): Call<Result<Any>>


    /**
     * With the default, no token header is added. Passing a token sends it as the token header of
     * this GET.
     */
    @GET("api/openRegistered/getPersonalInfo")
    fun getPersonalInfo(@Header("token") token: String? = null): Call<Result<User>>

    /**
     * The request object is serialized as a JSON body by the converter.
     */
    @POST("api/openRegistered/updatePersonalInfo")
    fun updatePersonalInfo(@Body request: UpdatePersonalInfoRequest): Call<Result<Any>>

    /**
     * The mobile number goes out as mobileNumber, as it does in the other forgetPassword calls.
     */
    @FormUrlEncoded
    @POST("api/user/forgetPassword/equalsCode")
    fun forgetPasswordCodeEquals(
        @Field("mobileNumber") mobileNumber: String,
        @Field("code") code: String
    ): Call<Result<Any>>

    /**
     * token comes first and has a default, while password is required. Callers who skip the header
     * still have to name the later arguments. A null mobileNumber is dropped.
     */
    @FormUrlEncoded
    @POST("api/user/forgetPassword/userReset")
    fun forgetPassword(
        @Header("token") token: String? = null,
        @Field("mobileNumber") mobileNumber: String?,
        @Field("password") password: String
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/user/forgetPassword/requestCode")
    fun forgetPasswordRequestCode(@Field("mobileNumber") mobile: String): Call<Result<Any>>

    /**
     * The mobile number goes out as mobileNumber, while loginCode below uses the field name
     * mobile.
     */
    @FormUrlEncoded
    @POST("api/user/register/validationMobile")
    fun registerCode(@Field("mobileNumber") mobileNumber: String): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/sys/login/code")
    fun loginCode(@Field("mobile") mobile: String): Call<Result<Any>>

    @POST("api/fileUpload")
    @Multipart
    fun upload(
            @Part("bizKey") bizKey: RequestBody,
            @Part("bizId") bizId: RequestBody,
            @Part file: MultipartBody.Part
    ): Call<Result<UploadResource>>

    /**
     * The signature and the endpoint are the same as upload, so both methods produce identical
     * requests.
     */
    @POST("api/fileUpload")
    @Multipart
    fun uploadNew(
        @Part("bizKey") bizKey: RequestBody,
        @Part("bizId") bizId: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<Result<UploadResource>>

    /**
     * This is the same upload endpoint, plus an optional dir part. A null dir is skipped, and then
     * the request matches upload.
     */
    @POST("api/fileUpload")
    @Multipart
    fun uploadFile(
        @Part("dir") dir: RequestBody?,
        @Part("bizKey") bizKey: RequestBody,
        @Part("bizId") bizId: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<Result<UploadResource>>

    /**
     * The dir argument is sent as a part named pictitle, and the request goes to officeFileUpload
     * instead of fileUpload.
     */
    @POST("api/officeFileUpload")
    @Multipart
    fun uploadFileForPic(
        @Part("pictitle") dir: RequestBody?,
        @Part("bizKey") bizKey: RequestBody,
        @Part("bizId") bizId: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<Result<UploadResource>>

    /**
     * The parts are the same as in upload, but the request goes to videoFileUpload.
     */
    @POST("api/videoFileUpload")
    @Multipart
    fun uploadVideo(
        @Part("bizKey") bizKey: RequestBody,
        @Part("bizId") bizId: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<Result<UploadResource>>


    /**
     * Only the avatar string travels in this form, and no file bytes are part of the request.
     */
    @FormUrlEncoded
    @POST("api/user/info/updateAvatar")
    fun uploadAvatar(@Field("avatar") avatarPath: String): Call<Result<Void>>

    @FormUrlEncoded
    @POST("api/notify/send")
    fun send(@Field("avatar") avatarPath: String): Call<Result<Any>>

    /**
     * taskId is an Int here, while most task ids in this interface are Long. Retrofit turns the
     * Float into text with toString, so 90f goes out as 90.0 and 85.5f as 85.5. A null scoreRole
     * is dropped.
     */
    @FormUrlEncoded
    @POST("api/score/insert")
    fun score(
        @Field("taskId") taskId: Int,
        @Field("studentId") studentId: String,
        @Field("score") score: Float,
        @Field("taskStatus") taskStatus: Int,
        @Field("scoreRole") scoreRole: Int?
    ): Call<Result<Void>>

    @FormUrlEncoded
    @POST("api/score/findMyScore")
    fun getMyScore(@Field("taskId") taskId: Long): Call<Result<Approve>>

    /**
     * This list method, selectApproveTasks and selectScoreTasks take the same owner, page and rows
     * with the same defaults, and differ only in endpoint. A null owner is dropped, and rows
     * defaults to 9999.
     */
    @FormUrlEncoded
    @POST("api/sign/selectTask")
    fun selectSignTasks(
        @Field("owner") owner: Int? = null,
        @Field("page") pageNo: Int = 1,
        @Field("rows") pageSize: Int = 9999
    ): Call<Result<List<Task>>>

    @FormUrlEncoded
    @POST("api/signBind/selectWaitTask")
    fun selectApproveTasks(
        @Field("owner") owner: Int? = null,
        @Field("page") pageNo: Int = 1,
        @Field("rows") pageSize: Int = 9999
    ): Call<Result<List<Task>>>

    @FormUrlEncoded
    @POST("api/task/findScoreTask")
    fun selectScoreTasks(
        @Field("owner") owner: Int? = null,
        @Field("page") pageNo: Int = 1,
        @Field("rows") pageSize: Int = 9999
    ): Call<Result<List<Task>>>

    /**
     * All three fields are required. signMonth and notifyWays are sent as the caller formats them.
     */
    @FormUrlEncoded
    @POST("api/sign/remindAll")
    fun remindAllSign(
        @Field("signMonth") signMonth: String,
        @Field("taskId") taskId: Long,
        @Field("notifyWays") notifyWays: String
    ): Call<Result<Any>>

    /**
     * Unlike remindAllSign, this takes owner and no month. owner is nullable with no default, and
     * the payload is a Boolean.
     */
    @FormUrlEncoded
    @POST("api/score/remindAll")
    fun remindAllScore(
        @Field("taskId") taskId: Long,
        @Field("notifyWays") notifyWays: String,
        @Field("owner") owner: Int?
    ): Call<Result<Boolean>>

    /**
     * Both arguments are nullable. Passing both as null sends an empty form.
     */
    @FormUrlEncoded
    @POST("api/sign/remind")
    fun remindSign(
        @Field("studentId") studentId: String?,
        @Field("taskId") taskId: Long?
    ): Call<Result<Any>>

    /**
     * The sendWays argument goes out as notifyWays. taskId is an Int here.
     */
    @FormUrlEncoded
    @POST("api/score/remind")
    fun remind(
        @Field("studentId") studentId: String,
        @Field("taskId") taskId: Int,
        @Field("notifyWays") sendWays: String
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/sign/updateErrorSign")
    fun handleError(
        @Field("id") id: Int,
        @Field("status") status: Int
    ): Call<Result<Any>>

    /**
     * Every parameter except signMonth is required, and that includes owner, which is a non-null
     * Int here. A null signMonth is dropped.
     */
    @FormUrlEncoded
    @POST("api/sign/signJson")
    fun listSignInStudent(
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int,
        @Field("taskId") taskId: Long,
        @Field("status") status: String,
        @Field("signMonth") signMonth: String?,
        @Field("signDay") signDay: String,
        @Field("owner") owner: Int
    ): Call<Result<List<SignInStudent>>>

    /**
     * The leave dates are passed as strings, as in leave and editLeave.
     */
    @FormUrlEncoded
    @POST("api/task/queryList")
    fun listLeaveTask(
        @Field("leaveStart") leaveStart: String,
        @Field("leaveOver") leaveOver: String
    ): Call<Result<List<StudentTaskResponse.TaskDetail>>>

    @FormUrlEncoded
    @POST("api/journal/selectChoicenessDetails")
    fun selectionDetail(
        @Field("id") id: Long?,
        @Field("type") type: Int?
    ): Call<Result<Essay>>

    /**
     * All three fields are required, so description must be given even if it is empty.
     */
    @FormUrlEncoded
    @POST("api/sign/auditPhoto")
    fun handlePhoto(
        @Field("id") id: Int,
        @Field("auditStatus") auditStatus: Int,
        @Field("description") description: String
    ): Call<Result<Any>>

    /**
     * score and taskId are dropped when null. The other fields, applyType and applyUserId among
     * them, are always sent.
     */
    @FormUrlEncoded
    @POST("api/approval/audit")
    fun approval(
        @Field("applyId") applyId: Int,
        @Field("auditStatus") auditStatus: Int,
        @Field("auditReason") auditReason: String,
        @Field("score") score: Float?,
        @Field("taskId") taskId: Int?,
        @Field("applyType") applyType: Int,
        @Field("applyUserId") applyUserId: String
    ): Call<Result<Any>>

    /**
     * The field order differs from the other audit calls: status, then id, then description.
     */
    @FormUrlEncoded
    @POST("api/signBind/audit")
    fun approvalSignIn(
        @Field("status") status: Int,
        @Field("id") id: Int,
        @Field("description") description: String
    ): Call<Result<Any>>

    /**
     * The id argument is sent as applyId.
     */
    @FormUrlEncoded
    @POST("api/approval/getById")
    fun approveDetail(@Field("applyId") id: Int): Call<Result<Approve>>

    /**
     * taskId and owner are nullable and dropped when null. applyType and auditStatus are always
     * sent.
     */
    @FormUrlEncoded
    @POST("api/approval/list")
    fun listApprove(
        @Field("taskId") taskId: Long?,
        @Field("applyType") applyType: Int,
        @Field("auditStatus") auditStatus: Int,
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int,
        @Field("owner") owner: Int?
    ): Call<Result<List<Approve>>>

    /**
     * This posts to approval/add, the endpoint that leave and taskChange also use. Only the
     * applyType default tells them apart: 2 here, 1 for leave and 3 for taskChange. If a caller
     * overrides applyType, the same score fields are sent under a different application type.
     */
    @FormUrlEncoded
    @POST("api/approval/add")
    fun addScore(
        @Field("taskId") taskId: Long,
        @Field("score") score: Int,
        @Field("attachesId") attachesId: String?,
        @Field("applyType") applyType: Int = 2
    ): Call<Result<Any>>

    /**
     * This posts to approval/updateForApp with applyType 2, the same endpoint editLeave uses with
     * type 1. deletedAttachIds is required, while a null attachesId is dropped.
     */
    @FormUrlEncoded
    @POST("api/approval/updateForApp")
    fun editScore(
        @Field("applyId") applyId: Long,
        @Field("taskId") taskId: Long,
        @Field("score") score: Int,
        @Field("attachesId") attachesId: String?,
        @Field("applyType") applyType: Int = 2,
        @Field("deletedAttachIds") deletedAttachIds: String
    ): Call<Result<Any>>

    /**
     * This is the update counterpart of leave. It sends the same leave fields plus applyId, to
     * updateForApp, with applyType 1.
     */
    @FormUrlEncoded
    @POST("api/approval/updateForApp")
    fun editLeave(
        @Field("applyId") applyId: Long,
        @Field("leaveStart") leaveStart: String,
        @Field("leaveOver") leaveOver: String,
        @Field("applyReason") applyReason: String,
        @Field("taskIds") taskIds: String,
        @Field("attachesId") attachesId: String?,
        @Field("leaveType") leaveType: String,
        @Field("applyType") applyType: Int = 1
    ): Call<Result<Any>>

    /**
     * The fields match editLeave without applyId, and the request posts to approval/add with
     * applyType defaulting to 1.
     */
    @FormUrlEncoded
    @POST("api/approval/add")
    fun leave(
        @Field("leaveStart") leaveStart: String,
        @Field("leaveOver") leaveOver: String,
        @Field("applyReason") applyReason: String,
        @Field("taskIds") taskIds: String,
        @Field("attachesId") attachesId: String?,
        @Field("leaveType") leaveType: String,
        @Field("applyType") applyType: Int = 1
    ): Call<Result<Any>>

    /**
     * The payload is a single String, not a list. How the types are encoded in it is left to the
     * caller.
     */
    @GET("api/approval/getLeaveType")
    fun getLeaveType(): Call<Result<String>>

    /**
     * Every detail of the change defaults to null and is dropped, so only the changed fields,
     * taskId and applyType 3 are sent. taskId is required even though it is listed after the
     * defaulted fields.
     */
    @FormUrlEncoded
    @POST("api/approval/add")
    fun taskChange(
        @Field("changedDate") changedDate: String? = null,
        @Field("contactName") contactName: String? = null,
        @Field("contactTel") contactTel: String? = null,
        @Field("baseName") baseName: String? = null,
        @Field("addr") addr: String? = null,
        @Field("modeId") modeId: Int? = null,
        @Field("taskId") taskId: Long,
        @Field("applyType") applyType: Int = 3
    ): Call<Result<Any>>


    /**
     * applyType defaults to 1, the type that leave sends, so by default this lists leave
     * applications. Passing 2 or 3 asks for the other types used with approval/add.
     */
    @FormUrlEncoded
    @POST("api/approval/listForApp")
    fun listLeave(
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int,
        @Field("applyType") applyType: Int = 1
    ): Call<Result<List<Approve>>>

    /**
     * Both ids are nullable. Whichever is null is left out of the form.
     */
    @FormUrlEncoded
    @POST("api/task/insertTaskStudent")
    fun enroll(
        @Field("taskId") taskId: Long?,
        @Field("taskGroupId") taskGroupId: Long?
    ): Call<Result<Any>>

    @GET("api/task/getSchoolAttaches.json")
    fun listAttach(): Call<Result<List<Attach>>>

    @FormUrlEncoded
    @POST("api/center/base/list")
    fun listBase(
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int
    ): Call<Result<List<Base>>>

    /**
     * status is nullable with no default. pageSize defaults to 48, unlike the 9999 that most of
     * the task lists here use.
     */
    @FormUrlEncoded
    @POST("api/task/findTaskPageList.json")
    fun listTasks(
        @Field("status") status: Int?,
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int = 48
    ): Call<Result<List<Task>>>

    /**
     * Every field is a required String or Long, so all of them are always sent.
     */
    @FormUrlEncoded
    @POST("api/task/appMaterial")
    fun fillTaskForm(
        @Field("baseName") baseName: String,
        @Field("commonPost") commonPost: String,
        @Field("addr") addr: String,
        @Field("contactTel") contactTel: String,
        @Field("aveSalary") aveSalary: String,
        @Field("taskId") taskId: Long,
        @Field("taskGroupId") taskGroupId: Long,
        @Field("contactName") contactName: String
    ): Call<Result<Any>>

    /**
     * The id is optional. When it is left null, the request carries only page and rows.
     */
    @FormUrlEncoded
    @POST("api/task/applist.json")
    fun listStudentTasks(
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int,
        @Field("id") taskId: Long? = null
    ): Call<Result<List<StudentTaskResponse.TaskDetail>>>

    /**
     * Three methods post to api/task/appDetail.json. This one sends status and id and decodes a
     * list of TaskDetail. The one-argument studentTaskDetail sends only id and decodes
     * StudentTaskResponse, and studentTaskDetailNew decodes TaskDetailResponse. If the server's
     * answer doesn't have the shape the chosen type expects, decoding fails when the call runs.
     */
    @FormUrlEncoded
    @POST("api/task/appDetail.json")
    fun studentTaskDetail(@Field("status") status: Int, @Field("id") id: Long): Call<Result<List<StudentTaskResponse.TaskDetail>>>

    /**
     * The id is nullable, and a null sends an empty form. A call like studentTaskDetail(5L) picks
     * this overload, because the other one needs two arguments.
     */
    @FormUrlEncoded
    @POST("api/task/appDetail.json")
    fun studentTaskDetail(@Field("id") id: Long?): Call<Result<StudentTaskResponse>>

    @FormUrlEncoded
    @POST("api/task/appDetail.json")
    fun studentTaskDetailNew(@Field("id") id: Long): Call<Result<TaskDetailResponse>>


    /**
     * This shares its endpoint with unEnrollTaskConfigDetail and differs only in decoding. Here
     * the payload is read as a list of JSON objects, while the other keeps the raw JsonArray, in
     * which elements that aren't objects also fit.
     */
    @FormUrlEncoded
    @POST("api/task/appConfigDetailValue")
    fun studentTaskConfigDetail(@Field("taskId") taskId: Long, @Field("groupId") groupId: Long): Call<Result<ArrayList<JsonObject>>>

    @FormUrlEncoded
    @POST("api/task/appConfigDetailValue")
    fun unEnrollTaskConfigDetail(@Field("taskId") taskId: Long, @Field("groupId") groupId: Long): Call<Result<JsonArray>>

    @GET("api/task/getTopTask")
    fun listTopTasks(): Call<Result<List<StudentTaskResponse.TaskDetail>>>

    /**
     * As with setEnrollTopTask, a GET with a query parameter is used to change which task is on
     * top. listTopTasks reads it back.
     */
    @GET("api/task/setTopTask")
    fun setTopTask(@Query("taskId") taskId: Long): Call<Result<Any>>

    /**
     * The EditTaskRequest is sent as a JSON body.
     */
    @POST("api/task/edit")
    fun editTask(@Body task: EditTaskRequest): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/task/queryTaskStudent")
    fun listTaskStudent(
        @Field("taskId") taskId: Long,
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int
    ): Call<Result<List<Student>>>

    @GET("api/task/appStudentSignSecureProtocolInfo")
    fun securityProtocolInfo(@Query("id") id: Long): Call<Result<SecurityProtocol>>

    /**
     * Every field is nullable, and the third is sent under the name plugKey.
     */
    @FormUrlEncoded
    @POST("api/task/appStudentSignSecureProtocol")
    fun signSecurityProtocol(
        @Field("attachIds") attachIds: String?,
        @Field("taskId") taskId: Long?,
        @Field("plugKey") plugKey: String?
    ): Call<Result<Any>>

    @POST("api/task/appUploadAttaches")
    fun uploadAttaches(@Body uploadAttachesRequest: UploadAttachesRequest): Call<Result<Any>>

    @POST("api/studentAttachments/uploadStudentAttachments")
    fun submitDoc(@Body request: SubmitDocRequest): Call<Result<Any>>

    @GET("api/task/getAveSalaryList")
    fun salaryConfig(): Call<Result<List<String>>>

    /**
     * This overload takes a Long and posts a form to task/list.json, decoding a list of Task. The
     * other takes a TaskDetailRequest body to taskDetailForApp, so Kotlin picks between them by
     * argument type.
     */
    @FormUrlEncoded
    @POST("api/task/list.json")
    fun taskDetail(@Field("id") id: Long): Call<Result<List<Task>>>

    @POST("api/task/taskDetailForApp")
    fun taskDetail(@Body request: TaskDetailRequest): Call<Result<TaskDetailResponse>>

    /**
     * The answer is decoded as Any, with no Result envelope. count and refId go out as decimal
     * digits.
     */
    @POST("api/reportEvent")
    @FormUrlEncoded
    fun reportEvent(
        @Field("userId") userId: String,
        @Field("refId") refId: Long,
        @Field("type") type: String,
        @Field("date") date: String,
        @Field("count") count: Long
    ): Call<Any>

    /**
     * This posts to the same reportEvent endpoint as reportEvent, with type defaulting to
     * "app_si_error". userId, requestResult and errorMsg are dropped when null. requestMethod,
     * requestUrl and requestParam are always sent.
     */
    @FormUrlEncoded
    @POST("api/reportEvent")
    fun postSiError(
        @Field("userId") userId: String?,
        @Field("type") type: String = "app_si_error",
        @Field("requestMethod") requestMethod: String,
        @Field("requestUrl") requestUrl: String,
        @Field("requestParam") requestParam: String,
        @Field("requestResult") requestResult: String?,
        @Field("errorMsg") errorMsg: String?
    ): Call<Result<Any>>

    /**
     * The answer decodes straight into Version, with no Result envelope.
     */
    @GET("api/version")
    fun version(): Call<Version>

    /**
     * When the caller gives nothing, code is sent as 1.
     */
    @GET("api/url/getUrlByCode")
    fun getUrlByCode(@Query("code") code: Int = 1): Call<Result<String>>

    /**
     * The id replaces {id} in the path, so an id of 42 requests api/survey/api/surveys/42. The
     * answer decodes straight into Questionnaire.
     */
    @GET("api/survey/api/surveys/{id}")
    fun questionnaireDetail(@Path("id") id: Long): Call<Questionnaire>

    /**
     * The argument named id is sent as the type field. A null refId is dropped.
     */
    @FormUrlEncoded
    @POST("api/survey/api/answered")
    fun answered(@Field("type") id: String, @Field("refId") refId: String?): Call<Result<Boolean>>

    /**
     * The QuestionnaireRequest is sent as a JSON body.
     */
    @POST("api/survey/api/surveyLog/save")
    fun saveAnswered(@Body request: QuestionnaireRequest): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/openRegistered/sendVerificationCode")
    fun sendVerificationCode(@Field("mobile") mobile: String): Call<Result<Any>>

    /**
     * Unlike sendVerificationCode, this endpoint's payload is an Int.
     */
    @FormUrlEncoded
    @POST("api/openRegistered/sendCodeByRegister")
    fun sendCodeByRegister(@Field("mobile") mobile: String): Call<Result<Int>>

    /**
     * All four fields are required, and both the new mobile number and the old one are sent.
     */
    @FormUrlEncoded
    @POST("api/openRegistered/bindMobile")
    fun bindMobile(
        @Field("mobile") mobile: String,
        @Field("verificationCode") verificationCode: String,
        @Field("oldMobile") oldMobile: String,
        @Field("code") code: String
    ): Call<Result<Any>>

    /**
     * Retrofit adds each entry of fieldMap as another form field after the named ones. A key such
     * as mobile that is also in the map is therefore sent twice. The map's type allows no null
     * keys or values, which Retrofit would reject.
     */
    @FormUrlEncoded
    @POST("api/openRegistered/registeredByPhone")
    fun registeredByPhone(
        @Field("mobile") mobile: String,
        @Field("verificationCode") verificationCode: String,
        @Field("password") password: String,
        @Field("code") code: String? = null,
        @FieldMap fieldMap: Map<String, String>
    ): Call<Result<Any>>

    /**
     * schoolId is dropped when null. The other identity fields are required strings.
     */
    @FormUrlEncoded
    @POST("api/openRegistered/checkSchoolRoll")
    fun checkSchoolRoll(
        @Field("schoolId") schoolId: Long?,
        @Field("schoolName") schoolName: String,
        @Field("mobile") mobile: String,
        @Field("realName") realName: String,
        @Field("sid") sid: String
    ): Call<Result<SchoolRollR>>

    /**
     * Unlike most page lists here, page and rows go out as query parameters, with defaults of 1
     * and 9999.
     */
    @GET("api/openRegistered/findMajorList")
    fun getMajorList(
        @Query("page") pageNo: Int = 1,
        @Query("rows") pageSize: Int = 9999
    ): Call<Result<List<Major>>>

    @GET("api/practice/appShowPractice")
    fun appShowPractice(): Call<Result<ShowPracticeResponse>>

    @GET
    fun getResponseBody(@Url url: String): Call<ResponseBody>

    @POST
    @FormUrlEncoded
    fun listSchool(@Url url: String, @Field("search") search: String? = null): Call<Result<List<School>>>

    /**
     * return JSON Response
     */
    @GET
    fun requestWeixinApi(@Url url: String): Call<WeiXinApi>

    /**
     * A null provinceId sends an empty form.
     */
    @FormUrlEncoded
    @POST("api/dist/getCity")
    fun listCity(@Field("provinceId") provinceId: Int?): Call<Result<List<City>>>

    /**
     * fake is a Long that defaults to 0 and, like the fake fields elsewhere, lets this form method
     * be declared.
     */
    @FormUrlEncoded
    @POST("api/dist/getProvinceList")
    fun listProvince(@Field("fake") fake: Long = 0): Call<Result<List<Province>>>

    @GET("api/category/industrylist.json")
    fun listIndustry(): Call<Result<List<Industry>>>

    @GET("api/category/professionlist.json")
    fun listCareer(): Call<Result<List<Career>>>

    /**
     * The category id is an Int here and goes out under the field name id.
     */
    @FormUrlEncoded
    @POST("api/category/findProfessionById")
    fun listMoreCareer(@Field("id") id: Int): Call<Result<List<Career>>>

    /**
     * The node id goes out as the queryNodeId query parameter of a GET.
     */
    @GET("api/user/student/select")
    fun listStudent(@Query("queryNodeId") queryNodeId: Int): Call<Result<List<Student>>>

    /**
     * This is a form POST whose only field is fake, which defaults to an empty string.
     */
    @FormUrlEncoded
    @POST("api/im/getUserSig")
    fun getUserSig(@Field("fake") fake: String = ""): Call<Result<String>>

    /**
     * fade plays the same part here as in the appList version of listMessage.
     */
    @FormUrlEncoded
    @POST("api/notify/recentAppListCount")
    fun recentAppListCount(@Field("fade") fade: String = ""): Call<Result<MessageCount>>

    /**
     * This is one of two read overloads. This one takes id and sender and posts to notify/read,
     * while read(jobId) posts to companyJob/clickJob. So read(5L) calls the job endpoint and
     * read(5L, null) calls this one, without the sender field.
     */
    @FormUrlEncoded
    @POST("api/notify/read")
    fun read(
        @Field("id") id: Long,
        @Field("sender") sender: String?
    ): Call<Result<Any>>

    /**
     * saveMail and sendMail send the same Mail JSON body to different endpoints, and both answer
     * with an Int payload.
     */
    @POST("api/notify/save")
    fun saveMail(@Body mail: Mail): Call<Result<Int>>

    @POST("api/notify/create")
    fun sendMail(@Body mail: Mail): Call<Result<Int>>

    /**
     * sender and msgStatus are dropped when null. id and the paging fields are always sent.
     */
    @FormUrlEncoded
    @POST("api/notify/replySession")
    fun listChatItems(
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int,
        @Field("id") id: Long,
        @Field("sender") sender: String?,
        @Field("msgStatus") msgStatus: Int?
    ): Call<Result<ChatItemResponse>>

    /**
     * The draft, inbox and sent-box lists take only page and rows and each decode a list of Mail.
     */
    @FormUrlEncoded
    @POST("api/notify/draftDetailList")
    fun listDraftBox(
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int
    ): Call<Result<List<Mail>>>

    @FormUrlEncoded
    @POST("api/notify/incomingList")
    fun listInbox(
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int
    ): Call<Result<List<Mail>>>

    @FormUrlEncoded
    @POST("api/notify/outgoingDetailList")
    fun listSendbox(
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int
    ): Call<Result<List<Mail>>>

    /**
     * The content argument is sent as REcontent, and every value, ids included, is a String. A
     * null groupId is dropped.
     */
    @FormUrlEncoded
    @POST("api/notify/reply")
    fun replyMail(
        @Field("REcontent") content: String,
        @Field("id") id: String,
        @Field("sender") sender: String,
        @Field("msgStatus") msgStatus: String,
        @Field("title") title: String,
        @Field("groupId") groupId: String?
    ): Call<Result<Int>>

    @FormUrlEncoded
    @POST("api/businessInfo/getMyCollectedCompanies")
    fun listCollectCompany(
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int
    ): Call<Result<List<Company>>>

    /**
     * distPath goes out as distName. Each null filter is dropped, so listCompany(1, 20, null,
     * null, null, null) sends only page and rows.
     */
    @FormUrlEncoded
    @POST("api/businessInfo/findListForApp")
    fun listCompany(
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int,
        @Field("distName") distPath: String?,
        @Field("bizIndustryIdPath") bizIndustryIdPath: String?,
        @Field("bizScale") bizScale: Int?,
        @Field("keyWord") keyWord: String?
    ): Call<Result<List<Company>>>

    /**
     * This overload posts to notify/taskList and needs a status Int. It decodes a list of
     * TaskMessage rather than TaskMessageResponseResult.
     */
    @FormUrlEncoded
    @POST("api/notify/taskList")
    fun listMessage(
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int,
        @Field("status") status: Int
    ): Call<Result<List<TaskMessage>>>

    /**
     * A null bizId leaves an empty form.
     */
    @FormUrlEncoded
    @POST("api/businessInfo/findById")
    fun companyDetail(@Field("bizId") bizId: Long?): Call<Result<Company>>

    /**
     * The RequestTeacher object is sent as a JSON body, and the payload is left as Any for the
     * caller to interpret.
     */
    @POST("api/sys/user/getSchoolUser")
    fun listTeacher(@Body request: RequestTeacher): Call<Result<Any>>

    /**
     * nodeId defaults to null, and then the form has no fields.
     */
    @FormUrlEncoded
    @POST("api/im/findNodeContactList")
    fun getStudentOrganizationContacts(@Field("nodeId") nodeId: String? = null): Call<Result<List<ContactNode>>>

    @FormUrlEncoded
    @POST("api/im/getTaskContactList")
    fun getTaskContacts(@Field("taskId") taskId: String? = null): Call<Result<List<ContactNode>>>

    /**
     * All ids travel in one string field. How they are joined is up to the caller, unlike the
     * block calls, which send a list.
     */
    @FormUrlEncoded
    @POST("api/im/checkRelation")
    fun checkRelation(@Field("toUserIds") toUserIds: String): Call<Result<List<ContactNode>>>

    @FormUrlEncoded
    @POST("api/im/applyTimeCheck")
    fun addFriendCheck(@Field("toUserId") toUserId: String): Call<Result<Boolean>>

    /**
     * Like addFriendSuccess, this sends its toUserId argument under fromUserId.
     */
    @FormUrlEncoded
    @POST("api/im/beforeAddFriend")
    fun beforeAddFriend(@Field("fromUserId") toUserId: String): Call<Result<Any>>

    /**
     * toUserIds is a single string, as in checkRelation, and the Int op is sent as given.
     */
    @FormUrlEncoded
    @POST("api/im/switchTalkStatus")
    fun blockUser(@Field("toUserIds") toUserIds: String, @Field("op") op: Int): Call<Result<Any>>

    /** Blocks the messages of these users (sent as repeated toUserIds fields). */
    @FormUrlEncoded
    @POST("api/im/blockOrganizationStudent")
    fun blockOrganizationStudent(@Field("toUserIds") toUserIds: List<String>): Call<Result<Unit>>

    /**
     * Retrofit sends each element of the list as its own toUserIds field. An empty list adds no
     * field at all.
     */
    @FormUrlEncoded
    @POST("api/im/cancelBlockOrganizationStudent")
    fun cancelBlockOrganizationStudent(@Field("toUserIds") toUserIds: List<String>): Call<Result<Unit>>

    @FormUrlEncoded
    @POST("api/im/searchContact")
    fun searchContact(@Field("keyword") keyword: String): Call<Result<List<ContactNode>>>

    /**
     * page and withUserId default to null, so searchMessage("a") sends only the keyword.
     */
    @FormUrlEncoded
    @POST("api/im/searchHistory")
    fun searchMessage(
        @Field("keyword") keyword: String,
        @Field("page") page: Int? = null,
        @Field("withUserId") withUserId: String? = null
    ): Call<Result<List<SearchMessage>>>

    @GET("api/node/childList")
    fun listNode(): Call<Result<List<Node>>>

    /**
     * The answer decodes into NotifyList, not a bare list.
     */
    @FormUrlEncoded
    @POST("api/comment/getSessionUserComment")
    fun listNotify(
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int
    ): Call<Result<NotifyList>>

    /**
     * userInfo, userInfoOld and systemUserInfo read from three different endpoints. Only
     * userInfoOld accepts a token header, and only it leaves the payload as Any.
     */
    @GET("api/user/info/userInfo")
    fun userInfo(): Call<Result<User>>

    @GET("api/sys/user/info")
    fun userInfoOld(@Header("token") token: String? = null): Call<Result<Any>>

    @GET("api/enhanceUser/info")
    fun systemUserInfo(): Call<Result<User>>

    /**
     * orderBy is required even though it follows the defaulted rows. order defaults to lower-case
     * "desc", while listMyManual defaults to upper-case "DESC". pluginKey is dropped when null.
     */
    @FormUrlEncoded
    @POST("api/manual/getExcellentList")
    fun listSelections(
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int = 48,
        @Field("orderBy") orderBy: String,
        @Field("order") order: String = "desc",
        @Field("pluginKey") pluginKey: String? = null
    ): Call<Result<List<Essay>>>

    /**
     * owner is nullable with no default and comes after defaulted parameters, so callers name it.
     * studentId and version are dropped when null.
     */
    @FormUrlEncoded
    @POST("api/score/appScoreList")
    fun listScores(
        @Field("taskId") taskId: Long,
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int,
        @Field("studentId") studentId: String? = null,
        @Field("version") version: String? = null,
        @Field("owner") owner: Int?
    ): Call<Result<List<Score>>>

    /**
     * manualName is the only required query parameter. owner is dropped when null, and page and
     * rows default to 1 and 9999.
     */
    @GET("api/manual/queryTask")
    fun listTasksForManual(
        @Query("owner") owner: Int? = null,
        @Query("manualName") manualName: String,
        @Query("page") pageNo: Int = 1,
        @Query("rows") pageSize: Int = 9999
    ): Call<Result<List<Task>>>

    /**
     * The TaskListRequest is sent as a JSON body, and the answer decodes into TaskListItemVO
     * items.
     */
    @POST("api/task/findTaskListByManual")
    fun taskListForManual(@Body request: TaskListRequest): Call<Result<List<TaskListItemVO>>>

    /**
     * A null refId is dropped. type and flag are always sent.
     */
    @FormUrlEncoded
    @POST("api/collection/deleteByCondition")
    fun delCollect(
        @Field("refId") refId: Long?,
        @Field("type") type: String,
        @Field("flag") flag: Int
    ): Call<Result<Any>>

    /**
     * This takes the same refId and type pair as delCollect, plus an optional title.
     */
    @FormUrlEncoded
    @POST("api/collection/add")
    fun addCollect(
        @Field("refId") refId: Long,
        @Field("type") type: String,
        @Field("title") title: String?
    ): Call<Result<Any>>

    @GET("api/collection/findCollection")
    fun isCollect(@Query("refId") refId: Long?, @Query("Type") type: String): Call<Result<List<Any>>>

    /**
     * The weekly journal, summary, monthly summary, daily journal and manual calls follow one
     * pattern. There is saveDraft, delete, publish with text content, publishUpload with pics,
     * markRead, markScore and excellent. A null id or taskId is left out of the draft form.
     */
    @FormUrlEncoded
    @POST("api/journalWeek/saveDraft")
    fun saveJournalWeek(
        @Field("id") id: Long?,
        @Field("taskId") taskId: Long?,
        @Field("content") content: String?
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/journalWeek/delete")
    fun deleteJournalWeek(@Field("id") id: Long): Call<Result<Any>>

    /**
     * This publish overload takes id, taskId and content. The publishUpload overload takes taskId
     * and pics and nothing else, so Kotlin picks between them by argument count.
     */
    @FormUrlEncoded
    @POST("api/journalWeek/publish")
    fun submitJournalWeek(
        @Field("id") id: Long?,
        @Field("taskId") taskId: Long,
        @Field("content") content: String?
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/journalWeek/publishUpload")
    fun submitJournalWeek(
        @Field("taskId") taskId: Long,
        @Field("pics") pics: String?
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/journalWeek/markRead")
    fun journalWeekRead(@Field("id") id: Long): Call<Result<Any>>

    /**
     * A null score is dropped, so the mark carries only id and comment. comment is required.
     */
    @FormUrlEncoded
    @POST("api/journalWeek/markScore")
    fun journalWeekMark(
        @Field("id") id: Long,
        @Field("score") score: Float?,
        @Field("comment") comment: String
    ): Call<Result<Any>>

    /**
     * excellent goes out as an Int, and the answer's payload is an Int as well.
     */
    @FormUrlEncoded
    @POST("api/journalWeek/excellent")
    fun pushExcellentJournalWeek(@Field("id") id: Long, @Field("excellent") excellent: Int): Call<Result<Int>>


    /**
     * This and the calls after it mirror the journalWeek calls field for field, but under
     * api/summary.
     */
    @FormUrlEncoded
    @POST("api/summary/saveDraft")
    fun saveSummary(
        @Field("id") id: Long?,
        @Field("taskId") taskId: Long?,
        @Field("content") content: String?
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/summary/delete")
    fun deleteSummary(@Field("id") id: Long): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/summary/publish")
    fun submitSummary(
        @Field("id") id: Long?,
        @Field("taskId") taskId: Long,
        @Field("content") content: String?
    ): Call<Result<Any>>

    /**
     * This is the pics-only publishUpload overload, as in submitJournalWeek.
     */
    @FormUrlEncoded
    @POST("api/summary/publishUpload")
    fun submitSummary(
        @Field("taskId") taskId: Long, @Field("pics") pics: String?
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/summary/markRead")
    fun summaryRead(@Field("id") id: Long): Call<Result<Any>>

    /**
     * As with the weekly mark, a null score leaves only id and comment in the form.
     */
    @FormUrlEncoded
    @POST("api/summary/markScore")
    fun summaryMark(
        @Field("id") id: Long,
        @Field("score") score: Float?,
        @Field("comment") comment: String
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/summary/excellent")
    fun pushExcellentSummary(
        @Field("id") id: Long, @Field("excellent") excellent: Int
    ): Call<Result<Int>>

    /**
     * This and the calls after it repeat the same pattern under api/summaryMonth.
     */
    @FormUrlEncoded
    @POST("api/summaryMonth/saveDraft")
    fun saveSummaryMonth(
        @Field("id") id: Long?,
        @Field("taskId") taskId: Long?,
        @Field("content") content: String?
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/summaryMonth/delete")
    fun deleteSummaryMonth(@Field("id") id: Long): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/summaryMonth/publish")
    fun submitSummaryMonth(
        @Field("id") id: Long?,
        @Field("taskId") taskId: Long,
        @Field("content") content: String?
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/summaryMonth/publishUpload")
    fun submitSummaryMonth(
        @Field("taskId") taskId: Long, @Field("pics") pics: String?
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/summaryMonth/markRead")
    fun summaryMonthRead(@Field("id") id: Long): Call<Result<Any>>

    /**
     * A null score is dropped here too.
     */
    @FormUrlEncoded
    @POST("api/summaryMonth/markScore")
    fun summaryMonthMark(
        @Field("id") id: Long,
        @Field("score") score: Float?,
        @Field("comment") comment: String
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/summaryMonth/excellent")
    fun pushExcellentSummaryMonth(
        @Field("id") id: Long, @Field("excellent") excellent: Int
    ): Call<Result<Int>>

    /**
     * A null type is dropped, and the payload is a String.
     */
    @FormUrlEncoded
    @POST("api/share/sendShare")
    fun share(
        @Field("resId") resId: String,
        @Field("type") type: String?
    ): Call<Result<String>>

    /**
     * taskId and owner are dropped when null, while paging is always sent.
     */
    @FormUrlEncoded
    @POST("api/journal/unSubmitStudent")
    fun listUnSubmitLogStudents(
        @Field("taskId") taskId: Long?,
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int,
        @Field("owner") owner: Int?
    ): Call<Result<List<Student>>>

    /**
     * This adds an optional commitTime Long to the draft fields the other journal kinds use.
     */
    @FormUrlEncoded
    @POST("api/journal/saveDraft")
    fun saveJournal(
        @Field("id") id: Long?,
        @Field("taskId") taskId: Long?,
        @Field("commitTime") commitTime: Long?,
        @Field("content") content: String?
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/journal/delete")
    fun deleteJournal(@Field("id") id: Long): Call<Result<Any>>

    /**
     * The three-argument publishUpload form takes taskId, commitTime and pics. The four-argument
     * publish form below adds id and sends content instead of pics.
     */
    @FormUrlEncoded
    @POST("api/journal/publishUpload")
    fun submitJournal(
        @Field("taskId") taskId: Long,
        @Field("commitTime") commitTime: Long?,
        @Field("pics") pics: String?
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/journal/publish")
    fun submitJournal(
        @Field("id") id: Long?,
        @Field("taskId") taskId: Long,
        @Field("commitTime") commitTime: Long?,
        @Field("content") content: String?
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/journal/markRead")
    fun journalRead(@Field("id") id: Long): Call<Result<Any>>

    /**
     * The score rule is the same as in the other mark calls: a null score is dropped.
     */
    @FormUrlEncoded
    @POST("api/journal/markScore")
    fun journalMark(
        @Field("id") id: Long,
        @Field("score") score: Float?,
        @Field("comment") comment: String
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/journal/excellent")
    fun pushExcellentLog(@Field("id") id: Long, @Field("excellent") excellent: Int): Call<Result<Int>>

    /**
     * The TitleRequest is sent as a JSON body.
     */
    @POST("api/journal/thumbs")
    fun listTitles(@Body request: TitleRequest): Call<Result<List<Essay>>>

    /**
     * oneRemindLog and remindListLog send the same OneRemindRequest body type to different
     * endpoints, and both answer with a Boolean.
     */
    @POST("api/journal/oneRemind")
    fun oneRemindLog(@Body request: OneRemindRequest): Call<Result<Boolean>>

    @POST("api/journal/remindList")
    fun remindListLog(@Body request: OneRemindRequest): Call<Result<Boolean>>

    /**
     * The NewInspectionRequest is sent as a JSON body. listInspections, inspectionDetail and
     * listInspectionResult then read what was stored.
     */
    @POST("api/checkPosition/insert")
    fun newInspection(@Body request: NewInspectionRequest): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/checkPosition/list")
    fun listInspections(
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int
    ): Call<Result<List<Inspection>>>

    @FormUrlEncoded
    @POST("api/checkPosition/findById")
    fun inspectionDetail(@Field("id") id: Long): Call<Result<InspectionDetail>>

    /**
     * The checkId here is the same id that checkSignIn and findMyCheck take.
     */
    @FormUrlEncoded
    @POST("api/check/list")
    fun listInspectionResult(
        @Field("checkId") checkId: Long,
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int
    ): Call<Result<List<InspectionResult>>>

    /**
     * The status argument is sent as auditStatus. The answer decodes as a list of
     * InspectionResult.
     */
    @FormUrlEncoded
    @POST("api/check/audit")
    fun approveResult(
        @Field("id") id: Int,
        @Field("auditStatus") status: Int
    ): Call<Result<List<InspectionResult>>>

    @FormUrlEncoded
    @POST("api/check/findMyCheck")
    fun findMyCheck(@Field("checkId") checkId: Long): Call<Result<Approve>>

    @GET("api/jobTracking/getTaskMsgForJobTracking")
    fun getTaskMsgForJobTracking(): Call<Result<GetTaskMsgForJobTrackingResponse>>

    @GET("api/jobTracking/getJobTrackingCategory")
    fun getJobTrackingCategory(): Call<Result<GetJobTrackingCategoryResponse>>

    /**
     * All twenty fields are required except protocolNo, which is dropped when null. startTime and
     * endTime go out as decimal Long digits, and isCounterpart as an Int.
     */
    @FormUrlEncoded
    @POST("api/jobTracking/insert")
    fun insertJobReport(
        @Field("category") category: String,
        @Field("bizName") bizName: String,
        @Field("bizCategory") bizCategory: String,
        @Field("creditCode") creditCode: String,
        @Field("bizAddress") bizAddress: String,
        @Field("industryPath") industryPath: String,
        @Field("industryName") industryName: String,
        @Field("startTime") startTime: Long,
        @Field("endTime") endTime: Long,
        @Field("contactName") contactName: String,
        @Field("contactTel") contactTel: String,
        @Field("contactEmail") contactEmail: String,
        @Field("jobCategoryRoot") jobCategoryRoot: String,
        @Field("jobCategoryId") jobCategoryId: String,
        @Field("jobCategoryName") jobCategoryName: String,
        @Field("jobName") jobName: String,
        @Field("salary") salary: String,
        @Field("isCounterpart") isCounterpart: Int,
        @Field("protocolNo") protocolNo: String?,
        @Field("attaches") attaches: String
    ): Call<Result<Any>>

    /**
     * Page and rows are query parameters, and rows defaults to 999 here rather than 9999.
     */
    @GET("api/jobTracking/queryUserJobTrackingList")
    fun queryUserJobTrackingList(@Query("page") page: Int = 1, @Query("rows") rows: Int = 999): Call<Result<ArrayList<SiJobReportInfo>>>

    /**
     * This decodes into the same GetJobTrackingCategoryResponse type as getJobTrackingCategory.
     */
    @GET("api/jobTracking/getBizCategory")
    fun getBizCategory(): Call<Result<GetJobTrackingCategoryResponse>>

    /**
     * rows defaults to 48, while keyword and page are required.
     */
    @FormUrlEncoded
    @POST("api/jobTracking/searchBiz")
    fun searchBiz(
        @Field("keyword") keyword: String,
        @Field("page") page: Int,
        @Field("rows") rows: Int = 48
    ): Call<Result<ArrayList<SiCompany>>>

    /**
     * A null jobId is dropped, which leaves a GET with no query.
     */
    @GET("api/companyJob/info")
    fun jobInfo(@Query("jobId") jobId: Long?): Call<Result<Position>>

    @GET("api/jobApplication/getResumeCompletionDegree")
    fun getResumeCompletionDegree(): Call<Result<GetResumeCompletionDegreeResponse>>

    /**
     * This is the job-click overload of read. Its single nullable Long sets it apart from read(id,
     * sender).
     */
    @FormUrlEncoded
    @POST("api/companyJob/clickJob")
    fun read(@Field("jobId") jobId: Long?): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/comment/findpageList.json")
    fun listComment(
        @Field("type") type: String?,
        @Field("refId") refId: Long,
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int
    ): Call<Result<List<Comment>>>

    /**
     * This and userReadRecentListThumbup post to the same endpoint and differ only in the default
     * types value, "comment" or "thumbup". Overriding the argument makes either one send the other
     * value.
     */
    @FormUrlEncoded
    @POST("api/thumbup/userReadRecentList")
    fun userReadRecentListComment(@Field("types") types: String = "comment"): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/thumbup/userReadRecentList")
    fun userReadRecentListThumbup(@Field("types") types: String = "thumbup"): Call<Result<Any>>

    /**
     * linkComment and commentRefId are Ints and are dropped when null. refCreator and content are
     * required, and the saved Comment comes back in the answer.
     */
    @FormUrlEncoded
    @POST("api/comment/edit")
    fun comment(
        @Field("type") type: String?,
        @Field("refId") refId: Long,
        @Field("linkComment") linkComment: Int?,
        @Field("content") content: String,
        @Field("refCreator") refCreator: String,
        @Field("commentRefId") commentRefId: Int?
    ): Call<Result<Comment>>

    @FormUrlEncoded
    @POST("api/thumbup/count")
    fun countLike(
        @Field("type") type: String?,
        @Field("refId") refId: Long
    ): Call<Result<Int>>

    /**
     * A null refCreator is dropped. unlike takes the same type and refId pair without refCreator.
     */
    @FormUrlEncoded
    @POST("api/thumbup/insert")
    fun like(
        @Field("type") type: String?,
        @Field("refId") refId: Long,
        @Field("refCreator") refCreator: String?
    ): Call<Result<Void>>

    @FormUrlEncoded
    @POST("api/thumbup/delete")
    fun unlike(
        @Field("type") type: String?,
        @Field("refId") refId: Long
    ): Call<Result<Void>>

    /**
     * The defaults give create_time with DESC order and publish false, where the Boolean goes out
     * as the text false. pluginKey is required, and a null taskId is dropped.
     */
    @FormUrlEncoded
    @POST("api/manual/getManualList")
    fun listMyManual(
        @Field("taskId") taskId: Long? = null,
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int,
        @Field("orderBy") orderBy: String = "create_time",
        @Field("order") order: String = "DESC",
        @Field("pluginKey") pluginKey: String,
        @Field("publish") publish: Boolean = false
    ): Call<Result<List<Essay>>>

    /**
     * No parameter here has a default. The nullable taskId, owner and pluginKey are dropped when
     * null.
     */
    @FormUrlEncoded
    @POST("api/manual/getTeacherManualList")
    fun getTeacherManualList(
        @Field("taskId") taskId: Long?,
        @Field("status") status: Int,
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int,
        @Field("orderBy") orderBy: String,
        @Field("order") order: String,
        @Field("owner") owner: Int?,
        @Field("pluginKey") pluginKey: String?
    ): Call<Result<List<Essay>>>

    @FormUrlEncoded
    @POST("api/manual/delete")
    fun deleteManual(@Field("id") id: Long): Call<Result<Any>>

    /**
     * This adds a nullable manualName to the draft fields the other kinds use.
     */
    @FormUrlEncoded
    @POST("api/manual/saveDraft")
    fun saveManual(
        @Field("id") id: Long?,
        @Field("taskId") taskId: Long?,
        @Field("content") content: String?,
        @Field("manualName") manualName: String?
    ): Call<Result<Any>>

    /**
     * The publish overload takes four arguments. The publishUpload overload below takes three
     * (taskId, manualName, pics), so submitManual(1L, null, null) resolves to publishUpload.
     */
    @FormUrlEncoded
    @POST("api/manual/publish")
    fun submitManual(
        @Field("id") id: Long?,
        @Field("taskId") taskId: Long,
        @Field("content") content: String?,
        @Field("manualName") manualName: String?
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/manual/publishUpload")
    fun submitManual(
        @Field("taskId") taskId: Long,
        @Field("manualName") manualName: String?,
        @Field("pics") pics: String?
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/manual/markRead")
    fun manualRead(@Field("id") id: Long): Call<Result<Any>>

    /**
     * The score rule is the same as the other marks: a null score is dropped.
     */
    @FormUrlEncoded
    @POST("api/manual/markScore")
    fun manualMark(
        @Field("id") id: Long,
        @Field("score") score: Float?,
        @Field("comment") comment: String
    ): Call<Result<Any>>

    @FormUrlEncoded
    @POST("api/manual/excellent")
    fun pushExcellentManual(@Field("id") id: Long, @Field("excellent") excellent: Int): Call<Result<Int>>

    @GET("api/manual/getManualTypeList")
    fun getManualTypeList(): Call<Result<List<PracticeManualType>>>

    /**
     * The GetManualTemplateRequest is sent as a JSON body, and the template comes back as a String
     * payload.
     */
    @POST("api/manual/getManualTemplate")
    fun getManualTemplate(@Body request: GetManualTemplateRequest): Call<Result<String>>

    /**
     * The MarkReadAllRequest is sent as a JSON body.
     */
    @POST("api/manual/markReadAll")
    fun markReadAll(@Body request: MarkReadAllRequest): Call<Result<Any>>

    @GET("api/manual/findMyManualTypeList")
    fun myManual(): Call<Result<List<MyPracticeManual>>>

    @GET("api/practiceApplication/getEducationList")
    fun getEducationList(): Call<Result<List<String>>>

    @FormUrlEncoded
    @POST("api/practiceApplication/detail")
    fun applyInfo(@Field("applyId") applyId: Long): Call<Result<PracticeScore>>

    /**
     * applyId and title are required. certify and description are dropped when null.
     */
    @FormUrlEncoded
    @POST("api/practiceApplication/studentUpdate")
    fun updatePracticeScoreApplication(
        @Field("applyId") applyId: Long,
        @Field("title") title: String,
        @Field("certify") certify: String?,
        @Field("description") description: String?
    ): Call<Result<Any>>

    @GET("api/companyJob/haveSchoolRecruitmentJob")
    fun haveSchoolRecruitmentJob(): Call<Result<HaveSchoolRecruitmentJobResponse>>

    @FormUrlEncoded
    @POST("api/companyJob/getJobCollections")
    fun listCollectJob(
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int
    ): Call<Result<List<Position>>>

    /**
     * status and queryNotPassStatus default to null and are dropped. A Boolean that is passed goes
     * out as true or false.
     */
    @FormUrlEncoded
    @POST("api/jobApplication/getMyApplication")
    fun listMyJob(
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int,
        @Field("status") status: Int? = null,
        @Field("queryNotPassStatus") queryNotPassStatus: Boolean? = null
    ): Call<Result<List<Position>>>

    @FormUrlEncoded
    @POST("api/jobApplication/queryFormerApplication")
    fun jobApplied(@Field("jobId") jobId: Long): Call<Result<List<Position>>>

    @GET("api/advPosition/activateList")
    fun listAdvPosition(): Call<Result<List<AdvPosition>>>

    /**
     * Page and rows are the only required query parameters, and each filter is dropped when null.
     * listJob(1, 20) sends just page=1&rows=20. keyWord goes out as jobNameParam and distPath as
     * distName.
     */
    @GET("api/companyJob/list")
    fun listJob(
        @Query("page") pageNo: Int,
        @Query("rows") pageSize: Int,
        @Query("bizId") bizId: Long? = null,
        @Query("distName") distPath: String? = null,
        @Query("jobCategoryIdPath") jobCategoryIdPath: String? = null,
        @Query("jobSalaryUnit") jobSalaryUnit: Int? = null,
        @Query("jobMinSalary") jobMinSalary: Int? = null,
        @Query("jobMaxSalary") jobMaxSalary: Int? = null,
        @Query("jobRegularChoose") jobRegularChoose: Int? = null,
        @Query("educationClaim") educationClaim: Int? = null,
        @Query("internshipWeekDay") internshipWeekDay: Int? = null,
        @Query("monthCount") monthCount: Int? = null,
        @Query("monthCountCompare") monthCountCompare: Int? = null,
        @Query("bizScale") bizScale: Int? = null,
        @Query("bizIndustryIdPath") bizIndustryIdPath: String? = null,
        @Query("jobCategoryRootId") jobCategoryRootId: String? = null,
        @Query("jobNameParam") keyWord: String? = null,
        @Query("jobSource") jobSource: String? = null
    ): Call<Result<List<Position>>>

    /**
     * A null attachesId or updateTime is dropped, while description is always sent.
     */
    @FormUrlEncoded
    @POST("api/jobApplication/insert")
    fun applyJob(
        @Field("jobId") jobId: Long,
        @Field("attachesId") attachesId: String?,
        @Field("updateTime") updateTime: Long?,
        @Field("description") description: String
    ): Call<Result<Any>>

    @GET("api/companyJob/getHotCity")
    fun listHotCity(): Call<Result<List<City>>>

    /**
     * bizId is a required Long here, while listJob treats it as optional.
     */
    @GET("api/companyJob/getCategoryRootList")
    fun listCategory(@Query("bizId") bizId: Long): Call<Result<List<Category>>>

    @FormUrlEncoded
    @POST("api/thumbup/thumbUpAndCommentList")
    fun thumbUpAndCommentList(
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int
    ): Call<Result<List<CommentAndLike>>>

    /**
     * subSystem is put into the path, so a value of 2 posts to api/appPracticeManager/myList/2.
     * page and rows go in the form, and rows defaults to 999.
     */
    @FormUrlEncoded
    @POST("api/appPracticeManager/myList/{subSystem}")
    fun listMyPracticeScore(
        @Path("subSystem") subSystem: Int,
        @Field("page") page: Int = 1,
        @Field("rows") rows: Int = 999
    ): Call<Result<MyPracticeAndCreditsScoreResponse>>

    /**
     * This uses the same path scheme as listMyPracticeScore, with subSystem as the last path
     * segment of a GET.
     */
    @GET("api/appPracticeManager/completePracticeCategoryList/{subSystem}")
    fun listPracticeNode(@Path("subSystem") subSystem: Int): Call<Result<List<PracticeNode>>>

    /**
     * The overload with no arguments decodes a list of PracticeType. Passing an Int calls another
     * endpoint that decodes a list of PracticeWay.
     */
    @GET("api/center/internshipConfig/listForInternshipType")
    fun listPracticeWay(): Call<Result<List<PracticeType>>>

    @GET("api/center/internshipConfig/getInternshipTypeByTypeId")
    fun listPracticeWay(@Query("internshipTypeId") internshipTypeId: Int): Call<Result<List<PracticeWay>>>

    /**
     * The path segment works as in listMyPracticeScore. title, certify and description are dropped
     * when null.
     */
    @FormUrlEncoded
    @POST("api/appPracticeManager/save/{subSystem}")
    fun savePracticeScore(
        @Path("subSystem") subSystem: Int,
        @Field("categoryId") categoryId: Long,
        @Field("title") title: String?,
        @Field("certify") certify: String?,
        @Field("description") description: String?
    ): Call<Result<Any>>

    /**
     * taskId and owner are dropped when null. The answer decodes into AppSignInList rather than a
     * list.
     */
    @FormUrlEncoded
    @POST("api/signBind/signBindList")
    fun listSignInApproval(
        @Field("taskId") taskId: Long?,
        @Field("status") status: Int,
        @Field("page") pageNo: Int,
        @Field("rows") pageSize: Int,
        @Field("owner") owner: Int?
    ): Call<Result<AppSignInList>>

    /**
     * lng and lat are required Doubles here and are written out with toString, so 116.4 goes out
     * as 116.4. A null taskId or signName is dropped.
     */
    @FormUrlEncoded
    @POST("api/signBind/addSignAddress")
    fun addSignAddress(
            @Field("taskId") taskId: Long? = null,
            @Field("lng") lng: Double,
            @Field("lat") lat: Double,
            @Field("signName") signName: String?,
            @Field("province") province: String,
            @Field("city") city: String,
            @Field("district") district: String,
            @Field("street") street: String): Call<Result<Any>>

    /**
     * The argument named id is sent as the taskId field, and it is dropped when null.
     */
    @FormUrlEncoded
    @POST("api/signBind/mySignBind")
    fun listAddress(
            @Field("page") pageNo: Int,
            @Field("rows") pageSize: Int,
            @Field("taskId") id: Long? = null): Call<Result<List<Address>>>

    /**
     * lat and lng are nullable Strings here, not Doubles. Each one is dropped from the query when
     * null.
     */
    @GET("api/sign/checkFristSignBind")
    fun checkFirstSignBind(@Query("taskId") taskId: Long, @Query("lat") lat: String?, @Query("lng") lng: String?): Call<Result<Int>>

    /**
     * Each of the ten statistics calls from here on takes the same required startDate and endDate
     * query strings. Some decode a list and others a single summary object.
     */
    @GET("api/statistics/companyForApp")
    fun companyForApp(@Query("startDate") startDate: String, @Query("endDate") endDate: String): Call<Result<List<CompanyForApp>>>

    @GET("api/statistics/registerForApp")
    fun registerForApp(@Query("startDate") startDate: String, @Query("endDate") endDate: String): Call<Result<List<RegisterForApp>>>

    @GET("api/statistics/summaryForApp")
    fun summaryForApp(@Query("startDate") startDate: String, @Query("endDate") endDate: String): Call<Result<List<SummaryForApp>>>

    @GET("api/statistics/scoreForApp")
    fun scoreForApp(@Query("startDate") startDate: String, @Query("endDate") endDate: String): Call<Result<ScoreForApp>>

    @GET("api/statistics/tutorForApp")
    fun tutorForApp(@Query("startDate") startDate: String, @Query("endDate") endDate: String): Call<Result<List<TutorForApp>>>

    @GET("api/statistics/earlyWarningForApp")
    fun earlyWarningForApp(@Query("startDate") startDate: String, @Query("endDate") endDate: String): Call<Result<EarlyWarningForAppResponse>>

    @GET("api/statistics/sign/signInRateForApp")
    fun signInRateForApp(@Query("startDate") startDate: String, @Query("endDate") endDate: String): Call<Result<SignInRateForApp>>

    @GET("api/statistics/sign/signPeopleForApp")
    fun signPeopleForApp(@Query("startDate") startDate: String, @Query("endDate") endDate: String): Call<Result<SignPeopleForApp>>

    @GET("api/statistics/journal/journalCountForApp")
    fun journalCountForApp(@Query("startDate") startDate: String, @Query("endDate") endDate: String): Call<Result<JournalCountForApp>>

    @GET("api/statistics/typeForApp")
    fun typeForApp(@Query("startDate") startDate: String, @Query("endDate") endDate: String): Call<Result<ArrayList<TypeForApp>>>

    /**
     * The SupplementStudentInfoParam is sent as a JSON body.
     */
    @POST("api/enrollTask/supplementStudentInfo")
    fun submitMoreInfo(@Body param: SupplementStudentInfoParam): Call<Result<Any>>

}
