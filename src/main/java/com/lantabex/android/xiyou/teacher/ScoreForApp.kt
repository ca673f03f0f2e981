package com.lantabex.android.xiyou.teacher

class ScoreForApp
