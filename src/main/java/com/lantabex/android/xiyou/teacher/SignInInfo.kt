package com.lantabex.android.xiyou.teacher

/** A task's sign-in counts for one month (`signInfo`): one [SignInDetail] a day. */
class SignInInfo {
    var details: List<SignInDetail>? = null

    /** One day's sign-ins of a task, counted by state; [queryTime] is the day, yyyy-MM-dd. */
    class SignInDetail {
        var trueDate = 0f
        var falseDate = 0f
        var acceptDate = 0f
        var noacceptDate = 0f
        var noSignDate = 0f
        var waitDate = 0f
        var taskId: Long = 0
        var queryTime: String? = null
    }
}
