/*
 * Builds a teacher approval screen of four tabbed pages in a ViewPager and then checks whether any
 * approval tasks exist. Three pages are ApproveFragment instances created with type arguments 1, 3
 * and 2, and the fourth is an ApproveSignInFragment. The tab titles are matched to the fragment
 * list by position, so both must stay in the same order. Once the tabs are set up, it requests
 * selectApproveTasks(3) and shows a toast when the result is empty or the call fails.
 */
package com.lantabex.android.xiyou.teacher

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabLayout
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.helper.isNullOrEmpty
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.TaskSelector
import com.elvavio.android.teacher.util.TeacherActionBarUtil

class ApproveActivity : BaseActivity() {
    val taskSelector = TaskSelector()
    /**
     * These are assigned in onCreate, so reading them earlier throws. Being internal, other code
     * in the module can reach the individual pages.
     */
    internal lateinit var signIn: ApproveSignInFragment
    internal lateinit var leave: ApproveFragment
    internal lateinit var change: ApproveFragment
    internal lateinit var score: ApproveFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approve)
        // The filter-icon button in the action bar is handled by a listener that receives this
        // activity.
        TeacherActionBarUtil.init(this, R.string.approve, R.drawable.ic_filter, ApproveActivityClickListener(this),
                true, false )
        val tab = findViewById<SlidingTabLayout>(cn.bymu.internship.android.R.id.tab_layout)
        val list = ArrayList<Fragment>()
        leave = ApproveFragment.newInstance(1)
        list.add(leave)
        change = ApproveFragment.newInstance(3)
        list.add(change)
        score = ApproveFragment.newInstance(2)
        list.add(score)
        signIn = ApproveSignInFragment()
        list.add(signIn)
        val vp = findViewById<ViewPager>(cn.bymu.internship.android.R.id.view_pager)
        // With four pages, a limit of 4 keeps every page alive once created, so switching tabs
        // does not rebuild them.
        vp.offscreenPageLimit = 4
        // Titles pair by index with list: leave, practice (the fragment with argument 3), practice
        // score (argument 2), then sign-in place.
        tab.setViewPager(vp, arrayOf(getString(R.string.leave), getString(R.string.practice),
                getString(R.string.practice_score), getString(R.string.sign_in_place)), this, list)

        Si.service.selectApproveTasks(3).enqueue(object : ResultCallback<List<Task>>() {
            override fun onResponse(result: Result<List<Task>>) {
                ProgressBarHelper.dismiss(mThis)
                // A null or empty task list only triggers a toast; the pages are set up either
                // way.
                if (result.data.isNullOrEmpty()) {
                    ToastUtils.showShort("暂无任务")
                }
            }

            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
            }

        })
    }
}
