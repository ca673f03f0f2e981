package com.elvavio.android.student.activity

import cn.bymu.internship.android.R

/**
 * Runnable posted from the enclosing listener to show its popup later.
 */
internal class `StudentAddAddressActivity$onCreate$2$1`(internal val outer: `StudentAddAddressActivity$onCreate$2`) : Runnable {
    override fun run() {
        // Anchors the popup to the view with id task.
        outer.`$popup`.showPopupWindow(R.id.task)
    }
}
