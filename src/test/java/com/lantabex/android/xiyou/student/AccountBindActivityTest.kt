/*
 * Walks from the "me" tab through settings to the account bindings screen, checks the account,
 * phone and WeChat state shown there, then changes the phone with an SMS code. The change screen
 * is tried in order: with no phone, with a wrong code, then with the code the backend stored.
 * After that, the result is fed back to the bindings screen, which must show the new number, and
 * the backend user must hold it too.
 */
package com.lantabex.android.xiyou.student

import android.app.Activity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import com.lantabex.xiyou.server.str
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AccountBindActivityTest : AppTest() {

    private fun Activity.textOf(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheBindingsAndChangesThePhone() {
        // "me" tab, settings, account and bindings
        val main = login("student1", "123456").let { click(it.findViewById(R.id.enterBtn)); nextScreen() }
        click(main.findViewById<ViewGroup>(R.id.tabs).getChildAt(4))
        click(main.findViewById(R.id.setting))
        click(nextScreen().findViewById(R.id.accountBind))
        val bind = nextScreen()
        waitUntil("the info") { bind.textOf(R.id.phoneTxt).isNotEmpty() }
        assertEquals(listOf("student1", "13800000002", "已绑定"), listOf(R.id.accountTxt, R.id.phoneTxt, R.id.weixinTxt).map { bind.textOf(it) })

        click(bind.findViewById(R.id.phoneContainer))
        val change = nextScreen()
        click(change.findViewById(R.id.getCode))
        assertEquals("请输入正确的手机号", latestToast())
        change.findViewById<EditText>(R.id.phoneEdt).setText("13900000007")
        click(change.findViewById(R.id.getCode))
        // The button's label changes at once, before the backend has stored any code.
        assertEquals("获取中...", change.textOf(R.id.getCode))
        waitUntil("the code") { backend.store.rows("smsCodes").isNotEmpty() }
        change.findViewById<EditText>(R.id.codeEdt).setText("000000")
        click(change.findViewById(R.id.submitBtn))
        // The made-up code "000000" is refused, and the toast shows error 40101.
        waitUntil("the refusal") { latestToast() == "[40101]验证码错误" }

        change.findViewById<EditText>(R.id.codeEdt).setText(backend.store.rows("smsCodes").last().str("code"))
        click(change.findViewById(R.id.submitBtn))
        waitUntil("the change") { change.isFinishing }
        // The change screen's intent and result code are handed to bind by hand, as
        // onActivityResult would receive them, so that it reloads the phone.
        shadowOf(bind).receiveResult(change.intent, shadowOf(change).resultCode, null)
        waitUntil("the new info") { bind.textOf(R.id.phoneTxt) == "13900000007" }
        assertEquals("13900000007", backend.store.userById(2)!!.str("mobile"))
    }
}
