/*
 * Null-safe emptiness check for collections: null counts as empty.
 */
package com.elvavio.android.app.helper

fun <T> Collection<T>?.isNullOrEmpty() = this == null || this.isEmpty()
