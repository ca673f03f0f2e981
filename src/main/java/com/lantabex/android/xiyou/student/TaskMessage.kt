package com.lantabex.android.xiyou.student

/**
 * A notice about a task; contentType "task:<id>" or "check:<id>" names what it opens. As a push
 * notification's payload it carries what it is about ([id]) and its text ([content]).
 */
class TaskMessage {
    var id: Long = 0
    var title: String? = null
    /**
     * The part before ':' picks the target and the rest is its id, as in "task:12".
     */
    var contentType: String? = null
    var sender: String? = null
    var readStatus: Int = 0
    var content: String? = null
}
