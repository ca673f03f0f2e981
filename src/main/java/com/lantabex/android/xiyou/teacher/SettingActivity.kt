/*
 * Builds the teacher settings screen. It sets the action bar title, attaches the password and
 * device-binding click listeners, and shows the app version. Exit needs confirmation first: a
 * dialog runs ExitConfirmListener only when its positive button is pressed.
 */
package com.lantabex.android.xiyou.teacher

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.lantabex.android.xiyou.R
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil

class SettingActivity : BaseActivity() {
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        TeacherActionBarUtil.init(this, R.string.setting)
        findViewById<View>(R.id.change_password).setOnClickListener(ChangePasswordClickListener())
        findViewById<View>(R.id.bind_device).setOnClickListener(BindDeviceClickListener())
        findViewById<View>(R.id.exit).setOnClickListener {
            val builder = AlertDialog.Builder(mThis)
            builder.setTitle("提示")
            builder.setMessage("确定要退出吗?")
            // A null listener means Cancel only dismisses the dialog.
            builder.setNegativeButton(R.string.cancel, null)
            builder.setPositiveButton(R.string.ok, ExitConfirmListener())
            builder.show()
        }
        // The version text is the version name followed by the code in parentheses, for example
        // "2.1.0(21)".
        findViewById<TextView>(R.id.version).text =
            AppUtils.getAppVersionName() + "(" + AppUtils.getAppVersionCode() + ")"
    }
}
