/*
 * Shows a web page in a Tencent X5 WebView that start() opens with url, params, headers and
 * key_token extras. The first load and every link on the start origin carry the token header. Page
 * script reaches AppJs as appJS, and each of its working methods checks pageUrl against that
 * origin before acting. Pick calls store uploadId and uploadBizKey, then onActivityResult uploads
 * the chosen file and passes the result back to the page through onPickXiYouResult. Leaving the
 * screen clears the cookies and destroys the view.
 */
package com.lantabex.android.xiyou.student

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.lantabex.android.xiyou.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.jalsatix.android.isTrimEmpty
import com.elvavio.android.app.helper.UserHelper
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.adapter.ShareListener
import com.elvavio.android.student.event.OnlineResumeEditFinishEvent
import com.elvavio.android.student.helper.FileChooseHelper
import com.elvavio.android.student.helper.UploadHelper
import com.elvavio.android.student.util.onClick
import java.io.File
import kotlinx.android.synthetic.main.activity_web_view.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.bundleOf

class WebViewActivity : BaseActivity() {

    /**
     * Set by a pick call from the page and read in onActivityResult to tag the upload, so a second
     * pick before the result replaces the first one's values.
     */
    var uploadId = ""
    var uploadBizKey = ""
    // The page being shown: only a page of the start origin may use the bridge (AppJs)
    @Volatile
    var pageUrl = ""

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // Script is needed both for the page itself and for the appJS bridge.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Recorded when a load starts, so bridge checks judge the page that is now loading
                // rather than the previous one.
                pageUrl = url.orEmpty()
            }

            // Every link stays in this view because true is returned. Only links on the start
            // origin get the token header, so the token is not sent to other hosts.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (isStartOrigin(url)) {
                    webView.loadUrl(url, mapOf(Pair("token", getToken())))
                } else {
                    webView.loadUrl(url)
                }
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                pageTitle.text = title
            }
        }
        // Exposed to page script as window.appJS. Its methods run on a WebView thread, not the UI
        // thread.
        webView.addJavascriptInterface(AppJs(), "appJS")
        // Appends " xiyou/<versionName> <versionCode> Android<release> (<model>)" to the default
        // agent so pages can recognise the app.
        webView.settings.userAgentString =
            webView.settings.userAgentString + " xiyou/${AppUtils.getAppVersionName()} ${AppUtils.getAppVersionCode()} Android${Build.VERSION.RELEASE} (${DeviceUtils.getModel()})"
        pageClose.onClick {
            finish()
        }
        pageBack.onClick {
            onBackPressed()
        }
        CookieManager.getInstance().setAcceptCookie(true)
        // setAcceptThirdPartyCookies and mixedContentMode exist only from API 21. Blocking mixed
        // content stops an https page from loading http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            // never allow mixed content
            webView.settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        loadUrl()
    }

    private fun loadUrl(otherUrl: String = "") {
        val url = if (otherUrl.isEmpty()) intent.getStringExtra("url") else otherUrl
        val params = intent.getStringExtra("params")
        val headers = intent.getStringExtra("headers")
        val requestUrl = url + if (!params.isTrimEmpty() && otherUrl.isEmpty()) {
            "?$params&t="
        } else {
            "?t="
        } + System.currentTimeMillis()
        webView.loadUrl(requestUrl, getHeaders(headers))
    }

    private fun isStartOrigin(url: String): Boolean {
        val start = Uri.parse(intent.getStringExtra("url").orEmpty())
        val target = Uri.parse(url)
        val host = target.host ?: return false
        return host.equals(start.host, ignoreCase = true) &&
            target.scheme.equals(start.scheme, ignoreCase = true)
    }

    /**
     * Parses "k1=v1&k2=v2" into {k1=v1, k2=v2}. A later duplicate key wins. A part without "="
     * becomes its own key and value. Null headers fall back to the token header alone, and given
     * headers do not add the token.
     */
    private fun getHeaders(headers: String?): Map<String, String> {
        val headerMap = headers?.let {
            val split = it.split("&")
            split.associate {
                (it.substringBefore("=") to it.substringAfter("="))
            }
        }
        return if (headerMap.isNullOrEmpty()) mapOf(Pair("token", getToken())) else headerMap
    }

    /**
     * Uses the key_token extra when it is non-empty, otherwise the signed-in user's token,
     * otherwise an empty string.
     */
    private fun getToken(): String {
        return intent.getStringExtra("key_token").let {
            if (it.isNullOrEmpty()) {
                UserHelper.user?.token.orEmpty()
            } else {
                intent.getStringExtra("key_token")
            }
        }
    }

    /**
     * Each method returns at once unless the current page is on the start origin. UI work is
     * posted with runOnUiThread, because these calls arrive off the UI thread.
     */
    inner class AppJs {

        @JavascriptInterface
        fun setActionBarBackground(style: Int) {
            if (!isStartOrigin(pageUrl)) return
            runOnUiThread(ActionBarBackgroundRunnable(style))
        }

        @JavascriptInterface
        fun setTitle(title: String) {
            if (!isStartOrigin(pageUrl)) return
            runOnUiThread(TitleRunnable(title))
        }

        @JavascriptInterface
        fun pickXiYouImg(id: String, bizKey: String) {
            if (!isStartOrigin(pageUrl)) return
            // These are set on the bridge thread before the picker opens. pickXiYouAll sets them
            // later, on the UI thread, inside its runnable.
            uploadId = id
            uploadBizKey = bizKey
            runOnUiThread(PickXiYouImgRunnable())
        }

        @JavascriptInterface
        fun pickXiYouFile(id: String, bizKey: String, types: String) {
            if (!isStartOrigin(pageUrl)) return
            uploadId = id
            uploadBizKey = bizKey
            runOnUiThread(PickXiYouFileRunnable(types))
        }

        @JavascriptInterface
        fun pickXiYouAll(id: String, bizKey: String, types: String) {
            if (!isStartOrigin(pageUrl)) return
            runOnUiThread(PickXiYouAllRunnable(id, bizKey, types))
        }

        @JavascriptInterface
        fun goServer() {
        }

        @JavascriptInterface
        fun bindPhoneSuccess() {
            if (!isStartOrigin(pageUrl)) return
            runOnUiThread(BindPhoneSuccessRunnable())
        }

        @JavascriptInterface
        fun resumeEditFinish() {
            if (!isStartOrigin(pageUrl)) return
            // Posted directly, with no thread switch; subscribers to OnlineResumeEditFinishEvent
            // decide what follows.
            EventBus.getDefault().post(OnlineResumeEditFinishEvent())
        }

        @JavascriptInterface
        fun close() {
            if (!isStartOrigin(pageUrl)) return
            // finish is called from the bridge thread, not through runOnUiThread.
            finish()
        }

        @JavascriptInterface
        fun share(url: String, title: String, content: String) {
            // Builds a link card with the launcher icon as thumbnail and offers WeChat, WeChat
            // Moments, QQ and QZone. ShareListener receives the outcome.
            if (!isStartOrigin(pageUrl)) return
            runOnUiThread(object : Runnable {
                override fun run() {
                    val web = UMWeb(url)
                    web.setTitle(title)
                    web.setThumb(
                        UMImage(
                            mThis,
                            R.drawable.ic_launcher
                        )
                    )
                    web.setDescription(content);
                    ShareAction(mThis).withMedia(web)
                        .setDisplayList(
                            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
                        )
                        .setCallback(ShareListener()).open()
                }
            })
        }

    }

    /** Colours the page's bar: style 1 the app's colour, otherwise white. */
    inner class ActionBarBackgroundRunnable(private val style: Int) : Runnable {
        override fun run() {
            pageBar.setBackgroundResource(if (style == 1) R.color.colorPrimary else android.R.color.white)
        }
    }

    inner class TitleRunnable(private val title: String) : Runnable {
        override fun run() {
            pageTitle.text = title
        }
    }

    /** Picks one picture for the page to upload (see onActivityResult). */
    inner class PickXiYouImgRunnable : Runnable {
        override fun run() {
            // Allows a single compressed image; onActivityResult reads its compressPath under
            // CHOOSE_REQUEST.
            PictureSelector.create(mThis).openGallery(PictureMimeType.ofImage()).maxSelectNum(1).compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }

    /** Picks one file of the comma-separated extensions [types] for the page to upload. */
    inner class PickXiYouFileRunnable(private val types: String) : Runnable {
        override fun run() {
            FileChooseHelper.choose(mThis, types)
        }
    }

    /** Picks one file of any of [types] (pictures too) to upload as [id] under [bizKey]. */
    inner class PickXiYouAllRunnable(private val id: String, private val bizKey: String, private val types: String) : Runnable {
        override fun run() {
            uploadId = id
            uploadBizKey = bizKey
            FileChooseHelper.choose(mThis, types)
        }
    }

    /** The page bound the phone: the screen closes and tells its starter so. */
    inner class BindPhoneSuccessRunnable : Runnable {
        override fun run() {
            setResult(RESULT_OK)
            finish()
        }
    }

    companion object {

        /**
         * Starts for a result only when both an activity and a positive requestCode are given,
         * which is how BindPhoneSuccessRunnable's RESULT_OK reaches the caller. Otherwise it
         * starts normally, and null extras are passed through as they are.
         */
        fun start(
            url: String,
            params: String? = null,
            headers: String? = null,
            activity: Activity? = null,
            requestCode: Int = 0,
            token: String? = null
        ) {
            val extras = bundleOf(
                "url" to url,
                "params" to params,
                "key_token" to token,
                "headers" to headers
            )
            if (activity != null && requestCode > 0) {
                ActivityUtils.startActivityForResult(
                    extras,
                    activity,
                    WebViewActivity::class.java,
                    requestCode
                )
            } else {
                ActivityUtils.startActivity(extras, WebViewActivity::class.java)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing result intent uploads nothing.
        if (resultCode != RESULT_OK || data == null) return
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                // Index 0 is the only selection, since the picker allows one.
                val path = PictureSelector.obtainMultipleResult(data)[0].compressPath
                UploadHelper.upload(mThis, arrayListOf(File(path)), uploadId, 0, null, true, uploadBizKey) {
                    // Calls the page's onPickXiYouResult with id and resPath in double quotes. A
                    // missing data value is written as the text "null".
                    webView.evaluateJavascript(
                        "javascript:onPickXiYouResult(\"${it.data?.id}\",\"${it.data?.resPath}\")",
                        null
                    )
                }

            }
            // file chooser request
            FileChooseHelper.REQUEST -> {
                // The chosen file's path comes from FileChooseHelper, and its upload is tagged
                // with the same stored id and bizKey.
                val filePath = FileChooseHelper.getFilePath(data)
                UploadHelper.upload(mThis, arrayListOf(File(filePath)), uploadId, 0, null,false, uploadBizKey) {
                    webView.evaluateJavascript(
                        "javascript:onPickXiYouResult(\"${it.data?.id}\",\"${it.data?.resPath}\")",
                        null
                    )
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back steps through the page history first and leaves the screen only when there is none.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cookie manager is shared, so this clears all its cookies, not only this page's.
        CookieManager.getInstance().removeAllCookie()
        webView.destroy()
    }
}
