package com.lantabex.android.xiyou.teacher

class TitleRequest
