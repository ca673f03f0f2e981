/*
 * A request type with no fields or members, so it carries no data.
 */
package com.elvavio.android.teacher.model.request

class MarkReadAllRequest
