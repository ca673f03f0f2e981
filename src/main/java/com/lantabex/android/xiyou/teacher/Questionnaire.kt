package com.lantabex.android.xiyou.teacher

class Questionnaire
