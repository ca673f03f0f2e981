package com.lantabex.android.xiyou.teacher

/** Which score entrance the school shows students: practice points, credits, or both. */
class ShowPracticeResponse {
    /**
     * Nullable, unlike showPracticeScore, so an absent value stays distinct from false.
     */
    var showPractice: Boolean? = null
    var showPracticeScore: Boolean = false
}
