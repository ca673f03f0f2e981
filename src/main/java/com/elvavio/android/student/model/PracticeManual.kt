package com.elvavio.android.student.model

/** A practice material the task asks for, by [key], with its uploaded file if any. */
class PracticeManual(val name: String, val resource: UploadResource?, val key: String)
