package com.lantabex.android.xiyou.teacher

/** A new inspection of the task's chosen students; timeout in minutes, notifyWays such as "MAIL_SMS_". */
class NewInspectionRequest(
    val taskId: Long,
    val title: String,
    val checkWay: Int,
    val notifyWays: String,
    val timeout: Int,
    val studentIds: List<String?>
)
