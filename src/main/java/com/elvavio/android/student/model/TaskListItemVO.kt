package com.elvavio.android.student.model

class TaskListItemVO
