/*
 * Builds the settings screen from its layout and wires each row to one action when the view is
 * initialised. A tap either starts another screen with mThis as the context or hands the work to a
 * helper.
 */
package com.elvavio.android.student.activity

import android.content.Intent
import com.blankj.utilcode.util.AppUtils
import com.elvavio.android.app.helper.XiYouHelper
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.AccountBindActivity
import com.lantabex.android.xiyou.student.StudentBindDeviceActivity
import com.lantabex.android.xiyou.student.StudentFeedbackActivity
import com.lantabex.android.xiyou.student.UpdateUtil
import kotlinx.android.synthetic.main.activity_student_setting.*

/** The student's settings: account and bindings, the sign-in device, feedback, the app's version (tapped, the update check), and logging out. */
class StudentSettingActivity : BaseActivity() {

    override fun onGetContentView() = R.layout.activity_student_setting

    override fun onInitView() {
        // The version label is filled from a string resource, with the app's version name from
        // AppUtils inserted into it.
        version.text = getString(R.string.student_setting_version, AppUtils.getAppVersionName())
        // Within this screen, the update check runs only when the version label is tapped.
        version.onClick { UpdateUtil.check(mThis) }
        accountBind.onClick { startActivity(Intent(mThis, AccountBindActivity::class.java)) }
        bindDevice.onClick { startActivity(Intent(mThis, StudentBindDeviceActivity::class.java)) }
        feedback.onClick { startActivity(Intent(mThis, StudentFeedbackActivity::class.java)) }
        // Logging out is left wholly to XiYouHelper, given this activity.
        logout.onClick { XiYouHelper.logout(mThis) }
    }
}
