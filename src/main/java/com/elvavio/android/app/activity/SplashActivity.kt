package com.elvavio.android.app.activity

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.elvavio.android.app.helper.UserHelper
import com.elvavio.android.app.helper.XiYouHelper
import com.elvavio.android.app.ui.LoginActivity2
import com.elvavio.android.base.BaseActivity

/**
 * The launcher: a saved login goes on to the user's main screen, else to the login screen.
 */
class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (UserHelper.isLogin()) {
            XiYouHelper.startMainActivity()
        } else {
            ActivityUtils.startActivity(LoginActivity2::class.java)
        }
        // Finished in both cases, so Back from the next screen does not return to this layout-less
        // launcher.
        finish()
    }
}
