package com.lantabex.android.xiyou

/** Sticky: the student's task list should reload. */
class StudentTaskFragmentRefreshEvent
