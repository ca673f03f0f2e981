package com.lantabex.android.xiyou.student

import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.TextView
import com.elvavio.android.app.helper.UserHelper
import com.elvavio.android.student.event.OnlineResumeEditFinishEvent
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WebViewActivityTest : AppTest() {

    /**
     * Counts the résumé-edit events this test receives through EventBus.
     */
    var finished = 0

    @Subscribe
    fun onResumeEdited(event: OnlineResumeEditFinishEvent) {
        finished++
    }

    /**
     * The online résumé from the "me" tab: the page loads with the user's token, and its script drives the screen;
     * a foreign site followed from it gets no bridge, and no page may load plain http content.
     */
    @Test
    fun pageLoadsWithTheTokenAndItsScriptDrivesTheScreen() {
        val main = login("student1", "123456").let { click(it.findViewById(R.id.enterBtn)); nextScreen() }
        click(main.findViewById<ViewGroup>(R.id.tabs).getChildAt(4))
        click(main.findViewById(R.id.onlineResumeContainer))
        nextScreen()
        // Two screens start from the row, and the web view is the second.
        val web = nextScreen() as WebViewActivity
        // The SDK view wraps a system WebView here, which Robolectric can shadow.
        val view = web.findViewById<com.tencent.smtt.sdk.WebView>(R.id.webView).view as android.webkit.WebView
        val page = shadowOf(view)
        assertTrue(page.lastLoadedUrl.startsWith(backend.baseUrl() + "h5/resume?t="))
        assertEquals(UserHelper.user!!.token, page.lastAdditionalHttpHeaders["token"])
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.settings.mixedContentMode)
        // The engine reports each page it starts (the shadow loads nothing).
        page.webViewClient.onPageStarted(view, page.lastLoadedUrl, null)

        // The page's script would call these bridge methods; the test calls them directly.
        val js = web.AppJs()
        js.setTitle("在线简历")
        assertEquals("在线简历", web.findViewById<TextView>(R.id.pageTitle).text.toString())
        // Registered only now, so the count covers just the calls below.
        EventBus.getDefault().register(this)
        js.resumeEditFinish()
        assertEquals(1, finished)
        // A link to a foreign site, followed in the page
        page.webViewClient.shouldOverrideUrlLoading(view, "http://foreign.example/")
        // From here the current page is foreign, so the bridge calls below do nothing.
        page.webViewClient.onPageStarted(view, page.lastLoadedUrl, null)
        js.resumeEditFinish()
        js.close()
        assertEquals(1, finished)
        assertFalse(web.isFinishing)
        // Back on the app's own page, the bridge works again and close finishes the screen.
        page.webViewClient.onPageStarted(view, backend.baseUrl() + "h5/resume", null)
        js.close()
        assertTrue(web.isFinishing)
    }
}
