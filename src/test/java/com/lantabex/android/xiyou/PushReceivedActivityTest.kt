/*
 * Drives the screen that a tapped push notification opens, and checks where each kind of message
 * lands on the student's main screen. Each test logs in as student1 and keeps the main screen
 * alive with studentMain. It then starts PushReceivedActivity through tap, which packs id, content
 * and contentType into the "message" extra as JSON. selectedTab then reads which bottom tab the
 * message chose. The last test instead destroys the main screen and sends the message nested in a
 * "body" extra, so the splash screen has to come first.
 */
package com.lantabex.android.xiyou

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import com.elvavio.android.app.activity.SplashActivity
import com.elvavio.android.student.activity.QuestionnaireActivity
import com.elvavio.android.student.activity.StudentMainActivity
import com.lantabex.android.xiyou.student.StudentCheckSignInActivity
import com.lantabex.android.xiyou.student.StudentMyLeaveListActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PushReceivedActivityTest : AppTest() {

    /**
     * Logs in, presses enterBtn on the screen that login returns, and hands back the screen
     * started after it.
     */
    fun studentMain(): Activity = login("student1", "123456").let { click(it.findViewById(R.id.enterBtn)); nextScreen() }

    /** The activity a tapped notification opens, with the message as the app's push extra. */
    fun tap(content: String, id: Long = 7, type: String = "task") = launch(
        Intent(RuntimeEnvironment.getApplication(), PushReceivedActivity::class.java)
            .putExtra("message", """{"id":$id,"content":"$content","contentType":"$type"}""")
    )

    /**
     * Looks at the first five children of R.id.tabs; single throws unless exactly one of them is
     * selected, so the test also fails when no tab or two tabs are marked.
     */
    fun selectedTab(main: Activity) = (0..4).single { main.findViewById<ViewGroup>(R.id.tabs).getChildAt(it).isSelected }

    @Test
    fun taskMessagesOpenTheTaskTab() {
        val main = studentMain()
        // The push screen only routes the message, so it must already be finishing when launch
        // returns.
        assertTrue(tap("您有新的实习任务，请打开实习就业APP查看").isFinishing)
        assertEquals(2, selectedTab(main))
        assertNotNull(EventBus.getDefault().getStickyEvent(StudentTaskFragmentRefreshEvent::class.java))
        // the tasks tab opens the check that the message names
        tap("您有查岗任务，请及时完成", 2, "check:1")
        // A message of type "check:1" has to end in StudentCheckSignInActivity being started.
        waitUntil("the check") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className == StudentCheckSignInActivity::class.java.name }
    }

    @Test
    fun leaveMessageOpensTheLeaveRequest() {
        val main = studentMain()
        tap("您的请假申请，点击查看详情")
        waitUntil("the leave list") { selectedTab(main) == 4 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val leaves = nextScreen()
        assertTrue(leaves is StudentMyLeaveListActivity)
        val detail = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // tap's default id is 7, so the leave detail screen must receive 7 as its "id" extra.
        assertEquals("com.lantabex.android.xiyou.student.StudentLeaveDetailActivity", detail.component!!.className)
        assertEquals(7L, detail.getLongExtra("id", 0))
    }

    @Test
    fun surveyIsAnswered() {
        val main = studentMain()
        tap("您有新的问卷调查，请及时完成", 9)
        assertEquals(3, selectedTab(main))
        val survey = nextScreen()
        assertTrue(survey is QuestionnaireActivity)
        waitUntil("the questions") { texts(survey).containsAll(listOf("实习满意度调查", "你对实习单位满意吗？", "你的建议")) }
        // The second child of the questions view is the RadioGroup; checking its first button is
        // what stores "满意" for question 1, while question 2 is left unanswered and stored as "".
        val options = survey.findViewById<ViewGroup>(R.id.questions).getChildAt(1) as RadioGroup
        (options.getChildAt(0) as RadioButton).isChecked = true
        click(survey.findViewById(R.id.submit))
        waitUntil("the answers") { survey.isFinishing }
        val answers = backend.store.rows("surveyAnswers").single()
        assertEquals("""[{"questionId":1,"answer":"满意"},{"questionId":2,"answer":""}]""", answers.get("answers").toString())
    }

    @Test
    fun withTheAppClosedTheAppStartsFirst() {
        val guide = login("student1", "123456")
        click(guide.findViewById(R.id.enterBtn))
        // the main screen is closed
        Robolectric.buildActivity(StudentMainActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().destroy()
        // Here the message is JSON text inside a JSON "extra" object and carries no contentType,
        // yet it must still end on tab 2.
        val body = """{"extra":{"message":"{\"id\":7,\"content\":\"新的实习任务，请打开实习就业APP\"}"}}"""
        launch(Intent(RuntimeEnvironment.getApplication(), PushReceivedActivity::class.java).putExtra("body", body))
        assertTrue(nextScreen() is SplashActivity)
        val main = nextScreen()
        assertTrue(main is StudentMainActivity)
        assertEquals(2, selectedTab(main))
    }
}
