package com.elvavio.android.app.helper

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.app.model.User

/**
 * The answer to an account and password login: [onLogining] may stop at the user the server names
 * (false); else the app goes on with the token. A refused login shows why and restores the button.
 */
class LoginCallback(
    private val onLogining: ((user: User) -> Boolean)?,
    private val loginBtn: TextView,
    private val activity: FragmentActivity?,
    private val resetBtn: TextView
) : ResultCallback<Any>() {

    override fun onResponse(result: Result<Any>) {
        val user = User().apply {
            userType = result.user?.userType
            status = result.user?.status
            mobile = result.user?.mobile
            token = result.token
        }
        if (onLogining?.invoke(user) == false) {
            LoginHelper.resetLogin(loginBtn)
            return
        }
        activity?.let { LoginHelper.getUserInfoToEnterApp(result.token, it) }
    }

    override fun onFailure(code: Int, msg: String) {
        ToastUtils.showShort(msg)
        LoginHelper.resetLogin(resetBtn)
    }
}
