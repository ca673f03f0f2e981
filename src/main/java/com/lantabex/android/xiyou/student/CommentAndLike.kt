/*
 * A type with no fields or members, so it holds no data.
 */
package com.lantabex.android.xiyou.student

class CommentAndLike
