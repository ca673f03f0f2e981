// Stand-in for a device: starts the backend stand-in on 127.0.0.1, points the app at it through its
// own setting (Si.resetBaseUrl, saved as KEY_BASE_URL), launches the app's launcher in Robolectric
// and prints each screen that shows, with its visible texts. With -Daccount=... -Dpassword=... it
// logs in from the login screen. Run it with README's start command.
package com.lantabex.android.xiyou

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.elvavio.android.app.activity.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class StartApp : AppTest() {

    private fun show(activity: Activity) {
        println("screen: ${activity.javaClass.name}")
        texts(activity).forEach { println("  $it") }
    }

    @Test
    fun start() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val login = nextScreen()
        show(login)
        val account = System.getProperty("account") ?: return
        login.findViewById<EditText>(R.id.accountEdt).setText(account)
        login.findViewById<EditText>(R.id.passwordEdt).setText(System.getProperty("password", ""))
        click(login.findViewById(R.id.loginBtn))
        var next: Intent? = null
        waitUntil("the login's answer") {
            next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            next != null || latestToast() != null
        }
        next?.let { show(launch(it)) } ?: println("message: ${latestToast()}")
    }
}
