/*
 * Shows the account and binding screen. loadInfo shows a progress bar and requests user info
 * asynchronously, and AccountBindLoadInfoCallback handles the reply. Tapping the phone row opens
 * ChangePhoneStep2Activity for a result, and a RESULT_OK result reloads the info.
 */
package com.lantabex.android.xiyou.student

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import kotlinx.android.synthetic.main.activity_account_bind.*

class AccountBindActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_bind)
        StudentActionBarHelper.init(mThis, "账号与绑定")
        // Request code 1 is passed, but onActivityResult reacts to any RESULT_OK regardless of the
        // request code.
        phoneContainer.onClick { ActivityUtils.startActivityForResult(mThis, ChangePhoneStep2Activity::class.java, 1) }

        loadInfo()
    }


    //请求服务器，获得数据并填充到界面
    private fun loadInfo() {
        ProgressBarHelper.show(mThis)
        Si.service.userInfo().enqueue(AccountBindLoadInfoCallback(this))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other result codes, such as a cancelled change, leave the screen as it is.
        when (resultCode) {
            Activity.RESULT_OK -> {
                //重新加载当前页面
                loadInfo()
            }
        }
    }
}
