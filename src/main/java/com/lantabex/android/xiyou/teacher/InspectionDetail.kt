package com.lantabex.android.xiyou.teacher

/** An inspection as its detail screen shows it: the chosen students' names, the way (checkType) and scope (userType). */
class InspectionDetail {
    var selectUserName: String? = null
    var title: String? = null
    var checkType: Int? = null
    /**
     * createTime defaults to 0, while the other fields default to null.
     */
    var createTime: Long = 0
    var userType: Int? = null
}
