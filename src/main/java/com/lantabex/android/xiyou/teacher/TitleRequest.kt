package com.lantabex.android.xiyou.teacher

/** Asks for the titles of the essays with these ids. */
class TitleRequest(var ids: LongArray)
