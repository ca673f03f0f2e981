package com.elvavio.android.student.util

import android.content.Context
import com.bigkoo.pickerview.OptionsPickerView
import com.lantabex.android.xiyou.teacher.Task

/** The approvals' task filter: a picker over the tasks; [index] is the row picked, null until then. */
class TaskSelector {
    var index: Int? = null

    fun show(context: Context, tasks: List<Task>, onPick: (Task) -> Unit) {
        val picker = OptionsPickerView<String>(OptionsPickerView.Builder(context) { options1, _, _, _ ->
            index = options1
            onPick(tasks[options1])
        }.setXiYouStyle())
        // A task without a title shows as an empty row, so row positions stay aligned with tasks.
        picker.setPicker(tasks.map { it.title ?: "" })
        picker.show()
    }
}
