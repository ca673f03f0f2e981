package com.lantabex.android.xiyou

import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tencent.TIMCallBack
import com.tencent.TIMManager

/**
 * AppTest with the organisation contacts at hand, and the other users' IM devices.
 */
abstract class ContactsAppTest : AppTest() {

    /** Logs in and opens the contacts tab of the main screen, a fragment of [type]. */
    fun openContacts(account: String, type: Class<out Fragment>): RecyclerView {
        // Only the teacher lands on the main screen directly; other accounts pass a screen with an
        // enter button first.
        val screen = login(account, "123456").let { if (account == "teacher") it else { click(it.findViewById(R.id.enterBtn)); nextScreen() } }
        // On the student main screen the contacts tab is the fourth child of the tab bar.
        if (account == "teacher") click(screen.findViewById(R.id.contactsTab)) else click(screen.findViewById<ViewGroup>(R.id.tabs).getChildAt(3))
        val fragment = (screen as AppCompatActivity).supportFragmentManager.fragments.first { type.isInstance(it) }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the contact tree") { rows(list, "计算机系").isNotEmpty() }
        return list
    }

    /** The rows showing [text] (a group's title or a contact's name), top first. */
    fun rows(list: RecyclerView, text: String): List<View> {
        // RecyclerView creates rows only when laid out. A fixed 1080 by 5000 layout, repeated on
        // every call, brings in rows that appear after a group expands.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { text in viewTexts(it) }
    }

    /** Taps the last row showing [text] and waits until [count] rows show [shows]. */
    fun tap(list: RecyclerView, text: String, shows: String, count: Int = 1) {
        // When several rows show [text], the lowest one is tapped.
        click(rows(list, text).last())
        waitUntil(shows) { rows(list, shows).size >= count }
    }

    private fun viewTexts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Before the app signs in: runs [action] as [user] on their own device (the IM service is shared). */
    fun imAs(user: String, action: () -> Unit) {
        // [action] runs only after a successful IM login; a failure throws with the IM's message.
        TIMManager.getInstance().login(user, object : TIMCallBack {
            override fun onError(code: Int, msg: String?) = throw AssertionError(msg)
            override fun onSuccess() = action()
        })
    }
}
