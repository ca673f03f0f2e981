package com.lantabex.android.xiyou.teacher

class Attach
