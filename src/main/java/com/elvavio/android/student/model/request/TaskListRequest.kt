/*
 * Declares an empty class with no fields or members.
 */
package com.elvavio.android.student.model.request

class TaskListRequest
