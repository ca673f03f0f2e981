package com.lantabex.android.xiyou.teacher

class PracticeType
