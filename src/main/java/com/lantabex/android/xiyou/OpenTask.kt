package com.lantabex.android.xiyou

import com.lantabex.android.xiyou.student.TaskMessage

/** Sticky: open the task or check task that a notice names. */
class OpenTask(val message: TaskMessage)
