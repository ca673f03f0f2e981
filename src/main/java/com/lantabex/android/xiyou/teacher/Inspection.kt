package com.lantabex.android.xiyou.teacher

import java.io.Serializable

/** One of the teacher's inspections: checkStatus 0 while it runs; checkWay 1 location, 2 photo, 3 both. */
class Inspection : Serializable {
    var id: Long = 0
    var title: String? = null
    var createTime: Long? = null
    /**
     * Defaults to 0, which reads as still running.
     */
    var checkStatus: Int = 0
    var checkWay: Int = 0
}
