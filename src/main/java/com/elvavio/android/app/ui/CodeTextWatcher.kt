package com.elvavio.android.app.ui

import android.text.Editable
import android.text.TextWatcher
import com.elvavio.android.app.helper.LoginHelper

/**
 * Shows the code typed on the code-login screen in its six boxes; the full code logs in.
 */
class CodeTextWatcher(private val activity: LoginWithCodeActivity, private val mobile: String?) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        // Boxes past the typed length are cleared, so a deleted digit empties its box.
        activity.codeTxts.forEachIndexed { index, box -> box.text = s.getOrNull(index)?.toString() ?: "" }
        // Exactly six characters log in, on every edit that reaches six.
        if (s.length == 6) LoginHelper.login(activity, mobile, s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
