/*
 * Wraps one task id in an immutable object.
 */
package com.elvavio.android.student.model.request

class TaskDetailRequest(val taskId: Long)
