package com.elvavio.android.teacher.model

/** A type of internship manual: its plugin key (JOURNAL, SUMMARY, ...) and name. */
class PracticeManualType {
    /**
     * The plugin key, e.g. JOURNAL; null until set.
     */
    var key: String? = null
    var name: String? = null
}
