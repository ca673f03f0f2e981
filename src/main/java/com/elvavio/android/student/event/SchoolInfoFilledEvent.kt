package com.elvavio.android.student.event

/** The student's school information was accepted. */
class SchoolInfoFilledEvent
