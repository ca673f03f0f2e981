package com.lantabex.android.xiyou.teacher

class ShowPracticeResponse {
    var showPractice: Boolean? = null
    var showPracticeScore: Boolean = false
}
