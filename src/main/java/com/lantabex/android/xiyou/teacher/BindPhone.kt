package com.lantabex.android.xiyou.teacher

/** Posted when the teacher has bound a phone number. */
class BindPhone
