package com.elvavio.android.teacher.model

class PracticeManualType
