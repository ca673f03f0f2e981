package com.elvavio.android.student.model

/** The student's online résumé: how complete it is (percent) and when it was last saved. */
class OnlineResume {
    /**
     * Both fields stay null when the server omits them.
     */
    var progress: Int? = null
    var updateTime: Long? = null
}
