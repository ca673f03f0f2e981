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

    companion object {
        /**
         * The calendar's marks for [month] (yyyy-MM): each day of [details] keyed as the calendar
         * names it (yyyy-M-d), "0" when signed in that day, else "1".
         */
        @JvmStatic
        fun getMarkDataForApp(month: String, details: ArrayList<SignInDetail>): HashMap<String, String> = HashMap<String, String>().apply {
            // Days outside month, and days with no queryTime, are skipped.
            details.filter { it.queryTime?.startsWith(month) == true }.forEach {
                // Converting to Int drops leading zeros: a month of "08" and a day of "09" become
                // the key "…-8-9". A part that is not a number throws.
                val (y, m, d) = it.queryTime!!.split("-").map { part -> part.toInt() }
                // Only trueDate counts; a day with any other state marks "1".
                put("$y-$m-$d", if (it.trueDate > 0) "0" else "1")
            }
        }
    }
}
