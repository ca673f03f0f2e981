package com.lantabex.android.xiyou.teacher

class Version
