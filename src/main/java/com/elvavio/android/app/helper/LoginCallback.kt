package com.elvavio.android.app.helper

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.User

/**
 * The answer to an account and password login: [onLogining] may stop at the user the server names
 * (false); else the app goes on with the token. A refused login shows why and restores the button.
 */
class LoginCallback(
    private val onLogining: ((user: User) -> Boolean)?,
    private val loginBtn: TextView,
    private val activity: FragmentActivity?,
    resetBtn: TextView
) : SiHelper.UserResultCallback(resetBtn) {

    override fun onResponse(user: User, rawResult: Result<Any>) {
        user.token = rawResult.token
        // Only an explicit false stops here; a null onLogining or true goes on. The token is set
        // first so onLogining sees it.
        if (onLogining?.invoke(user) == false) {
            LoginHelper.resetLogin(loginBtn)
            return
        }
        activity?.let { LoginHelper.getUserInfoToEnterApp(rawResult.token, it) }
    }
}
