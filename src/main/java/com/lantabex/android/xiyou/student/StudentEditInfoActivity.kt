package com.lantabex.android.xiyou.student

import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.activity.StudentFillInfoActivity

/**
 * Edits one field of the task's company in the one-field screen, StudentFillInfoActivity, titled
 * [type]; its text comes back as "KEY_DATA". A [requestCode] of -1 only shows the text.
 */
object StudentEditInfoActivity {
    /**
     * editType and singleLine are ignored. type builds both the title and the hint, for example
     * "请输入姓名" for 姓名.
     */
    @Suppress("UNUSED_PARAMETER")
    fun start(activity: BaseActivity, editType: Int, content: String?, requestCode: Int = -1, type: String, maxLength: Int = 9999, singleLine: Boolean = true) {
        StudentFillInfoActivity.start(activity, type, content ?: "", "请输入$type", maxLength, requestCode)
    }
}
