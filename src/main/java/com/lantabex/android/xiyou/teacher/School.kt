/*
 * A sortable list entry that holds a school's id, flags and API base URL.
 */
package com.lantabex.android.xiyou.teacher

import com.jalsatix.android.SortModel

class School(val id: Long?, val registAble: Int = 1, val openLoginAble: Int = 1
             , val apiUrl: String = "http://api.school.example/") : SortModel()
