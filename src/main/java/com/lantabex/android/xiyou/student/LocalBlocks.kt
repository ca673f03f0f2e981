package com.lantabex.android.xiyou.student

/**
 * A block the student set on a group of contacts at [time]: [block] and the contacts' ids.
 */
class LocalBlocks(val time: Long, val block: Int) {
    /**
     * Starts empty, and an empty list writes no rows in saveLocalBlocks.
     */
    var blocks: List<String> = emptyList()
}
