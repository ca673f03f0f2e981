/*
 * Collects the settings for a new inspection on one screen and keeps them in this activity's
 * fields. It starts an asynchronous task-list request handled by TasksCallback and records the
 * check mode in way from three radio buttons. The current student list goes to
 * SelectStudentActivity through a sticky EventBus event, and the new selection comes back through
 * onSelect. getTimeout turns hourStr and minuteStr into minutes.
 */
package com.lantabex.android.xiyou.teacher

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddInspectionActivity : BaseActivity() {

    internal var task: Task? = null
    internal val students = arrayListOf<Student>()
    internal var way = 1 //1：点位、2：拍照、3：点位+拍照
    internal var notifyWays = "MAIL_"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_inspection)
        val sms = findViewById<CheckBox>(R.id.sms)
        val email = findViewById<CheckBox>(cn.bymu.internship.android.R.id.email)
        val wx = findViewById<CheckBox>(R.id.wx)
        val title = findViewById<EditText>(R.id.title_edit)
        val spinner = findViewById<TextView>(R.id.spinner)
        TeacherActionBarUtil.init(this, R.string.add_inspection, ActionBarClickListener(this, title, sms, email, wx))
        ProgressBarHelper.show(this)
        Si.service.listTasks(1, 1, 9999).enqueue(TasksCallback(this, spinner))
        // Each listener acts only on the checked event, so when another button is chosen, this one
        // becoming unchecked does not overwrite way.
        findViewById<RadioButton>(R.id.location).setOnCheckedChangeListener { radioButton, checked ->
            if (checked) way = 1
        }
        findViewById<RadioButton>(R.id.photo).setOnCheckedChangeListener { radioButton, checked ->
            if (checked) way = 2
        }
        findViewById<RadioButton>(R.id.location_and_photo).setOnCheckedChangeListener { radioButton, checked ->
            if (checked) way = 3
        }
        findViewById<View>(R.id.students).setOnClickListener {
            // The student picker needs a task, which it receives in the Bundle under the key
            // "task".
            val t = task
            if (t == null) ToastUtils.showShort("请先选择要查岗的任务!")
            else {
                val args = Bundle()
                args.putSerializable("task", t)
                // The event is posted sticky so it stays available to the picker started on the
                // next line; it carries this activity's own students list.
                EventBus.getDefault().postSticky(OnSelectStudent(students))
                ActivityUtils.startActivity(args, SelectStudentActivity::class.java)
            }
        }
        val hour = findViewById<TextView>(R.id.hour)
        val minute = findViewById<TextView>(R.id.minute)
        val hours = arrayListOf<String>()
        // The range is inclusive, giving 25 choices from "0" to "24"; the minute loop likewise
        // gives 61 choices from "0" to "60".
        for (i in 0..24) {
            hours.add(i.toString())
        }
        val minutes = arrayListOf<String>()
        for (i in 0..60) {
            minutes.add(i.toString())
        }

        hour.setOnClickListener(HourClickListener(this, hours, hour))
        minute.setOnClickListener(MinuteClickListener(this, minutes, minute))

    }

    var hourStr: String? = null
    var minuteStr: String? = null

    /**
     * Unset parts count as 0, so hourStr "1" and minuteStr "30" give 90, and minuteStr "45" alone
     * gives 45; a non-numeric string makes toInt throw.
     */
    fun getTimeout(): Int {
        val hour = hourStr?.toInt() ?: 0
        val minute = minuteStr?.toInt() ?: 0
        return hour * 60 + minute
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun onSelect(students: OnSelectStudentComplete) {
        val view = findViewById<TextView>(R.id.student)
        // The list is cleared first so a new selection replaces the earlier one instead of adding
        // to it.
        this.students.clear()
        // This runs after the clear, so a null selects throws with the list already emptied and
        // the label unchanged.
        this.students.addAll(students.selects!!)
        view.text = "已选${students.selects!!.size}人"

    }
}
