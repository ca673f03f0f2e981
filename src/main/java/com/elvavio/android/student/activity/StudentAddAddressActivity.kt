/*
 * Lets the student save the device's current location as a sign-in place for a task. onCreate
 * reads the preset taskId and starts a location client whose listener keeps the latest fix in
 * location. It also builds the task popup, whose list is fetched at once. save needs both a fix
 * and a chosen task before it posts the coordinates and address parts; on success it posts
 * NewAddressEvent and closes. taskId is shared: the extra sets it, a pick in the popup replaces
 * it, and the list callback reads it to label the task field.
 */
package com.elvavio.android.student.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.event.NewAddressEvent
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentActionBarHelper
import com.lantabex.android.xiyou.student.StudentTaskResponse
import kotlinx.android.synthetic.main.activity_student_add_address.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.bundleOf
import razerdp.basepopup.BasePopupWindow

/**
 * The student adds a place to sign in for a task: where the device is now, under a name; the task
 * is picked in a popup of the student's tasks.
 */
class StudentAddAddressActivity : BaseActivity() {
    companion object {
        fun start(taskId: Long) {
            // The id travels in the "taskId" extra; onCreate falls back to -1, meaning no task
            // chosen.
            ActivityUtils.startActivity(bundleOf("taskId" to taskId), StudentAddAddressActivity::class.java)
        }
    }

    /**
     * -1 means no task; save refuses to send until it changes.
     */
    private var taskId = -1L
    /**
     * The latest fix from the listener; it is null until the first callback, and a callback with
     * null clears it again, so save waits.
     */
    private var location: BDLocation? = null
    private lateinit var client: LocationClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_add_address)
        StudentActionBarHelper.init(mThis, "添加签到地址")
        taskId = intent.getLongExtra("taskId", -1)
        locate()
        saveAddressBtn.onClick { save() }
        task.setOnClickListener(TaskFieldClickListener(taskPopup()))
    }

    private fun locate() {
        // Created here and stopped in onDestroy; because locate runs from onCreate, client is
        // initialized before onDestroy reads it.
        client = LocationClient(mThis)
        // Address detail is requested so the fix carries addrStr and the province, city, district
        // and street fields that save sends.
        client.setLocOption(LocationClientOption().apply { setIsNeedAddress(true) })
        client.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                this@StudentAddAddressActivity.location = location
                addressTxt.text = location?.addrStr ?: "定位失败"
            }
        })
        client.start()
    }

    /** The popup of the student's tasks that have started or are to start. */
    private fun taskPopup(): TaskPopup {
        val popup = TaskPopup(mThis) {
            taskId = it.id
            task.text = it.title
        }
        // Page 1 with size 999 fetches the tasks in one request; the popup stays empty until this
        // returns.
        Si.service.listStudentTasks(1, 999).enqueue(object : ResultCallback<List<StudentTaskResponse.TaskDetail>>() {
            override fun onResponse(result: Result<List<StudentTaskResponse.TaskDetail>>) {
                // Tasks with status -2 are dropped; a null data list gives an empty popup.
                val tasks = result.data.orEmpty().filter { it.status != -2 }
                popup.setTasks(tasks)
                // Labels the field with the preset task's title when that task is listed,
                // otherwise with the choose-a-task prompt; example: extra taskId 12 and a listed
                // task 12 shows task 12's title.
                task.text = tasks.firstOrNull { it.id == taskId }?.title ?: "请选择任务"
            }

            override fun onFailure(code: Int, msg: String) = ToastUtils.showShort(msg)
        })
        return popup
    }

    private fun save() {
        // Returning the toast's Unit both shows the message and ends save, so nothing is sent
        // before the first fix.
        val here = location ?: return ToastUtils.showShort("正在定位，请稍候")
        if (taskId == -1L) return ToastUtils.showShort("请选择任务")
        ProgressBarHelper.show(mThis)
        // A blank sign name is sent as null, and missing address parts are sent as empty strings.
        Si.service.addSignAddress(taskId, here.longitude, here.latitude, signNameEdt.text.toString().ifBlank { null },
            here.province ?: "", here.city ?: "", here.district ?: "", here.street ?: "")
            .enqueue(object : ResultCallback<Any>() {
                override fun onResponse(result: Result<Any>) {
                    ProgressBarHelper.dismiss(mThis)
                    ToastUtils.showShort("添加成功")
                    // The new address is announced on the default EventBus before the screen
                    // closes.
                    EventBus.getDefault().post(NewAddressEvent())
                    finish()
                }

                override fun onFailure(code: Int, msg: String) {
                    ProgressBarHelper.dismiss(mThis)
                    ToastUtils.showShort(msg)
                }
            })
    }

    override fun onDestroy() {
        // Stops location updates so the listener no longer writes to this closing activity's
        // views.
        client.stop()
        super.onDestroy()
    }
}

/** The task field's listener: shows the task popup once the tap is handled. */
internal class TaskFieldClickListener(internal val popup: TaskPopup) : View.OnClickListener {
    override fun onClick(v: View) {
        // Posting to the view's queue delays showing the popup until the current click handling
        // has returned.
        v.post(ShowTaskPopup(this))
    }
}

/** Lists the student's tasks; a tap picks one. */
internal class TaskPopup(context: Context, private val onPick: (StudentTaskResponse.TaskDetail) -> Unit) : BasePopupWindow(context) {
    private lateinit var list: LinearLayout

    /**
     * The root is a plain white vertical LinearLayout, also kept as list so setTasks can fill it.
     */
    override fun onCreatePopupView(): View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(0xFFFFFFFF.toInt())
        list = this
    }

    fun setTasks(tasks: List<StudentTaskResponse.TaskDetail>) {
        // Clears the old rows so a later call replaces the list instead of appending to it.
        list.removeAllViews()
        tasks.forEach { task ->
            list.addView(TextView(context).apply {
                text = task.title
                setPadding(32, 24, 32, 24)
                // A tap hands the task to onPick, which sets taskId and the field text in the
                // activity, then closes the popup.
                setOnClickListener {
                    onPick(task)
                    dismiss()
                }
            })
        }
    }
}
