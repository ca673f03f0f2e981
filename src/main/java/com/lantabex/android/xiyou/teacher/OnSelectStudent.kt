package com.lantabex.android.xiyou.teacher

/** Sticky, for the student picker: the students already chosen. */
class OnSelectStudent(val selects: ArrayList<Student>?)

/** The student picker's answer: the students chosen. */
class OnSelectStudentComplete(val selects: List<Student>?)

/** Sticky, for the student picker: students other groups hold, shown locked. */
class OnSelectStudentForSelectStudent(val selectedStudents: List<Student>)
