package com.elvavio.android.student.fragment

import com.elvavio.android.student.activity.StudentScoreActivity

// The score pages that the home page's entrance opens, as the server chose it (appShowPractice).

/** Practice points. */
fun ShowScoreWay1() = StudentScoreActivity.start(1)

/** Credits. */
fun ShowScoreWay2() = StudentScoreActivity.start(2)

/** Innovation and entrepreneurship. */
fun ShowScoreWay3() = StudentScoreActivity.start(3)
