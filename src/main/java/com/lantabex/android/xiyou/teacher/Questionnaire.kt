package com.lantabex.android.xiyou.teacher

/** A survey: its questions, each answered by choosing one of its options or, with none, in words. */
class Questionnaire {
    var id: Long = 0
    var title: String? = null
    var questions: List<Question>? = null

    class Question {
        var id: Long = 0
        var title: String? = null
        /**
         * Null or empty options mean the question is answered in words.
         */
        var options: List<String>? = null
    }
}
