package com.lantabex.android.xiyou.teacher

import java.io.Serializable

/** A student's score in a task: the total (once every role scored) and each role's score. */
class Score : Serializable {
    var taskId: Long = 0
    var studentId: String? = null
    var realName: String? = null
    var taskStatus: Int = 0
    /**
     * Null until every role has scored.
     */
    var score: Float? = null
    var roleScore: List<RoleScore>? = null

    /** One scoring role: its way (0 stars, 1 points, 2 grade), its scorer and the score given. */
    class RoleScore : Serializable {
        var roleId: Int = 0
        var roleName: String? = null
        /**
         * 0 stars, 1 points, 2 grade; this decides how score is read.
         */
        var way: Int = 0
        var userId: String? = null
        /**
         * Null while this role has not scored.
         */
        var score: Float? = null
    }
}
