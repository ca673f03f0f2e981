/*
 * Holds one nullable flag, have, which stays null until it is set.
 */
package com.elvavio.android.student.model

class HaveSchoolRecruitmentJobResponse {
    var have: Boolean? = null
}
