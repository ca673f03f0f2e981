package com.lantabex.android.xiyou.student

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.base.BaseActivity

class AccountBindActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_bind)
        StudentActionBarHelper.init(mThis, "账号与绑定")

        loadInfo()
    }


    //请求服务器，获得数据并填充到界面
    private fun loadInfo() {
        ProgressBarHelper.show(mThis)
        Si.getService().userInfo().enqueue(AccountBindLoadInfoCallback(this))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any RESULT_OK from a child screen reloads the info, whatever the requestCode.
        when (resultCode) {
            Activity.RESULT_OK -> {
                //重新加载当前页面
                loadInfo()
            }
        }
    }
}
