package com.lantabex.android.xiyou.teacher

/** The answers given to a survey, one per question. */
class QuestionnaireRequest(val surveyId: Long, val answers: List<Answer>) {
    /**
     * questionId refers to a Questionnaire.Question id, both Long.
     */
    class Answer(val questionId: Long, val answer: String)
}
