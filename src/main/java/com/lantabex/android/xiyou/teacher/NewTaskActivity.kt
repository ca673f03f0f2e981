/*
 * Runs the screen for building a new task out of one or more task groups shown in a RecyclerView,
 * plus name, intro, notice and time fields. onCreate wires the views, seeds one group and shows a
 * progress bar while the practice types load. A successful load switches the form into plan mode,
 * and a failed or empty load closes the screen. The header and footers from the layout are moved
 * into the adapter, and student selection is handed to SelectNodeActivity through a sticky
 * EventBus event. The adapter is registered on EventBus in onCreate and must be unregistered in
 * onDestroy.
 */
package com.lantabex.android.xiyou.teacher

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewTaskActivity : BaseActivity() {
    var adapter: NewTaskGroupAdapter? = null
    val taskGroups = TaskGroupList()
    /**
     * Shared student selection for the task; it is posted sticky when picking students and emptied
     * when plan mode is chosen.
     */
    var info = TaskGroupInfo(-1)
    val task = Task()
    /**
     * Handed to both time pickers' listeners and cleared when plan mode is selected.
     */
    val enrollRange = ArrayList<String>()
    var type: PracticeType? = null
    var practiceTypes: List<PracticeType>? = null
    var noticeWay = "MAIL_"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_task)

        val name: EditText = findViewById(R.id.name_edit)
        val titleIntro: EditText = findViewById(R.id.title_edit)
        val sms = findViewById<CheckBox>(R.id.sms)
        val email = findViewById<CheckBox>(R.id.email)
        val wx = findViewById<CheckBox>(R.id.wx)
        TeacherActionBarUtil.init(this, R.string.new_task,
                TeacherActionBarClickListener(this, name, titleIntro, sms, email, wx))

        val start = findViewById<TextView>(R.id.startTime)
        // Starts at 2 so the first seeded group carries it; plan mode later sets it to 1.
        task.arrangeType = 2
        start.setOnClickListener(StartTimeClickListener(start, enrollRange))

        val finishTime = findViewById<TextView>(R.id.finishTime)
        finishTime.setOnClickListener(FinishTimeClickListener(finishTime, enrollRange))

        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val tg = TaskGroup(taskGroups.taskGroupSize)
        val tgi = TaskGroupInfo(taskGroups.taskGroupSize)
        tgi.arrangeType = task.arrangeType
        tg.addSubItem(tgi)
        taskGroups.add(tg)
        adapter = NewTaskGroupAdapter(taskGroups)
        // EventBus throws if a subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(adapter)) {
            EventBus.getDefault().register(adapter!!)
        }
        adapter!!.bindToRecyclerView(recyclerView)
        val footerStudent = findViewById<View>(R.id.footer_add_student)
        ProgressBarHelper.show(this)
        // A one-element array lets the listener change the stored value in place.
        val selection = intArrayOf(0)
        // This local shadows the type field inside onCreate.
        val type = findViewById<TextView>(R.id.practice_type)
        findViewById<View>(R.id.practice_type_container).setOnClickListener(
                PracticeTypeClickListener(this, selection, type))
        val signUp = findViewById<RadioButton>(R.id.sign_up)
        val signUpRange = findViewById<View>(R.id.enroll_time)
        signUp.setOnCheckedChangeListener(SignUpCheckedListener(this, signUpRange, footerStudent, start, finishTime))

        val plan = findViewById<RadioButton>(R.id.plan)
        // Switching to plan rebuilds the list with a single group of arrangeType 1 and wipes the
        // sign-up times, enroll range and chosen students.
        plan.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                clear(adapter!!, 1)
                signUpRange.visibility = View.GONE
                footerStudent.visibility = View.GONE
                val studentText1 = footerStudent.findViewById<TextView>(R.id.student_1)
                studentText1.text = "已选0人"
                enrollRange.clear()
                start.text = "报名起始时间"
                finishTime.text = "报名结束时间"
                task.arrangeType = 1
                info.selectStudents.clear()
            }
        }

        Si.service.listPracticeWay().enqueue(object : ResultCallback<List<PracticeType>>() {
            override fun onResponse(result: Result<List<PracticeType>>) {
                ProgressBarHelper.dismiss(this@NewTaskActivity)
                val data = result.data
                if (data == null || data.isEmpty()) {
                    ToastUtils.showShort("没有设置实习类型!")
                    finish()
                    return
                }
                // If plan is not already checked, performClick checks it and fires the listener
                // above, so the form starts in plan mode.
                practiceTypes = data
                plan.performClick()
            }

            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                finish()
            }
        })

        // Move the layout's header and footer views into the adapter
        val header = findViewById<View>(R.id.header)
        (header.parent as ViewGroup).removeView(header)
        // Detaching first is needed because a view can have only one parent; adding it while still
        // attached would throw.
        adapter!!.addHeaderView(header)
        val footerGroup = findViewById<View>(R.id.footer_add_group)
        // A new group is numbered by the current count of TaskGroup entries, so with two groups it
        // gets 2, and it copies the task's current arrangeType.
        footerGroup.setOnClickListener { _ ->
            val taskGroup = TaskGroup(taskGroups.taskGroupSize)
            val taskGroupInfo = TaskGroupInfo(taskGroups.taskGroupSize)
            taskGroupInfo.arrangeType = task.arrangeType
            taskGroup.addSubItem(taskGroupInfo)
            adapter!!.addData(taskGroup)
        }
        (footerGroup.parent as ViewGroup).removeView(footerGroup)
        // Footers are appended in order: add-group, then students, then notice ways.
        adapter!!.addFooterView(footerGroup)
        footerStudent.setOnClickListener {
            // Sticky posting lets SelectNodeActivity, which starts after this call, still receive
            // the info when it registers.
            EventBus.getDefault().postSticky(info)
            ActivityUtils.startActivity(SelectNodeActivity::class.java)
        }
        (footerStudent.parent as ViewGroup).removeView(footerStudent)
        adapter!!.addFooterView(footerStudent)
        val footerNotice = findViewById<View>(R.id.notify_ways)
        (footerNotice.parent as ViewGroup).removeView(footerNotice)
        adapter!!.addFooterView(footerNotice)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelect(info: TaskGroupInfo) {
        // Only events whose groupId is -1 update the footer count; other group ids are ignored
        // here.
        if (info.groupId != null && info.groupId == -1) {
            val footerStudent = findViewById<TextView>(R.id.student_1)
            footerStudent.text = if (info.selectStudents.size > 0) "已选${info.selectStudents.size}人" else "已选0人"
        }
    }

    /**
     * Replaces every group with one fresh group. taskGroupSize is 0 right after clearing, so the
     * new group is numbered 0 and gets the given arrangeType.
     */
    internal fun clear(adapter: NewTaskGroupAdapter, type: Int) {
        taskGroups.clear()
        val tg = TaskGroup(taskGroups.taskGroupSize)
        val tgi = TaskGroupInfo(taskGroups.taskGroupSize)
        tgi.arrangeType = type
        tg.addSubItem(tgi)
        taskGroups.add(tg)
        adapter.setNewData(taskGroups)
    }

    private var backDialog: AlertDialog? = null

    override fun onBackPressed() {
        // With the confirm dialog already up, back goes straight to the default behaviour;
        // otherwise a new dialog is built on each press.
        if (backDialog != null && backDialog!!.isShowing) {
            super.onBackPressed()
            return
        }
        val builder = AlertDialog.Builder(this)
        builder.setMessage("新建的任务没有提交，已经编辑的内容将会丢失，确定要返回吗?")
        builder.setPositiveButton(R.string.ok) { _, _ -> super@NewTaskActivity.onBackPressed() }
        builder.setNegativeButton(R.string.cancel, null)
        // Not cancelable, so only the two buttons close it; only OK leaves the screen.
        builder.setCancelable(false)
        backDialog = builder.show()
    }

    /**
     * Each override only delegates to ArrayList, so the list behaves like a plain ArrayList apart
     * from taskGroupSize.
     */
    inner class TaskGroupList : ArrayList<MultiItemEntity>() {
        override val size: Int
            get() = super.size

        override fun contains(element: MultiItemEntity): Boolean {
            return super.contains(element)
        }

        override fun indexOf(element: MultiItemEntity): Int {
            return super.indexOf(element)
        }

        override fun lastIndexOf(element: MultiItemEntity): Int {
            return super.lastIndexOf(element)
        }

        override fun removeAt(index: Int): MultiItemEntity {
            return super.removeAt(index)
        }

        override fun remove(element: MultiItemEntity): Boolean {
            return super.remove(element)
        }

        /**
         * Counts only TaskGroup entries, so other entries, such as sub items, do not shift group
         * numbering; [TaskGroup, TaskGroupInfo, TaskGroup] gives 2.
         */
        val taskGroupSize: Int
            get() = count { e: MultiItemEntity -> e is TaskGroup }
    }

    override fun onDestroy() {
        super.onDestroy()
        // EventBus keeps a reference to every registered subscriber, so the adapter must be
        // removed here to let it be freed.
        if (EventBus.getDefault().isRegistered(adapter)) {
            EventBus.getDefault().unregister(adapter)
        }
    }
}
