package com.lantabex.android.xiyou.teacher

/** Event: the user leaves the app. */
class Exit
