package com.lantabex.android.xiyou.student

import com.elvavio.android.base.BaseActivity

/**
 * Placeholder for the sign-in screen (StudentSignInActivity.kt, brought in by the sign-in issue):
 * the task controls start it by name. Delete this file when that file joins the build.
 */
class StudentSignInActivity : BaseActivity()
