package com.lantabex.android.xiyou.teacher

class Base
