package com.lantabex.android.xiyou.teacher

class MessageCount
