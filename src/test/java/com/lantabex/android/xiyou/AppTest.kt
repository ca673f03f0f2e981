package com.lantabex.android.xiyou

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.elvavio.android.app.activity.SplashActivity
import com.elvavio.android.app.helper.UserHelper
import com.jalsatix.android.Si
import com.lantabex.xiyou.server.Backend
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Runs the app in Robolectric against the backend stand-in on a free loopback port, and moves
 * through its screens as the app starts them.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Backend()
        // The backend picks its port when it starts, so the app's base URL is reset for every
        // test.
        Si.resetBaseUrl(backend.start())
        // The school service URL is kept in preferences as well, so it must point at the same
        // server.
        SPUtils.getInstance().put("KEY_SCHOOL_SERVICE_URL", backend.baseUrl())
        // Every test starts logged out, so login() always goes through the login screen.
        UserHelper.logout()
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    /** The next test starts with an empty EventBus: no subscribers or sticky events left from this one. */
    @After
    fun resetEventBus() {
        // EventBus.getDefault() creates a fresh instance when this static field is null.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper (where the server's answers arrive) until [done], or fails. */
    fun waitUntil(what: String, timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // idle() runs only the tasks already queued. Answers posted later from network threads
            // need another pass, hence the loop.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // Checked after done(), so a condition met on the last pass still succeeds.
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** Starts the activity the app started last, and returns it. */
    fun nextScreen(): Activity {
        var intent: Intent? = null
        waitUntil("a new screen") {
            // nextStartedActivity removes the intent it returns, so each started activity is
            // handed out once.
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        return launch(intent!!)
    }

    fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start and resume, so its views can be read
        // right away.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The app from its launcher to the login screen, logged in with the account: the screen reached. */
    fun login(account: String, password: String): Activity {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val login = nextScreen()
        login.findViewById<EditText>(R.id.accountEdt).setText(account)
        login.findViewById<EditText>(R.id.passwordEdt).setText(password)
        click(login.findViewById(R.id.loginBtn))
        return nextScreen()
    }

    /** The text of the last toast (utilcode's ToastUtils shows it in a view of its own). */
    fun latestToast(): String? =
        (ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text
            ?: ShadowToast.getTextOfLatestToast())?.toString()

    /** Taps the view; the clock first moves on past the app's tap debounce (800 ms). */
    fun click(view: View) {
        // A second tap within 800 ms of the last would be dropped; moving the clock 1 s clears it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.performClick()
    }

    /** The texts shown on the screen (a field's hint while it is empty), in layout order. */
    fun texts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            // An empty field contributes its hint; a view with neither text nor hint adds nothing.
            if (view is TextView) (view.text.takeIf { it.isNotEmpty() } ?: view.hint)?.let { texts.add(it.toString()) }
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(activity.window.decorView)
        return texts
    }
}
