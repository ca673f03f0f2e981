/*
 * Drives the sign-in screens end to end under Robolectric against the test backend: code login,
 * school choice, registration, password reset, phone binding with its captcha fallback, and WeChat
 * login. Each test starts from the splash screen and follows the screens it opens through
 * nextScreen. It checks toasts, the stored user and the backend's rows. SMS codes and captcha
 * texts are read from the backend's store, not guessed.
 */
package com.elvavio.android.app.ui

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.elvavio.android.app.activity.SplashActivity
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.helper.UserHelper
import com.elvavio.android.app.helper.XiYouHelper
import com.elvavio.android.student.activity.StudentGuideActivity
import com.elvavio.android.teacher.activity.TeacherMainActivity
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.WebViewActivity
import com.lantabex.xiyou.server.str
import com.tencent.mm.opensdk.WeChatSignIn
import kotlinx.android.synthetic.main.activity_login2.*
import kotlinx.android.synthetic.main.activity_select_school.*
import kotlinx.android.synthetic.main.layout_school_item.view.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

class AccountScreensTest : AppTest() {
    /**
     * Saved before the tests run so restore can put back the school a test changes.
     */
    private val school = XiYouHelper.school

    @After
    fun restore() {
        XiYouHelper.school = school
        // Clears the open id set by the WeChat test so later tests start with none.
        WeChatSignIn.openId = null
    }

    private fun loginScreen(): LoginActivity2 {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return nextScreen() as LoginActivity2
    }

    private fun Activity.edit(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.tap(id: Int) = click(findViewById(id))
    private fun Activity.textOf(id: Int) = findViewById<TextView>(id).text.toString()

    /** The SMS code the server sent to [mobile] (once it has). */
    private fun code(mobile: String): String {
        // Waits first because the code row is written only after the request reaches the backend;
        // last picks the most recently stored code when a number got several.
        waitUntil("a code for $mobile") { backend.store.rows("smsCodes").any { it.str("mobile") == mobile } }
        return backend.store.rows("smsCodes").last { it.str("mobile") == mobile }.str("code")!!
    }

    @Test
    fun codeLoginSendsTheCodeAndTheFullCodeLogsIn() {
        val login = loginScreen()
        click(login.codeLoginBtn)
        // With the account field empty, the code request is refused at once, so the toast is
        // checked without waiting.
        assertEquals("请输入正确的手机号", latestToast())

        login.accountEdt.setText("13800000002")
        click(login.codeLoginBtn)
        val screen = nextScreen() as LoginWithCodeActivity
        val code = code("13800000002")
        // The retry button counts down from 60 and stays disabled meanwhile.
        waitUntil("the countdown") { screen.textOf(R.id.retryBtn) == "重新获取(60)" }
        assertFalse(screen.findViewById<View>(R.id.retryBtn).isEnabled)

        screen.edit(R.id.magicEdt, "000000")
        // A wrong six-digit code is checked as soon as it is entered; no submit tap is needed.
        waitUntil("the refusal") { latestToast() == "[40001]验证码错误" }
        screen.edit(R.id.magicEdt, code)
        // Each digit shows in its own box, so the sixth box holds the code's last digit.
        assertEquals(code.last().toString(), screen.textOf(R.id.codeTxt6))
        assertTrue(nextScreen() is StudentGuideActivity)
        assertTrue(screen.isFinishing)
        assertEquals("13800000002", UserHelper.user?.mobile)
    }

    @Test
    fun codeLoginRefusesAnUnregisteredNumberAndAStaleCode() {
        val login = loginScreen()
        login.accountEdt.setText("13900000000")
        click(login.codeLoginBtn)
        // An unknown number still opens the code screen, which closes itself once the backend
        // refuses it.
        val unregistered = nextScreen()
        waitUntil("the refusal") { unregistered.isFinishing }
        assertEquals("[50008]大佬你的手机号不存在，请先注册！", latestToast())

        login.accountEdt.setText("13800000002")
        click(login.codeLoginBtn)
        val screen = nextScreen() as LoginWithCodeActivity
        val code = code("13800000002")
        // Setting sentAt to 0 puts the newest code's send time far in the past, so the correct
        // code is refused as stale.
        backend.store.rows("smsCodes").last().addProperty("sentAt", 0)
        screen.edit(R.id.magicEdt, code)
        waitUntil("the refusal") { latestToast() == "[40001]验证码已过期，请重新获取" }
    }

    @Test
    fun theChosenSchoolIsMarkedAndIsTheOneTheLoginSends() {
        val login = loginScreen()
        click(login.schoolTxt)
        val select = nextScreen() as SelectSchoolActivity
        // The two seeded schools load asynchronously; the filter checks below run on the loaded
        // list.
        waitUntil("the schools") { select.recyclerView.adapter!!.itemCount == 2 }
        assertEquals(listOf("北山工业学校", "示例职业技术学院"), select.adapter.mData.map { it.name })
        // A Latin-letter query such as sl still matches one of the Chinese names, as does a
        // two-character query.
        select.filter_edit.setText("sl")
        assertEquals(listOf("示例职业技术学院"), select.adapter.mData.map { it.name })
        select.filter_edit.setText("北学")
        assertEquals(listOf("北山工业学校"), select.adapter.mData.map { it.name })
        select.filter_edit.setText("")
        // With the filter cleared, the section for S starts at position 1, the second school in
        // sorted order.
        assertEquals(1, select.adapter.getPositionForSection('S'))

        waitUntil("the rows") { select.recyclerView.childCount == 2 }
        // Picking the first row closes the picker, stores the school with id 2546 and shows its
        // name on the login screen.
        click(select.recyclerView.getChildAt(0))
        assertTrue(select.isFinishing)
        assertEquals(2546L, XiYouHelper.school?.id)
        assertEquals("北山工业学校", login.schoolTxt.text.toString())

        // the seeded accounts are at the other school
        login.accountEdt.setText("student1")
        login.passwordEdt.setText("123456")
        click(login.loginBtn)
        waitUntil("the refusal") { latestToast() == "[40001]账号或密码错误" }

        // Reopening the picker marks the saved choice: only the first row's check image is
        // visible.
        click(login.schoolTxt)
        val again = nextScreen() as SelectSchoolActivity
        waitUntil("the rows") { again.recyclerView.childCount == 2 }
        assertEquals(View.VISIBLE, again.recyclerView.getChildAt(0).selectedImg.visibility)
        assertEquals(View.GONE, again.recyclerView.getChildAt(1).selectedImg.visibility)
    }

    @Test
    fun registerWithACodeThenLogIn() {
        val login = loginScreen()
        click(login.registerBtn)
        val register = nextScreen() as RegisterActivity2
        register.tap(R.id.policyTxt)
        // The policy link opens WebViewActivity with the policy address as the url extra, checked
        // through the last started intent.
        val policy = shadowOf(register.application).nextStartedActivity
        assertEquals(listOf(WebViewActivity::class.java.name, "http://policy.example/h5/276/4276.shtml"), listOf(policy.component!!.className, policy.getStringExtra("url")))
        register.edit(R.id.phoneEdt, "13800000001")
        register.tap(R.id.getCode)
        // An already registered number is refused when the code is requested.
        waitUntil("the refusal") { latestToast() == "[40002]该手机号已注册" }

        register.edit(R.id.phoneEdt, "13900000009")
        register.tap(R.id.getCode)
        register.edit(R.id.codeEdt, code("13900000009"))
        register.edit(R.id.passwordEdt, "abc123")
        register.tap(R.id.registerBtn)
        waitUntil("the registration") { register.isFinishing }
        assertEquals("注册成功，请登录", latestToast())

        login.accountEdt.setText("13900000009")
        login.passwordEdt.setText("abc123")
        click(login.loginBtn)
        assertTrue(nextScreen() is StudentGuideActivity)
    }

    @Test
    fun forgottenPasswordIsResetWithACode() {
        click(loginScreen().forgetPasswordBtn)
        val forget = nextScreen() as ForgetPasswordActivity
        forget.tap(R.id.getCode)
        assertEquals("请输入正确的手机号", latestToast())

        forget.edit(R.id.phoneEdt, "13800000001")
        forget.tap(R.id.getCode)
        // The button text changes as soon as the request is sent, before the countdown starts at
        // 60s.
        assertEquals("获取中...", forget.textOf(R.id.getCode))
        val code = code("13800000001")
        waitUntil("the countdown") { forget.textOf(R.id.getCode) == "60s" }
        forget.edit(R.id.codeEdt, "000000")
        forget.tap(R.id.nextBtn)
        // Refusal codes differ between screens: here the wrong code comes back as 40101.
        waitUntil("the refusal") { latestToast() == "[40101]验证码错误" }

        forget.edit(R.id.codeEdt, code)
        forget.tap(R.id.nextBtn)
        val setPassword = nextScreen() as SetPasswordActivity
        setPassword.edit(R.id.passwordEdt, "newpass")
        setPassword.edit(R.id.passwordAgainEdt, "newpass")
        setPassword.tap(R.id.submitBtn)
        // Setting the new password also logs user 1 in, which opens the teacher main screen, and
        // the backend stores the new password.
        assertTrue(nextScreen() is TeacherMainActivity)
        assertEquals("newpass", backend.store.userById(1)!!.str("password"))
    }

    @Test
    fun bindPhoneForSchoolInfoFallsBackToTheImageCaptcha() {
        val login = loginScreen()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // past the tap debounce of the code request on opening
        // Starts binding 13900000005 to the account whose current mobile, 13800000002, receives
        // the SMS code.
        BindPhoneForSchoolInfoActivity.start("13900000005", "13800000002", login)
        val bind = nextScreen() as BindPhoneForSchoolInfoActivity
        val code = code("13800000002")
        assertEquals("13800000002", bind.textOf(R.id.mobileTxt))
        // Three wrong codes are each refused with a plain toast; each wait also holds until the
        // progress bar is gone before the next try.
        repeat(3) {
            bind.edit(R.id.magicEdt, "000000")
            waitUntil("the refusal") { latestToast() == "验证码错误" && !ProgressBarHelper.isShow(bind) }
        }
        // The fourth wrong code brings up an image captcha, which the test then fills from the
        // backend's last captcha before entering the right code.
        bind.edit(R.id.magicEdt, "000000")
        waitUntil("the captcha") { bind.findViewById<ImageView>(R.id.secondCodeImg).drawable != null }
        assertTrue(bind.findViewById<View>(R.id.secondCodeEditTxt).isShown)
        assertEquals("验证码错误次数过多，需要进行图形验证码校验", latestToast())
        // the new captcha leaves the SMS cooldown running
        assertFalse(bind.findViewById<View>(R.id.retryBtn).isEnabled)

        bind.findViewById<CaptchaEditLayout>(R.id.secondCodeEditTxt).editText.setText(backend.store.rows("captchas").last().str("text"))
        bind.edit(R.id.magicEdt, code)
        waitUntil("the binding") { bind.isFinishing }
        assertFalse(ProgressBarHelper.isShow(bind))
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(bind).resultCode)
        assertEquals("13900000005", backend.store.userById(2)!!.str("mobile"))
    }

    @Test
    fun aUserWithoutMobileBindsOneWhileLoggingIn() {
        // Removing the stored mobile makes the password login stop at the phone step instead of
        // opening the next screen.
        backend.store.userById(2)!!.remove("mobile")
        val login = loginScreen()
        login.accountEdt.setText("student1")
        login.passwordEdt.setText("123456")
        click(login.loginBtn)
        // The phone step is a SetPhoneFragment hosted by the login screen itself, so setPhone is
        // the login activity.
        waitUntil("the phone step") { (login.supportFragmentManager.fragments.firstOrNull() as SetPhoneFragment?)?.view != null }
        val setPhone = login
        setPhone.tap(R.id.getCode)
        assertEquals("手机号为空或格式不正确!", latestToast())

        setPhone.edit(R.id.phoneEdt, "13900000006")
        setPhone.tap(R.id.getCode)
        setPhone.edit(R.id.codeEdt, code("13900000006"))
        setPhone.tap(R.id.submitBtn)
        assertTrue(nextScreen() is StudentGuideActivity)
        assertEquals("13900000006", backend.store.userById(2)!!.str("mobile"))
    }

    @Test
    fun weChatLogsInTheBoundAccount() {
        val login = loginScreen()
        click(login.weixinLoginBtn)
        // With openId null, the attempt ends in the sign-in failure toast; an unbound open id is
        // refused by the backend instead.
        waitUntil("the failure") { latestToast() == "微信登录失败" }
        WeChatSignIn.openId = "wx-unbound"
        click(login.weixinLoginBtn)
        waitUntil("the refusal") { latestToast() == "[40001]该微信未绑定账号" }

        // This open id is bound to student1, whose login stores a token and the mobile
        // 13800000002.
        WeChatSignIn.openId = "wx-openid-student1"
        click(login.weixinLoginBtn)
        assertTrue(nextScreen() is StudentGuideActivity)
        assertNotNull(UserHelper.user?.token)
        assertEquals("13800000002", UserHelper.user?.mobile)
    }
}
