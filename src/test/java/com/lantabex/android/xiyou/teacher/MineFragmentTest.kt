/*
 * Robolectric tests for the teacher's "me" tab and the screens its rows open: profile and avatar
 * editing, password change, logout, phone binding and feedback. Each test logs in through the
 * shared test base and reaches a screen with mine(). It then acts on views and checks the toasts,
 * the rows in the test backend's store, or both. Several tests shut the backend down before a
 * screen loads, to check that its spinner closes on failure.
 */
package com.lantabex.android.xiyou.teacher

import android.app.Activity
import android.app.AlertDialog
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.ui.LoginActivity2
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class MineFragmentTest : AppTest() {

    /** The teacher's "me" tab, its profile loaded; [row] given, the screen that row opens. */
    private fun mine(row: Int? = null): Activity {
        // The returned main activity is also the host of the "me" tab, so its tab button and rows
        // are found on it.
        val main = login("teacher", "123456")
        click(main.findViewById(R.id.mineTab))
        // The tab's rows are only tapped after the teacher's name appears, which shows the profile
        // request has answered.
        waitUntil("the profile") { "王老师" in texts(main) }
        // With no row given, the caller gets the main activity itself, so it can click rows or
        // shut the backend down first.
        if (row == null) return main
        click(main.findViewById(row))
        return nextScreen()
    }

    /**
     * Screens here confirm through this action-bar text button rather than a button of their own.
     */
    private fun submit(activity: Activity) = click(activity.findViewById(R.id.action_bar_text_btn))

    /**
     * Reads user 1 from the backend store on each call, so the checks see the latest saved values;
     * the !! throws if the user is gone.
     */
    private fun user() = backend.store.userById(1)!!

    /** Picks a picture in the gallery that the avatar row opens, and hands it back to [info]. */
    private fun chooseAvatar(info: Activity) {
        // mkdirs makes sure the public Pictures directory exists before a three-byte file is
        // written there for the gallery to list.
        val picture = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }, "me.png")
        picture.writeBytes(byteArrayOf(1, 2, 3))
        click(info.findViewById(R.id.change_avatar))
        // The request the avatar row started is captured so its result can be delivered back to
        // info by hand.
        val request = shadowOf(info).nextStartedActivityForResult
        val gallery = launch(request.intent)
        // The gallery's only content view is taken to be a ListView, and its first item, the
        // picture written above, is clicked.
        shadowOf(gallery.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView).performItemClick(0)
        // Passes the gallery's own result intent back as RESULT_OK, as if it had returned to info
        // on a device.
        shadowOf(info).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(gallery).resultIntent)
    }

    @Test
    fun minePageShowsProfileAndOpensItsScreens() {
        val main = mine()
        assertTrue("信息工程系" in texts(main))
        // Each row is tapped on the same main screen, and the screen it opens is checked by class.
        mapOf(R.id.user_info to UserInfoActivity::class.java, R.id.setting to SettingActivity::class.java,
            R.id.feed_back to FeedBackActivity::class.java).forEach { (row, screen) ->
            click(main.findViewById(row))
            assertEquals(screen, nextScreen().javaClass)
        }
    }

    @Test
    fun userInfoEditsTheNameAndChangesTheAvatar() {
        val info = mine(R.id.user_info)
        // Waits for the staff number, since the profile fields are filled only after the request
        // answers.
        waitUntil("the profile") { "T1001" in texts(info) }
        assertTrue(texts(info).containsAll(listOf("个人信息", "王老师", "wang@example.edu", "信息工程系")))
        click(info.findViewById(R.id.name_container))
        val edit = nextScreen()
        assertEquals("王老师", edit.findViewById<EditText>(R.id.edit).text.toString())
        edit.findViewById<EditText>(R.id.edit).setText("王明")
        submit(edit)
        // The edit screen saves through the server, so the test polls the store rather than the
        // view.
        waitUntil("the new name") { user().get("realName").asString == "王明" }

        chooseAvatar(info)
        waitUntil("the upload") { user().has("icon") }
        // The last stored file's data must match the three bytes chooseAvatar wrote, in the form
        // the store keeps them.
        assertEquals("AQID", backend.store.rows("files").last().get("data").asString)
    }

    @Test
    fun userInfoThatFailsToLoadClosesItsSpinnerAndTakesNoAvatar() {
        val main = mine()
        // Shutting down after the tab has loaded makes only the user-info request fail.
        backend.shutdown()
        click(main.findViewById(R.id.user_info))
        val info = nextScreen()
        waitUntil("the failure") { !ProgressBarHelper.isShow(info) }
        chooseAvatar(info)
        // After the failed load, picking an avatar must not bring the spinner back.
        assertFalse(ProgressBarHelper.isShow(info))
    }

    @Test
    fun settingsChangeThePasswordShowTheVersionAndExit() {
        val settings = mine(R.id.setting)
        assertTrue("1.0(1)" in texts(settings))
        click(settings.findViewById(R.id.change_password))
        val change = nextScreen()
        val (old, new, again) = listOf(R.id.old_password, R.id.new_password, R.id.new_password_again).map { change.findViewById<EditText>(it) }
        // With every field empty, the first check to fail is the missing old password.
        submit(change)
        assertEquals("请输入原密码", latestToast())
        // New and repeated passwords differ in their last letter, so the mismatch toast comes
        // before any server call.
        old.setText("000000"); new.setText("abcdef"); again.setText("abcdeg")
        submit(change)
        assertEquals("两次输入的密码不一致", latestToast())
        again.setText("abcdef")
        submit(change)
        // The server refuses the wrong old password, and its error code and message are shown in
        // the toast as they are.
        waitUntil("the refusal") { latestToast() == "[40002]原密码错误" }
        old.setText("123456")
        submit(change)
        waitUntil("the change") { change.isFinishing }
        assertEquals("abcdef", user().get("password").asString)

        // Exit asks first, and only the positive button leads back to the login screen.
        click(settings.findViewById(R.id.exit))
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivity2::class.java, nextScreen().javaClass)
    }

    @Test
    fun bindingAPhoneHidesTheBindButton() {
        val settings = mine(R.id.setting)
        // Removing the mobile before the device screen opens makes the bind button visible.
        user().remove("mobile")
        click(settings.findViewById(R.id.bind_device))
        val device = nextScreen()
        val bind = device.findViewById<View>(R.id.bind_phone)
        waitUntil("the binding status") { bind.visibility == View.VISIBLE }
        click(bind)
        val phone = nextScreen()
        phone.findViewById<EditText>(R.id.phone_num).setText("13900000009")
        click(phone.findViewById(R.id.getCode))
        // The button's countdown text shows the code request has succeeded.
        waitUntil("the code") { phone.findViewById<TextView>(R.id.getCode).text == "60秒" }
        val code = backend.store.rows("smsCodes").last().get("code").asString
        // Chooses a code that cannot match: "000000", or "111111" if the real code happens to be
        // "000000".
        phone.findViewById<EditText>(R.id.codeEdt).setText("000000".takeIf { it != code } ?: "111111")
        submit(phone)
        waitUntil("the refusal") { latestToast() == "[40101]验证码错误" }
        phone.findViewById<EditText>(R.id.codeEdt).setText(code)
        submit(phone)
        // The screen opened after a successful bind confirms the number, and the device screen
        // then hides its bind button.
        assertTrue("已绑定手机号：13900000009" in texts(nextScreen()))
        waitUntil("the new status") { bind.visibility == View.GONE }
        assertTrue("已绑定: 13900000009" in texts(device))
        assertEquals("13900000009", user().get("mobile").asString)
    }

    @Test
    fun feedbackNeedsTypeAndTextThenIsStored() {
        val feedback = mine(R.id.feed_back)
        // The spinner closing marks the end of the question-type request, before any tap on the
        // form.
        waitUntil("the types") { !ProgressBarHelper.isShow(feedback) }
        submit(feedback)
        assertEquals("请选择问题类型", latestToast())
        click(feedback.findViewById(R.id.question_type))
        // Item 1 of the type dialog is stored below as "程序错误".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        submit(feedback)
        assertEquals("请输入反馈内容", latestToast())
        feedback.findViewById<EditText>(R.id.question).setText("打开通知时闪退")
        feedback.findViewById<EditText>(R.id.contact).setText("wang@example.edu")
        submit(feedback)
        waitUntil("the feedback") { feedback.isFinishing }
        val stored = backend.store.rows("feedbacks").single()
        // The store's issueType, content and contactWay fields are read as strings in one list.
        assertEquals(listOf("程序错误", "打开通知时闪退", "1"), listOf("issueType", "content", "contactWay").map { stored.get(it).asString })
    }

    @Test
    fun feedbackSpinnerClosesWhenLoadingFails() {
        val main = mine()
        // The backend is stopped before the feedback screen opens, so its question-type load
        // fails.
        backend.shutdown()
        click(main.findViewById(R.id.feed_back))
        val feedback = nextScreen()
        waitUntil("the failure") { !ProgressBarHelper.isShow(feedback) }
        assertFalse(latestToast().isNullOrEmpty())
    }
}
