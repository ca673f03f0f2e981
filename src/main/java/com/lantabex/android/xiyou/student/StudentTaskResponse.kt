package com.lantabex.android.xiyou.student

class StudentTaskResponse {
    class TaskDetail
}
