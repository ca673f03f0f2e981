/*
 * Asks the server to move the adapter's selected task to the top, using the type of the selection
 * to pick the request. It shows a progress bar and passes the reply to MoveToTopCallback, which is
 * given this listener.
 */
package com.elvavio.android.student.fragment

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.student.model.TaskListItemVO
import com.elvavio.android.student.model.TaskVo

class MoveToTopClickListener(internal val fragment: StudentTaskFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With nothing selected, only a toast is shown and no request is sent.
        if (fragment.adapter.lastSelected == null) {
            ToastUtils.showShort("请选择要移动到首页的任务!")
            return
        }
        ProgressBarHelper.show(fragment.activity)
        val callback = MoveToTopCallback(this)

        // TaskVo uses setEnrollTopTask and TaskListItemVO uses setTopTask, and both share one
        // callback.
        if (fragment.adapter.lastSelected is TaskVo) {
            Si.service.setEnrollTopTask((fragment.adapter.lastSelected as TaskVo).id).enqueue(callback)
        } else if (fragment.adapter.lastSelected is TaskListItemVO) {
            Si.service.setTopTask((fragment.adapter.lastSelected as TaskListItemVO).id).enqueue(callback)
        }
    }
}
