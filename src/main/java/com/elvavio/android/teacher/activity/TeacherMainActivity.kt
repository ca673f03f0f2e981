/*
 * Hosts three tab pages in one container. All three are added at once, and switching tabs only
 * shows one page and hides the others, so each page keeps its state. Each tab view's selected flag
 * mirrors which page is shown.
 */
package com.elvavio.android.teacher.activity

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elvavio.android.app.helper.XiYouHelper
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.fragment.TeacherHomeFragment
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.MineFragment
import com.lantabex.android.xiyou.teacher.TeacherOrganizationContactsFragment
import kotlinx.android.synthetic.main.activity_teacher_main.*

/**
 * The teacher's main screen: the home, contacts and "me" tabs; the chosen tab's page shows, the
 * others stay hidden.
 */
class TeacherMainActivity : BaseActivity() {

    private val pages: List<Fragment> = listOf(
        TeacherHomeFragment(),
        TeacherOrganizationContactsFragment(),
        MineFragment()
    )

    override fun onGetContentView() = R.layout.activity_teacher_main

    override fun onInitView() {
        supportFragmentManager.beginTransaction().apply {
            // commitNow adds the pages synchronously, so the select transaction that follows finds
            // them attached.
            pages.forEach { add(R.id.pageContainer, it) }
        }.commitNow()
        val tabs = listOf<TextView>(homeTab, contactsTab, mineTab)
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { select(tabs, i) } }
        select(tabs, 0)
    }

    private fun select(tabs: List<TextView>, index: Int) {
        supportFragmentManager.beginTransaction().apply {
            // Tab order must match page order, because the same index picks both the page and the
            // tab.
            pages.forEachIndexed { i, page -> if (i == index) show(page) else hide(page) }
        }.commit()
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
    }

    override fun onBackPressed() {
        // Back closes the screen only when XiYouHelper.canGoBack allows it for the content view.
        if (XiYouHelper.canGoBack(contentView)) super.onBackPressed()
    }
}
