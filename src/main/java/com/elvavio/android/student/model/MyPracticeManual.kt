package com.elvavio.android.student.model

/** A kind of practice manual (journal, weekly, summary, ...) and how many the student wrote. */
class MyPracticeManual {
    var typeName: String? = null
    /**
     * The count stays 0 when the server leaves it out.
     */
    var count: Int = 0
}
