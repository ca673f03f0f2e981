package com.lantabex.android.xiyou.teacher

class Company {
    var name: String? = null
}
