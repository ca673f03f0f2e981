package com.lantabex.android.xiyou.teacher

class RegisterForApp
