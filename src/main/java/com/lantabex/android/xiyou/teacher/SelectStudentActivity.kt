/*
 * Lets a teacher tick students from one list and merges those ticks into a selection that spans
 * several lists. The list holds either the students of a node or those of a task, whichever the
 * intent extras supply. Two sticky EventBus events feed it: one carries the selection so far, the
 * other the students locked as already chosen. The adapter draws locked students checked and
 * disabled, and checks rows found in the incoming selection once, when they are bound. On confirm
 * the merged selection is posted as OnSelectStudentComplete and the screen closes.
 */
package com.lantabex.android.xiyou.teacher

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectStudentActivity : BaseActivity() {

    /**
     * Set from the "node" or "task" extra; a missing or wrongly typed extra leaves it null.
     */
    private var node: Node? = null
    private var task: Task? = null
    private var selectAll: TextView? = null
    private var confirmTxt: TextView? = null
    /**
     * The selection across all lists, not only the rows shown here; entries whose rows are absent
     * from this list survive confirm unchanged.
     */
    val selects: ArrayList<Student> = ArrayList()
    /**
     * Students locked as already chosen: their rows are drawn checked and disabled, and they are
     * left out of the counts and of the new picks on confirm.
     */
    val alreadySelects: ArrayList<Student> = ArrayList()
    var adapter: StudentAdapter? = null

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onSelectCome(selects: OnSelectStudent) {
        // Removing the sticky event keeps it from being delivered again to a later subscriber.
        EventBus.getDefault().removeStickyEvent(selects)
        // Appends to the selection rather than replacing it, then hands the adapter a fresh copy
        // as rows still to be checked when they bind.
        this.selects.addAll(selects.selects!!)
        adapter!!.selects.clear()
        adapter!!.selects.addAll(this.selects)
        adapter!!.notifyDataSetChanged()
        checkSelectStatus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAlreadySelectCome(event: OnSelectStudentForSelectStudent) {
        EventBus.getDefault().removeStickyEvent(event)
        // Replaces the locked set wholesale, then redraws so that locked rows turn disabled and
        // the counts drop them.
        this.alreadySelects.clear()
        this.alreadySelects.addAll(event.selectedStudents)
        adapter!!.notifyDataSetChanged()
        checkSelectStatus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_student)
        TeacherActionBarUtil.init(this, R.string.select_practice_student, object : TeacherActionBarUtil.OnBtnClickListener {
            override fun onClick(btn: View) {
                toggleSelectAll(btn)
            }
        })
        confirmTxt = findViewById(R.id.confirmBtn)
        confirmTxt!!.setOnClickListener {
            try {
                // Merge the students shown in this list into the overall selection:
                // drop the ones that were unchecked here, add the newly checked ones.
                val unselect = ArrayList<Student>()
                val select = ArrayList<Student>()
                // Only rows checked here that are not locked by alreadySelects count as new picks.
                // Before the list has loaded there are no rows, and the selection goes back as it
                // came.
                adapter?.data.orEmpty().forEach {
                    if (it.isSelect && !this.alreadySelects.contains(it)) select.add(it)
                }
                // Example: selects is [A, B, X] with X from another list, the rows are A, B and C,
                // and A and C are checked, so select is [A, C]. A stays and is dropped from select
                // as already present, B is unselected and X is untouched, so selects ends as [A,
                // X, C].
                selects.forEach {
                    if (adapter?.data.orEmpty().contains(it) && !select.contains(it)) {
                        unselect.add(it)
                    }
                    if (select.contains(it)) select.remove(it)
                }
                selects.removeAll(unselect)
                selects.addAll(select)
                // Copies userId, realName and sid into the student fields of every entry,
                // including ones carried in from other lists.
                selects.forEach {
                    it.studentId = it.userId
                    it.studentName = it.realName
                    it.studentNum = it.sid
                }
                EventBus.getDefault().post(OnSelectStudentComplete(selects))
                finish()
            } catch (e: Exception) {

            }
        }
        selectAll = findViewById(R.id.action_bar_text_btn)
        selectAll!!.text = "全选"
        // The select-all button stays hidden until checkSelectStatus finds rows.
        selectAll!!.visibility = View.GONE
        try {
            node = intent.getSerializableExtra("node") as Node
        } catch (e: Exception) {
        }
        try {
            task = intent.getSerializableExtra("task") as Task
        } catch (e: Exception) {
        }
        val mRecyclerView: RecyclerView = findViewById(R.id.recyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        // A node takes precedence over a task; with neither extra, no list is requested.
        if (node != null) {
            val title: TextView = findViewById(R.id.actionbar_title)
            title.text = node!!.label
            ProgressBarHelper.show(this)
            Si.service.listStudent(node!!.id).enqueue(StudentListCallback(this, mRecyclerView))
        } else if (task != null) {
            Si.service.listTaskStudent(task!!.id!!, 1, 9999).enqueue(TaskStudentListCallback(this, mRecyclerView))
        }
    }

    fun checkSelectStatus() {
        // With no rows, the count test below holds as 0 == 0, so the hidden button is still marked
        // selected.
        if (adapter!!.data.size == 0) selectAll!!.visibility = View.GONE
        else selectAll!!.visibility = View.VISIBLE
        var selectedCount = 0
        adapter!!.data.forEach {
            if (it.isSelect && !this.alreadySelects.contains(it)) selectedCount++
        }
        // All unlocked rows checked means the select-all button shows as selected. For example,
        // with 10 rows and 3 of them locked, 7 checked turns it on.
        if (selectedCount == adapter!!.data.size - adapter!!.data.count { alreadySelects.contains(it) }) {
            selectAll!!.isSelected = true
            selectAll!!.setTextColor(resources.getColor(R.color.color_tab_text_selected))
        } else {
            selectAll!!.isSelected = false
            selectAll!!.setTextColor(resources.getColor(R.color.text_light))
        }
        // The confirm label counts only the unlocked checked rows of this list, not the entries of
        // selects that come from other lists.
        checkConfirm(selectedCount)
    }


    @SuppressLint("SetTextI18n")
    private fun checkConfirm(selected: Int) {
        confirmTxt!!.text = "确定($selected)"
    }

    private fun toggleSelectAll(btn: View) {
        // The button's current selected state picks the direction. Locked rows get their isSelect
        // changed too, but every count skips them through alreadySelects.
        if (!btn.isSelected) {
            adapter!!.data.forEach {
                it.isSelect = true
            }
        } else {
            adapter!!.data.forEach {
                it.isSelect = false
            }
        }
        adapter!!.notifyDataSetChanged()
        checkSelectStatus()
    }

    /**
     * Keeps its own copy of the incoming selection as rows still to check, so consuming entries
     * while binding leaves the activity's selects intact.
     */
    inner class StudentAdapter(layoutResId: Int, data: List<Student>, selects: ArrayList<Student>) :
        BaseQuickAdapter<Student, BaseViewHolder>(layoutResId, data) {
        val selects: ArrayList<Student>

        init {
            this.selects = ArrayList()
            this.selects.addAll(selects)
        }

        override fun convert(helper: BaseViewHolder, item: Student) {
            helper.setText(R.id.student_name, item.realName)
            helper.setText(R.id.group_name, "")
            helper.itemView.isEnabled = true;
            val checked = helper.itemView.findViewById<View>(R.id.check)
            checked.isEnabled = true
            // A locked row takes precedence over the pending set and over its own isSelect, and
            // shows the group name from its alreadySelects entry.
            if (alreadySelects.contains(item)) {
                helper.setChecked(R.id.check, true)
                helper.itemView.isEnabled = false;
                checked.isEnabled = false
                helper.setText(R.id.group_name, "(" + alreadySelects[alreadySelects.indexOf(item)].groupName + ")")
            } else {
                // A pending match sets isSelect and is then removed, so it checks the row only the
                // first time the row binds; after that, isSelect alone decides.
                if (this.selects.contains(item)) {
                    item.isSelect = true
                    this.selects.remove(item)
                }
                helper.setChecked(R.id.check, item.isSelect)
            }
        }
    }
}
