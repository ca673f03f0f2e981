/*
 * Deferred action that, when run, asks the listener's popup to show itself for R.id.task.
 */
package com.elvavio.android.student.activity

import cn.bymu.internship.android.R

internal class ShowTaskPopup(internal val listener: TaskFieldClickListener) : Runnable {
    override fun run() {
        listener.popup.showPopupWindow(R.id.task)
    }
}
