package com.elvavio.android.student.model.response

class TaskDetailResponse
