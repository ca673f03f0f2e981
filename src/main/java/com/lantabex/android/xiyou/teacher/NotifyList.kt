package com.lantabex.android.xiyou.teacher

class NotifyList
