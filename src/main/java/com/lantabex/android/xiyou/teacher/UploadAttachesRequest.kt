package com.lantabex.android.xiyou.teacher

/** Files handed in for a task under one config key, their ids comma-separated. */
class UploadAttachesRequest(val taskId: Long, val pluginKey: String, val attachIds: String)
