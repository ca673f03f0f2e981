package com.lantabex.android.xiyou.teacher

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.helper.XiYouHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.jalsatix.android.Si

/**
 * Changing the password: made with no arguments it is the settings row that opens
 * ChangePasswordActivity; made with that screen's three fields it is its submit button, which
 * checks them and sends the change.
 */
class ChangePasswordClickListener(
    private val activity: ChangePasswordActivity?,
    private val oldET: EditText?,
    private val newET: EditText?,
    private val newAgainET: EditText?
) : View.OnClickListener, TeacherActionBarUtil.OnBtnClickListener {
    /**
     * The no-argument form leaves activity null, which onClick treats as the settings row.
     */
    constructor() : this(null, null, null, null)

    override fun onClick(btn: View) {
        // With a null activity the three fields are never read.
        if (activity == null) {
            ActivityUtils.startActivity(ChangePasswordActivity::class.java)
            return
        }
        // Whenever activity is set, all three fields must be non-null.
        val old = oldET!!.text.toString()
        val new = newET!!.text.toString()
        // The checks run in order and only the first failure is shown. Whitespace counts as input.
        when {
            old.isEmpty() -> ToastUtils.showShort("请输入原密码")
            new.isEmpty() -> ToastUtils.showShort("请输入新密码")
            new != newAgainET!!.text.toString() -> ToastUtils.showShort("两次输入的密码不一致")
            else -> {
                ProgressBarHelper.show(activity)
                Si.service.changePassword(old, new).enqueue(object : ResultCallback<Any>() {
                    override fun onResponse(result: Result<Any>) {
                        ProgressBarHelper.dismiss(activity)
                        ToastUtils.showShort("密码修改成功")
                        // The screen closes only on success. After a failure the typed text stays.
                        activity.finish()
                    }

                    override fun onFailure(code: Int, msg: String) {
                        ProgressBarHelper.dismiss(activity)
                        ToastUtils.showShort(msg)
                    }
                })
            }
        }
    }
}

/** The settings row that opens the device (phone) binding screen. */
class BindDeviceClickListener : View.OnClickListener {
    override fun onClick(v: View) = ActivityUtils.startActivity(BindDeviceActivity::class.java)
}

/** The exit dialog's OK: logs out back to the login screen. */
class ExitConfirmListener : DialogInterface.OnClickListener {
    /**
     * The top activity must be a BaseActivity, or the cast throws.
     */
    override fun onClick(dialog: DialogInterface, which: Int) =
        XiYouHelper.logout(ActivityUtils.getTopActivity() as BaseActivity)
}
