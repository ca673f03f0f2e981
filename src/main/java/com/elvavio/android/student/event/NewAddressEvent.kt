package com.elvavio.android.student.event

/** A sign-in address was added. */
class NewAddressEvent
