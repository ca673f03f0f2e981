package com.lantabex.android.xiyou.teacher

/** One page of sign-in place requests (the page's totalRows is in the Result). */
class AppSignInList {
    /**
     * May be null. The row count is read from the Result, not from this list.
     */
    var dataList: List<Approve>? = null
}
