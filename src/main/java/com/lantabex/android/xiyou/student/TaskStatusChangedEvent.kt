package com.lantabex.android.xiyou.student

/** The task's status changed on the server; its card should reload. */
class TaskStatusChangedEvent(val taskId: Long)
