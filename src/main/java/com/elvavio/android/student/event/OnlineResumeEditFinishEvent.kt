package com.elvavio.android.student.event

/** The student finished editing the online résumé (its web page said so). */
class OnlineResumeEditFinishEvent
