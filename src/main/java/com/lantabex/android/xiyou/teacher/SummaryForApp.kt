package com.lantabex.android.xiyou.teacher

/** One figure of the statistics summary for a date range. */
class SummaryForApp {
    var name: String? = null
    /**
     * The statistics list shows null as 0.
     */
    var count: Int? = null
}
