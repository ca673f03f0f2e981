package com.elvavio.android.app.ui

import com.elvavio.android.app.helper.LoginHelper
import com.elvavio.android.app.helper.XiYouHelper
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.activity_login2.*

/**
 * Login with account and password, at the chosen school.
 */
class LoginActivity2 : BaseActivity() {

    override fun onGetContentView() = R.layout.activity_login2

    override fun onInitView() {
        loginBtn.onClick {
            LoginHelper.login(this, loginBtn, accountEdt, passwordEdt, schoolId = XiYouHelper.school?.id ?: 0)
        }
    }
}
