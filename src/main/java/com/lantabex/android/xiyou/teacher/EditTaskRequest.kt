package com.lantabex.android.xiyou.teacher

/**
 * A new task as the new-task screen sends it: name, intro, practice type, dispatch mode (1 plan,
 * 2 sign-up) with its enrolment window (ms), notice ways ("MAIL_" plus "SMS_", "EMAIL_", "WX_"),
 * the groups, and for sign-up the students who may enrol.
 */
class EditTaskRequest(
    val title: String,
    val description: String,
    val typeId: Int?,
    val typeName: String?,
    val arrangeType: Int,
    val enrollStartTime: Long?,
    val enrollFinishTime: Long?,
    val noticeWay: String,
    val taskGroupList: List<TaskGroupInfo>,
    val taskStudentList: List<Student>
)
