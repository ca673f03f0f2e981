package com.elvavio.android.student.widget

import com.elvavio.android.student.model.Career
import com.lantabex.android.xiyou.student.City

/** The career picked in [CareerFilter]. */
class CareerFilterEvent(val item: Career?)

/** The city picked in a [CityFilter] of the given type (1 job list, 3 search). */
class CityFilterEvent(val type: Int, val item: City?)
