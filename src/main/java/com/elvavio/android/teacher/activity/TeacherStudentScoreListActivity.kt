/*
 * Lists each student's score in one task for the teacher. onInitData fetches the tasks that can be
 * scored, takes the first, and only then builds the PageHelper. The helper's load callback lists
 * scores for the current task and page. Tapping the task name opens a dialog over the same task
 * list; choosing one replaces the task field and refreshes the helper, so the next load reads the
 * new task. Tapping a row starts the detail screen with that row's Score.
 */
package com.elvavio.android.teacher.activity

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvavio.android.app.helper.PageHelper
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.elvavio.android.student.util.setOnSingleItemClickListener
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.Score
import com.lantabex.android.xiyou.teacher.Task
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_teacher_student_score_list.*

/** The students' scores in a task (tap the task to choose another); a row opens the student's score by role. */
class TeacherStudentScoreListActivity : BaseActivity() {
    private val adapter = object : BaseQuickAdapter<Score, BaseViewHolder>(R.layout.layout_student_score_item) {
        override fun convert(helper: BaseViewHolder, item: Score) {
            // The score shows at most two decimals with no trailing zeros, so 87.5 shows as 87.5
            // and 90.0 as 90; a null score shows the unscored text.
            helper.setText(R.id.name, item.realName)
                .setText(R.id.scoreTxt, item.score?.let { DecimalFormat("###.##").format(it) } ?: "未评分")
        }
    }
    // Empty until selectScoreTasks answers, so until then the task dialog has no rows to pick.
    private var tasks = listOf<Task>()
    // The task whose scores are listed; it is read on every page load, so changing it changes what
    // the next refresh loads.
    private var task: Task? = null
    // Set only once at least one task has loaded, which is also the only time the task dialog has
    // rows, so the refresh in that dialog finds it set.
    private var pageHelper: PageHelper<Score>? = null

    override fun onGetContentView() = R.layout.activity_teacher_student_score_list

    override fun onInitView() {
        TeacherActionBarUtil.init(this, R.string.student_score)
        recyclerView.layoutManager = LinearLayoutManager(mThis)
        // The tapped row's Score is passed whole to the detail screen as a serializable extra.
        adapter.setOnSingleItemClickListener { _, _, position -> TeacherStudentScoreDetailActivity.start(adapter.getItem(position)!!) }
        task_name.onClick {
            AlertDialog.Builder(mThis).setItems(tasks.map { it.title }.toTypedArray()) { _, which ->
                task = tasks[which]
                task_name.text = task!!.title
                // The refresh reloads from the helper's start with the new task in place.
                pageHelper!!.refresh()
            }.show()
        }
    }

    override fun onInitData() {
        ProgressBarHelper.show(mThis)
        Si.service.selectScoreTasks().enqueue(object : ResultCallback<List<Task>>() {
            override fun onResponse(result: Result<List<Task>>) {
                ProgressBarHelper.dismiss(mThis)
                // A null list counts as no tasks.
                tasks = result.data ?: listOf()
                // With no tasks the toast is shown and the method returns before any paging is set
                // up, so the list stays empty.
                task = tasks.firstOrNull() ?: return ToastUtils.showShort("暂无任务!")
                task_name.text = task!!.title
                pageHelper = PageHelper(object : PageHelper.OnLoadListener<Score> {
                    override fun onLoad(refresh: Boolean, resultCallback: ResultCallback<List<Score>>) {
                        // The task and the helper's pageNo are read when each load runs, not when
                        // the listener is built.
                        Si.service.listScores(task!!.id, pageHelper!!.pageNo, PageHelper.pageSize, owner = null).enqueue(resultCallback)
                    }
                }, refreshLayout, recyclerView, adapter)
            }

            // If the task list fails, no PageHelper is made and the screen shows no scores.
            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort(msg)
            }
        })
    }
}
