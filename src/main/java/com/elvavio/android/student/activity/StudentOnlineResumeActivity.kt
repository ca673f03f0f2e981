package com.elvavio.android.student.activity

import android.os.Bundle
import com.elvavio.android.base.BaseActivity
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.student.WebViewActivity

/** The online résumé: the server's résumé page, opened in the app's web view. */
class StudentOnlineResumeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Si.baseUrl must end with "/" for this path to join correctly. This screen only opens the
        // web view and closes itself.
        WebViewActivity.start(Si.baseUrl + "h5/resume")
        finish()
    }
}
