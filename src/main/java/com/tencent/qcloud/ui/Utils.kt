package com.tencent.qcloud.ui

/**
 * Names shared by the chat screens.
 */
object Utils {
    /** A profile field that [UpdateProfileActivity] edits. */
    enum class Property { REMARK }
}
