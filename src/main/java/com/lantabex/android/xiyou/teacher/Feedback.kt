package com.lantabex.android.xiyou.teacher

/** The feedback form's choices: the question types. */
class Feedback {
    /**
     * Null until set; an absent list must be handled by readers.
     */
    var feedbackType: Array<String>? = null
}
