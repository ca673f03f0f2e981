package com.lantabex.android.xiyou

import com.lantabex.android.xiyou.student.TaskMessage

/** Shows the tab at [index] of the student's main screen (0 home, 1 jobs, 2 tasks, 3 contacts, 4 me). */
class StudentMainActivitySetCurrentTab(val index: Int)

/** Opens the leave list from the "me" page. */
class StudentMeFragmentStartLeaveList

/** Opens the leave request that a push [message] is about, from the leave list. */
class StudentMyLeaveListActivityStartDetail(val message: TaskMessage)

/** Opens the questionnaire that a push [message] is about. */
class StudentMainQuetion(val message: TaskMessage)
