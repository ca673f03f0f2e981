package com.elvavio.android.student.model

class MyPracticeManual
