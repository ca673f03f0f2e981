package com.lantabex.android.xiyou.teacher

/**
 * A new task as the new-task screen sends it: name, intro, practice type, dispatch mode (1 plan,
 * 2 sign-up) with its enrolment window ("yyyy-MM-dd"), notice ways ("MAIL_" plus "SMS_", "EMAIL_", "WX_"),
 * the groups, and for sign-up the students who may enrol.
 */
class EditTaskRequest(
    val title: String,
    val description: String,
    val typeId: Int?,
    val typeName: String?,
    val arrangeType: Int,
    val enrollStartTime: String?,
    val enrollFinishTime: String?,
    val noticeWay: String,
    val taskGroupList: List<TaskGroupInfo>,
    val taskStudentList: List<Student>
)
