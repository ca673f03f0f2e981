package com.lantabex.android.xiyou.teacher

class ContactNode
