package com.lantabex.android.xiyou.teacher

class ShowPracticeResponse
