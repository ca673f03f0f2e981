package com.lantabex.android.xiyou.student

/** The education a job asks for, by its code. */
fun getEducation(educationClaim: Int?): CharSequence? = when (educationClaim) {
    // Codes 1 to 4 map to a level; null or any other code reads 学历不限.
    1 -> "中专"
    2 -> "大专"
    3 -> "本科"
    4 -> "硕士"
    else -> "学历不限"
}
