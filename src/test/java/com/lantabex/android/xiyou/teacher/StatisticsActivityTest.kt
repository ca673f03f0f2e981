/*
 * A Robolectric test for the teacher's statistics screen: its summary for the default range, and
 * again after the start date is moved back. Its checks read the screen's texts in order from the
 * "实习学生" label, so each label is followed by its count.
 */
package com.lantabex.android.xiyou.teacher

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class StatisticsActivityTest : AppTest() {
    @Test
    fun summaryForTheChosenDateRange() {
        val main = login("teacher", "123456")
        // The home screen's statistics button is only tapped once it is found in the layout.
        waitUntil("the home") { main.findViewById<View>(R.id.statisticsBtn) != null }
        click(main.findViewById(R.id.statisticsBtn))
        val screen = nextScreen()
        waitUntil("the summary") { "实习学生" in texts(screen) }
        // this month holds none of the seeded sign-ins (June 2026) nor manuals (2025)
        assertEquals(listOf("实习学生", "2", "签到人次", "0", "异常签到", "0", "提交手册", "0"), texts(screen).dropWhile { it != "实习学生" })

        click(screen.findViewById(R.id.startTime))
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Month 0 is January, so the range starts at 2020-01-01 and takes in the seeded records.
        picker.updateDate(2020, 0, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The summary is reloaded after the date is picked, and the test waits for a new count to
        // show.
        waitUntil("the new summary") { "3" in texts(screen) }
        assertEquals("2020-01-01", screen.findViewById<android.widget.TextView>(R.id.startTime).text.toString())
        assertEquals(listOf("实习学生", "2", "签到人次", "3", "异常签到", "1", "提交手册", "2"), texts(screen).dropWhile { it != "实习学生" })
    }
}
