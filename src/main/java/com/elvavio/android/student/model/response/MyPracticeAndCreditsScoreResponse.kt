package com.elvavio.android.student.model.response

/** The student's scores of one kind (practice points, credits, innovation): the total and each item. */
class MyPracticeAndCreditsScoreResponse {
    /**
     * The total and each item stay null when absent.
     */
    var totalScore: Float? = null
    var list: List<Item>? = null

    class Item {
        var title: String? = null
        var score: Float? = null
    }
}
