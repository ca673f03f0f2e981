package com.lantabex.android.xiyou.teacher

import java.io.Serializable

/**
 * A teacher's task: title, description, practice type, dispatch mode ([arrangeType] 1 plan, 2
 * sign-up), period (ms), status (8 stopped), its groups and, for sign-up, the students who may enrol.
 */
class Task : Serializable {
    var id: Long = 0
    var title: String? = null
    var description: String? = null
    var typeName: String? = null
    /**
     * 1 is plan and 2 is sign-up. Other values leave the detail screen's dispatch label unchanged.
     */
    var arrangeType: Int = 0
    var status: Int? = null
    /**
     * Epoch milliseconds, like taskFinishTime.
     */
    var taskStartTime: Long? = null
    var taskFinishTime: Long? = null
    var taskGroupVOList: List<TaskGroupInfo> = ArrayList()
    var taskStudentList: List<Student> = ArrayList()
}
