package com.lantabex.android.xiyou.student

class TaskMessage
