/*
 * Opens a screen of notification tabs with a ViewPager, titled through TeacherActionBarUtil. It
 * holds a single comment tab backed by CommentNotifyFragment.
 */
package com.lantabex.android.xiyou.teacher

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lantabex.android.xiyou.R
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil

class NotifyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approve)
        TeacherActionBarUtil.init(this, R.string.notify, -1, null, true, false)
        val tabLayout = findViewById<SlidingTabLayout>(R.id.tab_layout)
        val fragments = ArrayList<Fragment>()
        fragments.add(CommentNotifyFragment())

        val pager = findViewById<ViewPager>(R.id.view_pager)
        // The title array and the fragment list are matched by position, so any new tab needs both
        // a title and a fragment.
        tabLayout.setViewPager(pager, arrayOf("评论"), this, fragments)
    }
}
