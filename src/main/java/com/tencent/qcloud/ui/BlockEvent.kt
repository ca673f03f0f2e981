package com.tencent.qcloud.ui

/**
 * The user blocked ([blocked]) or unblocked the messages of the contact [identify].
 */
class BlockEvent(val identify: String, val blocked: Boolean)
