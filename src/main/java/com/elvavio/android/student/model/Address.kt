package com.elvavio.android.student.model

/** A sign-in place as the screens show it: its name and its full address. */
class Address(val signName: String, val address: String)
