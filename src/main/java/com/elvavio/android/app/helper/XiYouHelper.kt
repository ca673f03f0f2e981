/*
 * Routes a logged-in user to the right first screen, records which app versions have been
 * launched, handles press-back-twice-to-exit and runs the logout sequence, keeping its state in
 * one singleton. startMainActivity reads the per-version launch record that launchApp writes, so
 * student users see the guide screen until a row for the current version code exists. Logout runs
 * two requests in a fixed order, clearing the push token and then logging out, before it clears
 * the analytics, IM and local user state and restarts at the login screen. The logouting flag
 * blocks overlapping runs, and resetLogoutBtn clears it when either request fails.
 */
package com.elvavio.android.app.helper

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.R
import com.tencent.TIMCallBack
import com.tencent.qcloud.presentation.business.LoginBusiness
import com.tencent.qcloud.presentation.event.MessageEvent
import com.tencent.qcloud.timchat.model.FriendshipInfo
import com.tencent.qcloud.timchat.model.GroupInfo
import com.tencent.qcloud.timchat.model.UserInfo
import com.tencent.qcloud.tlslibrary.service.TlsBusiness
import com.lantabex.android.xiyou.teacher.School
import com.lantabex.xiyou.android.greendao.LaunchAppFirstTimeInfoDao
import com.umeng.analytics.MobclickAgent
import com.jalsatix.android.Si
import com.elvavio.android.app.DataStore
import com.elvavio.android.app.model.LaunchAppFirstTimeInfo
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.app.ui.LoginActivity2
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.activity.StudentGuideActivity
import com.elvavio.android.student.activity.StudentMainActivity
import com.elvavio.android.teacher.activity.TeacherMainActivity

object XiYouHelper {

    var school: School? = School(2545L, 1, 1)

    // region 进入APP第1次启动页

    fun launchApp() {
        DataStore.daoSession?.launchAppFirstTimeInfoDao?.insert(LaunchAppFirstTimeInfo(AppUtils.getAppVersionCode())) // 记录
    }

    /**
     * 返回true说明本次版本第一次进入APP
     */
    private fun isLaunchAppFirstTime(): Boolean {
        // The count is compared with 0L, so if daoSession or the dao is null the safe-call chain
        // yields null, null == 0L is false, and the version is treated as already launched.
        return DataStore.daoSession?.launchAppFirstTimeInfoDao?.queryBuilder()?.where(LaunchAppFirstTimeInfoDao.Properties.VersionCode.eq(AppUtils.getAppVersionCode()))?.count() == 0.toLong()
    }
    // endregion

    /**
     * 根据用户类型启动对应的主Activity
     */

    fun startMainActivity() {
        // The IM login is started before routing, and only when both the user and its id are
        // non-null.
        UserHelper.user?.id?.let { LoginBusiness.loginIm(it) }
        // Type 1 goes to the teacher screen, and types 2 and 5 go to the student screens. Any
        // other type, including a null user, only shows a toast naming the type.
        when (UserHelper.user?.userType) {
            1 -> ActivityUtils.startActivity(TeacherMainActivity::class.java, R.anim.fade_in, com.lantabex.android.xiyou.R.anim.fade_out)
            2, 5 -> {
                when (isLaunchAppFirstTime()) {
                    true -> {
                        ActivityUtils.startActivity(StudentGuideActivity::class.java, R.anim.fade_in, com.lantabex.android.xiyou.R.anim.fade_out)
                    }
                    false -> {
                        ActivityUtils.startActivity(StudentMainActivity::class.java, R.anim.fade_in, com.lantabex.android.xiyou.R.anim.fade_out)
                    }
                }
            }
            else -> ToastUtils.showShort("用户类型<${UserHelper.user?.userType}>无法使用APP,请联系管理员")
        }
    }

    // region APP退出
    private var canBack = false // 2次点返回退出标志

    /**
     * 判断是否可以退出APP
     * @return 如果返回ture,则允许退出APP
     */
    fun canGoBack(poster: View): Boolean {
        // A first press shows a toast, sets the flag and returns false, and a second press within
        // 1500 ms returns true. The delayed reset is posted on the given view.
        if (!canBack) {
            ToastUtils.showShort("再次点击返回以退出!")
            canBack = true

            poster.postDelayed({ canBack = false }, 1500)

            return false
        }

        return true
    }
    // endregion

    var logouting = false

    fun logout(activity: BaseActivity) {
        // This does nothing while a logout is already in flight or when no user is logged in.
        if (!logouting && UserHelper.isLogin()) {
            ProgressBarHelper.show(activity)

            // The flag is set before the first request, so repeated taps during the network round
            // trips start no second chain.
            logouting = true
            // 先清除推送 token，再登出
            Si.service.clearToken(1).enqueue(object : ResultCallback<Any>() {

                override fun onResponse(result: Result<Any>) {
                    // This request runs only when clearToken reaches onResponse. ResultCallback
                    // passes any body code for the token-clear and logout URLs to onResponse, so
                    // only HTTP errors, empty bodies or transport errors stop the chain.
                    Si.service.logout().enqueue(object : ResultCallback<Any>() {
                        override fun onResponse(result: Result<Any>) {
                            //友盟登出
                            MobclickAgent.onProfileSignOff()
                            //腾讯登出
                            LoginBusiness.logout(object : TIMCallBack {
                                override fun onError(code: Int, msg: String?) {
                                }

                                override fun onSuccess() {
                                }
                            })
                            // 清空存留的 token 信息
                            SPUtils.getInstance().put("deviceToken", "")
                            //腾讯IM登出
                            if (UserInfo.getInstance().id != null)
                                TlsBusiness.logout(UserInfo.getInstance().id)
                            //清空单例
                            UserInfo.getInstance().id = null
                            MessageEvent.getInstance().clear()
                            FriendshipInfo.getInstance().clear()
                            GroupInfo.getInstance().clear()


                            UserHelper.logout()

                            // NEW_TASK with CLEAR_TASK removes every existing activity, so back
                            // cannot return to logged-in screens.
                            val intent = Intent(activity.applicationContext, LoginActivity2::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            ActivityUtils.startActivity(activity, intent, com.lantabex.android.xiyou.R.anim.no, com.lantabex.android.xiyou.R.anim.no)
                            activity.finish()

                            // The flag is reset only on this success path, after the restart.
                            logouting = false
                        }

                        override fun onFailure(code: Int, msg: String) {
                            resetLogoutBtn(msg, activity)
                        }
                    })
                }

                override fun onFailure(code: Int, msg: String) {
                    resetLogoutBtn(msg, activity)
                }

            })
        }
    }

    /**
     * This is the shared failure path for both requests. The flag is cleared, the server message
     * is shown and the progress bar is dismissed, while the local login state is left unchanged.
     */
    private fun resetLogoutBtn(msg: String, activity: BaseActivity) {
        logouting = false
        ToastUtils.showLong(msg)
        ProgressBarHelper.dismiss(activity)
    }

}
