package com.lantabex.android.xiyou.student

/** A tab of the student's main screen was tapped twice. */
class DoubleClickEvent(val index: Int)
