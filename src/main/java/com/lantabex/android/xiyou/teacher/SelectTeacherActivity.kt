/*
 * Lets a teacher pick a tutor for a task group by typing into an auto-complete field backed by the
 * teacher list from the server. The TaskGroupInfo extra is required and prefills the field with
 * its current tutor name. Confirming looks the typed name up among the adapter's current items,
 * writes the match's id and name into that same TaskGroupInfo, posts it on EventBus and closes.
 * Until the list has loaded with at least one teacher, no adapter exists, and any confirm reports
 * that the teacher was not found.
 */
package com.lantabex.android.xiyou.teacher

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil

import org.greenrobot.eventbus.EventBus

class SelectTeacherActivity : BaseActivity() {

    /**
     * Null until the teacher list loads with at least one entry.
     */
    var adapter: TeacherAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_teacher)
        val info: TaskGroupInfo
        // Without a readable TaskGroupInfo the screen closes at once, since the confirm step would
        // have nothing to write into.
        try {
            info = intent.getSerializableExtra("TaskGroupInfo") as TaskGroupInfo
        } catch (e: Exception) {
            finish()
            return
        }
        val teacherInput = findViewById<AppCompatAutoCompleteTextView>(R.id.teacher)
        if (!StringUtils.isTrimEmpty(info.tutorName)) {
            teacherInput.setText(info.tutorName)
            teacherInput.setSelection(info.tutorName!!.length)
        }
        teacherInput.setOnClickListener(TeacherInputClickListener(teacherInput))

        TeacherActionBarUtil.init(this, R.string.select_practice_teacher, object : TeacherActionBarUtil.OnBtnClickListener {
            override fun onClick(btn: View) {
                val teacherName = teacherInput.text.toString()
                if (StringUtils.isTrimEmpty(teacherName)) {
                    ToastUtils.showShort("请设置指导老师!")
                    return
                }
                var teacher: Teacher? = null
                // Matches the whole typed text exactly against realName over the adapter's current
                // items, not mTeachersAll. If several teachers share the name, the last one wins,
                // and a null adapter gives zero items.
                for (i in 0 until (adapter?.count?:0)) {
                    val item = adapter?.getItem(i)
                    if (item?.realName == teacherName) {
                        teacher = item
                    }
                }
                if (teacher == null) {
                    ToastUtils.showShort("没有找到输入的指导老师!")
                    return
                }
                // The posted event is the same TaskGroupInfo object that came in with the intent,
                // now with its tutor fields set.
                info.tutorId = teacher.id
                info.tutorName = teacher.realName
                EventBus.getDefault().post(info)
                finish()
            }
        })

        ProgressBarHelper.show(mThis)
        Si.service.listTeacher(RequestTeacher()).enqueue(object: ResultCallback<Any>(){
            override fun onResponse(result: Result<Any>) {
                ProgressBarHelper.dismiss(mThis)
                // An empty list leaves the adapter null, so the field offers no suggestions.
                if (result.userEntities.isNotEmpty()) {
                    adapter = TeacherAdapter(this@SelectTeacherActivity, R.layout.layout_teacher_item, result.userEntities)
                    teacherInput.setAdapter(adapter)
                    // Re-applies the current text once the adapter is attached, keeping the cursor
                    // at its end.
                    if (StringUtils.isTrimEmpty(teacherInput.text.toString()))
                        teacherInput.setText("")
                    else {
                        teacherInput.setText(teacherInput.text.toString())
                        teacherInput.setSelection(teacherInput.text.toString().length)
                    }
                }
            }

            // A failed load shows the server message and closes the screen.
            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                ProgressBarHelper.dismiss(mThis)
                finish()
            }

        })
    }

    inner class TeacherAdapter(private val mContext: Context, private val mLayoutResourceId: Int, list: List<Teacher>)
        : ArrayAdapter<Teacher>(mContext, mLayoutResourceId, list) {
        /**
         * mTeachers is the working list that getCount and getItem read, while mTeachersAll keeps a
         * separate copy of the full list; both start as copies of the server list.
         */
        val mTeachers: MutableList<Teacher>
        val mTeachersAll: List<Teacher>

        init {
            mTeachers = ArrayList(list)
            mTeachersAll = ArrayList(list)
        }


        override fun getCount(): Int {
            return mTeachers.size
        }

        override fun getItem(position: Int): Teacher? {
            return mTeachers[position]
        }

        /**
         * Ids are plain positions, so they shift whenever mTeachers changes.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        @SuppressLint("SetTextI18n")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses convertView when one is given, and otherwise inflates through mContext, which
            // must be an Activity for the cast to succeed.
            var view = convertView
            try {
                if (view == null) {
                    val inflater = (mContext as Activity).layoutInflater
                    view = inflater.inflate(mLayoutResourceId, parent, false)
                }

                val teacher = getItem(position)
                val name = view!!.findViewById<TextView>(R.id.name)

                assert(teacher != null)
                // Example: realName R with userName u shows as R(u); a blank userName shows R
                // alone.
                if (!StringUtils.isTrimEmpty(teacher!!.userName)) {
                    name.text = teacher.realName + "(" + teacher.userName + ")"
                } else {
                    name.text = teacher.realName
                }
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }

            return view!!

        }

        /**
         * Each call builds a new TeacherFilter around this adapter.
         */
        override fun getFilter(): Filter {
            return TeacherFilter(this)
        }
    }
}
