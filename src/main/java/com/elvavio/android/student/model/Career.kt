package com.elvavio.android.student.model

/** A job category of the career filter (three levels); id -1 is "不限". */
class Career(
    val id: Int,
    val name: String,
    val categoryLink: String?,
    val hasChild: Boolean,
    var selected: Boolean,
    var fatherCareer: Career?
)
