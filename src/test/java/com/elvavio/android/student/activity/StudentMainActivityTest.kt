/*
 * Checks the student's main screen, reached through the guide: tapping a bottom tab swaps the page
 * content and marks that tab selected. DataHelper's school recruit status call must answer through
 * its callback once the student is signed in.
 */
package com.elvavio.android.student.activity

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.elvavio.android.student.helper.DataHelper
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class StudentMainActivityTest : AppTest() {

    /** The main screen as a student reaches it: the guide's enter button, then the main screen. */
    fun studentMain(): StudentMainActivity {
        val guide = login("student1", "123456")
        click(guide.findViewById(R.id.enterBtn))
        return nextScreen() as StudentMainActivity
    }

    /**
     * Tabs are found by position in the tabs container, so reordering them changes which page each
     * index opens.
     */
    fun tab(main: Activity, index: Int) = main.findViewById<ViewGroup>(R.id.tabs).getChildAt(index) as TextView

    @Test
    fun tabsSwitchPages() {
        val main = studentMain()
        assertTrue(tab(main, 0).isSelected)
        assertTrue(texts(main).contains("优秀作品"))

        click(tab(main, 4))
        waitUntil("the profile") { texts(main).contains("李明") }
        assertTrue(tab(main, 4).isSelected)
        // Leaving the home tab must remove its content from the visible texts, not only add the
        // profile's.
        assertTrue(!texts(main).contains("优秀作品"))

        click(tab(main, 2))
        // The tasks page shows its cards only after frames run, so each check advances the main
        // looper by 20 ms.
        waitUntil("the tasks") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); texts(main).contains("2026届实习报名") }
        click(tab(main, 3))
        waitUntil("the contacts") { texts(main).contains("计算机系") }
        assertTrue(tab(main, 3).isSelected && !texts(main).contains("2026届实习报名"))
    }

    @Test
    fun schoolRecruitStatusIsReported() {
        studentMain()
        // The callback fills this on a later turn of the loop, and null means no answer yet.
        var answer: Boolean? = null
        DataHelper.getSchoolRecruitStatus(object : DataHelper.DataCallback<Boolean> {
            override fun onSuccess(data: Boolean) {
                answer = data
            }

            // A failure leaves answer null, so the wait below times out instead of passing.
            override fun onFailure(code: Int, msg: String) {}
        })
        waitUntil("the answer") { answer != null }
        assertEquals(true, answer)
    }
}
