package com.elvavio.android.app.helper

import android.app.Activity
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback

/**
 * The answer to a login by SMS code or WeChat from [activity]: goes on with the token, or shows why
 * the login was refused.
 */
class ActivityLoginCallback(private val activity: Activity) : ResultCallback<Any>() {

    override fun onResponse(result: Result<Any>) {
        LoginHelper.getUserInfoToEnterApp(result.token, activity)
    }

    override fun onFailure(code: Int, msg: String) {
        // The spinner is dismissed only on failure; on success it is left to
        // getUserInfoToEnterApp.
        ProgressBarHelper.dismiss(activity)
        ToastUtils.showShort(msg)
    }
}
