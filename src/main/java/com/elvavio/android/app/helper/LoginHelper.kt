/*
 * Drives login: validates input, puts the login button into a busy state, sends the request
 * through Si.service and leaves the outcome to callback objects. The EditText overload runs
 * onPreparing, reads both fields and delegates to the String overload. resetLogin undoes the busy
 * state that logining sets. The activity-based login shows ProgressBarHelper's indicator, which
 * getUserInfoToEnterApp dismisses on both outcomes. A fetched profile ends either at
 * SetPasswordActivity or in loginFinished, which stores the user, opens the main screen and closes
 * the calling activity.
 */
package com.elvavio.android.app.helper

import android.app.Activity
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.User as ProfileUser
import com.jalsatix.android.Si
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.app.model.User
import com.elvavio.android.app.ui.SetPasswordActivity

object LoginHelper {

    /**
     * Order: save the user, start the main activity, then set RESULT_OK and finish; a null
     * activity skips only the last two.
     */
    fun loginFinished(activity: Activity?, user: User) {
        UserHelper.save(user)
        XiYouHelper.startMainActivity()
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    fun login(
            activity: FragmentActivity?, loginBtn: TextView,
            account: String?, password: String?, nullOrEmptyMsg: String = "账号或者密码不能为空",
            schoolId: Long? = null,
            onPreparing: (() -> Boolean)? = null, onLogining: ((user: User) -> Boolean)? = null
    ) {
        // Null or empty input only shows nullOrEmptyMsg and leaves the button enabled; the !!
        // calls below rely on this check. A null schoolId falls back to the current school's id,
        // which may itself be null.
        if (CheckHelper.isTextNullOrEmpty(account, password)) {
            ToastUtils.showShort(nullOrEmptyMsg)
            return
        }
        logining(activity, loginBtn)
        Si.service.login(account!!, password!!, schoolId ?: XiYouHelper.school?.id).enqueue(
                LoginCallback(onLogining, loginBtn, activity, loginBtn)
        )
    }

    fun login(
            activity: FragmentActivity?, loginBtn: TextView,
            accountEdt: EditText, passwordEdt: EditText, nullOrEmptyMsg: String = "账号或者密码不能为空",
            schoolId: Long,
            onPreparing: (() -> Boolean)? = null, onLogining: ((user: User) -> Boolean)? = null
    ) {
        // Only an explicit false from onPreparing aborts; a null callback or true goes on.
        if (onPreparing?.invoke() == false) return
        login(
                activity, loginBtn,
                accountEdt.text.toString(), passwordEdt.text.toString(), nullOrEmptyMsg, schoolId,
                onPreparing, onLogining
        )
    }

    private fun logining(activity: Activity?, loginBtn: TextView) {
        // A disabled button cannot be tapped again while the request is pending; resetLogin
        // restores the label and the enabled state.
        loginBtn.run {
            text = "登录中..."
            isEnabled = false
        }
        KeyboardUtils.hideSoftInput(activity)
    }

    fun resetLogin(loginBtn: TextView) {
        loginBtn.run {
            text = "登录"
            isEnabled = true
        }
    }

    fun showNextLoginFragment(activity: FragmentActivity?, fragment: Fragment) {
        // A null activity makes this a no-op. addToBackStack lets Back undo the replacement with
        // the pop animations, and commitAllowingStateLoss commits even after the activity state is
        // saved.
        activity?.supportFragmentManager?.beginTransaction()?.setCustomAnimations(
                R.anim.slide_right_in,
                R.anim.slide_left_out,
                R.anim.slide_left_in,
                R.anim.slide_right_out
        )?.replace(R.id.login_fragment_container, fragment)
                ?.addToBackStack(null)
                ?.commitAllowingStateLoss()
    }

    fun login(activity: Activity, mobile: String? = null, passwordOrCode: String? = null, openId: String? = null) {
        // The progress indicator is shown before the request; all three credentials are passed as
        // given, including nulls.
        ProgressBarHelper.show(activity)
        Si.service.login(mobile, passwordOrCode, openid = openId).enqueue(ActivityLoginCallback(activity))
    }

    fun getUserInfoToEnterApp(token: String, activity: Activity) {
        Si.service.getPersonalInfo(token).enqueue(object : ResultCallback<ProfileUser>() {
            override fun onResponse(result: Result<ProfileUser>) {
                ProgressBarHelper.dismiss(activity)
                // Fields are copied null-safely, so a missing data body gives a User holding only
                // the token, and that User still reaches loginFinished.
                var user = User()
                user.id = result.data?.id
                user.userType = result.data?.userType
                user.status = result.data?.status
                user.mobile = result.data?.mobile
                user.token = token
                result.data?.run {
                    // run is inline, so this return exits onResponse itself: status 4 opens
                    // SetPasswordActivity with the mobile and token and skips loginFinished.
                    if (status == 4) {
                        ToastUtils.showShort("请设置密码")
                        SetPasswordActivity.start(activity, user.mobile, token)
                        return
                    }
                }
                loginFinished(activity, user)

            }

            override fun onFailure(code: Int, msg: String) {
                // On failure the message is shown and the indicator and keyboard are cleared,
                // leaving the activity open.
                ToastUtils.showShort(msg)
                ProgressBarHelper.dismiss(activity)
                KeyboardUtils.hideSoftInput(activity)
            }
        })
    }
}
