/*
 * Hosts the five student tabs as fragments in main_container, showing one at a time. current holds
 * the shown index. setCurrentTab hides that page, adds or shows the new one, and marks its tab
 * selected. A tap on the tab already shown posts DoubleClickEvent instead of switching. Sticky
 * EventBus events can switch the tab or open a questionnaire, and each is removed after handling.
 */
package com.elvavio.android.student.activity

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.elvavio.android.app.helper.XiYouHelper
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.fragment.StudentHomeFragment
import com.elvavio.android.student.fragment.StudentTaskFragment
import com.elvavio.android.student.util.onClick
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.StudentMainActivitySetCurrentTab
import com.lantabex.android.xiyou.StudentMainQuetion
import com.lantabex.android.xiyou.student.DoubleClickEvent
import com.lantabex.android.xiyou.student.StudentJobFragment
import com.lantabex.android.xiyou.student.StudentOrganizationContactsFragment
import kotlinx.android.synthetic.main.activity_student_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The student's main screen: the tabs home, jobs, tasks, contacts and "me" (whose pages go through
 * the student_me navigation graph). Tapping the tab that shows posts a DoubleClickEvent for it; a
 * survey pushed to the student opens here.
 */
class StudentMainActivity : BaseActivity() {

    /**
     * Lazy and kept for the activity's life, so each page is created once and keeps its state
     * across switches; the order matches the order of the tab views.
     */
    private val pages: List<Fragment> by lazy {
        listOf(StudentHomeFragment(), StudentJobFragment(), StudentTaskFragment(), StudentOrganizationContactsFragment(), NavHostFragment.create(R.xml.student_me))
    }

    /**
     * -1 means nothing is shown yet, so the first setCurrentTab(0) has nothing to hide.
     */
    private var current = -1

    override fun onGetContentView() = R.layout.activity_student_main

    override fun onInitView() {
        for (i in 0 until tabs.childCount) {
            tabs.getChildAt(i).onClick {
                // Example: with tab 2 shown, tapping tab 2 posts DoubleClickEvent(2), while
                // tapping tab 3 switches to it.
                if (i == current) EventBus.getDefault().post(DoubleClickEvent(i)) else setCurrentTab(i)
            }
        }
        setCurrentTab(0)
    }

    private fun setCurrentTab(index: Int) {
        if (index == current) return
        val transaction = supportFragmentManager.beginTransaction()
        if (current >= 0) transaction.hide(pages[current])
        val page = pages[index]
        // A page is added on its first visit and only shown afterwards, so no fragment is added
        // twice.
        if (page.isAdded) transaction.show(page) else transaction.add(R.id.main_container, page)
        // commitNow applies the change at once, so isAdded is up to date for the next switch.
        transaction.commitNow()
        for (i in 0 until tabs.childCount) tabs.getChildAt(i).isSelected = i == index
        current = index
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSetCurrentTab(event: StudentMainActivitySetCurrentTab) {
        // Removing the sticky event keeps it from being delivered again on a later registration.
        EventBus.getDefault().removeStickyEvent(event)
        setCurrentTab(event.index)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onQuestionnaire(event: StudentMainQuetion) {
        EventBus.getDefault().removeStickyEvent(event)
        QuestionnaireActivity.start(event.message.id)
    }

    override fun onBackPressed() {
        // Back leaves only when XiYouHelper.canGoBack allows it for the content view; otherwise
        // the press is swallowed.
        if (XiYouHelper.canGoBack(contentView)) super.onBackPressed()
    }
}
