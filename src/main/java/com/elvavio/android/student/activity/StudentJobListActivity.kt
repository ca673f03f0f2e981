/*
 * Lists one kind of the student's jobs, chosen by the "kind" extra, with the job name over the
 * district in each row. kind selects both the title from TITLES and which request is made.
 */
package com.elvavio.android.student.activity

import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.adapter.TwoLineAdapter
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.Position
import kotlinx.android.synthetic.main.activity_student_list.*

/**
 * The student's jobs of one kind (extra "kind"): 0 the invitations (applications at status 2), 1 the
 * collected jobs, 2 all applications.
 */
class StudentJobListActivity : BaseActivity() {

    private val adapter = TwoLineAdapter<Position> { it.jobName to it.distName }

    // Defaults to 2, all applications; TITLES has three entries, so kind must be 0, 1 or 2.
    private val kind get() = intent.getIntExtra("kind", 2)

    override fun onGetContentView() = R.layout.activity_student_list

    override fun onInitView() {
        listTitle.setText(TITLES[kind])
        adapter.bindToRecyclerView(recyclerView)
        adapter.setEmptyView(R.layout.layout_empty_student)
    }

    override fun onInitData() {
        // Every request asks for page 1 with size 999; kind 0 narrows the applications to status
        // 2.
        val call = when (kind) {
            0 -> Si.service.listMyJob(1, 999, status = 2)
            1 -> Si.service.listCollectJob(1, 999)
            else -> Si.service.listMyJob(1, 999)
        }
        // The response reaches the adapter unchanged.
        adapter.load(mThis, call) { it }
    }

    companion object {
        private val TITLES = intArrayOf(R.string.student_me_job_invite, R.string.student_me_collect, R.string.student_me_my_jobs)
    }
}
