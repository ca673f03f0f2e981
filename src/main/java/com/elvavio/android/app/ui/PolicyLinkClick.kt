/*
 * Opens the policy page in WebViewActivity whenever a view is clicked.
 */
package com.elvavio.android.app.ui

import android.view.View
import com.lantabex.android.xiyou.student.WebViewActivity

internal object PolicyLinkClick : (View) -> Unit {
    override fun invoke(view: View) {
        WebViewActivity.start("http://policy.example/h5/276/4276.shtml")
    }
}
