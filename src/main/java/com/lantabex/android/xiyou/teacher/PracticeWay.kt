package com.lantabex.android.xiyou.teacher

/** A practice way configured for one internship type. */
class PracticeWay {
    /**
     * Nullable, so picking a way without an id sets modeId to null.
     */
    var id: Int? = null
    var name: String? = null
}
