/*
 * Shows a paged list of students for one sign-in task, filtered by the sign-in state passed in the
 * start extras. onCreate turns the state name into a numeric status and an action bar title. It
 * then builds a PageHelper whose load callback requests each page from the service with that
 * status, the task id, the query date and the owner, and wires item clicks to the student detail
 * screen. EventBus handlers on the main thread drop a student from the list once an event reports
 * it as handled.
 */
package com.elvavio.android.teacher.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentActionBarHelper
import com.lantabex.android.xiyou.teacher.HandleError
import com.lantabex.android.xiyou.teacher.HandlePhoto
import com.lantabex.android.xiyou.teacher.SignInStudent
import com.lantabex.android.xiyou.teacher.removeFromParent
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.PageHelper
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.elvavio.android.teacher.adapter.TeacherSignInStudentAdapter

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_teacher_sign_in_student.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.bundleOf

class TeacherSignInListActivity:BaseActivity() {

    companion object {
        /**
         * Packs the arguments into the extras that onCreate reads back: the task id under "taskId"
         * and the rest under the KEY_ keys.
         */
        fun start(taskId:Long,owner:Int, state:String,queryTime:String) {
            ActivityUtils.startActivity(bundleOf("taskId" to taskId,"KEY_STATE" to state,"KEY_TIME" to queryTime,"KEY_OWNER" to owner), TeacherSignInListActivity::class.java)
        }
    }

    private var pageUtil: PageHelper<SignInStudent>? = null
    private var adapter = TeacherSignInStudentAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_sign_in_student)
        var status = -1
        val stateStr = intent.getStringExtra("KEY_STATE")
        val owner = intent.getIntExtra("KEY_OWNER",-1)
        // Maps each state name to the status sent with the request; for example,
        // SIGNIN_STATE_PROCESSED gives status 2 and the title shown in the action bar.
        when (stateStr) {
            "SIGNIN_STATE_ERROR"->{
                status = -1
                StudentActionBarHelper.init(mThis, "签到异常")
            }
            "SIGNIN_STATE_NORMAL"->{
                status = 1
                StudentActionBarHelper.init(mThis, "签到正常")
            }
            "SIGNIN_STATE_PROCESSED"->{
                status = 2
                StudentActionBarHelper.init(mThis, "签到已处理")
            }
            "SIGNIN_STATE_UNSIGNIN"->{
                status = -2
                StudentActionBarHelper.init(mThis, "未签到")
                val queryTime = intent.getStringExtra("KEY_TIME")
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                // Today's date is formatted as yyyy-MM-dd in the default locale, so the remind
                // button appears only when the passed query time is exactly that string.
                val nowTimeStr = TimeUtils.millis2String(System.currentTimeMillis(), dateFormat)
                // reminders are only offered for today's list
                if (queryTime == nowTimeStr) {
                    remindBtn.visibility = View.VISIBLE
                    remindBtn.onClick { TeacherSignInListRemindClick(this@TeacherSignInListActivity,queryTime).invoke(it) }
                    adapter.setNeedRemind(true)
                }
            }
            "SIGNIN_STATE_UNAPPROVE"->{
                status = 4
                StudentActionBarHelper.init(mThis, "签到待审核")
            }
            else->{
                // Unknown or missing states, null included, send status 0 and leave the action bar
                // title unset.
                status = 0
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(mThis)
        pageUtil = PageHelper(
            object:PageHelper.OnLoadListener<SignInStudent>{
                override fun onLoad(isRefresh: Boolean, callback: ResultCallback<List<SignInStudent>>) {
                    // status no longer changes by the time this runs and is sent as text, such as
                    // "-2"; a missing task id falls back to 0.
                    Si.service.listSignInStudent(pageUtil!!.pageNo,PageHelper.pageSize,intent.getLongExtra("taskId",0),status.toString(),null,intent.getStringExtra("KEY_TIME"),owner).enqueue(callback)
                }
            },
            refreshLayout,
            recyclerView,
            adapter,
            TeacherSignInListDataLoadedListener(status)
        )
        adapter.setOnItemClickListener(object:BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // Skips negative positions before the item is read and cast for the detail screen.
                if (position < 0) {
                    return
                }
                TeacherSignInStudentDetailActivity.start(this@TeacherSignInListActivity.adapter.getItem(position) as SignInStudent,intent.getStringExtra("KEY_TIME"))
            }


        })
        // The header is detached from its current parent first, since an Android view can belong
        // to only one parent at a time.
        adapter.addHeaderView(header.removeFromParent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandleError(event: HandleError) {
        // Finds the row by equality with the event's student and removes it from the adapter.
        adapter.remove(adapter.data.indexOf(event.signInStudent))

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandlePhoto(event: HandlePhoto) {
        adapter.remove(adapter.data.indexOf(event.signInStudent))

    }
}
