/*
 * Holds the app's single Retrofit service and the OkHttp client behind it, built once when the
 * object is first used. Every request passes through three added interceptors in order: one adds
 * the saved user's token, one logs whole bodies, and one stretches timeouts for upload URLs. The
 * client comes from RetrofitUrlManager, so resetBaseUrl can redirect later requests without
 * rebuilding service. baseUrls pairs a label with a URL for each host choice, and two of the
 * labels share one URL.
 */
package com.jalsatix.android

import com.blankj.utilcode.util.SPUtils
import com.google.gson.GsonBuilder
import com.lantabex.android.xiyou.teacher.SiService
import com.elvavio.android.app.helper.UserHelper
import com.elvavio.android.app.model.TestSi
import com.elvavio.android.student.helper.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object Si {
    /**
     * This is the host the service is built with. It is kept with a trailing slash, which Retrofit
     * requires of a base URL.
     */
    var baseUrl: String = "http://delta.service.example/"
    /**
     * Assigned by init(), which the object's init block runs, so it is ready once Si is first
     * touched.
     */
    lateinit var service: SiService
    val baseUrls = arrayListOf(
        TestSi(
            "alpha-cn",
            "http://cn.alpha-service.example/"
        ),
        TestSi(
            "alpha",
            "https://www.alpha-service.example/"
        ),
        TestSi(
            "beta",
            "http://beta.service.example/"
        ),
        TestSi(
            "gamma",
            "https://gamma.service.example/"
        ),
        TestSi(
            "delta",
            "http://delta.service.example/"
        ),
        TestSi(
            "正式",
            "https://www.alpha-service.example/"
        )
    )
    /**
     * The setter copies each value into HttpLoggingInterceptor's own onLoggingListener.
     */
    var onLoggingListener: HttpLoggingInterceptor.OnLoggingListener? = null
        set(value) {
            field = value
            HttpLoggingInterceptor.onLoggingListener = field

        }

    init {
        init()
    }

    fun resetBaseUrl(baseUrl: String) {
        // A missing slash is added, so "…/api" becomes "…/api/", while a URL already ending in one
        // is kept as it is.
        this.baseUrl = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        // The normalized URL is saved in SharedPreferences under KEY_BASE_URL.
        SPUtils.getInstance().put("KEY_BASE_URL", this.baseUrl)

        // Both calls go to RetrofitUrlManager, which rewrites requests on the client obtained from
        // with(); the service object itself keeps the base URL it was built with.
        RetrofitUrlManager.getInstance().startAdvancedModel(this.baseUrl)
        RetrofitUrlManager.getInstance().setGlobalDomain(this.baseUrl)
    }

    //API总入口
    fun init() {
        // 初始化,使用 RetrofitUrlManager.getInstance() 的 with() 方法后，会返回一个新的 OkhttpClient.Builder
        // 建议对于 OkhttpClient singleton 使用 RetrofitUrlManager.getInstance() 的 with() 方法初始化
        // 可以满足大部分的使用需求，若对 OkhttpClient 有特殊需求可以自行使用 new OkhttpClient()的方式
        val newBuilder = RetrofitUrlManager.getInstance().with(OkHttpClient.Builder())
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
        // BODY logs the headers and bodies of each request and response.
        val loggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)//log打印级别，决定了log显示的详细程度
        // Interceptors run in the order they are added, so the logger sees the token header and
        // the timeout interceptor runs last.
        newBuilder.addInterceptor(Interceptor { chain ->
            // The saved user's token goes with each call that does not name one itself.
            val token = UserHelper.user?.token
            val request = chain.request()
            // A request that already carries a token header, or one made with no saved user token,
            // goes on unchanged; otherwise a copy with the user's token is sent.
            chain.proceed(
                if (token == null || request.header("token") != null) request
                else request.newBuilder().header("token", token).build()
            )
        })
        newBuilder.addInterceptor(loggingInterceptor)
        newBuilder.addInterceptor(DynamicTimeoutInterceptor())//动态延长超时时间拦截器
        // Lenient Gson accepts JSON that strict parsing rejects, such as unquoted names.
        service = Retrofit
            .Builder()
            .baseUrl(baseUrl)//设置网络请求的公共主Url
            .addConverterFactory(
                GsonConverterFactory.create(
                    //解析方法
                    GsonBuilder()
                        .setLenient()//设置为宽容模式
                        .create()
                )
            )
            .client(newBuilder.build())
            .build().create(SiService::class.java)

    }

    class DynamicTimeoutInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // Any URL that contains "upload" anywhere, in the path or the query, gets 30-minute
            // connect and read timeouts for this call only. Every other call keeps the 30-second
            // defaults set on the client.
            return if (request.url().toString().contains("upload")) {
                val newChain = chain.withConnectTimeout(30, TimeUnit.MINUTES)
                    .withReadTimeout(30, TimeUnit.MINUTES)
                newChain.proceed(request)
            } else {
                chain.proceed(request)
            }
        }
    }
}
