package com.lantabex.android.xiyou.teacher

import java.io.Serializable

/** An attachment (file) of the school that a task group hands out. */
class Attach : Serializable {
    /**
     * Numeric here, while the student-side Attach carries its id as a String.
     */
    var id: Long? = null
    var resName: String? = null
    var resPath: String? = null
}
