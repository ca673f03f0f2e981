package com.lantabex.android.xiyou.teacher

/** The students already picked, handed to the student picker (sticky). */
class OnSelectStudent(val selects: ArrayList<Student>?)

/** The students picked, sent back when the student picker is confirmed. */
class OnSelectStudentComplete(val selects: ArrayList<Student>?)

/** The students other groups have taken, handed from the node picker to the student picker (sticky). */
class OnSelectStudentForSelectStudent(val selectedStudents: ArrayList<Student>)

/** The students other groups have taken, handed to the node picker (sticky). */
class SelectedStudent(val selectedStudents: ArrayList<Student>)
