package com.lantabex.android.xiyou.student

import java.io.File

/** A tab of the student's main screen was tapped while it was already showing. */
class DoubleClickEvent(val index: Int)

/** Another task was moved to the home page. */
class NewTopTaskEvent

/** The student chose a new avatar. */
class ChangeAvatarEvent(val file: File)

/** The student's profile changed. */
class ChangeUserInfoEvent

/** A task's state changed on the server. */
class TaskStatusChangedEvent(val taskId: Long)
