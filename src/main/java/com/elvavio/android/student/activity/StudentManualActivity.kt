/*
 * Lists the student's practice manuals by type in the shared list layout, each row the type name
 * over a count line.
 */
package com.elvavio.android.student.activity

import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.adapter.TwoLineAdapter
import com.elvavio.android.student.model.MyPracticeManual
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.activity_student_list.*

/** The student's practice manuals, kind by kind, with how many of each were written. */
class StudentManualActivity : BaseActivity() {

    // The second line fills the student_manual_count format with the item's count.
    private val adapter = TwoLineAdapter<MyPracticeManual> { it.typeName to getString(R.string.student_manual_count, it.count) }

    override fun onGetContentView() = R.layout.activity_student_list

    override fun onInitView() {
        listTitle.setText(R.string.student_me_manual)
        adapter.bindToRecyclerView(recyclerView)
        adapter.setEmptyView(R.layout.layout_empty_student)
    }

    override fun onInitData() {
        // myManual takes no paging arguments, and its response reaches the adapter unchanged.
        adapter.load(mThis, Si.service.myManual()) { it }
    }
}
