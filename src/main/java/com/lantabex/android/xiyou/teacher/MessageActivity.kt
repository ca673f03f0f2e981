/*
 * Hosts the teacher's message boxes: a sliding tab strip over a ViewPager with inbox, sent and
 * draft fragments, plus an action-bar button handled by NewMessageClickListener.
 */
package com.lantabex.android.xiyou.teacher

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentActionBarHelper
import com.elvavio.android.base.BaseActivity

class MessageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approve)
        StudentActionBarHelper.init(mThis, "学校通知", "新建", NewMessageClickListener)

        val tabLayout = findViewById<SlidingTabLayout>(R.id.tab_layout)
        // The fragment order must match the title array below, since tab i shows title i over
        // fragment i.
        val fragments = ArrayList<Fragment>()
        fragments.add(InboxFragment())
        fragments.add(SendBoxFragment())
        fragments.add(DraftBoxFragment())
        tabLayout.setViewPager(findViewById<ViewPager>(R.id.view_pager),
                arrayOf(getString(R.string.receive),
                        getString(R.string.send_box),
                        getString(R.string.draft)), this, fragments)
    }
}
