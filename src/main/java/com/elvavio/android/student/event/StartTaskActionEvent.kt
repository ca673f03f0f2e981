package com.elvavio.android.student.event

/** The task may go on with the action it was opened for. */
class StartTaskActionEvent
