package com.lantabex.android.xiyou.student

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.model.UploadResource
import com.jalsatix.android.Si
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_student_sign_in.*
import org.jetbrains.anko.bundleOf
import java.util.UUID

/** A sign-in was sent. */
class SignInEvent

/** A leave request was edited. */
class LeaveEditEvent

/** Opens [T] with the extras. */
inline fun <reified T : Activity> Activity.jump(vararg extras: Pair<String, Any?>) =
    startActivity(Intent(this, T::class.java).putExtras(bundleOf(*extras)))

/** This phone's id for the sign-in device: made once, kept in the app's preferences. */
class DeviceUUID(context: Context) {
    // The first read stores a random UUID and later reads return it, so the id stays the same
    // until the app's preferences are cleared.
    val uniqueID: String = context.getSharedPreferences("device", Context.MODE_PRIVATE).let { sp ->
        sp.getString("uuid", null) ?: UUID.randomUUID().toString().also { sp.edit().putString("uuid", it).apply() }
    }
}

/** The task, then its sign-in way (with today's sign-in, if any), bound to the sign-in screen. */
class TaskDetailCallback(private val activity: StudentSignInActivity, private val taskId: Long) : ResultCallback<StudentTaskResponse>() {
    override fun onResponse(result: Result<StudentTaskResponse>) {
        // The sign-in way is asked for only after the task has arrived. A failure of either
        // request closes the screen.
        Si.service.getSignWay(taskId).enqueue(object : ResultCallback<SignInWay>() {
            // Today's sign-in counts as done when the way carries a signTime.
            override fun onResponse(way: Result<SignInWay>) = activity.bindData(result.data!!, way.data!!, way.data!!.signTime != null)
            override fun onFailure(code: Int, msg: String) = fail(msg)
        })
    }

    override fun onFailure(code: Int, msg: String) = fail(msg)

    /**
     * Every failure of either request ends here: the spinner is removed, the message is shown and
     * the screen closes.
     */
    private fun fail(msg: String) {
        ProgressBarHelper.dismiss(activity)
        ToastUtils.showShort(msg)
        activity.finish()
    }
}

/** Signs in once the location and the photo that the task needs are there. */
class SignInClickListener(
    private val activity: StudentSignInActivity, private val needPhoto: Boolean, private val needLocation: Boolean,
    private val data: StudentTaskResponse, private val signInfo: SignInWay
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when {
            // The location is checked before the photo, so a task that needs both reports the
            // missing location first.
            needLocation && activity.currentLocation == null -> ToastUtils.showShort("定位失败,请刷新定位后再签到")
            needPhoto && activity.uploadImg.id == null -> ToastUtils.showShort("请先拍照")
            else -> activity.signIn(data, signInfo, toast = "签到成功")
        }
    }
}

/** The sign-in photo is uploaded: keep it for the sign-in and show it. */
class UploadCallback(private val activity: StudentSignInActivity, private val selectImages: List<LocalMedia>) : ResultCallback<UploadResource>() {
    override fun onResponse(result: Result<UploadResource>) {
        ProgressBarHelper.dismiss(activity)
        // Stored so the photo check in SignInClickListener passes, since it reads uploadImg.id.
        activity.uploadImg = result.data!!
        // Shows only the first selected image, so selectImages must not be empty.
        Glide.with(activity).load(selectImages[0].compressPath).into(activity.img)
    }

    /**
     * A failed upload keeps the previous uploadImg, so an earlier photo still counts.
     */
    override fun onFailure(code: Int, msg: String) {
        ProgressBarHelper.dismiss(activity)
        ToastUtils.showShort(msg)
    }
}
