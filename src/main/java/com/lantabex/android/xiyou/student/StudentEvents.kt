package com.lantabex.android.xiyou.student

import java.io.File

/** Another task was moved to the home page. */
class NewTopTaskEvent

/** The student chose a new avatar. */
class ChangeAvatarEvent(val file: File)

/** The student's profile changed. */
class ChangeUserInfoEvent
