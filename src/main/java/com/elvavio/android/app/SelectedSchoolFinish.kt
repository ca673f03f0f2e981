package com.elvavio.android.app

import com.lantabex.android.xiyou.teacher.School

/** Event: the user chose [school]. */
class SelectedSchoolFinish(val school: School)
