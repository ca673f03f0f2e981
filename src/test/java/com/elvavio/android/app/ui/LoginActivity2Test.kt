/*
 * Drives the sign-in flow end to end under Robolectric: each test signs in through the AppTest
 * helpers, then checks which screen opened next, the shared UserHelper state and the rows in the
 * test backend's store. A student passes the guide before the main screen, and a later splash
 * start skips the guide. A teacher lands on the teacher main screen. Refused logins leave both the
 * screen and the login state as they were. A user without a password sets one before entering, and
 * logout reopens the login screen.
 */
package com.elvavio.android.app.ui

import android.widget.EditText
import android.widget.TextView
import com.elvavio.android.app.activity.SplashActivity
import com.elvavio.android.app.helper.UserHelper
import com.elvavio.android.app.helper.XiYouHelper
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.activity.StudentGuideActivity
import com.elvavio.android.student.activity.StudentMainActivity
import com.elvavio.android.teacher.activity.TeacherMainActivity
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class LoginActivity2Test : AppTest() {

    @Test
    fun studentSeesTheGuideOnFirstLaunchThenTheMainScreen() {
        val guide = login("student1", "123456")
        assertTrue(guide is StudentGuideActivity)
        click(guide.findViewById(R.id.enterBtn))
        assertTrue(nextScreen() is StudentMainActivity)

        // the next start goes straight to the main screen
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertTrue(nextScreen() is StudentMainActivity)
    }

    @Test
    fun teacherReachesTheTeacherMainScreen() {
        assertTrue(login("teacher", "123456") is TeacherMainActivity)
        // The stored user is checked as well as the screen: its userType must read 1 after the
        // teacher signs in, so UserHelper.user was filled from the login answer.
        assertEquals(1, UserHelper.user?.userType)
    }

    @Test
    fun emptyFieldsAndWrongPasswordStayOnTheLoginScreen() {
        val activity = Robolectric.buildActivity(LoginActivity2::class.java).setup().get()
        val loginBtn = activity.findViewById<TextView>(R.id.loginBtn)
        activity.findViewById<EditText>(R.id.accountEdt).setText("teacher")
        click(loginBtn)
        // This is asserted straight after the click, with no wait, so the empty-password check is
        // made on the screen before any answer could arrive.
        assertEquals("账号或者密码不能为空", latestToast())

        activity.findViewById<EditText>(R.id.passwordEdt).setText("654321")
        click(loginBtn)
        // The button stays disabled while the request runs, so its being enabled again marks the
        // refusal as handled before the toast and label are read.
        waitUntil("the refusal") { loginBtn.isEnabled }
        // The refusal toast carries the server's error code in brackets before the message.
        assertEquals("[40001]账号或密码错误", latestToast())
        // The button must get its idle label back after the failed attempt.
        assertEquals("登录", loginBtn.text.toString())
        // A refused login must start no activity at all.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertFalse(UserHelper.isLogin())
    }

    @Test
    fun userWithoutPasswordSetsOneThenEnters() {
        // This account leads to the set-password screen instead of the guide.
        val setPassword = login("student2", "123456")
        assertTrue(setPassword is SetPasswordActivity)
        setPassword.findViewById<EditText>(R.id.passwordEdt).setText("abcdef")
        setPassword.findViewById<EditText>(R.id.passwordAgainEdt).setText("abcdeg")
        // The two entries differ only in the last character, so submit must refuse with the
        // mismatch toast and stay on the screen.
        click(setPassword.findViewById(R.id.submitBtn))
        assertEquals("两次输入的密码不一致", latestToast())

        setPassword.findViewById<EditText>(R.id.passwordAgainEdt).setText("abcdef")
        click(setPassword.findViewById(R.id.submitBtn))
        assertTrue(nextScreen() is StudentGuideActivity)
        // The accepted password reaches the backend store and is read back as the same string from
        // the row with id 3.
        assertEquals("abcdef", backend.store.userById(3)!!.get("password").asString)
    }

    @Test
    fun logoutReturnsToLogin() {
        val main = login("teacher", "123456") as BaseActivity
        // logout takes a BaseActivity, so the teacher's main screen is cast to one.
        XiYouHelper.logout(main)
        assertTrue(nextScreen() is LoginActivity2)
        assertFalse(UserHelper.isLogin())
    }
}
